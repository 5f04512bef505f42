package com.dorteren.lorvivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorteren.lorvivia.fragment.JXTFragment;
import com.dorteren.lorvivia.model.InformationList;
import com.dorteren.lorvivia.model.TeacherFCInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** Issue 9, jobs 1-3 and 9: the 家校通 tab, the school screens, entering a class, the call receiver. */
public class SchoolJobsTest extends ServerTest {
	private IndexActivity index;
	private View jxt;

	@Before
	public void resetStatics() {
		JXTFragment.schoolid = -1;
		JXTFragment.schoolname = null;
		MainActivity.isJXTpress = false;
		ChooseSchoolActivity.areaList = null;
	}

	/** Job 1: without a school, the areas; an area's school becomes the tab's, with its banner, notices and icons. */
	@Test
	@Config(qualifiers = "h1000dp")
	public void jxtTabWithoutASchoolOffersTheAreasAndThenShowsTheChosenSchool() {
		openJxt();
		assertEquals("亲你还未有选择学校,先选个学校吧", ShadowToast.getTextOfLatestToast());
		ListView areas = jxt.findViewById(R.id.lv_arealist_jxt);
		waitFor(() -> areas.getAdapter() != null);
		layout();
		assertEquals(Arrays.asList("城东区", "城西区", "高新区"), column(areas, R.id.tv_areaname));
		areas.getChildAt(0).findViewById(R.id.area_item).performClick();
		ListView schools = areas.getChildAt(0).findViewById(R.id.listview_item_schoolist);
		waitFor(() -> schools.getAdapter() != null);
		assertEquals(Arrays.asList("阳光实验小学", "青桐中学"), column(schools, R.id.tv_schoolname));
		shadowOf(schools).performItemClick(0);

		ListView notices = notices();
		ViewPager banner = jxt.findViewById(R.id.viewpager_jxt);
		waitFor(() -> notices.getAdapter() != null && banner.getAdapter() != null);
		assertEquals("阳光实验小学", ((TextView) jxt.findViewById(R.id.tv_schoolname_jxt)).getText().toString());
		assertEquals(3, banner.getAdapter().getCount());
		List<String> titles = Arrays.asList("校园开放日安排", "关于举办秋季运动会的通知");
		assertEquals(titles, column(notices, R.id.tv_jxtTitle));
		layout();
		pull(true);
		assertEquals(titles, column(notices, R.id.tv_jxtTitle));
		pull(false);
		assertEquals(titles, column(notices, R.id.tv_jxtTitle));

		shadowOf(notices).performItemClick(3);
		assertEquals(12, started(index).getIntExtra("id", 0));
		Class<?>[] screens = {SchoolGonggaoActivity.class, SchoolXixunActivity.class, TeacherFengcaiActivity.class};
		int[] icons = {R.id.iv_xuexiaogonggao, R.id.iv_xuexiaoxixun, R.id.iv_jiaoshifengcai};
		for (int i = 0; i < icons.length; i++) {
			jxt.findViewById(icons[i]).performClick();
			Intent intent = started(index);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertEquals(70, intent.getIntExtra("schoolid", 0));
		}
		jxt.findViewById(R.id.iv_simple_school).performClick();
		Intent intro = started(index);
		assertEquals(70, intro.getIntExtra("id", 0));
		assertEquals("school", intro.getStringExtra("type"));
	}

