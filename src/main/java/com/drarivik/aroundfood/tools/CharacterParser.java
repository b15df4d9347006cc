/*
 * Provides only an eagerly created shared instance and no other members.
 */
package com.drarivik.aroundfood.tools;

/**
 * 汉字转拼音；城市的拼音已由all_city.txt给出
 */
public class CharacterParser {

	private static final CharacterParser instance = new CharacterParser();

	public static CharacterParser getInstance() {
		return instance;
	}
}
