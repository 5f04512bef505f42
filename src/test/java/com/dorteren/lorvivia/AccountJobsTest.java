/*
 * Runs the account flows as Robolectric activities against the test server: the launcher's start
 * with its session, network retry and update offer; the home page's entries; login with wrong and
 * right passwords and auto-login; the account and profile pages; password change; and logout. The
 * helpers rebuild each screen from the intent the app fired, so it gets the app's own extras.
 * Static Global state carries the login from screen to screen, and start() resets it to mimic a
 * fresh process.
 */
package com.dorteren.lorvivia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.dorteren.lorvivia.model.JSAuthResult;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 6: the start, the home page, log in, the account page, profile, password and log out. */
public class AccountJobsTest extends ServerTest {

	/**
	 * Each test begins with push stopped, so the push check after a login can only pass if that
	 * login enabled it.
	 */
	@Before
	public void pushStopped() {
		PushManager.stopWork(null);
	}

	/** The app started again on this device, as a new process: its launcher screen. */
	private static WelcomeActivity start() {
		// Clearing these statics mimics a new process, so whatever the next start finds must come
		// from the stored database rather than from memory.
		Global.userLoginInfo = new JSAuthResult();
		Global.userLogin = 0;
		Global.myDBHelper = null;
		return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
	}

	/** The screen that the given one opened, built as the app's intent says. */
	private static <T extends Activity> T open(Activity from, Class<T> cls) {
		// Takes the intent the source screen started. The class check fails the test if the app
		// went elsewhere, and building from that intent gives the new screen the extras the app
		// sent.
		Intent intent = started(from);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits out the launcher's 5 s and gives the home page that it opens. */
	private static MainActivity home(WelcomeActivity welcome) {
		// Waits until the launcher has fired its next screen; by then the launcher must have
		// finished itself.
		waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		assertTrue(welcome.isFinishing());
		return open(welcome, MainActivity.class);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of the app's own message dialog (MyDialogUtil) that shows last, "" for another dialog. */
	private static String dialogText() {
		// textView2 is the message field of the app's own dialog; other dialogs lack that id and
		// give empty text.
		TextView text = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView2);
		return text == null ? "" : text.getText().toString();
	}

	private static LoginActivity loginWithAuto(String name, String password) {
		// Fills in the id and password, ticks the auto-login box, sends, and returns once the
		// global login check holds.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.editTextUserId)).setText(name);
		((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
		((CheckBox) login.findViewById(R.id.checkBox1)).setChecked(true);
		login.findViewById(R.id.buttonInfo).performClick();
		waitFor(() -> Global.checkislogin());
		return login;
	}

	@Test
	public void startSyncsOpensSessionAndShowsHomeAfterFiveSeconds() {
		// Timed from before the launcher is built, so the home page must appear no sooner than
		// 5000 ms later.
		long t = System.currentTimeMillis();
		WelcomeActivity welcome = start();
		home(welcome);
		assertTrue(System.currentTimeMillis() - t >= 5000);
		// A session id that is neither empty nor "0" shows that the launcher opened a session with
		// no user logged in.
		assertFalse(Global.sessionId.isEmpty() || Global.sessionId.equals("0"));
		assertFalse(Global.checkislogin());
	}

	@Test
	public void startWithoutServerOffersRetryThatReachesHome() {
		// With the server down, the launcher shows the network-failure alert; restarting the
		// server before its negative button is pressed lets the retry reach home.
		server.stop();
		WelcomeActivity welcome = start();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络不给力", shadowOf(dialog).getTitle().toString());
		server.start();
		assertEquals("重新登录", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		home(welcome);
	}

	@Test
	public void updateOfferCancelGoesOnAndForeignArchiveIsRefused() throws Exception {
		// the app's resources as aapt packs them: its manifest, but no signature
		File apk = new File("target/lorvivia.ap_");
		server.setUpdate(2, 0, "修复了已知问题", apk);
		WelcomeActivity welcome = start();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// The offer's message is the fixed question, a line break, then the update text the server
		// sent.
		assertEquals("有新版本，是否现在升级？\n修复了已知问题", shadowOf(offer).getMessage().toString());
		// Declining lets this first start go on to the home page, which is checked at the end.
		offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		// A second start gets the same offer; waiting for an alert other than the first makes sure
		// its own dialog is the one pressed.
		WelcomeActivity again = start();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != offer);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Accepting starts the download, and the run ends with the message that the upgrade
		// package could not be obtained.
		waitFor(() -> "无法获取升级包".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		ProgressDialog progress = again.progressDialog;
		// The progress maximum is counted in kilobytes: a 2,500,000-byte archive gives 2441.
		assertEquals((int) apk.length() / 1024, progress.getMax());
		assertFalse(progress.isShowing());
		// The saved new.apk must match the served archive byte for byte, so the failure comes
		// after a complete download.
		assertTrue(Arrays.equals(Files.readAllBytes(apk.toPath()),
				Files.readAllBytes(new File(Global.getDataPath() + "new.apk").toPath())));
		// 取消 went on to the first start's login, and the refused archive is not installed
		home(welcome);
		// The second launcher started no installer.
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void homeEntriesOpenTheirScreens() {
		// Each of the five entries must open the tab page with the matching radio tab checked and
		// the fragment at the same index visible.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] entries = { R.id.btn_main_xlb, R.id.btn_main_hbb, R.id.btn_main_jxt, R.id.btn_main_gfq, R.id.btn_main_yqw };
		int[] tabs = { R.id.nav_radio0, R.id.nav_radio1, R.id.nav_radio2, R.id.nav_radio3, R.id.nav_radio4 };
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			IndexActivity index = open(main, IndexActivity.class);
			assertTrue(((RadioButton) index.findViewById(tabs[i])).isChecked());
			assertTrue(index.fragments.get(i).isVisible());
		}
		main.findViewById(R.id.btn_main_dyg).performClick();
		open(main, DYGActivity.class);
		// The user entry opens login while logged out, and the account page after a login.
		main.findViewById(R.id.btn_main_user).performClick();
		open(main, LoginActivity.class);
		login("13800000001", "123456");
		main.findViewById(R.id.btn_main_user).performClick();
		open(main, LoginInformationActivity.class);
	}

	@Test
	public void loginFillsUserRefusesWrongPasswordAndAutoLoginsNextStart() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.editTextUserId)).setText("13800000001");
		((EditText) login.findViewById(R.id.editTextPassword)).setText("654321");
		// A wrong password must keep the user logged out and the login screen open, with the
		// failure alert shown.
		login.findViewById(R.id.buttonInfo).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "用户名密码验证失败，请重新输入！".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertFalse(Global.checkislogin());
		assertFalse(login.isFinishing());

		// Spaces inside the phone number do not stop the login, and auto-login is ticked so that a
		// later start can log in by itself.
		login = loginWithAuto(" 138 0000 0001", "123456");
		assertTrue(login.isFinishing());
		// The screen returns RESULT_OK to its opener, and the global user holds the profile and
		// one child row from the server.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("王芳", Global.userLoginInfo.getcUserChiName());
		assertEquals(2, Global.userLoginInfo.getiType());
		assertEquals("李小明", Global.userLoginInfo.getRows().get(0).getcStudentName());
		assertTrue(PushManager.isPushEnabled(login));

		// A fresh start with auto-login saved must log the same user in again before the home
		// page.
		home(start());
		assertTrue(Global.checkislogin());
		assertEquals("王芳", Global.userLoginInfo.getcUserChiName());
		assertEquals(1, Global.userLoginInfo.getRows().size());
	}

	@Test
	public void loginWithoutServerSaysTheNetworkFailed() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		server.stop();
		// The fields are left empty, yet pressing send with the server down gives the
		// network-failure toast.
		login.findViewById(R.id.buttonInfo).performClick();
		waitFor(() -> "网络不给力".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void accountShowsUserAndOpensOwnAndChildProfiles() {
		// Opened while logged out, the account page sends the user to login and finishes itself.
		LoginInformationActivity loggedOut = Robolectric.buildActivity(LoginInformationActivity.class).setup().get();
		open(loggedOut, LoginActivity.class);
		assertTrue(loggedOut.isFinishing());
		login("13800000001", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_main_user).performClick();
		LoginInformationActivity account = open(main, LoginInformationActivity.class);
		assertEquals("王芳", text(account, R.id.tv_lia_name));
		LinearLayout children = (LinearLayout) account.findViewById(R.id.layout_lia_childlist);
		assertEquals(1, children.getChildCount());
		// Each child row reads the child's name, two spaces, then the school and class name.
		assertEquals("李小明  阳光实验小学一（1）班", ((TextView) children.getChildAt(0)).getText().toString());

		// The own-info button and a child row both open the profile screen; for a child, the edit
		// button and the password row are hidden.
		account.findViewById(R.id.btn_lia_info).performClick();
		FixLoginActivity own = open(account, FixLoginActivity.class);
		assertEquals("王芳", text(own, R.id.name2));
		children.getChildAt(0).performClick();
		FixLoginActivity child = open(account, FixLoginActivity.class);
		assertEquals("李小明", text(child, R.id.name2));
		assertEquals("一（1）班", text(child, R.id.classname));
		assertFalse(child.findViewById(R.id.functionbutton).isShown());
		assertFalse(child.findViewById(R.id.changpasswordlayout).isShown());
	}

	@Test
	public void profileEditIsSavedWithNewAvatarAndEmptyFieldRefused() throws Exception {
		login("13800000001", "123456");
		// WelcomeActivity makes the app's data folder at each start
		new File(Global.getDataPath()).mkdirs();
		FixLoginActivity fix = Robolectric.buildActivity(FixLoginActivity.class).setup().get();
		// The function button switches the form to editing, and saving with an empty first field
		// shows the empty-field message in the app's dialog.
		fix.findViewById(R.id.functionbutton).performClick();
		((EditText) fix.findViewById(R.id.name1)).setText("");
		fix.findViewById(R.id.postbutton).performClick();
		assertEquals("不能为空", dialogText());

		((EditText) fix.findViewById(R.id.name1)).setText("芳芳");
		((EditText) fix.findViewById(R.id.name2)).setText("王小芳");
		((EditText) fix.findViewById(R.id.phone)).setText("13811112222");
		// The avatar button offers a choice. Its negative button starts an activity for result;
		// answering it with a media-store URI starts a second one, whose answer carries the bitmap
		// under "data".
		fix.findViewById(R.id.look).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idles the main looper so the dialog's click is handled and its activity started before
		// the result is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity shadow = shadowOf(fix);
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("data", photo));
		// The dialog showing now belongs to the avatar upload; once it closes, the upload is over
		// and saving may go on.
		Dialog upload = ShadowDialog.getLatestDialog();
		waitFor(() -> !upload.isShowing());
		fix.findViewById(R.id.postbutton).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && dialogText().equals("请点击返回"));

		// Logging in again reads the profile back from the server, which shows that the edit was
		// stored there.
		login("13800000001", "123456");
		assertEquals("芳芳", Global.userLoginInfo.getcNickname());
		assertEquals("王小芳", Global.userLoginInfo.getcUserChiName());
		assertEquals("13811112222", Global.userLoginInfo.getcTelNo());
		assertTrue(Global.userLoginInfo.getcFilePath().startsWith("Upload/User/"));
		// The avatar the server serves must equal, byte for byte, the JPEG the screen wrote under
		// note/.
		assertArrayEquals(Files.readAllBytes(new File(Global.getDataPath(), "note/textphoto.jpg").toPath()),
				bytes(server.baseUrl() + Global.userLoginInfo.getcFilePath()));
		LoginInformationActivity account = Robolectric.buildActivity(LoginInformationActivity.class).setup().get();
		assertEquals("芳芳", text(account, R.id.tv_lia_nickname));
	}

