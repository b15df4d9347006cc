/*
 * Serializable holder for a share's title, description, image address and link; every field starts
 * null and is read and written only through its getter and setter.
 */
package com.drarivik.aroundfood.account;

import java.io.Serializable;

/**
 * 分享的内容：标题、描述、图片地址和链接
 */
public class ShareInfo implements Serializable {

	private String title;
	private String desc;
	private String image;
	private String URL;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String URL) {
		this.URL = URL;
	}
}
