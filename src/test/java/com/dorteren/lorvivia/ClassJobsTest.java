/*
 * Drives the class flows as Robolectric activities against the test server: the class page and its
 * unread badge, paging and retry after a failed load, class news with pictures, homework,
 * approving or rejecting a child, and the member lists. Each flow logs in as a teacher, parent or
 * student account. Screens are read by binding adapter rows afresh and joining their visible texts
 * with "|", so assertions compare strings such as "a|b|c".
 */
package com.dorteren.lorvivia;

import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorteren.lorvivia.chatuidemo.ui.GroupsActivity;
import com.dorteren.lorvivia.model.ImageInfo;
import com.dorteren.lorvivia.model.StudentList;
import com.dorteren.lorvivia.model.TeacherandSubjectInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Issue 9, jobs 4 to 8: the class page, class news, homework, student management and members. */
public class ClassJobsTest extends ServerTest {

	@Before
	public void resetStatics() {
		// These statics outlive a screen within the test process; leftover class ids, picked
		// images or unread counts would carry into the next test.
		MyClassActivity.classid = 0;
		MyClassActivity.schoolid = 0;
		MyClassActivity.classname = null;
		SendKuanxunActivity.contentimglist.clear();
		MainActivity.resetmsgcount_jxt();
	}

	/** Job 4: the class page of 一（1）班 for its teacher, a parent and a student. */
	@Test
	public void classPageShowsTheClassAndClearsItsUnreadCount() throws Exception {
		login("13900000002", "123456");
		// Keys are the school and class ids joined by a comma, as openClass passes 70 and 364.
		// Three unread for this class plus two for class 365 make the badge read 5; after the page
		// opens and home is paused and resumed, only the other class's 2 remain.
		unread().put("70,364", 3);
		unread().put("70,365", 2);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		TextView badge = main.get().findViewById(R.id.tv_main_jxtcount);
		assertEquals("5", badge.getText().toString());
		MyClassActivity page = openClass();
		main.pause().resume();
		assertEquals("2", badge.getText().toString());

		assertEquals("一（1）班", ((TextView) page.findViewById(R.id.tv_title_myclass)).getText().toString());
		View header = header(page);
		assertEquals(2, ((ViewPager) header.findViewById(R.id.viewpager_banjixiangqing)).getAdapter().getCount());
		assertEquals("two dots, each with a spacer", 4, ((ViewGroup) header.findViewById(R.id.viewGroup_banjiqiangqing)).getChildCount());
		List<String> news = rows((AdapterView<?>) header.findViewById(R.id.lv_myclasskuaixun));
		assertEquals(2, news.size());
		assertTrue(news.get(0), news.get(0).contains("班级图书角开放"));
		List<String> homework = rows(list(page, R.id.lv_myclasszuoye));
		assertEquals(2, homework.size());
		assertTrue(homework.get(1), homework.get(1).contains("朗读课文《秋天》"));
		// For a teacher, the header's teacher tools show and the parent entry is hidden; the
		// parent and student logins below hide the tools.
		assertEquals(View.VISIBLE, header.findViewById(R.id.layout_laoshi).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.layout_jiazhang).getVisibility());

		// The publish-homework intent carries the teacher's subjects for this class, checked by
		// their descriptions.
		header.findViewById(R.id.iv_fabuzuoye).performClick();
		Intent fabu = started(page);
		List<String> subjects = new ArrayList<String>();
		for (Object s : fabu.getParcelableArrayListExtra("mysubjectlist")) {
			subjects.add(((TeacherandSubjectInfo) s).getcSubjectDesc());
		}
		assertEquals("[语文, 英语]", subjects.toString());

		login("13800000001", "123456");
		page = openClass();
		assertEquals(View.GONE, header(page).findViewById(R.id.layout_laoshi).getVisibility());
		// For a parent, the parent entry opens the groups screen, which lists the class's group.
		page.findViewById(R.id.layout_jiazhang).performClick();
		GroupsActivity groups = open(GroupsActivity.class, started(page));
		assertEquals("[阳光实验小学一（1）班]", rows((AdapterView<?>) groups.findViewById(R.id.lv_groups)).toString());

