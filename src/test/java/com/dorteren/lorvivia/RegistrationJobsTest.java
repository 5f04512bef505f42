/*
 * Robolectric tests that walk the registration flows end to end against the stub server. A new
 * parent signs up with an avatar, a logged-in parent adds a child by picking a school, class and
 * birth date, and the applications list pages on pull-up. Each flow starts at WelcomeActivity,
 * which must set Global.sessionId before later screens call the server, and each next screen is
 * built from the intent the previous one started. Toasts, dialogs and adapters are polled with
 * waitFor because server answers arrive on background threads, and the static
 * ChooseSchoolActivity.areaList is cleared before each test.
 */
package com.dorteren.lorvivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.dorteren.lorvivia.model.AreaInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

/** Jobs of issue 7: register a parent, add a child, choose a school, the children's applications. */
public class RegistrationJobsTest extends ServerTest {

	@Before
	public void forgetTheAreas() {
		// areaList is static and outlives an activity, so a value left by an earlier test would
		// skip the area request; tests that want fixed areas set it after this runs.
		ChooseSchoolActivity.areaList = null;
	}

	@Test
	public void aNewParentRegistersWithAnAvatarAndGoesOnToAddAChild() throws Exception {
		RegistActivity reg = registScreen();
		type(reg, R.id.phonenum, "13600000009");
		reg.findViewById(R.id.getnum).performClick();
		// The toast confirms that the server took the code request; getLastRegCode below reads the
		// code it issued.
		waitFor(() -> "已发送".equals(ShadowToast.getTextOfLatestToast()));
		pickPicture(reg);
		type(reg, R.id.password1, "abc123");
		type(reg, R.id.password2, "abc123");
		type(reg, R.id.name1, "芳妈");
		type(reg, R.id.name2, "赵芳");
		type(reg, R.id.code, server.getLastRegCode());
		reg.findViewById(R.id.button1).performClick();
		// A successful registration leaves a logged-in user, so no separate login is needed.
		waitFor(() -> Global.checkislogin());

		assertEquals("13600000009", Global.userLoginInfo.getcUserLoginName());
		// The new account has user type 2 and an avatar path under Upload/User/, which shows the
		// picked picture was uploaded.
		assertEquals(2, Global.userLoginInfo.getiType());
		assertTrue(Global.userLoginInfo.getcFilePath().startsWith("Upload/User/"));
		Dialog done = dialog("注册成功！");
		assertEquals("添加孩子信息", text(done.getWindow().getDecorView(), R.id.imageView2));
		done.findViewById(R.id.imageView2).performClick();
		// The success dialog's button leads on to the add-child screen.
		assertEquals(Regist_childern_Activity.class.getName(), started(reg).getComponent().getClassName());
	}

	@Test
	public void theCodeButtonComesBackAfterItsCountdownThoughTheUserWentToReadTheSms() {
		RegistActivity reg = registScreen();
		type(reg, R.id.phonenum, "13600000009");
		reg.findViewById(R.id.getnum).performClick();
		waitFor(() -> "已发送".equals(ShadowToast.getTextOfLatestToast()));
		// Driving pause, stop, restart, start and resume by hand imitates leaving for the SMS app
		// and coming back while the countdown runs.
		Instrumentation away = new Instrumentation();
		away.callActivityOnPause(reg);
		away.callActivityOnStop(reg);
		away.callActivityOnRestart(reg);
		away.callActivityOnStart(reg);
		away.callActivityOnResume(reg);
		// Idling the main looper for 62 seconds runs the countdown's pending ticks; after that the
		// button must show its first label and accept clicks again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
		assertEquals("点击获取验证码", text(reg.getWindow().getDecorView(), R.id.getnum));
		assertTrue(reg.findViewById(R.id.getnum).isClickable());
	}

