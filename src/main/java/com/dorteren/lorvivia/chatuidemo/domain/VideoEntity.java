/*
 * Plain data holder for one video's duration, path, title, id and size.
 */
package com.dorteren.lorvivia.chatuidemo.domain;

/**
 * Video entity
 *
 */
public class VideoEntity {
	public int duration;
	public String filePath;
	public String title;
	public int ID;
	public int size;
}
