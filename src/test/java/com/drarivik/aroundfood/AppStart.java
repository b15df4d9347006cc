/*
 * Follows the app from its launcher activity to each activity it starts, up to ten screens. For
 * each screen it runs the looper until another activity starts or this one finishes, then dumps
 * the screen's text and a picture. It stops when a screen starts nothing.
 */
package com.drarivik.aroundfood;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: the replacement server, then the app from its launcher activity, as Android
 * would open it. It runs the app's own timers and intents, clicks nothing, and for each screen
 * prints its visible text and writes target/screens/NN-Screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		StubServer.start();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launcher activity is found by resolving a MAIN/LAUNCHER intent limited to the app's
		// own package, and the first match is used.
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
		Intent intent = launch.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
		File dir = new File("target/screens");
		dir.mkdirs();
		// The loop ends after ten screens or as soon as a screen starts no other activity.
		for (int screen = 1; intent != null && screen <= 10; screen++) {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			Intent next = null;
			// There are at most 80 rounds of 100 ms looper time plus a 50 ms sleep, or about 8 s
			// of app clock per screen. A round ends early once an intent is started or the
			// activity is finishing.
			for (int i = 0; i < 80 && next == null && !activity.isFinishing(); i++) {
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				Thread.sleep(50);
				next = shadowOf(activity).getNextStartedActivity();
			}
			View root = activity.getWindow().getDecorView();
			System.out.println("=== screen " + screen + ": " + cls.getSimpleName());
			StringBuilder text = new StringBuilder();
			collectText(root, text);
			System.out.println(text);
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// The index is zero-padded to two digits, so screen 3 of MainAy becomes 03-MainAy.png.
			FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", screen, cls.getSimpleName())));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			// If the loop ended because the activity was finishing, this checks once more for an
			// intent started after the last poll.
			if (next == null) {
				next = shadowOf(activity).getNextStartedActivity();
			}
			System.out.println(next == null ? "(stays on this screen)" : "-> " + next.getComponent().getShortClassName());
			intent = next;
		}
	}

	private static void collectText(View view, StringBuilder text) {
		// Subtrees that are not shown are skipped. Unlike AppTestBase's text helper, empty
		// TextViews are left out as well.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append(" | ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectText(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