	@Test
	public void theRegistrationFormChecksItsFieldsAndShowsTheServersRefusals() {
		RegistActivity reg = registScreen();
		// The phone checks run before any request: first an empty field, then a 10-digit number
		// that fails the format check.
		reg.findViewById(R.id.getnum).performClick();
		assertEquals("请输入电话", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.phonenum, "1360000000");
		reg.findViewById(R.id.getnum).performClick();
		assertEquals("电话格式不正确", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.phonenum, "13800000001");
		// A number the stub server already knows is refused by the server, and the refusal appears
		// in the app's error dialog, not a toast.
		reg.findViewById(R.id.getnum).performClick();
		Dialog refused = dialog("错误");
		assertEquals("该手机号已注册", text(refused.getWindow().getDecorView(), R.id.textView2));
		refused.findViewById(R.id.back).performClick();

		type(reg, R.id.phonenum, "");
		reg.findViewById(R.id.button1).performClick();
		// With every field empty, the form joins all its messages into one toast, each after a
		// newline, in the order phone, code, password, name.
		assertEquals("\n电话不能为空\n请输入验证码\n密码格式错误\n昵称或真实姓名不能为空", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.phonenum, "13600000009");
		type(reg, R.id.password1, "abc123");
		type(reg, R.id.password2, "abc124");
		type(reg, R.id.name1, "芳妈");
		type(reg, R.id.name2, "赵芳");
		type(reg, R.id.code, "000000");
		reg.findViewById(R.id.button1).performClick();
		// Once the other fields pass, only the password confirmation that does not match is
		// reported.
		assertEquals("\n确定密码错误", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.password2, "abc123");
		reg.findViewById(R.id.button1).performClick();
		// The code 000000 passes the local checks, but the server rejects it and nobody ends up
		// logged in.
		assertEquals("验证码错误或已过期", text(dialog("错误").getWindow().getDecorView(), R.id.textView2));
		assertFalse(Global.checkislogin());
	}

	@Test
	public void aParentAddsAChildWhoseApplicationWaitsForTheTeacher() throws Exception {
		Regist_childern_Activity form = childForm();
		form.findViewById(R.id.send).performClick();
		Dialog empty = dialog("错误");
		assertEquals("不能为空", text(empty.getWindow().getDecorView(), R.id.textView2));
		empty.findViewById(R.id.back).performClick();
		Spinner sex = (Spinner) form.findViewById(R.id.sex);
		// The sex spinner fills asynchronously with two entries, and index 1 is 女.
		waitFor(() -> sex.getCount() == 2);
		sex.setSelection(1);
		assertEquals("女", sex.getSelectedItem().toString());
		// Clearing earlier recorded starts makes the next started activity the school chooser.
		shadowOf(form).clearNextStartedActivities();
		form.findViewById(R.id.school).performClick();
		Intent choose = shadowOf(form).getNextStartedActivityForResult().intent;
		ChooseSchoolActivity schools = Robolectric.buildActivity(ChooseSchoolActivity.class, choose).setup().get();
		type(schools, R.id.et_queryshcool, "阳光");
		ListView found = (ListView) schools.findViewById(R.id.lv_sugschool);
		waitFor(() -> found.getAdapter() != null);
		found.performItemClick(null, 0, 0);
		// The chooser's result code and intent are delivered to the form as onActivityResult would
		// receive them.
		shadowOf(form).receiveResult(choose, shadowOf(schools).getResultCode(), shadowOf(schools).getResultIntent());
		assertEquals("阳光实验小学", text(form.findViewById(R.id.school), android.R.id.text1));
		Spinner classes = (Spinner) form.findViewById(R.id.gradeandclass);
		// Choosing a school loads its classes; the second entry has id 365.
		waitFor(() -> classes.getCount() == 2);
		classes.setSelection(1);
		assertEquals(365, classes.getSelectedItemId());
		form.findViewById(R.id.date).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog counts months from 0, so 4 is May and the field shows 2016-05-20.
		date.updateDate(2016, 4, 20);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2016-05-20", text(form.findViewById(R.id.date), android.R.id.text1));
		type(form, R.id.name2, "王小雨");
		type(form, R.id.name1, "雨雨");
		pickPicture(form);
		form.findViewById(R.id.send).performClick();
		// This title ends in an ASCII exclamation mark, unlike the full-width one after parent
		// registration, and the dialog helper compares titles exactly.
		Dialog done = dialog("注册成功!");
		shadowOf(form).clearNextStartedActivities();
		done.findViewById(R.id.imageView2).performClick();
		Intent index = started(form);
		assertEquals(IndexActivity.class.getName(), index.getComponent().getClassName());
		// The home screen opens on page 2, so nav_radio2 is checked.
		assertEquals(2, index.getIntExtra("page", 0));
		assertTrue(form.isFinishing());
		IndexActivity home = Robolectric.buildActivity(IndexActivity.class, index).setup().get();
		assertTrue(((RadioButton) home.findViewById(R.id.nav_radio2)).isChecked());

		ListAdapter rows = applications();
		// The new application is the first of three rows and waits for approval; its avatar path
		// lies under Upload/User/.
		waitFor(() -> rows.getCount() == 3);
		assertEquals("昵称：雨雨\n姓名：王小雨", text(rows.getView(0, null, null), R.id.textView1));
		assertEquals("待审批", text(rows.getView(0, null, null), R.id.textView2));
		assertTrue(((Map<?, ?>) rows.getItem(0)).get("image").toString().contains("Upload/User/"));
	}

