/*
 * Links an ImageView to its picture path, a has-source flag, two request codes, an attachment ID,
 * a file path and an optional Bitmap. The five-argument constructor fills the view-related fields.
 * The no-argument constructor only sets cFilePath to an empty string.
 */
package com.dorteren.lorvivia.model;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageInfo {
	private ImageView image = null;
	/**
	 * path starts as an empty string, and cFilePath is empty only when the no-argument constructor
	 * ran or setcFilePath was called.
	 */
	private String path = "";
	private boolean hasSrc = false;
	private long AttachmentID;
	private String cFilePath;
	/**
	 * Both request codes are 0 unless the five-argument constructor receives them or a setter
	 * changes them later.
	 */
	private int PhotoRequestCode = 0;
	private int CaremaRequestCode = 0;
	private Bitmap bitmap=null;
	
	public ImageInfo(){
		cFilePath = "";
	}
	
	/**
	 * This constructor leaves AttachmentID at 0, bitmap null and cFilePath null, unlike the
	 * no-argument one, which makes cFilePath empty.
	 */
	public ImageInfo(ImageView image, String path, boolean hasSrc,int pRequestCode,int cRequestCode) {
		this.image = image;
		this.path = path;
		this.hasSrc = hasSrc;
		this.PhotoRequestCode = pRequestCode;
		this.CaremaRequestCode = cRequestCode;
		
	}

	public int getPhotoRequestCode() {
		return PhotoRequestCode;
	}

	public void setPhotoRequestCode(int photoRequestCode) {
		PhotoRequestCode = photoRequestCode;
	}

	public int getCaremaRequestCode() {
		return CaremaRequestCode;
	}

	public void setCaremaRequestCode(int caremaRequestCode) {
		CaremaRequestCode = caremaRequestCode;
	}

	public ImageView getImage() {
		return image;
	}

	public void setImage(ImageView image) {
		this.image = image;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isHasSrc() {
		return hasSrc;
	}

	public void setHasSrc(boolean hasSrc) {
		this.hasSrc = hasSrc;
	}


	public long getAttachmentID() {
		return AttachmentID;
	}

	public void setAttachmentID(long attachmentID) {
		AttachmentID = attachmentID;
	}

	public String getcFilePath() {
		return cFilePath;
	}

	public void setcFilePath(String cFilePath) {
		this.cFilePath = cFilePath;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

}
