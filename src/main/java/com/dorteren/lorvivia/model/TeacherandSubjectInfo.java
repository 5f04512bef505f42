/*
 * Carries one teacher's link to a class and a subject, with the class and subject names, between
 * Android components as a Parcelable. writeToParcel flattens the five fields in a fixed order, and
 * CREATOR rebuilds an object through the Parcel constructor, which reads them back in that same
 * order.
 */
package com.dorteren.lorvivia.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TeacherandSubjectInfo implements Parcelable{
	/**
	 * Leaves both IDs at 0 and both names null until the setters run; null names still parcel,
	 * since writeString accepts null and readString gives it back.
	 */
	public TeacherandSubjectInfo() {
	}
	/**
     * 老师
     */
    private int iUserID;
    /**
     * 班级
     */
    private int iClassID;
    /**
     * 班级名称
     */
    private String cClassName;
    /**
     * 所教科目ID
     */
    private int iSubjectID;
    /**
     * 科目描述
     */
    private String cSubjectDesc;
    
    
    public int getiUserID() {
		return iUserID;
	}
	public void setiUserID(int iUserID) {
		this.iUserID = iUserID;
	}
	public int getiClassID() {
		return iClassID;
	}
	public void setiClassID(int iClassID) {
		this.iClassID = iClassID;
	}
	public String getcClassName() {
		return cClassName;
	}
	public void setcClassName(String cClassName) {
		this.cClassName = cClassName;
	}
	public int getiSubjectID() {
		return iSubjectID;
	}
	public void setiSubjectID(int iSubjectID) {
		this.iSubjectID = iSubjectID;
	}
	public String getcSubjectDesc() {
		return cSubjectDesc;
	}
	public void setcSubjectDesc(String cSubjectDesc) {
		this.cSubjectDesc = cSubjectDesc;
	}
	/**
	 * Android finds this static field by the name CREATOR when it unparcels the object, and
	 * newArray supplies typed arrays for parcelled lists.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public TeacherandSubjectInfo createFromParcel(Parcel in) {
			return new TeacherandSubjectInfo(in);
		}

		public TeacherandSubjectInfo[] newArray(int size) {
			return new TeacherandSubjectInfo[size];
		}
	};
	public TeacherandSubjectInfo(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Reads int, int, string, int, string to mirror writeToParcel; adding or reordering a field on
	 * one side only shifts every later read onto the wrong value.
	 */
	private void readFromParcel(Parcel in) {
		iUserID = in.readInt();
		iClassID = in.readInt();
		cClassName = in.readString();
		iSubjectID = in.readInt();
		cSubjectDesc = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(iUserID);
		dest.writeInt(iClassID);
		dest.writeString(cClassName);
		dest.writeInt(iSubjectID);
		dest.writeString(cSubjectDesc);
	}
}
