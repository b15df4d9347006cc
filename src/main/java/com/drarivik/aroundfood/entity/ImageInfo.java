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

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
