/*
 * Robolectric tests of the app's start, driven through LoadAy. The first checks how long the
 * splash waits before it opens the city picker. The second checks that the picture fetched from
 * the server replaces the built-in logo. It then follows the picture's link to a web page and
 * confirms that backing out of that page lands on the city picker.
 */
package com.drarivik.aroundfood;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.drarivik.aroundfood.activity.CityAy;
import com.drarivik.aroundfood.activity.LoadAy;
import com.drarivik.aroundfood.activity.ShopMoreDetailAy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

	@Test
	public void launcherOpensTheCityPickerAfterTheSplashOnAFirstStart() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.drarivik.aroundfood", LoadAy.class.getName());
		LoadAy splash = Robolectric.buildActivity(LoadAy.class, launch).setup().get();
		// Nothing has started after one second and the city picker has started by two, so the
		// splash delay lies between the two; getNextStartedActivity returns null while no start is
		// queued.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNull(shadowOf(splash).getNextStartedActivity());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(CityAy.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theSplashShowsTheServerPictureAndItsLinkLeadsOnToTheCityPicker() throws Exception {
		final LoadAy splash = Robolectric.buildActivity(LoadAy.class).setup().get();
		// The logo is the first child of the layout root, which is itself the first child of the
		// content frame.
		final View logo = ((ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		// the server's splash picture is 320x480, the built-in logo 320x400
		waitFor(() -> ((BitmapDrawable) logo.getBackground()).getBitmap().getHeight() == 480);
		// The tap queues an intent whose url extra names the week page.
		logo.performClick();
		Intent page = shadowOf(splash).getNextStartedActivity();
		assertEquals("http://api.store.example/page/week.html", page.getStringExtra("url"));
		// Three more idle seconds with no start show that following the link stops the splash from
		// moving on to the city picker by itself.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertNull(shadowOf(splash).getNextStartedActivity());
		// The intent from the tap is replayed into the web activity, so its back press can be
		// checked on its own.
		ShopMoreDetailAy web = Robolectric.buildActivity(ShopMoreDetailAy.class, page).setup().get();
		web.onBackPressed();
		assertEquals(CityAy.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
	}
}
