/*
 * Robolectric tests that drive the account features through the real screens against the
 * StubServer from AppTestBase. They cover signing in and out, favourites, orders, feedback,
 * settings, the login-gated deal page, sharing and browse history. Each test waits on the main
 * looper with waitFor until the app's background work shows a result. It then checks the views,
 * the stored preferences and database, and what the stub server recorded.
 */
package com.drarivik.aroundfood;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.webkit.WebView;

import com.drarivik.aroundfood.account.PlatformManager;
import com.drarivik.aroundfood.account.ui.LoginActivity;
import com.drarivik.aroundfood.activity.AboutAy;
import com.drarivik.aroundfood.activity.BrowseHistoryAy;
import com.drarivik.aroundfood.activity.CollectionAy;
import com.drarivik.aroundfood.activity.HelpAy;
import com.drarivik.aroundfood.activity.MainAy;
import com.drarivik.aroundfood.activity.OrderAy;
import com.drarivik.aroundfood.activity.OrderDetailAy;
import com.drarivik.aroundfood.activity.SettingAy;
import com.drarivik.aroundfood.activity.ShopDetailAy;
import com.drarivik.aroundfood.activity.ShopMoreDetailAy;
import com.drarivik.aroundfood.db.DBOpenHelper;
import com.drarivik.aroundfood.entity.HistoryMDFive;
import com.drarivik.aroundfood.entity.BrowseHistoryGoodsBean;
import com.drarivik.aroundfood.entity.OrderBean;
import com.drarivik.aroundfood.service.PushNoOffBroadcast;
import com.drarivik.aroundfood.tools.Tools;
import com.drarivik.aroundfood.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/** Signs in through the login screen, the way the user does. */
	private void login(int platformButton) throws Exception {
		// The user taps the chosen platform button, and the method waits until LoginActivity
		// finishes, which it treats as the point where sign-in has completed.
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(platformButton).performClick();
		waitFor(() -> login.isFinishing());
	}

	private ActivityController<MainAy> home() {
		// The current city name is saved before MainAy is built, so the home screen starts with
		// the same city that the intent extras carry.
		Tools.saveCurrentCityName(ctx, "北京");
		return Robolectric.buildActivity(MainAy.class, new Intent().putExtra("cityId", "1").putExtra("cityName", "北京"))
				.setup();
	}

	@Test
	public void signingInFromMyPageShowsTheAccountThereAndInTheMenuAndSigningOutClearsIt() throws Exception {
		ActivityController<MainAy> home = home();
		MainAy main = home.get();
		main.findViewById(R.id.menu_my).performClick();
		// Idling the main looper runs the posted work that switches the page before its views are
		// looked up.
		ShadowLooper.idleMainLooper();
		View myPage = main.findViewById(R.id.account_login);
		myPage.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Home is paused while the login screen runs and resumed afterwards, so its resume
		// handling can pick up the new account state.
		home.pause();
		login(R.id.login_qq);
		home.resume();
		ShadowLooper.idleMainLooper();
		// Account status 1 means signed in here, and 0 means signed out, as checked after logout
		// below.
		assertEquals(1, PlatformManager.getInstance().getAccountStatus(ctx));
		assertTrue(server.accounts.containsKey(PlatformManager.getInstance().getAccountUid()));
		// The register path must not appear in server.cleartext, the stub server's record of paths
		// it saw in cleartext.
		assertFalse(server.cleartext.contains("/platform_account/register"));
		String name = ((TextView) myPage.findViewById(R.id.user_name)).getText().toString();
		assertTrue(name, name.startsWith("qq用户"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.login_out).getVisibility());
		name = ((TextView) main.findViewById(R.id.user_name)).getText().toString();
		assertTrue(name, name.startsWith("hi ~qq用户"));
		// Once an account is signed in, the menu hides account_name and shows the greeting in
		// user_name instead.
		assertEquals(View.GONE, main.findViewById(R.id.account_name).getVisibility());

		main.findViewById(R.id.login_out).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, PlatformManager.getInstance().getAccountStatus(ctx));
		assertEquals("点击登录", ((TextView) myPage.findViewById(R.id.user_name)).getText().toString());
	}

	@Test
	public void favouritesAddedFromDealsAreInMyCollectionAnEndedOneSaysSoAndARemovedOneGoes() throws Exception {
		login(R.id.login_weixin);
		Tools.saveLoctionLatLng(ctx, 39.9087, 116.3975);
		for (String deal : new String[] { "deal1", "deal25" }) {
			final ShopDetailAy detail = Robolectric.buildActivity(ShopDetailAy.class,
					new Intent().putExtra("url", Tools.encryption(deal))).setup().get();
			waitFor(() -> detail.findViewById(R.id.scroll).getVisibility() == View.VISIBLE);
			// Resetting the toast record stops the previous deal's success toast from satisfying
			// the wait for this deal.
			ShadowToast.reset();
			detail.findViewById(R.id.my_collection_img).performClick();
			waitFor(() -> ctx.getString(R.string.shop_collection_success).equals(ShadowToast.getTextOfLatestToast()));
		}

		final CollectionAy collection = Robolectric.buildActivity(CollectionAy.class).setup().get();
		final ListView list = (ListView) collection.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null);
		// The two favourites are listed in the order they were added, so row 0 is deal1.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(Tools.encryption("deal1"), ((BrowseHistoryGoodsBean) list.getAdapter().getItem(0)).getInfo_url_md5());
		// Row 1 is deal25, and tapping it gives the toast for a deal that has ended rather than
		// opening it.
		list.performItemClick(null, 1, 1);
		assertEquals("此团购商品已结束活动，不能查看详情", ShadowToast.getTextOfLatestToast());

		// A long press on row 0 opens a confirmation popup, and its app_update button removes
		// deal1. Afterwards the server's favourites for the account hold only deal25.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		confirm.getContentView().findViewById(R.id.app_update).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(Collections.singleton(Tools.encryption("deal25")),
				server.accounts.get(PlatformManager.getInstance().getAccountUid()).favorites);
	}

	@Test
	public void theOrdersPageListsTheAccountOrders() throws Exception {
		login(R.id.login_qq);
		MainAy main = home().get();
		// The orders entry in the menu changes the title and shows the order fragment, whose list
		// is filled from the server.
		main.findViewById(R.id.menu_order).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("全部订单", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
		View orders = main.getSupportFragmentManager().findFragmentById(R.id.order_fragment).getView();
		final ListView list = (ListView) orders.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		OrderBean first = (OrderBean) list.getAdapter().getItem(0);
		assertEquals("双人涮肉套餐", first.getInfo_name());
		// Rendering row 0 checks the text of its status label, not only the bean's fields.
		assertTrue(text(list.getAdapter().getView(0, null, list)).contains("未消费"));
		list.performItemClick(null, 0, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(OrderDetailAy.class.getName(), open.getComponent().getClassName());
		OrderDetailAy detail = Robolectric.buildActivity(OrderDetailAy.class, open).setup().get();
		// The detail screen is built from the intent the list tap started, so the total shown
		// comes from the order passed in that intent.
		assertEquals("总价：196", ((TextView) detail.findViewById(R.id.order_sum_price)).getText().toString());

		main.findViewById(R.id.menu_my).performClick();
		ShadowLooper.idleMainLooper();
		// The my-page entry opens a separate OrderAy, which must list the same two orders.
		main.findViewById(R.id.my_order).performClick();
		OrderAy mine = Robolectric.buildActivity(OrderAy.class, shadowOf(main).getNextStartedActivity()).setup().get();
		final ListView myList = (ListView) mine.findViewById(R.id.listView);
		waitFor(() -> myList.getAdapter() != null);
		assertEquals(2, myList.getAdapter().getCount());
		assertFalse(server.cleartext.contains("/app/api/getOrderList"));
	}

	@Test
	public void feedbackWithAnEmptyFieldIsRefusedAndAFilledOneReachesTheServer() throws Exception {
		MainAy main = home().get();
		main.findViewById(R.id.menu_feed).performClick();
		ShadowLooper.idleMainLooper();
		// Submitting with an empty content field is refused with a toast before any request is
		// made.
		main.findViewById(R.id.tv_right_title).performClick();
		assertEquals("反馈内容不能为空！", ShadowToast.getTextOfLatestToast());

		((EditText) main.findViewById(R.id.edit_content)).setText("希望多一些烤鸭");
		((EditText) main.findViewById(R.id.edit_qq)).setText("12345");
		main.findViewById(R.id.tv_right_title).performClick();
		waitFor(() -> "反馈成功!".equals(ShadowToast.getTextOfLatestToast()));
		// The stub server keeps each feedback as a map, and the last entry must carry the
		// submitted content.
		assertEquals("希望多一些烤鸭", server.feedback.get(server.feedback.size() - 1).get("content"));
		// A successful submit clears the content field.
		assertEquals("", ((EditText) main.findViewById(R.id.edit_content)).getText().toString());
	}

	@Test
	public void settingsSaveThePushSwitchAndOpenUpdateHelpAndAbout() throws Exception {
		SettingAy setting = Robolectric.buildActivity(SettingAy.class).setup().get();
		// The push switch starts on.
		assertTrue(Tools.getOnOffStatus(ctx));
		// Tapping it turns it off in the saved preferences and in PushNoOffBroadcast.onoff.
		setting.findViewById(R.id.open_close).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(Tools.getOnOffStatus(ctx));
		assertFalse(PushNoOffBroadcast.onoff);
		// The off state is shown through the image drawable, while the background stays null.
		assertEquals(R.drawable.setting_close,
				shadowOf(((android.widget.ImageView) setting.findViewById(R.id.open_close)).getDrawable()).getCreatedFromResId());
		assertEquals(null, ((android.widget.ImageView) setting.findViewById(R.id.open_close)).getBackground());

		// The version check runs in the background; the test waits for the popup and then checks
		// the version text both in the popup and on the screen.
		setting.findViewById(R.id.version).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		assertTrue(text(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).contains("1.2"));
		assertEquals("发现新版本：1.2", ((TextView) setting.findViewById(R.id.version_info)).getText().toString());
		assertFalse(server.cleartext.contains("/update/check_new_version.json"));
		setting.findViewById(R.id.help).performClick();
		// Each settings entry starts an activity, and the test builds it from the intent that was
		// actually started.
		HelpAy help = Robolectric.buildActivity(HelpAy.class, shadowOf(setting).getNextStartedActivity()).setup().get();
		assertEquals("http://api.store.example/help.html", shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());
		setting.findViewById(R.id.about).performClick();
		AboutAy about = Robolectric.buildActivity(AboutAy.class, shadowOf(setting).getNextStartedActivity()).setup().get();
		assertEquals("版本 1.1", ((TextView) about.findViewById(R.id.version)).getText().toString());
	}

	@Test
	public void theDealPageNeedsALoginAndThenOpensTheDealWebPage() throws Exception {
		final ShopDetailAy detail = Robolectric.buildActivity(ShopDetailAy.class,
				new Intent().putExtra("url", Tools.encryption("deal2"))).setup().get();
		waitFor(() -> detail.findViewById(R.id.scroll).getVisibility() == View.VISIBLE);
		// Without an account, tapping the more-details entry starts LoginActivity instead of the
		// web page.
		detail.findViewById(R.id.shop_more_detail).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		login(R.id.login_qq);
		detail.findViewById(R.id.shop_more_detail).performClick();
		Intent page = shadowOf(detail).getNextStartedActivity();
		ShopMoreDetailAy web = Robolectric.buildActivity(ShopMoreDetailAy.class, page).setup().get();
		// After login, the web page address contains the deal's encrypted id. The buy button
		// passes a second address built the same way in the "url" extra.
		assertEquals("http://m.shop.example/deal/" + Tools.encryption("deal2") + ".html",
				shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
		detail.findViewById(R.id.shop_buy).performClick();
		assertEquals("http://m.shop.example/buy/" + Tools.encryption("deal2") + ".html",
				shadowOf(detail).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void aDealIsSharedToFriends() throws Exception {
		final ShopDetailAy detail = Robolectric.buildActivity(ShopDetailAy.class,
				new Intent().putExtra("url", Tools.encryption("deal4"))).setup().get();
		waitFor(() -> detail.findViewById(R.id.scroll).getVisibility() == View.VISIBLE);
		// The dinner button starts WXEntryActivity with the deal's ShareInfo.
		detail.findViewById(R.id.dinner).performClick();
		Intent share = shadowOf(detail).getNextStartedActivity();
		WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, share).setup().get();
		assertEquals("南池子烤鸭店", ((TextView) wx.findViewById(R.id.share_title)).getText().toString());
		assertEquals("烤鸭双人餐  158元", ((TextView) wx.findViewById(R.id.share_desc)).getText().toString());
		wx.findViewById(R.id.share_friend).performClick();
		// Idling the looper delivers the share callback, which shows the toast and finishes the
		// share screen.
		ShadowLooper.idleMainLooper();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(wx.isFinishing());
	}

	@Test
	public void browseHistoryListsTheOpenedDealsNewestFirstUntilCleared() throws Exception {
		DBOpenHelper db = new DBOpenHelper(ctx);
		// Two history rows are written straight into the database with different timestamps, so
		// the screen's order can be checked.
		db.addHistoryMDFive(new HistoryMDFive(Tools.encryption("deal6"), "2026-12-01 10:00:00"));
		db.addHistoryMDFive(new HistoryMDFive(Tools.encryption("deal16"), "2026-12-02 10:00:00"));
		BrowseHistoryAy history = Robolectric.buildActivity(BrowseHistoryAy.class).setup().get();
		final ListView list = (ListView) history.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		// The two name assertions fix the order the screen must show the rows in.
		assertEquals("烤串套餐", ((BrowseHistoryGoodsBean) list.getAdapter().getItem(0)).getInfo_name());
		assertEquals("小吃拼盘", ((BrowseHistoryGoodsBean) list.getAdapter().getItem(1)).getInfo_name());
		assertFalse(text(list.getAdapter().getView(0, null, list)).contains("已结束"));
		history.findViewById(R.id.clean).performClick();
		// Clearing needs confirming in a popup through its app_update button. Afterwards the empty
		// message shows and the history table is empty.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.app_update).performClick();
		final View empty = history.findViewById(R.id.show_msg);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertTrue(db.findMDFive().isEmpty());
	}
}
