/*
 * Pages through the home deal list with PublicService.getGoodsList, calling it with the city, the
 * fix, a page number and the endpoint.
 */
package com.drarivik.aroundfood;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.drarivik.aroundfood.entity.GoodsBean;
import com.drarivik.aroundfood.service.PublicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** The home list's paging, through the app's PublicService against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class PublicServiceTest extends AppTestBase {

	/**
	 * Endpoint names are added to this prefix.
	 */
	static final String HOME = "http://mobile.example/app/api/";
	static final double LAT = 39.9087, LNG = 116.3975;

	private final Context ctx = RuntimeEnvironment.getApplication();
	private final PublicService ps = PublicService.getInstance();
	/**
	 * Main-looper handler passed to getGoodsList.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Test
	public void dealListsComeInPagesOfTwenty() {
		// The first page holds 20 deals, after which the static PublicService.cpage reads 2. The
		// second page holds the remaining 4, so the city has 24 deals in all.
		List<GoodsBean> page1 = ps.getGoodsList(ctx, LAT, LNG, "1", 1, null, "0", null, null, "info_by",
				HOME + "getSmartInfoList", handler);
		assertEquals(20, page1.size());
		assertEquals(2, PublicService.cpage);
		List<GoodsBean> page2 = ps.getGoodsList(ctx, LAT, LNG, "1", 2, null, "0", null, null, "info_by",
				HOME + "getSmartInfoList", handler);
		assertEquals(4, page2.size());
	}
}