		// A student account sees neither the teacher tools nor the parent entry, but still sees
		// both homework rows.
		login("20000000008", "654321");
		page = openClass();
		assertEquals(View.GONE, header(page).findViewById(R.id.layout_laoshi).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.layout_jiazhang).getVisibility());
		assertEquals(2, rows(list(page, R.id.lv_myclasszuoye)).size());
	}

	/** A pull-up adds the next page of news and of homework, which 一（1）班 has not; a pull-down reloads. */
	@Test
	public void pullingUpAddsOnlyTheNextPages() {
		login("13900000002", "123456");
		MyClassActivity page = openClass();
		// Two pull-ups, then a pull-down. Each waits until both result fields hold new objects,
		// meaning both requests were answered, and the counts stay at two because there are no
		// further pages.
		for (boolean down : new boolean[] {false, false, true}) {
			Object news = ReflectionHelpers.getField(page, "result_gonggao"), homework = ReflectionHelpers.getField(page, "result_zuoye");
			pull(page.findViewById(R.id.lv_myclasszuoye), down);
			waitFor(() -> ReflectionHelpers.getField(page, "result_gonggao") != news
					&& ReflectionHelpers.getField(page, "result_zuoye") != homework);
			assertEquals(2, rows((AdapterView<?>) header(page).findViewById(R.id.lv_myclasskuaixun)).size());
			assertEquals(2, rows(list(page, R.id.lv_myclasszuoye)).size());
		}
	}

	/** Opened while the server is down, the page ends a pull that fails, and a pull once it is back shows both lists. */
	@Test
	public void classPageShowsItsListsOnAPullAfterAFailedFirstLoad() {
		login("13900000002", "123456");
		// The server stops before the page is built, so its first load fails. The first pull must
		// still end refreshing, and a pull after the restart must load the header and both lists.
		server.stop();
		Intent intent = new Intent().putExtra("classid", 364).putExtra("classname", "一（1）班").putExtra("schoolid", 70);
		MyClassActivity page = Robolectric.buildActivity(MyClassActivity.class, intent).setup().get();
		PullToRefreshListView ptr = page.findViewById(R.id.lv_myclasszuoye);
		pull(ptr, true);
		waitFor(() -> !ptr.isRefreshing());
		server.start();
		pull(ptr, true);
		// Waits until the homework list has its extra header and the news list has an adapter.
		waitFor(() -> list(page, R.id.lv_myclasszuoye).getHeaderViewsCount() > 1
				&& ((AdapterView<?>) header(page).findViewById(R.id.lv_myclasskuaixun)).getAdapter() != null);
		assertEquals(2, rows(list(page, R.id.lv_myclasszuoye)).size());
		assertEquals(2, rows((AdapterView<?>) header(page).findViewById(R.id.lv_myclasskuaixun)).size());
	}

	/** Job 5: 张丽 writes class news with three pictures, drops one in the viewer and sends it; each of the others is stored as picked. */
	@Test
	public void teacherSendsClassNewsWithPictures() throws Exception {
		// Copies three coloured PNGs into the public DCIM folder for the selector to list, and
		// registers a provider with no records under the media store's authority.
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dcim.mkdirs();
		Files.copy(new File("stubs/server/img/red.png").toPath(), new File(dcim, "a.png").toPath(), REPLACE_EXISTING);
		Files.copy(new File("stubs/server/img/blue.png").toPath(), new File(dcim, "b.png").toPath(), REPLACE_EXISTING);
		Files.copy(new File("stubs/server/img/green.png").toPath(), new File(dcim, "c.png").toPath(), REPLACE_EXISTING);
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		login("13900000002", "123456");
		MyClassActivity page = openClass();
		header(page).findViewById(R.id.iv_fabukuaixun).performClick();
		Intent toSend = started(page);
		SendKuanxunActivity send = open(SendKuanxunActivity.class, toSend);
		((EditText) send.findViewById(R.id.et_kxtitle)).setText("运动会通知");
		((EditText) send.findViewById(R.id.et_kxcontent)).setText("下周三开运动会。");

		GridView grid = send.findViewById(R.id.gv_imgcotent);
		// Cell 0 opens the multi-image selector; after three picks the grid holds four cells, the
		// three pictures and one more.
		cell(grid, 0).performClick();
		Intent toSelector = started(send);
		MultiImageSelectorActivity selector = open(MultiImageSelectorActivity.class, toSelector);
		// The selector's controls are found by position: its first child is the image list, and
		// clicking its second child sets the selector's result.
		ViewGroup layout = (ViewGroup) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0);
		ListView images = (ListView) layout.getChildAt(0);
		for (int i = 0; i < 3; i++) {
			images.performItemClick(images.getAdapter().getView(i, null, images), i, i);
		}
		layout.getChildAt(1).performClick();
		shadowOf(send).receiveResult(toSelector, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
		assertEquals(4, grid.getAdapter().getCount());

		// Cell 1 opens the viewer on the second of three pictures. Its function button drops that
		// picture, and handing back the viewer's result shrinks the grid to three cells.
		cell(grid, 1).performClick();
		Intent toViewer = started(send);
		PhotoViewActivity viewer = open(PhotoViewActivity.class, toViewer);
		assertEquals("2/3", ((TextView) viewer.findViewById(R.id.tittle)).getText().toString());
		viewer.findViewById(R.id.functionbutton).performClick();
		viewer.finish();
		shadowOf(send).receiveResult(toViewer, Activity.RESULT_OK, shadowOf(viewer).getResultIntent());
		assertEquals(3, grid.getAdapter().getCount());
		// The files still picked after the drop, in order, to be matched against the stored
		// images.
		List<File> picked = new ArrayList<File>();
		for (ImageInfo info : SendKuanxunActivity.contentimglist) {
			picked.add(new File(info.getPath()));
		}

		send.findViewById(R.id.tv_sendkx).performClick();
		waitFor(() -> send.isFinishing());
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		// The send result goes back to the class page, which must reload to three news rows with
		// the new one first.
		shadowOf(page).receiveResult(toSend, Activity.RESULT_OK, shadowOf(send).getResultIntent());
		waitFor(() -> rows((AdapterView<?>) header(page).findViewById(R.id.lv_myclasskuaixun)).size() == 3);
		assertTrue(rows((AdapterView<?>) header(page).findViewById(R.id.lv_myclasskuaixun)).get(0).startsWith("运动会通知"));

		header(page).findViewById(R.id.more_kuaixun).performClick();
		MoreKuaixunActivity more = open(MoreKuaixunActivity.class, started(page));
		ListView moreList = list(more, R.id.lv_morekuaixun);
		waitFor(() -> rows(moreList).size() == 4);
		assertTrue(rows(moreList).get(0).startsWith("运动会通知"));
		// The first data row opens the news detail, and its id is used to fetch the server's page
		// for that news.
		moreList.performItemClick(null, moreList.getHeaderViewsCount(), 0);
		String html = get(Global.baseUrl + "QD/Page/Info.aspx?iID=" + started(more).getIntExtra("id", 0));
		assertTrue(html, html.contains("下周三开运动会。<br/><img src="));
		// Each picture appears as an img tag with a relative Upload/Information path: one tag for
		// each remaining file, in order, and none left over.
		Matcher img = Pattern.compile("<img src=\"../../(Upload/Information/[^\"]+)\"/>").matcher(html);
		for (File file : picked) {
			assertTrue(html, img.find());
			// Compared by centre colour within a tolerance rather than by bytes, so re-encoding
			// along the way need not match exactly.
			assertSameColour(ImageIO.read(file), ImageIO.read(new ByteArrayInputStream(bytes(Global.baseUrl + img.group(1)))));
		}
		assertFalse(html, img.find());
	}

	/** Class news needs a title, and a text or a picture; a text alone is sent with no upload. */
	@Test
	public void classNewsNeedsATitleAndABody() {
		login("13900000002", "123456");
		MyClassActivity page = openClass();
		header(page).findViewById(R.id.iv_fabukuaixun).performClick();
		Intent toSend = started(page);
		SendKuanxunActivity send = open(SendKuanxunActivity.class, toSend);
		// An empty title is refused first, then a title with neither text nor picture; neither
		// refusal closes the screen.
		send.findViewById(R.id.tv_sendkx).performClick();
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.et_kxtitle)).setText("放假通知");
		send.findViewById(R.id.tv_sendkx).performClick();
		assertEquals("正文(文字或图片)不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(send.isFinishing());
		((EditText) send.findViewById(R.id.et_kxcontent)).setText("周五放假一天。");
		// A text alone is sent, and the class page then shows three news rows with the new one
		// first.
		send.findViewById(R.id.tv_sendkx).performClick();
		waitFor(() -> send.isFinishing());
		shadowOf(page).receiveResult(toSend, Activity.RESULT_OK, shadowOf(send).getResultIntent());
		AdapterView<?> news = header(page).findViewById(R.id.lv_myclasskuaixun);
		waitFor(() -> rows(news).size() == 3);
		assertTrue(rows(news).get(0), rows(news).get(0).startsWith("放假通知"));
	}

	/** A picture whose upload fails (the server is down) still ends the sending: the post is tried, and its failure returned. */
	@Test
	public void classNewsWithAPictureThatFailsToUploadEnds() {
		login("13900000002", "123456");
		MyClassActivity page = openClass();
		header(page).findViewById(R.id.iv_fabukuaixun).performClick();
		SendKuanxunActivity send = open(SendKuanxunActivity.class, started(page));
		((EditText) send.findViewById(R.id.et_kxtitle)).setText("运动会通知");
		cell((GridView) send.findViewById(R.id.gv_imgcotent), 0).performClick();
		ArrayList<String> picked = new ArrayList<String>();
		// The selector's answer is supplied directly: a select_result list holding one real PNG
		// path.
		picked.add(new File("stubs/server/img/red.png").getAbsolutePath());
		shadowOf(send).receiveResult(started(send), Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
		// Stopping the server after the pick makes the picture upload fail. Sending must still
		// finish, toast the network failure and return needrefresh false.
		server.stop();
		send.findViewById(R.id.tv_sendkx).performClick();
		waitFor(() -> send.isFinishing());
		assertEquals("网络不给力", ShadowToast.getTextOfLatestToast());
		assertFalse(shadowOf(send).getResultIntent().getBooleanExtra("needrefresh", true));
	}

	/** Job 6: 张丽 publishes 英语 homework; an empty text is refused first. */
	@Test
	public void teacherPublishesHomework() {
		login("13900000002", "123456");
		MyClassActivity page = openClass();
		header(page).findViewById(R.id.iv_fabuzuoye).performClick();
		Intent toFabu = started(page);
		FabuZuoyeActivity fabu = open(FabuZuoyeActivity.class, toFabu);
		// The subject spinner starts on the first subject; its popup lists both subjects, and
		// picking row 1 selects the second.
		TextView subject = fabu.findViewById(R.id.tv_spinner);
		assertEquals("语文", subject.getText().toString());
		subject.performClick();
		ListView choices = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(2, choices.getCount());
		choices.performItemClick(null, 1, 1);
		assertEquals("英语", subject.getText().toString());

		// An empty text is refused with a toast, and the screen stays open.
		fabu.findViewById(R.id.tv_sendzy).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(fabu.isFinishing());
		((EditText) fabu.findViewById(R.id.et_zycontent)).setText("抄写第四单元单词。");
		fabu.findViewById(R.id.tv_sendzy).performClick();
		waitFor(() -> fabu.isFinishing());
		assertEquals("作业发布完成", ShadowToast.getTextOfLatestToast());
		shadowOf(page).receiveResult(toFabu, Activity.RESULT_OK, shadowOf(fabu).getResultIntent());
		ListView homework = list(page, R.id.lv_myclasszuoye);
		waitFor(() -> rows(homework).size() == 3);
		// Homework rows read subject|text with the newest first, both on the class page and in the
		// more-homework list, which shows four rows.
		assertEquals("英语|抄写第四单元单词。", rows(homework).get(0));

		header(page).findViewById(R.id.more_zuoye).performClick();
		MoreZuoyeActivity more = open(MoreZuoyeActivity.class, started(page));
		waitFor(() -> rows(list(more, R.id.lv_morezuoye)).size() == 4);
		assertEquals("英语|抄写第四单元单词。", rows(list(more, R.id.lv_morezuoye)).get(0));
	}

	/** More news and more homework opened while the server is down: a pull that fails ends, and one once it is back shows the list. */
	@Test
	public void moreNewsAndHomeworkShowOnAPullAfterAFailedFirstLoad() {
		login("13900000002", "123456");
		MyClassActivity page = openClass();
		// The server stops after the class page has loaded, so only the two "more" lists fail
		// their first loads. Each pull must end, and after the restart each list shows three rows.
		server.stop();
		header(page).findViewById(R.id.more_kuaixun).performClick();
		PullToRefreshListView news = open(MoreKuaixunActivity.class, started(page)).findViewById(R.id.lv_morekuaixun);
		header(page).findViewById(R.id.more_zuoye).performClick();
		PullToRefreshListView homework = open(MoreZuoyeActivity.class, started(page)).findViewById(R.id.lv_morezuoye);
		for (PullToRefreshListView ptr : new PullToRefreshListView[] {news, homework}) {
			pull(ptr, true);
			waitFor(() -> !ptr.isRefreshing());
		}
		server.start();
		for (PullToRefreshListView ptr : new PullToRefreshListView[] {news, homework}) {
			pull(ptr, true);
			waitFor(() -> rows(ptr.getRefreshableView()).size() == 3);
		}
	}

	/** Job 7: 张丽 approves 李小红, who then is in the class and among 王芳's children. */
	@Test
	public void teacherApprovesAChild() {
		login("13900000002", "123456");
		MyClassActivity page = openClass();
		ListView students = manageStudents(page);
		// The pending child comes first, with its request text and the pass and reject buttons;
		// the members follow with the parent's phone.
		assertEquals("[李小红|2024-09-10申请加入班级|通过|拒绝, 李小明|13800000001]", rows(students).toString());
		// The row view is kept so its status text can be read after the approval is answered.
		View pending = students.getAdapter().getView(students.getHeaderViewsCount(), null, students);
		pending.findViewById(R.id.btn_shenpiPass).performClick();
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已通过审核", ((TextView) pending.findViewById(R.id.tv_showshenpi)).getText().toString());

		// Reopening shows the child as a member, and its detail screen shows name, parent phone
		// and class. The parent's login then lists two children.
		students = manageStudents(page);
		assertEquals("[李小明|13800000001, 李小红|13800000001]", rows(students).toString());
		// The detail screen is started from the manage screen, which is reached through the list's
		// context.
		students.getAdapter().getView(students.getHeaderViewsCount() + 1, null, students).findViewById(R.id.layout_shenpi)
				.performClick();
		StudentDetailActivity detail = open(StudentDetailActivity.class, started((Activity) students.getContext()));
		assertEquals("李小红", ((EditText) detail.findViewById(R.id.et_stu_name)).getText().toString());
		assertEquals("13800000001", ((EditText) detail.findViewById(R.id.et_stu_jzphone)).getText().toString());
		assertEquals("一（1）班", ((EditText) detail.findViewById(R.id.et_stu_class)).getText().toString());
		assertEquals("[李小明一（1）班, 李小红一（1）班]", childrenOfWangFang());
	}

	/** Job 7's other answer: 李强, another teacher of the class, rejects 李小红, who stays out. */
	@Test
	public void rejectedChildStaysOutOfTheClass() {
		// A second teacher of the same class rejects the child, who stays out of both the member
		// list and the parent's children.
		login("13900000003", "123456");
		MyClassActivity page = openClass();
		ListView students = manageStudents(page);
		View pending = students.getAdapter().getView(students.getHeaderViewsCount(), null, students);
		pending.findViewById(R.id.btn_shenpiFail).performClick();
		waitFor(() -> "拒绝成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已拒绝审核", ((TextView) pending.findViewById(R.id.tv_showshenpi)).getText().toString());
		assertEquals("[李小明|13800000001]", rows(manageStudents(page)).toString());
		assertEquals("[李小明一（1）班]", childrenOfWangFang());
	}

	/** A decided child is not offered again when its row is bound anew, and the view of a decided row offers the next child. */
	@Test
	public void aDecidedChildIsNotOfferedAgainAndItsRowViewOffersTheNextOne() {
		login("13800000001", "123456");
		// As the parent, registers a further child through the child form, so that a second
		// request is pending.
		Regist_childern_Activity form = Robolectric.buildActivity(Regist_childern_Activity.class).setup().get();
		form.getInfoList(3, new String[] {"70", "364", "亮亮", "1", "20160101", "李小亮"});
		waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		login("13900000002", "123456");
		ListView students = manageStudents(openClass());
		int first = students.getHeaderViewsCount();
		View row = students.getAdapter().getView(first, null, students);
		row.findViewById(R.id.btn_shenpiPass).performClick();
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		// After the first row is approved, the data rows begin with that child as a member.
		assertEquals("李小红|13800000001", rows(students).get(0));
		// Binding the next position into the decided row's view must show the next pending child
		// with live buttons, not the decided status.
		assertTrue(text(students.getAdapter().getView(first + 1, row, students)).matches("李小亮\\|\\S+申请加入班级\\|通过\\|拒绝"));
	}

	/** Job 8: 家校区 of 一（1）班 lists its two teachers and 王芳, parent of 李小明. */
	@Test
	public void classMembersInTwoLists() {
		login("13900000002", "123456");
		MyClassActivity page = openClass();
		header(page).findViewById(R.id.iv_jiaxiaoqu).performClick();
		JiaXIaoQUActivity members = open(JiaXIaoQUActivity.class, started(page));
		ListView teachers = members.findViewById(R.id.lv_banjilaoshi);
		waitFor(() -> teachers.getAdapter() != null);
		// Teacher rows read name, an optional head-teacher mark, subjects and phone; parent rows
		// read name and whose parent they are.
		assertEquals("[张丽|(班主任)|语文、英语科|电话: 13900000002, 李强|数学科|电话: 13900000003]", rows(teachers).toString());
		assertEquals("[王芳|李小明家长]", rows((ListView) members.findViewById(R.id.lv_xueshengjiazhang)).toString());
	}

	// ---- helpers

	/** 学生管理 opened from the class page, once its list is loaded. */
	private static ListView manageStudents(MyClassActivity page) {
		header(page).findViewById(R.id.iv_xueshengguanli).performClick();
		StudentManageActivity manage = open(StudentManageActivity.class, started(page));
		ListView students = list(manage, R.id.lv_stuManage);
		waitFor(() -> students.getAdapter() != null);
		return students;
	}

	/** The children in 王芳's rows when she logs in. */
	private static String childrenOfWangFang() {
		login("13800000001", "123456");
		List<String> children = new ArrayList<String>();
		for (StudentList child : Global.userLoginInfo.getRows()) {
			children.add(child.getcStudentName() + child.getcClassName());
		}
		return children.toString();
	}

	/** The device's media store, which Robolectric lacks: it holds no records. */
	public static class MediaStoreStandIn extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The activity that the intent starts, which must be cls, as Robolectric builds it. */
	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// Fails the test if the intent targets another screen, then builds that screen from the
		// intent with its extras.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The two pictures show the same colour at their centre, within what JPEG's loss allows. */
	private static void assertSameColour(BufferedImage expected, BufferedImage actual) {
		// Samples the centre pixel of each image and compares blue, green and red one byte at a
		// time (shifts 0, 8 and 16), allowing a difference of up to 16 in each; alpha is not
		// compared.
		int colour = expected.getRGB(expected.getWidth() / 2, expected.getHeight() / 2);
		int stored = actual.getRGB(actual.getWidth() / 2, actual.getHeight() / 2);
		for (int shift = 0; shift < 24; shift += 8) {
			assertEquals(colour >> shift & 255, stored >> shift & 255, 16);
		}
	}

	/** The clickable view of a grid cell, as the grid's adapter binds it. */
	private static View cell(GridView grid, int position) {
		// Binds a fresh view for the position and returns its image child, whose click the tests
		// perform.
		return grid.getAdapter().getView(position, null, grid).findViewById(R.id.item_grid_image);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Integer> unread() throws Exception {
		// Reads the home page's private static unread map by reflection, so tests can seed counts
		// in it.
		Field f = MainActivity.class.getDeclaredField("jxtmsgcount");
		f.setAccessible(true);
		return (Map<String, Integer>) f.get(null);
	}

	/** Opens the page of 一（1）班 as JXTFragment's class dialogs do, and waits for its lists. */
	private static MyClassActivity openClass() {
		Intent intent = new Intent().putExtra("classid", 364).putExtra("classname", "一（1）班").putExtra("schoolid", 70);
		final MyClassActivity page = Robolectric.buildActivity(MyClassActivity.class, intent).setup().get();
		// the homework list's header, then the pictures, today's news and the subjects (its wait dialog)
		waitFor(() -> list(page, R.id.lv_myclasszuoye).getHeaderViewsCount() > 1
				&& ((ViewPager) header(page).findViewById(R.id.viewpager_banjixiangqing)).getAdapter() != null
				&& ((AdapterView<?>) header(page).findViewById(R.id.lv_myclasskuaixun)).getAdapter() != null
				&& !ShadowDialog.getLatestDialog().isShowing());
		return page;
	}

	private static ListView list(Activity activity, int id) {
		// The pull-to-refresh widget wraps the real ListView, which holds the adapter and the
		// headers.
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	/** The class page's header, the last header of its homework list. */
	private static View header(MyClassActivity page) {
		ListView list = list(page, R.id.lv_myclasszuoye);
		// For a header position, the list's adapter gives back the header view itself, so clicks
		// on it reach the page.
		return list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list);
	}

	/** The texts of each data row of a list, joined by "|"; none while it has no adapter yet. */
	private static List<String> rows(AdapterView<?> view) {
		Adapter adapter = view.getAdapter();
		// Headers are skipped at the start and footers at the end: two headers, two items and one
		// footer give a count of 5, so positions 2 and 3 are read.
		int first = view instanceof ListView ? ((ListView) view).getHeaderViewsCount() : 0;
		int last = adapter == null ? first : adapter.getCount() - (view instanceof ListView ? ((ListView) view).getFooterViewsCount() : 0);
		List<String> rows = new ArrayList<String>();
		for (int i = first; i < last; i++) {
			rows.add(text(adapter.getView(i, null, view)));
		}
		return rows;
	}

	private static String text(View v) {
		// Views that are not visible add nothing, which keeps hidden buttons and statuses out of
		// row strings.
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder b = new StringBuilder();
		// The non-empty texts of the children are joined depth first with "|"; a name view and a
		// phone view give "name|phone".
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String t = text(((ViewGroup) v).getChildAt(i));
			if (!t.isEmpty()) {
				b.append(b.length() == 0 ? "" : "|").append(t);
			}
		}
		return b.toString();
	}
}
