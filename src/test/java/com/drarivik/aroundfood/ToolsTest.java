/*
 * Robolectric checks of the static Tools helpers against the application context. They cover
 * preference writers and readers, the once-a-day date flag, and the formatting of distances, city
 * names, addresses, bus lines, counts and phone numbers.
 */
package com.drarivik.aroundfood;

import android.content.Context;

import com.drarivik.aroundfood.tools.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void preferencePairsReadBackWhatTheirWriterSaved() {
		Tools.saveLatLngCityID(ctx, "223", 31.24, 121.49);
		assertEquals("223", Tools.getPreferences(ctx).getString("city_id", ""));
		// Latitude and longitude are stored as text, so they are parsed back and compared with a
		// zero delta, which demands an exact round trip.
		assertEquals(31.24, Double.valueOf(Tools.getPreferences(ctx).getString("lat", "")), 0);
		assertEquals(121.49, Double.valueOf(Tools.getPreferences(ctx).getString("lng", "")), 0);

		// Read before anything is saved, the first-start flag is false.
		assertFalse(Tools.getOnOffStatusFirst(ctx));
		Tools.saveOnOffIsFirst(ctx, true);
		assertTrue(Tools.getOnOffStatusFirst(ctx));

		Tools.setNewMenuFlag(ctx, true, false);
		assertTrue(Tools.getNewMenuFlagSp(ctx).getBoolean("order", false));
		assertFalse(Tools.getNewMenuFlagSp(ctx).getBoolean("feed", true));

		// Saving false here makes getCurrentCityIdStatus report true, so the two are inverse.
		Tools.saveLoctionCityFlag(ctx, false);
		assertTrue(Tools.getCurrentCityIdStatus(ctx));
	}

	@Test
	public void theUpdateCheckRunsOnceADay() throws Exception {
		// Today as an eight-digit yyyyMMdd number, the form getCurrentDate is compared against.
		int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
		// With no date saved yet, the stored date counts as before today, so the check would run.
		assertTrue(Tools.isDateBefore(Tools.getCurrentDate(ctx)));
		Tools.saveFlagDate(ctx, new Date());
		assertEquals(today, Tools.getCurrentDate(ctx));
		assertFalse(Tools.isDateBefore(Tools.getCurrentDate(ctx)));
		// A date 24 hours back counts as before, so the check runs again on the next day.
		assertTrue(Tools.isDateBefore(Integer.parseInt(new SimpleDateFormat("yyyyMMdd")
				.format(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L)))));
	}

	@Test
	public void displayFormats() {
		// 850.6 shows as "850" with the fraction dropped, while 1520 shows as "1.5".
		assertEquals("850", Tools.showDistance(850.6));
		assertEquals("1.5", Tools.showDistance(1520));
		// A trailing 市 is removed, a name without it is kept as is, and null gives an empty
		// string.
		assertEquals("北京", Tools.showCity(ctx, "北京市"));
		assertEquals("北京", Tools.showCity(ctx, "北京"));
		assertEquals("", Tools.showCity(ctx, null));
		// The leading city word and its space are dropped from the address.
		assertEquals("海淀区 中关村大街", Tools.showLocation(ctx, "北京市 海淀区 中关村大街"));
		// The bracketed start and end stops after the line name are cut off.
		assertEquals("944路", Tools.showBusLine(ctx, "944路(A--B)"));
		// 12345 becomes "1.2", a count in ten-thousands with one decimal.
		assertEquals("1.2", Tools.showBought(12345));
		// Only the first number is kept, whether the numbers are split by a space or by a
		// full-width comma; null gives null.
		assertEquals("010-65120002", Tools.getPhone("010-65120002 010-65120012"));
		assertEquals("010-1", Tools.getPhone("010-1，010-2"));
		assertNull(Tools.getPhone(null));
	}
}
