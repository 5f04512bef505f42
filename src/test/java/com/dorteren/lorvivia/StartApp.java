package com.dorteren.lorvivia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StubServer;

/**
 * Starts the app as a new user does, for a look: the replacement server on loopback, then the
 * launcher WelcomeActivity, with the app's timers and network answers running in real time. Each
 * screen reached is printed (activity and visible texts), and the last one is saved as
 * target/start-app.png. It asserts nothing; `mvn -B test` leaves it out (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer server = new StubServer(0);
		server.start();
		Global.baseUrl = server.baseUrl();
		Activity current = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		print(current);
		long last = System.currentTimeMillis(), end = last + 60000;
		// runs until a screen has stayed for 8 s (longer than the launcher's 5 s) with nothing new started
		while (System.currentTimeMillis() - last < 8000 && System.currentTimeMillis() < end) {
			long t = System.currentTimeMillis();
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(System.currentTimeMillis() - t));
			Intent next = shadowOf(current).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class), next).setup().get();
				print(current);
				last = System.currentTimeMillis();
			}
		}
		View root = current.getWindow().getDecorView();
		int w = current.getResources().getDisplayMetrics().widthPixels;
		int h = current.getResources().getDisplayMetrics().heightPixels;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start-app.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot of " + current.getClass().getSimpleName() + ": " + png.getAbsolutePath());
		server.stop();
	}

	private static void print(Activity activity) {
		StringBuilder texts = new StringBuilder();
		texts(activity.getWindow().getDecorView(), texts);
		System.out.println("screen " + activity.getClass().getSimpleName() + ":" + texts);
	}

	private static void texts(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(" [").append(((TextView) v).getText()).append(']');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
