/*
 * Hot-word list on TextAdapter: each row inflates search_hot_item and shows getWord of its
 * keyword, so that layout's root must be a TextView.
 */
package com.drarivik.aroundfood.adapters;

import android.content.Context;

import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.entity.KeyWordsHotBean;

import java.util.List;

/**
 * 热门搜索词
 */
public class SearchWordHotAdapter extends TextAdapter<KeyWordsHotBean> {

	public SearchWordHotAdapter(Context context, List<KeyWordsHotBean> list) {
		super(context, list, R.layout.search_hot_item);
	}

	@Override
	protected String getText(KeyWordsHotBean item) {
		return item.getWord();
	}
}