	@Test
	public void anotherSchoolsClassesReplaceTheFirstSchools() {
		Regist_childern_Activity form = childForm();
		Spinner classes = (Spinner) form.findViewById(R.id.gradeandclass);
		// School 70 is chosen, then 71, and each result's wait dialog is awaited before the next
		// choice.
		for (int school : new int[] {70, 71}) {
			form.findViewById(R.id.school).performClick();
			Intent choose = shadowOf(form).getNextStartedActivityForResult().intent;
			shadowOf(form).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("schoolid", school));
			waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		}
		// Only school 71's single class, id 366, remains, so the second answer replaced the first
		// list instead of adding to it.
		assertEquals(1, classes.getCount());
		assertEquals(366, classes.getItemIdAtPosition(0));
	}

	@Test
	public void theSchoolIsChosenFromAnAreaOrBySearch() {
		ChooseSchoolActivity schools = Robolectric.buildActivity(ChooseSchoolActivity.class).setup().get();
		ListView areas = (ListView) schools.findViewById(R.id.lv_arealist);
		waitFor(() -> areas.getAdapter() != null);
		assertEquals(3, areas.getAdapter().getCount());
		View east = areas.getAdapter().getView(0, null, areas);
		assertEquals("城东区", text(east, R.id.tv_areaname));
		// Tapping an area header loads that area's schools into the list nested in the same row.
		east.findViewById(R.id.area_item).performClick();
		ListView inArea = (ListView) east.findViewById(R.id.listview_item_schoolist);
		waitFor(() -> inArea.getAdapter() != null);
		assertEquals(2, inArea.getAdapter().getCount());

		// The search field queries apart from the areas, and here exactly one school matches.
		type(schools, R.id.et_queryshcool, "北湖");
		ListView found = (ListView) schools.findViewById(R.id.lv_sugschool);
		waitFor(() -> found.getAdapter() != null);
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("北湖小学", text(found.getAdapter().getView(0, null, found), R.id.tv_sugschoolname));

		// Position 1 in 城东区's nested list is 青桐中学 with id 71; choosing it sets the result and
		// finishes the chooser.
		inArea.performItemClick(null, 1, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(schools).getResultCode());
		assertEquals("青桐中学", shadowOf(schools).getResultIntent().getStringExtra("schoolname"));
		assertEquals(71, shadowOf(schools).getResultIntent().getIntExtra("schoolid", 0));
		assertTrue(schools.isFinishing());
	}

	/** Areas in another order than their codes; a row reused for another area fetches that area's schools. */
	@Test
	public void anAreaRowListsTheSchoolsOfTheAreaItShows() {
		// Code 2 is listed before code 1, so a row's schools must follow the area it shows and not
		// its position or code order.
		ChooseSchoolActivity.areaList = new ArrayList<AreaInfo>(Arrays.asList(area("2", "城西区"), area("1", "城东区")));
		ChooseSchoolActivity schools = Robolectric.buildActivity(ChooseSchoolActivity.class).setup().get();
		ListView areas = (ListView) schools.findViewById(R.id.lv_arealist);
		View row = areas.getAdapter().getView(0, null, areas);
		row.findViewById(R.id.area_item).performClick();
		ListView inArea = (ListView) row.findViewById(R.id.listview_item_schoolist);
		waitFor(() -> inArea.getAdapter() != null);
		ListAdapter west = inArea.getAdapter();
		assertEquals(1, west.getCount());
		// Rebinding the same row view to position 1 and tapping it must swap the nested adapter
		// for that area's schools, where position 1 is school 71.
		areas.getAdapter().getView(1, row, areas).findViewById(R.id.area_item).performClick();
		waitFor(() -> inArea.getAdapter() != west);
		inArea.performItemClick(null, 1, 1);
		assertEquals(71, shadowOf(schools).getResultIntent().getIntExtra("schoolid", 0));
	}

	@Test
	public void aReusedAreaRowShowsNoSchoolsOfAnotherArea() {
		ChooseSchoolActivity.areaList = new ArrayList<AreaInfo>(Arrays.asList(area("1", "城东区"), area("2", "城西区"), area("3", "高新区")));
		ChooseSchoolActivity schools = Robolectric.buildActivity(ChooseSchoolActivity.class).setup().get();
		ListView areas = (ListView) schools.findViewById(R.id.lv_arealist);
		View row = areas.getAdapter().getView(0, null, areas);
		ListView inArea = (ListView) row.findViewById(R.id.listview_item_schoolist);
		// the row shows 城西区 by the time 城东区's schools come
		row.findViewById(R.id.area_item).performClick();
		// The row is rebound to another area before the first answer arrives.
		areas.getAdapter().getView(1, row, areas);
		// Waiting for the first entry logged under tag str lets the late answer be handled; it
		// must leave the nested list unset and the footer hidden.
		waitFor(() -> ShadowLog.getLogsForTag("str").size() == 1);
		assertEquals(null, inArea.getAdapter());
		assertEquals(View.GONE, row.findViewById(R.id.layout_footer).getVisibility());
		// 高新区 has no school: 城西区's don't stay under it
		row.findViewById(R.id.area_item).performClick();
		waitFor(() -> inArea.getAdapter() != null);
		areas.getAdapter().getView(2, row, areas).findViewById(R.id.area_item).performClick();
		// Three log entries mean all three answers were handled; the area with no school must show
		// an empty adapter and not keep the previous schools.
		waitFor(() -> ShadowLog.getLogsForTag("str").size() == 3);
		assertEquals(0, inArea.getAdapter().getCount());
	}

	@Test
	public void aSchoolSearchShowsOnlyTheRowsOfItsLatestAnswer() {
		ChooseSchoolActivity schools = Robolectric.buildActivity(ChooseSchoolActivity.class).setup().get();
		ListView found = (ListView) schools.findViewById(R.id.lv_sugschool);
		type(schools, R.id.et_queryshcool, "小学");
		waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 2);
		// Each search answer replaces jsSchoolResult, so a new reference shows the second search
		// was handled.
		Object before = ReflectionHelpers.getField(schools, "jsSchoolResult");
		type(schools, R.id.et_queryshcool, "幼儿园");
		waitFor(() -> ReflectionHelpers.getField(schools, "jsSchoolResult") != before);
		// A search with no match must empty the list and not keep the two earlier rows.
		assertEquals(0, found.getAdapter().getCount());
	}

	@Test
	public void aRefusedSearchOnTheReopenedScreenIsShownAsSuch() {
		Robolectric.buildActivity(ChooseSchoolActivity.class).setup();
		// The first opening fills the static areaList, so the second opening reuses it and sends
		// no area request with the bad session.
		waitFor(() -> ChooseSchoolActivity.areaList != null);
		// a session that the server has let lapse; the areas come from the first opening
		Global.sessionId = "99";
		ChooseSchoolActivity schools = Robolectric.buildActivity(ChooseSchoolActivity.class).setup().get();
		type(schools, R.id.et_queryshcool, "北湖");
		waitFor(() -> "网络不给力".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aServerWithoutAreasClosesTheWaitDialog() throws IOException {
		String seed = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8");
		File noAreas = File.createTempFile("seed", ".json");
		// The regex replaces the seed's area array with an empty one and keeps the rest of the
		// data.
		Files.write(noAreas.toPath(), seed.replaceFirst("\"orgex.areaCode\": \\[[^\\]]*\\]", "\"orgex.areaCode\": []").getBytes("UTF-8"));
		server.stop();
		// The server restarts on a new free port with that seed, so Global.baseUrl has to follow
		// it.
		server = new StubServer(0, noAreas);
		server.start();
		Global.baseUrl = server.baseUrl();
		ChooseSchoolActivity schools = Robolectric.buildActivity(ChooseSchoolActivity.class).setup().get();
		waitFor(() -> ChooseSchoolActivity.areaList != null);
		// An empty area list still counts as a finished load, so the wait dialog must be closed.
		assertFalse(ReflectionHelpers.<Dialog>getField(schools, "waitDialog").isShowing());
	}

	/** The list of applications after four more have been sent from the child form. */
	private ListAdapter fourApplications() {
		Regist_childern_Activity form = childForm();
		for (int i = 1; i <= 4; i++) {
			// getInfoList is called directly with the form's values instead of filling its fields;
			// each request's wait dialog is awaited so the four are sent in order.
			form.getInfoList(3, new String[] {"70", "365", "昵称" + i, "1", "20160101", "孩子" + i});
			waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		}
		return applications();
	}

	@Test
	public void theApplicationsShowTheirStatusAndLoadMoreOnPullUp() {
		ListAdapter rows = fourApplications();
		// The first page holds five rows; the pull-up fetches one more, an approved application
		// that shows its login account, its initial password and a blue status.
		waitFor(() -> rows.getCount() == 5);
		assertEquals("昵称：红红\n姓名：李小红", text(rows.getView(4, null, null), R.id.textView1));
		pullUp();
		waitFor(() -> rows.getCount() == 6);
		View approved = rows.getView(5, null, null);
		assertEquals("昵称：明明\n姓名：李小明\n登录账号：20000000008\n初始密码:654321", text(approved, R.id.textView1));
		assertEquals("审批通过", text(approved, R.id.textView2));
		assertEquals(Color.BLUE, ((TextView) approved.findViewById(R.id.textView2)).getCurrentTextColor());
	}

	@Test
	public void aPullUpThatFailedIsAskedForAgainByTheNext() {
		ListAdapter rows = fourApplications();
		waitFor(() -> rows.getCount() == 5);
		// With the server stopped the pull-up fails; after the restart the next pull must ask for
		// the same page again, so the sixth row arrives.
		server.stop();
		pull(list, false);
		waitFor(() -> !list.isRefreshing());
		server.start();
		pull(list, false);
		waitFor(() -> rows.getCount() == 6);
	}

	/** Starts as a new user does: the welcome screen gets a session, the login screen opens registration. */
	private RegistActivity registScreen() {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// Later screens need the session the welcome screen obtains.
		waitFor(() -> !Global.sessionId.isEmpty());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.buttonReg).performClick();
		// started(login) gives the intent the register button fired, and the registration screen
		// is built from it.
		return Robolectric.buildActivity(RegistActivity.class, started(login)).setup().get();
	}

	/** A parent who came in through the welcome screen and logged in opens 添加孩子 on the account page. */
	private Regist_childern_Activity childForm() {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		waitFor(() -> !Global.sessionId.isEmpty());
		login("13800000001", "123456");
		LoginInformationActivity account = Robolectric.buildActivity(LoginInformationActivity.class).setup().get();
		account.findViewById(R.id.btn_lia_addchild).performClick();
		return Robolectric.buildActivity(Regist_childern_Activity.class, started(account)).setup().get();
	}

	/** Opens 孩子审评记录 from the account page; gives the rows' adapter. */
	private ListAdapter applications() {
		LoginInformationActivity account = Robolectric.buildActivity(LoginInformationActivity.class).setup().get();
		account.findViewById(R.id.btn_lia_applies).performClick();
		ShowChildernActivity shown = Robolectric.buildActivity(ShowChildernActivity.class, started(account)).setup().get();
		// The pull-to-refresh list is the first child of the layout container; it is kept in the
		// field for pullUp and pull.
		list = (PullToRefreshListView) ((ViewGroup) shown.findViewById(R.id.layout)).getChildAt(0);
		ListAdapter adapter = list.getRefreshableView().getAdapter();
		// A list with headers or footers wraps its adapter; unwrapping it makes positions count
		// from the first data row.
		return adapter instanceof WrapperListAdapter ? ((WrapperListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/**
	 * Set by applications() and read by pullUp and the failed pull-up test.
	 */
	private PullToRefreshListView list;

	/** Swipes the list of applications up twice: to its end, then past it, and lets go. */
	private void pullUp() {
		// The first pass scrolls to the end of the list; the second, starting there, drags past it
		// and starts the load.
		for (int i = 0; i < 2; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			long t = SystemClock.uptimeMillis();
			// Each drag starts 10 px above the bottom and moves up 400 px in steps of 10 px.
			float x = list.getWidth() / 2f, y = list.getHeight() - 10;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			for (int dy = 10; dy <= 400; dy += 10) {
				list.dispatchTouchEvent(MotionEvent.obtain(t, t + dy, MotionEvent.ACTION_MOVE, x, y - dy, 0));
			}
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y - 400, 0));
		}
	}

	/** An area as the server lists it. */
	private static AreaInfo area(String code, String name) {
		AreaInfo area = new AreaInfo();
		area.setcCodeItem(code);
		area.setcDesc(name);
		return area;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Waits until the app's own dialog shows with the given title. */
	private static Dialog dialog(String title) {
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// Only the app's own dialogs contain textView1, which keeps system alert dialogs,
			// possibly shown later, from matching.
			return d != null && d.isShowing() && d.findViewById(R.id.textView1) != null && title.equals(text(d.getWindow().getDecorView(), R.id.textView1));
		});
		return ShadowDialog.getLatestDialog();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Taps the photo, takes 本地图片 and answers the gallery and the crop with a small real picture. */
	private static void pickPicture(Activity a) throws IOException {
		shadowOf(a).clearNextStartedActivities();
		a.findViewById(R.id.imageView1).performClick();
		// The negative button of the photo-source dialog is 本地图片.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		File file = new File(a.getCacheDir(), "picked.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A real 40x40 JPEG is written so that decoding it for the crop result yields a
			// bitmap.
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ShadowActivity sa = shadowOf(a);
		Intent gallery = sa.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		sa.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		Intent crop = sa.getNextStartedActivityForResult().intent;
		// The crop request must act on the URI the gallery returned.
		assertEquals(Uri.fromFile(file), crop.getData());
		sa.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", BitmapFactory.decodeFile(file.getPath())));
		// Waiting for the upload's dialog to close makes sure the avatar is stored before the form
		// is submitted.
		waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
