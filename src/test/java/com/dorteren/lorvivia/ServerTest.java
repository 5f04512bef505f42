package com.dorteren.lorvivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dorteren.commpv1.DcnParams.DcnGlobalVar;
import com.dorteren.lorvivia.model.JSAuthResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

/**
 * Runs each test against a fresh replacement server on a free port, with the app's shared state
 * as a new process has it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	protected StubServer server;
	private final List<Activity> opened = new ArrayList<Activity>();
	private final Application.ActivityLifecycleCallbacks tracker = new Application.ActivityLifecycleCallbacks() {
		public void onActivityCreated(Activity activity, Bundle state) {
			opened.add(activity);
		}

		public void onActivityStarted(Activity activity) {}

		public void onActivityResumed(Activity activity) {}

		public void onActivityPaused(Activity activity) {}

		public void onActivityStopped(Activity activity) {}

		public void onActivitySaveInstanceState(Activity activity, Bundle state) {}

		public void onActivityDestroyed(Activity activity) {}
	};

	@Before
	public void startServer() {
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(tracker);
		server = new StubServer(0);
		server.start();
		Global.baseUrl = server.baseUrl();
		Global.sessionId = "";
		Global.timeDiff = 0;
		Global.myDBHelper = null;
		Global.userLoginInfo = new JSAuthResult();
		Global.studentDataList = null;
		Global.userLogin = 0;
		Global.status = Global.ClientStatus.csOffline;
		DcnGlobalVar.setSession(0);
		DcnGlobalVar.setTimeDiff(0);
	}

	/**
	 * Closes the dialogs and activities the test left open, as the system would when the app
	 * ends: their banners' rotation threads stop, and answers that arrive late find no window of
	 * theirs still up in the next test.
	 */
	@After
	public void stopServer() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		for (Activity activity : opened) {
			if (!activity.isDestroyed()) {
				new Instrumentation().callActivityOnDestroy(activity);
				View window = activity.getWindow().getDecorView();
				if (window.isAttachedToWindow()) {
					activity.getWindowManager().removeViewImmediate(window);
				}
			}
		}
		server.stop();
	}

	/** Runs the main looper, where the app's HTTP answers arrive, until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in through LoginActivity's own form, as a user does; a user logged in before counts as gone. */
	protected static LoginActivity login(String loginName, String password) {
		Global.userLogin = 0;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.editTextUserId)).setText(loginName);
		((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
		login.findViewById(R.id.buttonInfo).performClick();
		waitFor(() -> Global.checkislogin());
		return login;
	}

	/**
	 * Pulls the list down (true) or up where its mode lets it: as the library does on release, it
	 * refreshes and calls the app's listener.
	 */
	protected static void pull(View ptr, boolean down) {
		PullToRefreshBase.OnRefreshListener2<ListView> l = ReflectionHelpers.getField(ptr, "mOnRefreshListener2");
		PullToRefreshBase.Mode mode = ((PullToRefreshListView) ptr).getMode();
		assertTrue(down ? mode.showHeaderLoadingLayout() : mode.showFooterLoadingLayout());
		((PullToRefreshListView) ptr).setRefreshing(false);
		if (down) {
			l.onPullDownToRefresh((PullToRefreshListView) ptr);
		} else {
			l.onPullUpToRefresh((PullToRefreshListView) ptr);
		}
	}

	/** The body of a GET, which must answer 200. */
	protected static String get(String url) throws Exception {
		return new String(bytes(url), StandardCharsets.UTF_8);
	}

	/** The bytes of a GET, which must answer 200. */
	protected static byte[] bytes(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(url, 200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			return in.readAllBytes();
		}
	}

	/** The activity that the given one started last, or null. */
	protected static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The children of a tab container that show, as after a tab change or a recreate. */
	protected static List<View> shown(ViewGroup content) {
		List<View> shown = new ArrayList<View>();
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i).getVisibility() == View.VISIBLE) shown.add(content.getChildAt(i));
		}
		return shown;
	}
}
