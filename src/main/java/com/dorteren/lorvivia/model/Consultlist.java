/*
 * Holds one consultation entry: IDs, title, content, creator, creation date, a public flag, a user
 * name, a reply and its date. Parcelable lets Android components pass it to each other.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order and with
 * the same types. CREATOR is what the platform calls to rebuild instances.
 */
package com.dorteren.lorvivia.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Consultlist  implements Parcelable{
    private long iID;

	private long iParentID;
	private String cTitle;
	private String cContent;
	private String cCreatedUser;
	private String dCreationDt;
	private boolean bIsPublic;
	private String cUserChiName;
	private String cReply;
	private String dReplyDt;
	
	private long iUserID;
	
	/**
	 * Returns only the content text, so a widget that shows items through toString, such as
	 * ArrayAdapter, displays the content. It returns null while the content is unset.
	 */
	public String toString(){
		return cContent;
	}
	
    public long getiUserID() {
		return iUserID;
	}
	public void setiUserID(long iUserID) {
		this.iUserID = iUserID;
	}
	public long getiID() {
		return iID;
	}
	public void setiID(long iID) {
		this.iID = iID;
	}
	public long getiParentID() {
		return iParentID;
	}
	public void setiParentID(long iParentID) {
		this.iParentID = iParentID;
	}
	public String getcTitle() {
		return cTitle;
	}
	public void setcTitle(String cTitle) {
		this.cTitle = cTitle;
	}
	public String getcContent() {
		return cContent;
	}
	public void setcContent(String cContent) {
		this.cContent = cContent;
	}
	public String getcCreatedUser() {
		return cCreatedUser;
	}
	public void setcCreatedUser(String cCreatedUser) {
		this.cCreatedUser = cCreatedUser;
	}
	public String getdCreationDt() {
		return dCreationDt;
	}
	public void setdCreationDt(String dCreationDt) {
		this.dCreationDt = dCreationDt;
	}

	public boolean isbIsPublic() {
		return bIsPublic;
	}
	public void setbIsPublic(boolean bIsPublic) {
		this.bIsPublic = bIsPublic;
	}
	public String getcUserChiName() {
		return cUserChiName;
	}
	public void setcUserChiName(String cUserChiName) {
		this.cUserChiName = cUserChiName;
	}
	public String getcReply() {
		return cReply;
	}
	public void setcReply(String cReply) {
		this.cReply = cReply;
	}
	public String getdReplyDt() {
		return dReplyDt;
	}
	public void setdReplyDt(String dReplyDt) {
		this.dReplyDt = dReplyDt;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(iID);
		out.writeLong(iParentID);
		out.writeString(cTitle);
		out.writeString(cContent);
		out.writeString(cCreatedUser);
		out.writeString(dCreationDt);
		// The flag is written as a single byte, 1 for true and 0 for false. The constructor treats
		// any nonzero byte as true.
		out.writeByte((byte) (bIsPublic ? 1 : 0));
		out.writeString(cUserChiName);
		out.writeString(cReply);
		out.writeString(dReplyDt);		
		out.writeLong(iUserID);
	}
	  /**
	   * Android finds this factory by reflection through the exact name CREATOR, so it has to stay
	   * public, static and named CREATOR.
	   */
	  public static final Parcelable.Creator<Consultlist> CREATOR = new Parcelable.Creator<Consultlist>() {   
	        public Consultlist[] newArray(int size) {   
	            return new Consultlist[size];   
	        }   
	           
	        public Consultlist createFromParcel(Parcel in) {   
	            return new Consultlist(in);   
	        }   
	    };   
	       
	    /**
	     * This is the only declared constructor, so the class has no no-argument constructor and
	     * instances are built from a Parcel. Reading one field out of order would shift every
	     * field after it.
	     */
	    public Consultlist(Parcel in){   
	        iID =in.readLong();   
	        iParentID =in.readLong();   
	        cTitle =in.readString();   
	        cContent =in.readString();  
	        cCreatedUser =in.readString();  
	        dCreationDt =in.readString();  
	        bIsPublic=in.readByte() != 0;
	        cUserChiName =in.readString();  
	        cReply =in.readString();  
	        dReplyDt =in.readString();  
	        iUserID =in.readLong(); 
	    }  

	
	
	
}
