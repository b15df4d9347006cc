/*
 * Covers push messages and background reporting under Robolectric. A message queued on the server
 * under "dishes_" plus the device id is fetched by PushMsgService, then notified, stored through
 * DBOpenHelper, receipted back to the server and listed in the message center, from which it opens
 * MainAy on its category. Other tests check the push on/off switch, the device, install and
 * offline-stats reports, and the working-lunch list after an empty load in another city. A test
 * that sets the stub.location.city property relies on the @After method to clear it.
 */
package com.drarivik.aroundfood;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivik.aroundfood.activity.MainAy;
import com.drarivik.aroundfood.activity.MessageCenterAy;
import com.drarivik.aroundfood.activity.SettingAy;
import com.drarivik.aroundfood.activity.WorkingLunchAy;
import com.drarivik.aroundfood.config.PublicApplication;
import com.drarivik.aroundfood.db.DBOpenHelper;
import com.drarivik.aroundfood.entity.DishTypeBean;
import com.drarivik.aroundfood.entity.GoodsBean;
import com.drarivik.aroundfood.entity.MessageCenterBean;
import com.drarivik.aroundfood.service.AlarmReceiver;
import com.drarivik.aroundfood.service.AppReportService;
import com.drarivik.aroundfood.service.PushMsgService;
import com.drarivik.aroundfood.tools.Tools;
import com.drarivik.aroundfood.tools.V5Uploader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushAndReportsTest extends AppTestBase {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Reads every notification posted so far from the shadow NotificationManager.
	 */
	private List<Notification> notifications() {
		return shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/**
	 * Builds a push body in which type and title are quoted strings, content is the title followed
	 * by 的内容, and taskid is a bare number. extra is added as-is, so it must begin with a comma;
	 * for example, message(1, "A", 5, "") gives
	 * {"type":"1","title":"A","content":"A的内容","taskid":5}.
	 */
	private static String message(int type, String title, int taskid, String extra) {
		return "{\"type\":\"" + type + "\",\"title\":\"" + title + "\",\"content\":\"" + title + "的内容\",\"taskid\":"
				+ taskid + extra + "}";
	}

	/**
	 * Returns the first server receipt whose msgid and action both match, or null if none does.
	 * The msgid is the taskid written as text, such as "501".
	 */
	private Map<String, String> receipt(String msgid, String action) {
		for (Map<String, String> r : server.receipts) {
			if (msgid.equals(r.get("msgid")) && action.equals(r.get("action"))) {
				return r;
			}
		}
		return null;
	}

	@Test
	public void aQueuedMessageIsNotifiedStoredReceiptedAndListed() throws Exception {
		server.push("dishes_" + PublicApplication.did, message(3, "火锅特惠", 501, ",\"category\":\"7\""), 0);
		// Creating the service is enough for it to fetch the queued message.
		Robolectric.buildService(PushMsgService.class).create();
		waitFor(() -> notifications().size() == 1);
		assertEquals("火锅特惠", notifications().get(0).tickerText.toString());
		// A receipt with action "1" follows on arrival, and one with action "2" follows only after
		// the message has been opened from the center.
		waitFor(() -> receipt("501", "1") != null);
		List<MessageCenterBean> stored = new DBOpenHelper(ctx).selectMesssagesList();
		assertEquals("火锅特惠", stored.get(0).getTitle());

		MessageCenterAy center = Robolectric.buildActivity(MessageCenterAy.class).setup().get();
		ListView list = (ListView) center.findViewById(R.id.listView);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		Intent home = shadowOf(center).getNextStartedActivity();
		assertEquals(MainAy.class.getName(), home.getComponent().getClassName());
		// MainAy is built from the intent the message center started, so it opens with the
		// message's category.
		MainAy main = Robolectric.buildActivity(MainAy.class, home).setup().get();
		assertEquals("火锅", ((TextView) main.findViewById(R.id.all_food)).getText().toString());
		main.findViewById(R.id.all_food).performClick();
		final ListView dishes = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.dish_listview);
		waitFor(() -> dishes.getAdapter() != null);
		assertEquals("1", ((DishTypeBean) dishes.getAdapter().getItem(1)).getFlag()); // 火锅's row is marked
		waitFor(() -> receipt("501", "2") != null);

		center.findViewById(R.id.clean).performClick();
		// The clean button opens a confirmation popup whose confirm button is app_update.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.app_update).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(new DBOpenHelper(ctx).selectMesssagesList().isEmpty());

		String key = "dishes_" + PublicApplication.did;
		server.push(key, message(1, "第二条", 502, ""), 0);
		server.push(key, message(1, "第三条", 503, ""), 0);
		// Waits up to 200 × 50 ms, which is 10 s of real time, for the later message's receipt
		// before running the main looper once.
		for (int i = 0; i < 200 && receipt("503", "1") == null; i++) {
			Thread.sleep(50); // both arrive before the main thread handles either
		}
		ShadowLooper.idleMainLooper();
		// One notification from the first message plus one for each of the two new messages.
		assertEquals(3, notifications().size());
		Set<String> titles = new HashSet<String>();
		for (MessageCenterBean m : new DBOpenHelper(ctx).selectMesssagesList()) {
			titles.add(m.getTitle());
		}
		// The store was cleared above, so it now holds only the two new messages.
		assertEquals(new HashSet<String>(Arrays.asList("第二条", "第三条")), titles);
	}

	@Test
	public void backgroundReportsReachTheServerOnce() throws Exception {
		// Counts earlier reports so that the check below needs exactly one new device report.
		final int devices = server.deviceReports.size();
		Robolectric.buildService(AppReportService.class).create();
		waitFor(() -> server.deviceReports.size() == devices + 1 && Tools.getCountInstall(ctx));
		assertEquals(PublicApplication.did, server.installReports.get(server.installReports.size() - 1).get("did"));
		assertTrue(Tools.isAddShortCut(ctx));

		// An empty intent is enough for the receiver; the count it leaves under the action_service
		// key in offline_uploader must be 1.
		new AlarmReceiver().onReceive(ctx, new Intent());
		assertEquals(1, ctx.getSharedPreferences("offline_uploader", Context.MODE_PRIVATE)
				.getInt(ctx.getString(R.string.action_service), 0));
	}

	@Test
	public void withThePushSwitchOffNoMessageIsShown() throws Exception {
		// Marks the switch as already set once, then turns push off.
		Tools.saveOnOffIsFirst(ctx, true);
		Tools.saveOnOff(ctx, false);
		String key = "dishes_" + PublicApplication.did;
		server.push(key, message(1, "关闭时的消息", 601, ""), 0);
		Robolectric.buildService(PushMsgService.class).create();
		// Sleeps in real time, since the absence of a notification cannot be waited for; the idle
		// that follows runs anything the service posted meanwhile.
		Thread.sleep(3000);
		ShadowLooper.idleMainLooper();
		assertTrue(notifications().isEmpty());

		// Tapping open_close in settings turns push back on while the service is still running.
		Robolectric.buildActivity(SettingAy.class).setup().get().findViewById(R.id.open_close).performClick();
		server.push(key, message(1, "打开后的消息", 602, ""), 0);
		waitFor(() -> notifications().size() == 1);
		assertEquals("打开后的消息", notifications().get(0).tickerText.toString());
	}

	@Test
	public void workingLunchListsTheLunchDealsNearTheFix() throws Exception {
		WorkingLunchAy lunch = Robolectric.buildActivity(WorkingLunchAy.class).setup().get();
		final ListView list = (ListView) lunch.findViewById(R.id.listView_work);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		// Seven lunch deals plus the footer row, which the adapter also counts.
		assertEquals(7 + 1, list.getAdapter().getCount()); // and the footer
		// Item 0 is the nearest deal.
		GoodsBean nearest = (GoodsBean) list.getAdapter().getItem(0);
		assertEquals("老北京涮肉坊", nearest.getInfo_seller());
		final ImageView banner = (ImageView) lunch.findViewById(R.id.ad_img);
		waitFor(() -> banner.getDrawable() != null);
	}

	@After
	public void locateAtTheDefaultFixAgain() {
		// Clears the stub location city, so later tests get the default Beijing fix.
		System.clearProperty("stub.location.city");
	}

	private static Dialog finishedLoad(Dialog before) throws Exception {
		// Waits for a dialog other than before that is no longer showing. Passing in the previous
		// load's dialog ensures a new load has started and finished, not just the old one.
		waitFor(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void workingLunchListsDealsAgainAfterAnEmptyLoad() throws Exception {
		// Makes the stub location report 广州市, whose city id the app saves as "92".
		System.setProperty("stub.location.city", "广州市");
		WorkingLunchAy lunch = Robolectric.buildActivity(WorkingLunchAy.class).setup().get();
		waitFor(() -> "92".equals(Tools.getCurrentCityId(ctx)));
		Dialog load = finishedLoad(null);
		// A refresh there finds no lunch deals, so no_data shows.
		lunch.onRefresh();
		load = finishedLoad(load);
		View noData = lunch.findViewById(R.id.no_data);
		assertEquals(View.VISIBLE, noData.getVisibility());

		// Clearing the property puts the fix back in Beijing, and tapping bottom saves city "1"
		// again.
		System.clearProperty("stub.location.city");
		lunch.findViewById(R.id.bottom).performClick();
		waitFor(() -> "1".equals(Tools.getCurrentCityId(ctx)));
		load = finishedLoad(load);
		lunch.onRefresh();
		finishedLoad(load);
		// The next refresh hides no_data and refills the list.
		assertEquals(View.GONE, noData.getVisibility());
		assertEquals(7 + 1, ((ListView) lunch.findViewById(R.id.listView_work)).getAdapter().getCount());
	}

	@Test
	public void recordedStatsReachTheServerOnUpload() throws Exception {
		// Recording the same action twice must reach the server as one entry with times=2; after
		// upload, the local record under that action is removed.
		Tools.initV5Report(ctx, "test_action");
		Tools.initV5Report(ctx, "test_action");
		V5Uploader.getInstance().upload(ctx);
		waitFor(() -> server.stats.contains("action_=test_action&times=2"));
		final SharedPreferences records = ctx.getSharedPreferences("offline_uploader", Context.MODE_PRIVATE);
		waitFor(() -> !records.contains("test_action"));
	}
}
