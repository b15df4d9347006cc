package com.drarivik.aroundfood.entity;

/**
 * A banner of slide/get_picture.json: picture, link and title.
 */
public class ImageInfo {
	private String imgUrl;
	private String url;
	private String title;

	public ImageInfo() {
		super();
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}
}
