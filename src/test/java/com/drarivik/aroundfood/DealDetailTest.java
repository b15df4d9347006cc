/*
 * Robolectric tests for the deal detail screen and what it opens: browse history, the retry panel,
 * the branch list with calling, and route planning drawn on the map. openDetail waits for either
 * outcome of loading a deal, and inBeijing saves the city and location that distance and routing
 * read.
 */
package com.drarivik.aroundfood;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.drarivik.aroundfood.activity.MainAy;
import com.drarivik.aroundfood.activity.ShopDetailAy;
import com.drarivik.aroundfood.activity.ShopListAy;
import com.drarivik.aroundfood.activity.WayDetailMapAy;
import com.drarivik.aroundfood.activity.WayLookAy;
import com.drarivik.aroundfood.activity.WayShopMapAy;
import com.drarivik.aroundfood.db.DBOpenHelper;
import com.drarivik.aroundfood.entity.GoodsBean;
import com.drarivik.aroundfood.tools.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DealDetailTest extends AppTestBase {

	/** the data file's ids are the MD5 of "deal" and the row number */
	static final String SHUAN_ROU = Tools.encryption("deal1");

	/**
	 * The application context is shared by the preference and database helpers in these tests.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	private ShopDetailAy openDetail(Intent intent) throws Exception {
		final ShopDetailAy detail = Robolectric.buildActivity(ShopDetailAy.class, intent).setup().get();
		// It waits for either the loaded content or the retry panel, so the same helper serves
		// both the success and failure tests.
		waitFor(() -> detail.findViewById(R.id.scroll).getVisibility() == View.VISIBLE
				|| detail.findViewById(R.id.network).getVisibility() == View.VISIBLE);
		return detail;
	}

	private Intent inBeijing(Intent intent) {
		// The city id, the city's coordinates and the current location are saved before the
		// activity is built. The intent is returned unchanged, so calls can be nested.
		Tools.saveCurrentCityId(ctx, "1");
		Tools.saveLatLngCityID(ctx, "1", 39.9087, 116.3975);
		Tools.saveLoctionLatLng(ctx, 39.9087, 116.3975);
		return intent;
	}

	@Test
	public void aDealFromHomeShowsItsDetailAndIsKeptInBrowseHistory() throws Exception {
		Intent intent = new Intent().putExtra("cityId", "1").putExtra("cityName", "北京");
		Tools.saveCurrentCityName(ctx, "北京");
		MainAy main = Robolectric.buildActivity(MainAy.class, intent).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.shop_listView);
		// More than three rows must have loaded before row 1 is picked.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
		GoodsBean deal = (GoodsBean) list.getAdapter().getItem(1);
		list.performItemClick(null, 1, 1);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(deal.getInfo_url_md5(), open.getStringExtra("url"));
		// The tap records the deal in browse history before the detail screen is even built, and
		// the newest row is read back at index 0.
		assertEquals(deal.getInfo_url_md5(), new DBOpenHelper(ctx).findMDFive().get(0).getMdFive());

		ShopDetailAy detail = openDetail(open);
		// The detail screen must show the same title, price and seller as the list bean.
		assertEquals(deal.getInfo_title(), ((TextView) detail.findViewById(R.id.shop_detail_title)).getText().toString());
		assertEquals(deal.getInfo_price(), ((TextView) detail.findViewById(R.id.shop_price_text)).getText().toString());
		assertEquals(deal.getInfo_seller(), ((TextView) detail.findViewById(R.id.shop_title)).getText().toString());
	}

	@Test
	public void theRetryPanelShowsWhenTheDealCannotBeLoaded() throws Exception {
		// An id the server does not know brings up the retry panel in place of the content.
		ShopDetailAy detail = openDetail(inBeijing(new Intent().putExtra("url", "no-such-deal")));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.network).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.scroll).getVisibility());
	}

	@Test
	public void allBranchesAreListedAndEachCanBeCalled() throws Exception {
		ShopDetailAy detail = openDetail(inBeijing(new Intent().putExtra("url", SHUAN_ROU)));
		TextView look = (TextView) detail.findViewById(R.id.shop_look);
		// The branch count in this text comes from the deal's data, and the phone button dials the
		// first branch's number.
		assertEquals("查看全部2家分店", look.getText().toString());
		detail.findViewById(R.id.shop_phone).performClick();
		assertEquals("tel:010-65120001", shadowOf(detail).getNextStartedActivity().getData().toString());
		detail.findViewById(R.id.shop_layout_look).performClick();
		Intent branches = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShopListAy.class.getName(), branches.getComponent().getClassName());

		final ShopListAy shops = Robolectric.buildActivity(ShopListAy.class, branches).setup().get();
		final ListView list = (ListView) shops.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		View second = list.getAdapter().getView(1, null, list);
		assertTrue(text(second).contains("老北京涮肉坊(中关村店)"));
		// A "km" distance appears because inBeijing saved a current location.
		assertTrue(text(second).contains("km"));
		second.findViewById(R.id.shop_phone).performClick();
		assertEquals("tel:010-62120012", shadowOf(shops).getNextStartedActivity().getData().toString());
	}

	@Test
	public void busDriveAndWalkRoutesToTheShopAreListedAndAWalkIsDrawnOnTheMap() throws Exception {
		ShopDetailAy detail = openDetail(inBeijing(new Intent().putExtra("url", Tools.encryption("deal4"))));
		detail.findViewById(R.id.relativeLayout).performClick();
		Intent shopMap = shadowOf(detail).getNextStartedActivity();
		assertEquals(WayShopMapAy.class.getName(), shopMap.getComponent().getClassName());
		// The map screen is only created at first, so the locate button can be tried before the
		// activity starts. The assertion with a delta of 1 requires the camera latitude to be at
		// least 1 degree away from 0.
		ActivityController<WayShopMapAy> shop = Robolectric.buildActivity(WayShopMapAy.class, shopMap).create();
		shop.get().findViewById(R.id.way_shop_location).performClick();
		assertNotEquals(0.0, ((MapView) shop.get().findViewById(R.id.map)).getMap().getCameraPosition().target.latitude, 1);
		WayShopMapAy map = shop.start().resume().visible().get();
		ShadowLooper.idleMainLooper();
		map.findViewById(R.id.way_shop_look).performClick();
		Intent look = shadowOf(map).getNextStartedActivity();

		WayLookAy way = Robolectric.buildActivity(WayLookAy.class, look).setup().get();
		final ListView routes = (ListView) way.findViewById(R.id.listView);
		// Bus routes are the default, so the first result must be a BusPath.
		waitFor(() -> routes.getAdapter() != null && routes.getAdapter().getItem(0)
				instanceof com.amap.api.services.route.BusPath);
		assertTrue(text(routes.getAdapter().getView(0, null, routes)).contains("1路"));
		way.findViewById(R.id.drive_btn).performClick();
		// Each mode button replaces the results, and the test waits for the matching path type.
		waitFor(() -> routes.getAdapter().getItem(0) instanceof com.amap.api.services.route.DrivePath);
		assertTrue(text(routes.getAdapter().getView(0, null, routes)).contains("途径"));
		way.findViewById(R.id.walk_btn).performClick();
		waitFor(() -> routes.getAdapter() != null && routes.getAdapter().getItem(0)
				instanceof com.amap.api.services.route.WalkPath);
		assertTrue(text(routes.getAdapter().getView(0, null, routes)).contains("m"));
		routes.performItemClick(null, 0, 0);
		Intent route = shadowOf(way).getNextStartedActivity();
		assertEquals(WayDetailMapAy.class.getName(), route.getComponent().getClassName());

		WayDetailMapAy drawn = Robolectric.buildActivity(WayDetailMapAy.class, route).setup().get();
		ShadowLooper.idleMainLooper();
		ListView steps = (ListView) drawn.findViewById(R.id.listView);
		// The chosen walk route has two steps, and the map carries markers for both endpoints,
		// found by their titles.
		assertEquals(2, steps.getAdapter().getCount());
		assertTrue(text(steps.getAdapter().getView(1, null, steps)).contains("右转"));
		Set<String> titles = new HashSet<String>();
		for (Marker m : ((MapView) drawn.findViewById(R.id.map)).getMap().getMapScreenMarkers()) {
			titles.add(m.getTitle());
		}
		assertTrue(titles.contains("起点"));
		assertTrue(titles.contains("终点"));
	}
}
