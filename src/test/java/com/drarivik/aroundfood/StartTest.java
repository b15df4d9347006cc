package com.drarivik.aroundfood;

import android.content.Intent;

import com.drarivik.aroundfood.activity.CityAy;
import com.drarivik.aroundfood.activity.LoadAy;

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
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNull(shadowOf(splash).getNextStartedActivity());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(CityAy.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
