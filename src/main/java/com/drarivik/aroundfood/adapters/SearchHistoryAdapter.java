/*
 * Text list on TextAdapter that shows each keyword's getName in search_history_item, whose root
 * must be a TextView for TextAdapter's cast.
 */
package com.drarivik.aroundfood.adapters;

import android.content.Context;

import com.drarivik.aroundfood.R;
import com.drarivik.aroundfood.entity.KeyWordsBean;

import java.util.List;

/**
 * 搜索历史
 */
public class SearchHistoryAdapter extends TextAdapter<KeyWordsBean> {

	public SearchHistoryAdapter(Context context, List<KeyWordsBean> list) {
		super(context, list, R.layout.search_history_item);
	}

	@Override
	protected String getText(KeyWordsBean item) {
		return item.getName();
	}
}