	/** Robolectric cannot start the camera with a file URI, so its answer (request 2) is handed to the screen. */
	@Test
	public void aPhotoCancelledInTheCameraIsNotCropped() {
		login("13800000001", "123456");
		FixLoginActivity fix = Robolectric.buildActivity(FixLoginActivity.class).setup().get();
		fix.findViewById(R.id.functionbutton).performClick();
		fix.findViewById(R.id.look).performClick();
		// Request 2 with RESULT_CANCELED is handed to the screen directly, and no further activity
		// may be started.
		fix.onActivityResult(2, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(fix).getNextStartedActivityForResult());
	}

	@Test
	public void passwordChangeChecksOldOneAndNewOneLogsIn() {
		login("13800000001", "123456");
		FixLoginActivity fix = Robolectric.buildActivity(FixLoginActivity.class).setup().get();
		fix.findViewById(R.id.changpasswordlayout).performClick();
		ChangePasswordActivity change = open(fix, ChangePasswordActivity.class);
		((EditText) change.findViewById(R.id.oldpassword)).setText("111111");
		((EditText) change.findViewById(R.id.editText1)).setText("abcdef");
		((EditText) change.findViewById(R.id.editText2)).setText("abcdef");
		// A wrong old password is refused first; then, with the old one right, a repeat that does
		// not match is refused. Both answers appear in the app's dialog.
		change.findViewById(R.id.textView1).performClick();
		assertEquals("旧密码错误", dialogText());
		((EditText) change.findViewById(R.id.oldpassword)).setText("123456");
		((EditText) change.findViewById(R.id.editText2)).setText("abcdeg");
		change.findViewById(R.id.textView1).performClick();
		assertEquals("重复密码错误", dialogText());

		((EditText) change.findViewById(R.id.editText2)).setText("abcdef");
		change.findViewById(R.id.textView1).performClick();
		// Success shows the return message in the app's dialog with its look button visible, and
		// leaves no alert open.
		waitFor(() -> dialogText().equals("点击返回"));
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.look).getVisibility());

		// The new password must work for a fresh login.
		login("13800000001", "abcdef");
		assertEquals("王芳", Global.userLoginInfo.getcUserChiName());
	}

	@Test
	public void logoutForgetsAutoLoginForNextStart() {
		// Logout is tested after an auto-login, so the next start shows whether the saved login
		// was forgotten.
		loginWithAuto("13800000001", "123456");
		LoginInformationActivity account = Robolectric.buildActivity(LoginInformationActivity.class).setup().get();
		// Logout clears the global login and closes the account page.
		account.findViewById(R.id.btn_lia_logout).performClick();
		assertFalse(Global.checkislogin());
		assertTrue(account.isFinishing());

		home(start());
		assertFalse(Global.checkislogin());
	}
}
