/*
 * Compares cities by getSortLetters. Equal letters return 0, "#" always sorts after any other
 * value, and neither value may be null.
 */
package com.drarivik.aroundfood.tools;

import com.drarivik.aroundfood.entity.CityBean;

import java.util.Comparator;

/**
 * 按首字母排序城市，"#"排在A-Z之后
 */
public class PinyinComparator implements Comparator<CityBean> {

	@Override
	public int compare(CityBean o1, CityBean o2) {
		String s1 = o1.getSortLetters();
		String s2 = o2.getSortLetters();
		if (s1.equals(s2)) {
			return 0;
		}
		if (s1.equals("#")) {
			return 1;
		}
		if (s2.equals("#")) {
			return -1;
		}
		return s1.compareTo(s2);
	}
}
