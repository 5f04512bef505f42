/*
 * Opens each activity that the app's manifest declares, after logging in, and checks that none is
 * destroyed once set up. Each activity gets an intent with a question under "msg" and a
 * one-subject list under "mysubjectlist", so a screen that reads either extra finds it. The
 * WelcomeActivity met in the loop is kept so that the test can wait for it to finish before it
 * returns.
 */
package com.dorteren.lorvivia;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.dorteren.lorvivia.model.Consultlist;
import com.dorteren.lorvivia.model.TeacherandSubjectInfo;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ScreensTest extends ServerTest {

	/** Every activity of the manifest opens, logged in, with the extras its callers give. */
	@Test
	public void everyActivityOfTheManifestOpens() throws Exception {
		login("13800000001", "123456");
		Consultlist question = new Gson().fromJson("{cTitle:'问题',cContent:'内容',cReply:''}", Consultlist.class);
		ArrayList<TeacherandSubjectInfo> subjects = new ArrayList<TeacherandSubjectInfo>();
		subjects.add(new Gson().fromJson("{iClassID:364,cClassName:'一（1）班',iSubjectID:1,cSubjectDesc:'语文'}", TeacherandSubjectInfo.class));
		ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		Activity welcome = null;
		for (ActivityInfo info : activities) {
			// A new intent is built for each activity, so extras never carry from one screen to
			// the next.
			Intent intent = new Intent().putExtra("msg", question)
					.putParcelableArrayListExtra("mysubjectlist", subjects);
			// Class.forName with asSubclass turns each manifest name into a class that Robolectric
			// can build, and setup drives that class through create, start and resume.
			Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent)
					.setup().get();
			assertFalse(info.name, activity.isDestroyed());
			if (activity instanceof WelcomeActivity) {
				welcome = activity;
			}
		}
		// the launcher's 5 s timer goes on: let it end here, not in a later test
		final Activity launcher = welcome;
		waitFor(() -> launcher.isFinishing());
	}
}
