/*
 * A plain ListView subclass that adds no behaviour; its constructor only forwards context and XML
 * attributes.
 */
package com.drarivik.aroundfood.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 工作餐列表
 */
public class AdListView extends ListView {

	public AdListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
