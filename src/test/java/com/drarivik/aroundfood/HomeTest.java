/*
 * Drives the home screen (MainAy), the seller map and the app-update flow under Robolectric, and
 * checks what the lists, popups and started intents show against the data the test base's server
 * returns. openHome saves Beijing as the current city, starts MainAy with matching extras and
 * waits until the deal list holds a GoodsBean, so each test starts from a loaded list. deals,
 * popupList, choose and rowOf read that list and the latest PopupWindow shown anywhere in the
 * application. A popup must therefore be opened by a tap before these helpers read it. The tests
 * count on fixed server data, such as seven Beijing deals within 1000 of the fix and three from
 * 老北京涮肉坊.
 */
package com.drarivik.aroundfood;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.drarivik.aroundfood.activity.MainAy;
import com.drarivik.aroundfood.activity.ShopDetailAy;
import com.drarivik.aroundfood.activity.ShopMoreDetailAy;
import com.drarivik.aroundfood.activity.WorkingLunchAy;
import com.drarivik.aroundfood.adapters.BasePagerAdapter;
import com.drarivik.aroundfood.activity.SellerMapAy;
import com.drarivik.aroundfood.entity.GoodsBean;
import com.drarivik.aroundfood.service.DownloadApkService;
import com.drarivik.aroundfood.tools.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestBase {

	/**
	 * Application context, used to save and read the current city through Tools and to reach
	 * system services.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Saves the city name before setup(), so it is already stored when setup() takes the activity
	 * through create, start and resume.
	 */
	private MainAy openHome() throws Exception {
		Intent intent = new Intent().putExtra("cityId", "1").putExtra("cityName", "北京");
		Tools.saveCurrentCityName(ctx, "北京");
		MainAy main = Robolectric.buildActivity(MainAy.class, intent).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.shop_listView);
		// Returns only after a deal is in the list, so no test reads an adapter that is still null
		// or empty.
		waitFor(() -> deals(list).size() > 0);
		return main;
	}

	/**
	 * Builds a new list on every call, keeping only items that are GoodsBean; other rows, such as
	 * a banner header, are skipped.
	 */
	private static List<GoodsBean> deals(ListView list) {
		List<GoodsBean> deals = new ArrayList<GoodsBean>();
		ListAdapter adapter = list.getAdapter();
		// The null check is part of the loop condition, so a list with no adapter yet gives an
		// empty result instead of throwing.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof GoodsBean) {
				deals.add((GoodsBean) adapter.getItem(i));
			}
		}
		return deals;
	}

	/** A list in the latest popup. */
	private static ListView popupList(int listId) {
		// Reads whichever popup was shown last, so it must be called after the tap that opens the
		// wanted popup and before any other popup appears.
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(listId);
	}

	/** Taps the row of the latest popup's list, as the adapter's row title takes the tap. */
	private static void choose(int listId, int position) {
		// Idling first runs any posted work that fills the popup's list before its rows are read.
		ShadowLooper.idleMainLooper();
		ListView list = popupList(listId);
		// A null convertView makes the adapter inflate a fresh row, which carries the same click
		// handling as a row on screen.
		View row = list.getAdapter().getView(position, null, list);
		row.findViewById(R.id.title).performClick();
		// Idling again runs whatever the click posted, such as dismissing the popup and starting
		// the reload.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void homeShowsTheCityDealsNearTheFixInTheOrderAsked() throws Exception {
		MainAy main = openHome();
		ListView list = (ListView) main.findViewById(R.id.shop_listView);
		// The server data puts seven Beijing deals within 1000 of the fix.
		assertEquals(7, deals(list).size());
		for (GoodsBean g : deals(list)) {
			assertTrue(g.getGeodist() <= 1000);
		}
		assertTrue(text(main.findViewById(R.id.shop_listView)).contains("前门小吃街"));

		// Opens the sort popup, whose row 3 is the lowest-price order.
		main.findViewById(R.id.all_nearest).performClick();
		choose(R.id.nearby_listview, 3); // 价格最低
		final List<GoodsBean> before = deals(list);
		// A first deal priced 12 or less marks the list as reloaded in the new order.
		waitFor(() -> deals(list) != before && Double.parseDouble(deals(list).get(0).getInfo_price()) <= 12);
		List<GoodsBean> sorted = deals(list);
		// Checks every neighbouring pair after parsing the price strings, so 8, 12, 12, 25 passes
		// while 12 followed by 8 fails.
		for (int i = 1; i < sorted.size(); i++) {
			assertTrue(Double.parseDouble(sorted.get(i - 1).getInfo_price()) <= Double.parseDouble(sorted.get(i).getInfo_price()));
		}
		// The sort button takes the label of the chosen entry.
		assertEquals("价格最低", ((TextView) main.findViewById(R.id.all_nearest)).getText().toString());
	}

	@Test
	public void aCategoryFromThePopupReloadsTheListWithOnlyThatCategory() throws Exception {
		MainAy main = openHome();
		final ListView list = (ListView) main.findViewById(R.id.shop_listView);
		main.findViewById(R.id.all_food).performClick();
		// The dish popup is read straight after the tap, but its adapter may be set later, so the
		// next step waits for it.
		final ListView dishes = popupList(R.id.dish_listview);
		waitFor(() -> dishes.getAdapter() != null);
		// Row 0 is the 全部 entry, so the first real category sits at row 1.
		assertEquals("全部", ((TextView) dishes.getAdapter().getView(0, null, dishes).findViewById(R.id.title)).getText());
		choose(R.id.dish_listview, 1); // 火锅
		// Waiting for exactly three deals tells the filtered list apart from the seven-deal list
		// loaded first.
		waitFor(() -> deals(list).size() == 3);
		for (GoodsBean g : deals(list)) {
			assertEquals("老北京涮肉坊", g.getInfo_seller());
		}
		assertEquals("火锅", ((TextView) main.findViewById(R.id.all_food)).getText().toString());
	}

	/** The row of the latest popup's list that shows the name, once the list has it. */
	private static int rowOf(int listId, String name) throws Exception {
		// Scans every row each time the condition is checked and keeps the last row whose text
		// begins with the name followed by a space, so a longer name that only starts with it does
		// not match. Rows that don't match leave row[0] unchanged, so a match, once found, is
		// kept. The one-element array lets the lambda write its result out, because a lambda can
		// capture only effectively final locals.
		final ListView list = popupList(listId);
		int[] row = { -1 };
		waitFor(() -> {
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				row[0] = text(list.getAdapter().getView(i, null, list)).startsWith(name + " ") ? i : row[0];
			}
			return row[0] >= 0;
		});
		return row[0];
	}

	@Test
	public void anAreaAndABusinessCircleFromThePopupKeepOnlyTheirDeals() throws Exception {
		MainAy main = openHome();
		final ListView list = (ListView) main.findViewById(R.id.shop_listView);
		main.findViewById(R.id.all_town).performClick();
		// The area and the business-circle lists sit in the same popup, so the area is chosen
		// first and the circle list is then read for it.
		choose(R.id.area_listview, rowOf(R.id.area_listview, "朝阳区"));
		choose(R.id.hot_listview, rowOf(R.id.hot_listview, "三里屯"));
		waitFor(() -> deals(list).size() == 2);
		for (GoodsBean g : deals(list)) {
			assertEquals("三里屯烧烤", g.getInfo_seller());
		}
		assertEquals("三里屯", ((TextView) main.findViewById(R.id.all_town)).getText().toString());
	}

	@Test
	public void nearestFirstShowsSellersWithTheirDeals() throws Exception {
		MainAy main = openHome();
		main.findViewById(R.id.all_nearest).performClick();
		// Row 1 of the sort popup is nearest-first, which swaps the flat list for one grouped by
		// seller.
		choose(R.id.nearby_listview, 1); // 离我最近
		final ExpandableListView groups = (ExpandableListView) main.findViewById(R.id.expListView);
		// The group count is checked inside the wait because the expandable adapter may be set
		// before its data arrives.
		waitFor(() -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() == 3);
		assertEquals(View.VISIBLE, groups.getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.shop_listView).getVisibility());
		ExpandableListAdapter adapter = groups.getExpandableListAdapter();
		assertTrue(text(adapter.getGroupView(0, false, null, groups)).contains("老北京涮肉坊"));
		assertEquals(3, adapter.getChildrenCount(0));
		for (int i = 0; i < 3; i++) {
			assertEquals("老北京涮肉坊", ((GoodsBean) adapter.getChild(0, i)).getInfo_seller());
		}

		main.findViewById(R.id.all_nearest).performClick();
		choose(R.id.nearby_listview, 2); // 销量最高: back to the flat list, banner header and all
		final ListView list = (ListView) main.findViewById(R.id.shop_listView);
		waitFor(() -> list.getVisibility() == View.VISIBLE && deals(list).size() == 7);
		// Runs the main-looper tasks due within the next two seconds, so delayed work from the
		// switch back runs before the test ends.
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
	}

	@Test
	public void theMapShowsAMarkerForEachSellerNearTheFixAndATappedMarkerOpensItsDeal() throws Exception {
		// The map screen reads the saved city id; the position of the fix comes in the lat and lng
		// extras.
		Tools.saveCurrentCityId(ctx, "1");
		Intent intent = new Intent().putExtra("lat", 39.9087).putExtra("lng", 116.3975);
		SellerMapAy map = Robolectric.buildActivity(SellerMapAy.class, intent).setup().get();
		final MapView view = (MapView) map.findViewById(R.id.map);
		waitFor(() -> view.getMap().getMapScreenMarkers().size() == 4);
		Set<String> titles = new HashSet<String>();
		Marker seller = null;
		for (Marker m : view.getMap().getMapScreenMarkers()) {
			titles.add(m.getTitle());
			// Keeps the 老北京涮肉坊 marker so that its tap can be tested below.
			seller = "老北京涮肉坊".equals(m.getTitle()) ? m : seller;
		}
		assertTrue(titles.contains("南池子烤鸭店"));
		assertTrue(titles.contains("前门小吃街"));

		// The marker click handler is called directly, and it must return true.
		assertTrue(map.onMarkerClick(seller));
		// Idling one second of looper time lets the info window show before it is checked.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(seller.isInfoWindowShown());
		// The seller's deal list is looked up inside the map view, where the info window places
		// it.
		ListView deals = (ListView) view.findViewById(R.id.listView);
		deals.performItemClick(deals.getChildAt(0), 0, 0);
		Intent detail = shadowOf(map).getNextStartedActivity();
		assertEquals(ShopDetailAy.class.getName(), detail.getComponent().getClassName());
		// The detail screen gets the deal's identifier as its "url" extra.
		assertEquals("2a77988c5f4c11f48771b32f9c102052", detail.getStringExtra("url"));
	}

	/** The update popup's content, once it shows. */
	private static View updateOffer() throws Exception {
		// The popup must be showing and must contain app_msg, which tells the update offer apart
		// from any other popup shown earlier.
		waitFor(() -> {
			PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return p != null && p.isShowing() && p.getContentView().findViewById(R.id.app_msg) != null;
		});
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The start of the download service among the services started so far. */
	private static Intent downloadStarted() {
		// Pops recorded service starts in order and drops every one that is not for
		// DownloadApkService. Those starts are then gone for any later reader.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (!DownloadApkService.class.getName().equals(service.getComponent().getClassName())) {
			service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		}
		return service;
	}

	@Test
	public void anOlderVersionOnWifiIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		// Reports an active, connected Wi-Fi network, which the update offer in this test needs.
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		openHome();
		View popup = updateOffer();
		// The offer's text starts with the newer version the server reports.
		assertTrue(((TextView) popup.findViewById(R.id.app_msg)).getText().toString().startsWith("1.2"));
		popup.findViewById(R.id.app_update).performClick();
		Intent service = downloadStarted();
		assertEquals("http://api.store.example/app.apk", service.getStringExtra("url"));

		// Starts the service with the same intent MainAy sent, using flags 0 and start id 1.
		DownloadApkService download = Robolectric.buildService(DownloadApkService.class, service).create()
				.startCommand(0, 1).get();
		Intent[] install = { null };
		// The array carries the started install intent out of the lambda.
		waitFor(() -> (install[0] = shadowOf(download).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The handed-over file has the same length as the stub APK, which shows the download was
		// written in full.
		assertEquals(new File("stubs/data/app.apk").length(), new File(install[0].getData().getPath()).length());

		// A second service run is given an address the server cannot serve, using start id 2.
		DownloadApkService failed = Robolectric.buildService(DownloadApkService.class,
				new Intent().putExtra("url", "http://api.store.example/gone.apk")).create().startCommand(0, 2).get();
		waitFor(() -> "抱歉，更新失败".equals(ShadowToast.getTextOfLatestToast()));
		// Three seconds of looper time let any delayed clean-up after the failure run before the
		// notification is checked.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		// The failed download leaves no notification under id 1222.
		assertEquals(null, shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1222));
		assertTrue(shadowOf(failed).isStoppedBySelf());

		// Makes the server report a forced update; the finally block sets it back to "0" so other
		// tests see an optional one.
		server.update.setProperty("is_force_update", "1");
		try {
			MainAy forced = openHome();
			View offer = updateOffer();
			// Under a forced update the cancel button reads 退出程序.
			assertEquals("退出程序", ((TextView) offer.findViewById(R.id.app_cancel)).getText().toString());
			offer.findViewById(R.id.app_update).performClick(); // the process lives on for the download
			assertTrue(forced.isFinishing());
			downloadStarted();
		} finally {
			server.update.setProperty("is_force_update", "0");
		}
	}

	@Test
	public void bannersOpenTheirPageOrWorkingLunch() throws Exception {
		// Row 0 of the deal list is the banner header, a ViewGroup whose first child is the banner
		// ViewPager.
		MainAy main = openHome();
		ListView list = (ListView) main.findViewById(R.id.shop_listView);
		ViewGroup flow = (ViewGroup) list.getAdapter().getView(0, null, list);
		ViewPager pager = (ViewPager) flow.getChildAt(0);
		waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
		BasePagerAdapter<?> banners = (BasePagerAdapter<?>) pager.getAdapter();
		((View) banners.instantiateItem(pager, 0)).performClick();
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(ShopMoreDetailAy.class.getName(), page.getComponent().getClassName());
		assertEquals("http://api.store.example/page/festival.html", page.getStringExtra("url"));
		((View) banners.instantiateItem(pager, 1)).performClick();
		// Idles the looper so that any start the second banner posts has happened before it is
		// read.
		ShadowLooper.idleMainLooper();
		assertEquals(WorkingLunchAy.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aFixInAnotherCityOffersToSwitchToIt() throws Exception {
		// The saved city is 上海 with id 223, and MainAy starts without extras, while the location
		// fix is in Beijing, which brings up the switch-city popup.
		Tools.saveCurrentCityName(ctx, "上海");
		Tools.saveCurrentCityId(ctx, "223");
		MainAy main = Robolectric.buildActivity(MainAy.class).setup().get();
		waitFor(() -> {
			PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return p != null && p.getContentView().findViewById(R.id.switch_ok) != null;
		});
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The prompt names the saved city.
		assertTrue(((TextView) popup.findViewById(R.id.switch_msg)).getText().toString().contains("上海"));
		popup.findViewById(R.id.switch_ok).performClick();
		final ListView list = (ListView) main.findViewById(R.id.shop_listView);
		// After the switch is accepted, the list reloads with the seven Beijing deals, and the
		// saved city and the header both change to Beijing.
		waitFor(() -> deals(list).size() == 7);
		assertEquals("北京", Tools.getCurrentCityName(ctx));
		assertEquals("1", Tools.getCurrentCityId(ctx));
		assertEquals("北京", ((TextView) main.findViewById(R.id.city_name)).getText().toString());
	}
}
