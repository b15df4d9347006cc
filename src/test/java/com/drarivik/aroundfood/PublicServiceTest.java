package com.drarivik.aroundfood;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.drarivik.aroundfood.entity.GoodsBean;
import com.drarivik.aroundfood.entity.SellerNearbyBean;
import com.drarivik.aroundfood.service.PublicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home list calls, made through the app's PublicService against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class PublicServiceTest extends AppTestBase {

	static final String HOME = "http://mobile.example/app/api/";
	static final double LAT = 39.9087, LNG = 116.3975;

	private final Context ctx = RuntimeEnvironment.getApplication();
	private final PublicService ps = PublicService.getInstance();
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Test
	public void dealListsAreFilteredAndOrderedAsAsked() {
		List<GoodsBean> hotpot = ps.getGoodsList(ctx, LAT, LNG, "1", 1, "7", null, null, null, "sale_desc",
				HOME + "getInfoList", handler);
		assertEquals(4, hotpot.size());
		for (GoodsBean g : hotpot) {
			assertTrue(g.getInfo_seller().contains("涮肉"));
		}
		assertTrue(hotpot.get(0).getInfo_bought() >= hotpot.get(1).getInfo_bought());

		List<GoodsBean> near = ps.getGoodsList(ctx, LAT, LNG, "1", 1, null, "1000", null, null, "price_asc",
				HOME + "getInfoList", handler);
		assertFalse(near.isEmpty());
		for (int i = 0; i < near.size(); i++) {
			assertTrue(near.get(i).getGeodist() <= 1000);
			if (i > 0) {
				assertTrue(Double.parseDouble(near.get(i - 1).getInfo_price()) <= Double.parseDouble(near.get(i).getInfo_price()));
			}
		}

		List<GoodsBean> page1 = ps.getGoodsList(ctx, LAT, LNG, "1", 1, null, "0", null, null, "info_by",
				HOME + "getSmartInfoList", handler);
		assertEquals(20, page1.size());
		assertEquals(2, PublicService.cpage);
		List<GoodsBean> page2 = ps.getGoodsList(ctx, LAT, LNG, "1", 2, null, "0", null, null, "info_by",
				HOME + "getSmartInfoList", handler);
		assertEquals(4, page2.size());
	}

	@Test
	public void nearestSellersCarryTheirDeals() {
		List<SellerNearbyBean> sellers = ps.getSellerList(ctx, LAT, LNG, "1", 1, null, "1000", null, null,
				"distance_asc", HOME + "getNearestSellerProductsList", handler);
		assertEquals(3, sellers.size());
		assertEquals("老北京涮肉坊", sellers.get(0).getInfo_seller());
		assertEquals(3, sellers.get(0).getProduct_count());
		assertEquals(3, sellers.get(0).getShops().size());
		for (GoodsBean g : sellers.get(0).getShops()) {
			assertEquals("老北京涮肉坊", g.getInfo_seller());
		}
		assertTrue(sellers.get(0).getGeodist() <= sellers.get(1).getGeodist());
	}
}