	/** A view made again from the kept views has the header once and each banner image once. */
	@Test
	public void jxtViewMadeAgainShowsTheSchoolOnce() {
		as("13800000001", "123456");
		ViewPager banner = jxt.findViewById(R.id.viewpager_jxt);
		waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3);
		layout();
		Fragment tab = index.fragments.get(2);
		index.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
		index.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
		waitFor(() -> banner.getAdapter().getCount() == 3 && !ShadowDialog.getLatestDialog().isShowing());
		layout();
		assertEquals(2, notices().getHeaderViewsCount());
		assertEquals(Arrays.asList("校园开放日安排", "关于举办秋季运动会的通知"), column(notices(), R.id.tv_jxtTitle));
	}

	/** Notices that could not load at first come with a pull down. */
	@Test
	public void noticesComeOnAPullDownAfterAFailedFirstLoad() {
		login("13800000001", "123456");
		server.stop();
		openJxt();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		server.start();
		layout();
		pull(true);
		assertEquals(Arrays.asList("校园开放日安排", "关于举办秋季运动会的通知"), column(notices(), R.id.tv_jxtTitle));
	}

	/** The search shows the schools of the latest text, and the one tapped becomes the tab's school. */
	@Test
	public void schoolSearchShowsAndChoosesTheSchoolsOfTheLatestText() {
		openJxt();
		search("小学", "阳光实验小学", "北湖小学");
		ListView found = search("北湖", "北湖小学");
		shadowOf(found).performItemClick(0);
		assertEquals(72, JXTFragment.schoolid);
		assertEquals("北湖小学", ((TextView) jxt.findViewById(R.id.tv_schoolname_jxt)).getText().toString());
		assertEquals(View.VISIBLE, jxt.findViewById(R.id.lv_gonggao).getVisibility());
	}

	/** A search that the server refuses, here after a restart forgot the session, is told. */
	@Test
	public void aRefusedSchoolSearchIsTold() {
		login("13700000005", "123456");
		openJxt();
		int port = server.getPort();
		server.stop();
		server = new StubServer(port);
		server.start();
		((EditText) jxt.findViewById(R.id.et_queryshcool_jxt)).setText("小学");
		waitFor(() -> "网络不给力".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Job 2: the school's notices, good news and teachers, as the tab's icons open them. */
	@Test
	@Config(qualifiers = "h1000dp")
	public void schoolNoticesGoodNewsAndTeachersArePagedFromTheServer() {
		Intent forSchool = new Intent().putExtra("schoolid", 70);
		SchoolGonggaoActivity notices = Robolectric.buildActivity(SchoolGonggaoActivity.class, forSchool).setup().get();
		ListView rows = ((PullToRefreshListView) notices.findViewById(R.id.lv_schoolGG)).getRefreshableView();
		waitFor(() -> rows.getAdapter() != null);
		assertEquals(Arrays.asList("校园开放日安排", "关于举办秋季运动会的通知"), column(rows, R.id.tv_jxtTitle));
		shadowOf(rows).performItemClick(2);
		assertEquals(12, started(notices).getIntExtra("id", 0));

		SchoolXixunActivity news = Robolectric.buildActivity(SchoolXixunActivity.class, forSchool).setup().get();
		ListView newsRows = ((PullToRefreshListView) news.findViewById(R.id.lv_schoolXX)).getRefreshableView();
		waitFor(() -> newsRows.getAdapter() != null);
		assertEquals(Arrays.asList("我校荣获区文明校园称号", "我校学生获市作文比赛一等奖"), column(newsRows, R.id.tv_jxtTitle));

		TeacherFengcaiActivity teachers = Robolectric.buildActivity(TeacherFengcaiActivity.class, forSchool).setup().get();
		PullToRefreshListView teacherList = teachers.findViewById(R.id.lv_teacherFC);
		ListView teacherRows = teacherList.getRefreshableView();
		waitFor(() -> teacherRows.getAdapter() != null);
		List<String> names = Arrays.asList("名字: 张丽", "名字: 李强");
		assertEquals(names, column(teacherRows, R.id.tv_teaname));
		layout();
		pull(teacherList, false);
		assertEquals(names, column(teacherRows, R.id.tv_teaname));
	}

	/** 教师风采 opened while the server is down shows its teachers on a pull once the server is back. */
	@Test
	@Config(qualifiers = "h1000dp")
	public void teachersShowOnAPullAfterAFailedFirstLoad() {
		server.stop();
		Intent forSchool = new Intent().putExtra("schoolid", 70);
		TeacherFengcaiActivity teachers = Robolectric.buildActivity(TeacherFengcaiActivity.class, forSchool).setup().get();
		waitFor(() -> "网络不给力".equals(ShadowToast.getTextOfLatestToast()));
		server.start();
		PullToRefreshListView teacherList = teachers.findViewById(R.id.lv_teacherFC);
		layout();
		pull(teacherList, true);
		assertEquals(Arrays.asList("名字: 张丽", "名字: 李强"), column(teacherList.getRefreshableView(), R.id.tv_teaname));
	}

	/** A notice whose attachment falls short of the three-picture row's eleven fields shows as a one-picture row. */
	@Test
	public void aNoticeWithAnIncompleteThreePictureAttachmentShowsItsTitle() {
		SchoolGonggaoActivity notices = Robolectric.buildActivity(SchoolGonggaoActivity.class, new Intent().putExtra("schoolid", 70)).setup().get();
		ListView rows = ((PullToRefreshListView) notices.findViewById(R.id.lv_schoolGG)).getRefreshableView();
		waitFor(() -> rows.getAdapter() != null);
		int first = rows.getHeaderViewsCount();
		View reused = rows.getAdapter().getView(first + 1, null, rows);
		InformationList open = (InformationList) rows.getAdapter().getItem(first);
		open.setcAttachmentInfo("1#img/red.png#red.png#,#1#img/green.png#green.png#,#");
		View row = rows.getAdapter().getView(first, reused, rows);
		assertEquals("校园开放日安排", ((TextView) row.findViewById(R.id.tv_jxtTitle)).getText().toString());
		open.setcAttachmentInfo("1#img/red.png#red.png#,#1#img/green.png#green.png#,#1#img/blue.png#");
		row = rows.getAdapter().getView(first, null, rows);
		assertEquals(View.VISIBLE, row.findViewById(R.id.layout_jxt1).getVisibility());
	}

	/** A teacher's picture whose file name holds an escape is drawn once it is loaded. */
	@Test
	public void aTeachersPictureWithAnEscapedFileNameIsDrawn() {
		TeacherFengcaiActivity teachers = Robolectric.buildActivity(TeacherFengcaiActivity.class,
				new Intent().putExtra("schoolid", 70)).setup().get();
		ListView rows = ((PullToRefreshListView) teachers.findViewById(R.id.lv_teacherFC)).getRefreshableView();
		waitFor(() -> rows.getAdapter() != null);
		((TeacherFCInfo) rows.getAdapter().getItem(rows.getHeaderViewsCount())).setcFileName("photo%281%29.png");
		ImageView picture = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.iv_jsfc);
		waitFor(() -> picture.getDrawable() != null);
	}

	/** Job 3: the 班级列表 icon, by user type. */
	@Test
	public void enteringAClassDependsOnTheUserType() {
		openJxt();
		search("阳光", "阳光实验小学");
		shadowOf((ListView) jxt.findViewById(R.id.lv_sugschool_jxt)).performItemClick(0);
		AlertDialog dialog = classDialog();
		assertEquals("使用该功能需登录", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), started(index).getComponent().getClassName());

		as("20000000008", "654321");
		assertNull(classDialog());
		assertClass(started(index), 364, "一（1）班");

		as("13800000001", "123456");
		assertEquals(Arrays.asList("李小明  一（1）班"), choose(0));
		assertClass(started(index), 364, "一（1）班");

		as("13900000003", "123456");
		assertEquals(Arrays.asList("一（1）班", "一（2）班"), choose(1));
		assertClass(started(index), 365, "一（2）班");

		as("13700000005", "123456");
		search("阳光", "阳光实验小学");
		shadowOf((ListView) jxt.findViewById(R.id.lv_sugschool_jxt)).performItemClick(0);
		assertEquals("专家不能使用该功能", shadowOf(classDialog()).getTitle().toString());
		assertNull(started(index));
	}

	/** A teacher or parent who turns to another school through 学校列表 is refused its classes. */
	@Test
	public void classesOfAnotherSchoolAreRefused() {
		as("13900000004", "123456");
		chooseSchool("阳光实验小学");
		assertEquals("这不是您的学校", shadowOf(classDialog()).getTitle().toString());

		as("13800000001", "123456");
		chooseSchool("青桐中学");
		assertEquals("您的孩子不在该学校", shadowOf(classDialog()).getTitle().toString());
		assertNull(started(index));
	}

	/** Job 9: an incoming call is taken up only while a user is logged in. */
	@Test
	public void incomingCallIsHandledOnlyWhileLoggedIn() {
		Intent call = new Intent("com.dorteren.lorvivia.INCOMING_CALL").putExtra("from", "13900000002");
		RuntimeEnvironment.getApplication().sendBroadcast(call);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowLog.getLogsForTag("CallReceiver").isEmpty());
		login("13800000001", "123456");
		RuntimeEnvironment.getApplication().sendBroadcast(call);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowLog.getLogsForTag("CallReceiver").size());
	}

	// ---- helpers

	/** Logs in as another user and opens the tab. */
	private void as(String loginName, String password) {
		login(loginName, password);
		openJxt();
		if (Global.userLoginInfo.getiOrgID() > 0) {
			waitFor(() -> notices().getAdapter() != null);
		}
	}

	/** The tab as MainActivity's 家校通 entry opens it. */
	private void openJxt() {
		index = Robolectric.buildActivity(IndexActivity.class, new Intent().putExtra("page", 2)).setup().get();
		jxt = index.fragments.get(2).getView();
	}

	private ListView notices() {
		return ((PullToRefreshListView) jxt.findViewById(R.id.lv_gonggao)).getRefreshableView();
	}

	/** Types into the tab's search and waits for exactly the given schools. */
	private ListView search(String text, String... schools) {
		((EditText) jxt.findViewById(R.id.et_queryshcool_jxt)).setText(text);
		ListView found = jxt.findViewById(R.id.lv_sugschool_jxt);
		waitFor(() -> found.getAdapter() != null && column(found, R.id.tv_sugschoolname).equals(Arrays.asList(schools)));
		return found;
	}

	/** Picks a school in ChooseSchoolActivity, opened by the 学校列表 icon, and hands it back. */
	private void chooseSchool(String name) {
		jxt.findViewById(R.id.iv_xuexiaoliebiao).performClick();
		Intent open = started(index);
		Activity choose = Robolectric.buildActivity(ChooseSchoolActivity.class, open).setup().get();
		((EditText) choose.findViewById(R.id.et_queryshcool)).setText(name);
		ListView found = choose.findViewById(R.id.lv_sugschool);
		waitFor(() -> found.getAdapter() != null);
		shadowOf(found).performItemClick(0);
		shadowOf(index).receiveResult(open, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
		waitFor(() -> column(notices(), R.id.tv_jxtTitle).size() > 0);
		assertEquals(name, ((TextView) jxt.findViewById(R.id.tv_schoolname_jxt)).getText().toString());
	}

	/** Taps 班级列表; the dialog it shows, or null. */
	private AlertDialog classDialog() {
		int before = ShadowAlertDialog.getShownDialogs().size();
		jxt.findViewById(R.id.iv_banjiliebiao).performClick();
		int after = ShadowAlertDialog.getShownDialogs().size();
		return after > before ? (AlertDialog) ShadowAlertDialog.getShownDialogs().get(after - 1) : null;
	}

	/** Taps 班级列表, and in its 请选择班级 dialog the row at index: the rows it showed. */
	private List<String> choose(int row) {
		AlertDialog dialog = classDialog();
		assertEquals("请选择班级", shadowOf(dialog).getTitle().toString());
		ListView list = dialog.getListView();
		List<String> rows = column(list, android.R.id.text1);
		shadowOf(list).performItemClick(row);
		return rows;
	}

	private static void assertClass(Intent intent, int classid, String classname) {
		assertEquals(MyClassActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(classid, intent.getIntExtra("classid", 0));
		assertEquals(classname, intent.getStringExtra("classname"));
		assertEquals(70, intent.getIntExtra("schoolid", 0));
	}

	/** The text of view id in each data row of the list (header and footer rows left out). */
	private static List<String> column(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) != null) {
				texts.add(((TextView) adapter.getView(i, null, list).findViewById(id)).getText().toString());
			}
		}
		return texts;
	}

	/** Lets the pending frames lay the views out. */
	private static void layout() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private void pull(boolean down) {
		pull((PullToRefreshListView) jxt.findViewById(R.id.lv_gonggao), down);
	}

	/** A finger drags the list down from its top, or up from its end, lets go, and the answer comes. */
	private static void pull(PullToRefreshListView list, boolean down) {
		int d = down ? 1 : -1;
		float y = down ? 50 : 300;
		float[] ys = {y, y + 30 * d, y + 30 * d, y + 250 * d, y + 250 * d};
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50, ys[i], 0));
		}
		assertTrue(list.isRefreshing());
		waitFor(() -> !list.isRefreshing());
	}
}
