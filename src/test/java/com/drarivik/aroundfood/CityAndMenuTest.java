/*
 * Robolectric tests for picking a city, the double-back exit, the letter side bar and the main
 * menu. Each test builds real activities against AppTestBase's stub server and advances the main
 * looper's clock to trigger the app's timers.
 */
package com.drarivik.aroundfood;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivik.aroundfood.activity.CityAy;
import com.drarivik.aroundfood.activity.LoadAy;
import com.drarivik.aroundfood.activity.MainAy;
import com.drarivik.aroundfood.activity.SettingAy;
import com.drarivik.aroundfood.entity.CityBean;
import com.drarivik.aroundfood.view.SideBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CityAndMenuTest extends AppTestBase {

	private ListView loadedCityList(CityAy city) throws Exception {
		final ListView list = (ListView) city.findViewById(R.id.country_lvcountry);
		// More than 20 rows is taken as the signal that the full city list has loaded, not only
		// its header rows.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 20);
		return list;
	}

	/**
	 * A linear scan that skips rows which are not CityBean. If no row has the name, it fails with
	 * an AssertionError that carries the name.
	 */
	private static int positionOf(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof CityBean && name.equals(((CityBean) item).getCity_name())) {
				return i;
			}
		}
		throw new AssertionError(name);
	}

	@Test
	public void aCityPickedFromTheListOpensHomeForItAndIsRememberedForTheNextStart() throws Exception {
		CityAy city = Robolectric.buildActivity(CityAy.class).setup().get();
		ListView list = loadedCityList(city);
		int pos = positionOf(list, "上海");
		list.performItemClick(null, pos, pos);
		Intent main = shadowOf(city).getNextStartedActivity();
		assertEquals(MainAy.class.getName(), main.getComponent().getClassName());
		// The picked city's id travels to MainAy in the "cityId" extra, and the picker finishes
		// itself.
		assertEquals("223", main.getStringExtra("cityId"));
		assertTrue(city.isFinishing());

		LoadAy splash = Robolectric.buildActivity(LoadAy.class).setup().get();
		// Advancing the clock by 2 s runs the splash screen's timer. Because a city was saved, it
		// goes straight to MainAy rather than the picker.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(MainAy.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	private static void back(Activity activity) {
		// A back press is sent as a DOWN and UP pair, as from a real key.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void twoBacksWithinTwoSecondsLeaveTheCityPickerOnAFirstStartAndHome() throws Exception {
		CityAy city = Robolectric.buildActivity(CityAy.class).setup().get();
		MainAy main = Robolectric.buildActivity(MainAy.class,
				new Intent().putExtra("cityId", "1").putExtra("cityName", "北京")).setup().get();
		for (Activity screen : new Activity[] { city, main }) {
			back(screen);
			assertFalse(screen.isFinishing());
			assertEquals(screen.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
			// Letting 2 s pass expires the first press. The second press then only arms the exit
			// again, and the third, within the window, finishes the screen.
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			back(screen);
			assertFalse(screen.isFinishing());
			back(screen);
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void aLetterOnTheSideBarShowsTheFirstCityUnderIt() throws Exception {
		CityAy city = Robolectric.buildActivity(CityAy.class).setup().get();
		ListView list = loadedCityList(city);
		SideBar bar = (SideBar) city.findViewById(R.id.sidrbar);
		// The middle of slot 18 of 27 is the touch point. SideBar computes 18.5/27 × 27 = 18.5,
		// which truncates to index 18.
		float y = (18 + 0.5f) * bar.getHeight() / 27; // "S"
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		ShadowLooper.idleMainLooper();
		// The list must scroll so that 上海 is the first visible row, meaning it is the first city
		// under that letter.
		assertEquals(positionOf(list, "上海"), list.getFirstVisiblePosition());
		assertEquals("S", ((TextView) city.findViewById(R.id.dialog)).getText().toString());
	}

	@Test
	public void menuEntriesSwitchThePageAndTheTitle() throws Exception {
		Intent intent = new Intent().putExtra("cityId", "1").putExtra("cityName", "北京");
		MainAy main = Robolectric.buildActivity(MainAy.class, intent).setup().get();
		TextView title = (TextView) main.findViewById(R.id.tv_title);
		View search = main.findViewById(R.id.iv_search_layout);

		View menu = main.findViewById(R.id.menu_my);
		// The left icon opens the menu. Picking an entry hides it again and switches the fragment
		// and the title.
		main.findViewById(R.id.iv_left_icon).performClick();
		assertTrue(menu.isShown());
		menu.performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(menu.isShown());
		assertEquals("我的", title.getText().toString());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.account_fragment).isVisible());
		assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.home_fragment).isVisible());
		// On the my page, the right title button starts SettingAy.
		main.findViewById(R.id.tv_right_title).performClick();
		assertEquals(SettingAy.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.findViewById(R.id.menu_feed).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("意见反馈", title.getText().toString());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.feed_fragment).isVisible());

		main.findViewById(R.id.menu_home).performClick();
		ShadowLooper.idleMainLooper();
		// The home page swaps the title for the search bar.
		assertEquals(View.VISIBLE, search.getVisibility());
		assertEquals(View.GONE, title.getVisibility());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.home_fragment).isVisible());

		// The city entry on home starts the city picker.
		main.findViewById(R.id.switch_city_layout).performClick();
		assertEquals(CityAy.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
