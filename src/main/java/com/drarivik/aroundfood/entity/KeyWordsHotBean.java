/*
 * Holds one hot keyword string, with a getter and no setter.
 */
package com.drarivik.aroundfood.entity;

public class KeyWordsHotBean {
	private String word;

	public KeyWordsHotBean() {
		super();
	}

	public String getWord() {
		return word;
	}
}
