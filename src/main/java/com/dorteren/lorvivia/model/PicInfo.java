package com.dorteren.lorvivia.model;

/**
 * A picture of a carousel: the image is baseUrl + cFilePath + "/<size>/" + cFileName.
 */
public class PicInfo {
	private String cFilePath;
	private String cFileName;

	public String getcFilePath() {
		return cFilePath;
	}

	public String getcFileName() {
		return cFileName;
	}
}
