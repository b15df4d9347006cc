/*
 * Inherits HotCityGridView's full-height measuring unchanged; the constructor only forwards
 * context and XML attributes.
 */
package com.drarivik.aroundfood.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 最近访问城市的网格
 */
public class AccessGridView extends HotCityGridView {

	public AccessGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
