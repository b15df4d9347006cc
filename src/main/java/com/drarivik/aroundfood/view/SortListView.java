/*
 * A plain ListView subclass that adds no behaviour; its constructor only forwards context and XML
 * attributes.
 */
package com.drarivik.aroundfood.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 按字母排序的城市列表
 */
public class SortListView extends ListView {

	public SortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
