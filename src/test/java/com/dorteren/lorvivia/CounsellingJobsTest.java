/*
 * Robolectric tests that drive the counselling screens: the four tabs of XLZXActivity, the user's
 * question list in MyXLZXActivity, the ask and reply form in XLZXAddActivity, and the conversation
 * in TalkOfXlzxActivity, all against data from the server. The helpers rows() and text() flatten a
 * list or a window into one string, so each assertion compares exact visible text. Tests that need
 * a user call login before building any activity. Results that one activity sets are handed to
 * another by hand with receiveResult.
 */
package com.dorteren.lorvivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.dorteren.lorvivia.adapter.XLZX_Adapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class CounsellingJobsTest extends ServerTest {

	/** The text of every row of the list that shows any (headers included), one line a row. */
	private static String rows(View ptr) {
		// Accepts either a bare ListView or a PullToRefreshListView; any other view type throws
		// ClassCastException.
		ListView lv = ptr instanceof ListView ? (ListView) ptr : ((PullToRefreshListView) ptr).getRefreshableView();
		StringBuilder b = new StringBuilder();
		// Each row is built fresh with a null convertView, so no recycled view carries text from
		// another row.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			String row = text(lv.getAdapter().getView(i, null, lv));
			// Rows with no visible text, such as a header holding only images, are dropped, so
			// they add no blank lines.
			if (!row.isEmpty()) b.append(row).append('\n');
		}
		return b.toString();
	}

	private static String text(View v) {
		// A view that is invisible or gone contributes nothing, and neither does anything under
		// it.
		if (v.getVisibility() != View.VISIBLE) return "";
		// Each TextView, including subclasses such as Button and EditText, adds its text plus one
		// space. So a label "名称：" followed by a value "孙洁" reads "名称： 孙洁 ".
		if (v instanceof TextView) return ((TextView) v).getText() + " ";
		// A nested ListView is read through its adapter, so every item counts, not only the rows
		// laid out as children.
		if (v instanceof ListView) {
			String s = "";
			for (int i = 0; i < ((ListView) v).getAdapter().getCount(); i++) s += text(((ListView) v).getAdapter().getView(i, null, (ListView) v));
			return s;
		}
		String s = "";
		// Other groups are walked depth first in child order, so the string follows layout order.
		// A leaf that is not a TextView adds "".
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s += text(((ViewGroup) v).getChildAt(i));
		}
		return s;
	}

	/** The list of tab i of XLZXActivity, once the tab is shown. */
	private static View tab(XLZXActivity x, int i, int ptr) {
		// Index i chooses one of four radio buttons; any i outside 0..3 throws
		// ArrayIndexOutOfBoundsException.
		x.findViewById(new int[] {R.id.nav_radio0, R.id.nav_radio1, R.id.nav_radio2, R.id.nav_radio3}[i]).performClick();
		// Runs the fragment switch that the click queued right away, so content already shows the
		// new tab before it is searched.
		x.getSupportFragmentManager().executePendingTransactions();
		ViewGroup content = x.findViewById(R.id.content);
		// The first visible child of content is taken as the shown tab. The result is null when no
		// child is visible or the id is not in it.
		for (int c = 0; c < content.getChildCount(); c++) {
			if (content.getChildAt(c).getVisibility() == View.VISIBLE) return content.getChildAt(c).findViewById(ptr);
		}
		return null;
	}

	/** Logs in as another user, as after a logout. */
	private static void relogin(String loginName) {
		// Clears the logged-in state, so the login that follows starts as it would after a logout.
		Global.userLogin = 0;
		login(loginName, "123456");
	}

	private static MyXLZXActivity myQuestions() {
		// The empty Intent carries no extras, and setup() takes the activity through create, start
		// and resume.
		return Robolectric.buildActivity(MyXLZXActivity.class, new Intent()).setup().get();
	}

	private static String items(Spinner s) {
		List<Object> items = new ArrayList<Object>();
		// The List's toString gives the form the tests compare against, e.g. "[刘敏, 赵伟, 孙洁]".
		for (int i = 0; i < s.getCount(); i++) items.add(s.getItemAtPosition(i));
		return items.toString();
	}

	/** The text of the dialog shown last, once it shows. */
	private static String dialog() {
		// Also waits for textView2, so the dialog's content is inflated and not just shown.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.textView2) != null);
		// Reads the whole decor view, so the title, the message and the button labels all appear,
		// in layout order.
		return text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	/** Tab by tab, as a new user opens 心理咨询 from GFQFragment or DYGActivity (no extras). */
	@Test
	public void tabsShowArticlesExpertsAndPublicAnswers() {
		// No login here, so the screens show what a visitor sees.
		XLZXActivity x = Robolectric.buildActivity(XLZXActivity.class, new Intent()).setup().get();
		View articles = tab(x, 0, R.id.ptr_hbb);
		waitFor(() -> rows(articles).contains("建立安全感的亲子关系 稳定的陪伴最重要。") && rows(articles).contains("孩子考试焦虑怎么办"));
		View knowledge = tab(x, 1, R.id.ptr_hbb);
		waitFor(() -> rows(knowledge).contains("让孩子学会面对挫折") && rows(knowledge).contains("学会情绪管理"));
		View list = tab(x, 2, R.id.ptr_hbb);
		// Experts load asynchronously, so the test waits for the last one before taking a single
		// snapshot.
		waitFor(() -> rows(list).contains("名称： 孙洁"));
		String experts = rows(list);
		assertTrue(experts.contains("名称： 刘敏\n职称： 国家二级心理咨询师\n擅长领域： 亲子沟通、学习习惯\n备注： 从事儿童心理咨询十年"));
		assertTrue(experts.contains("名称： 赵伟"));
		// The public answers tab keeps its list under a different id, pxMsg2.
		View pub = tab(x, 3, R.id.pxMsg2);
		waitFor(() -> rows(pub).contains("孩子写作业拖拉怎么办") && rows(pub).contains("名称 ：孙洁"));
		String answers = rows(pub);
		// The on-duty expert header comes first; 赵伟, listed in the experts tab, is not on duty, as
		// the next assertions check.
		assertTrue(answers.startsWith("【本周值班专家】 \n名称 ：刘敏"));
		assertTrue(answers.contains("名称 ：孙洁\n职称 : 心理咨询师\n擅长领域 ：考试焦虑、注意力训练 周五 9:00-12:00"));
		assertFalse(answers.contains("赵伟"));
		assertTrue(answers.contains("标题：考试前睡不着 王芳 2024-10-20 21:00:00 留言：孩子考试前一晚总是睡不着。 孙洁 回复 ：睡前做几次深呼吸练习，白天适当运动。"));
		// The answered question about sleep must appear before the homework question.
		assertTrue(answers.indexOf("考试前睡不着") < answers.indexOf("孩子写作业拖拉怎么办"));
		// A question that has no reply in the user's own list is absent from the public answers.
		assertFalse(answers.contains("孩子不爱说话"));
		// Without a login, tapping this area brings up a login prompt; its positive button must
		// start LoginActivity.
		x.findViewById(R.id.relativelayout).performClick();
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你还没登录哦", shadowOf(login).getTitle());
		login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits for the prompt to close before reading the intent it started.
		waitFor(() -> !login.isShowing());
		assertEquals(LoginActivity.class.getName(), started(x).getComponent().getClassName());
	}

	/** Recreated (as on a rotation), 心理咨询 shows the tab that was chosen, and only that tab. */
	@Test
	public void recreatedShowsOnlyTheChosenTab() {
		// The controller is kept so that recreate() can tear the activity down and rebuild it.
		ActivityController<XLZXActivity> controller = Robolectric.buildActivity(XLZXActivity.class, new Intent()).setup();
		tab(controller.get(), 2, R.id.ptr_hbb);
		XLZXActivity x = controller.recreate().get();
		x.getSupportFragmentManager().executePendingTransactions();
		// Exactly one visible child means the restored fragments did not stack with a freshly
		// added one.
		List<View> shown = shown(x.findViewById(R.id.content));
		assertEquals(1, shown.size());
		waitFor(() -> rows(shown.get(0).findViewById(R.id.ptr_hbb)).contains("名称： 孙洁"));
	}

	/** An expert's picture whose file name holds an escape is drawn once it is loaded. */
	@Test
	public void anExpertsPictureWithAnEscapedFileNameIsDrawn() {
		XLZXActivity x = Robolectric.buildActivity(XLZXActivity.class, new Intent()).setup().get();
		ListView list = ((PullToRefreshListView) tab(x, 2, R.id.ptr_hbb)).getRefreshableView();
		waitFor(() -> rows(list).contains("孙洁"));
		// With header or footer views the ListView wraps its adapter; unwrapping reaches the
		// XLZX_Adapter, whose data the test edits.
		XLZX_Adapter experts = (XLZX_Adapter) ((WrapperListAdapter) list.getAdapter()).getWrappedAdapter();
		// "%28" and "%29" are the URL escapes of "(" and ")".
		experts.getprofessionlist().get(0).setcFileName("photo%281%29.png");
		// A fresh view for row 0 binds the changed file name, and its image must arrive later.
		ImageView picture = experts.getView(0, null, list).findViewById(R.id.imageView1);
		waitFor(() -> picture.getDrawable() != null);
	}

	/** The user's questions from the server; a question opens its conversation. */
	@Test
	public void myQuestionsListTheUsersQuestionsAndOpenTheirConversation() {
		login("13800000001", "123456");
		XLZXActivity x = Robolectric.buildActivity(XLZXActivity.class, new Intent()).setup().get();
		x.findViewById(R.id.imagemore).performClick();
		// Built from the intent that XLZXActivity started, so it gets the same extras that intent
		// carried.
		MyXLZXActivity my = Robolectric.buildActivity(MyXLZXActivity.class, started(x)).setup().get();
		View ptr = my.findViewById(R.id.ptr_myxlzx);
		waitFor(() -> rows(ptr).contains("孩子写作业拖拉怎么办"));
		// Newest question first; the unanswered one ends after its message, and the answered one
		// adds the reply and the reply time.
		assertEquals("标题：孩子不爱说话 王芳 2024-11-02 19:00:00 留言：孩子放学回家不愿意和我们聊学校的事。 \n"
				+ "标题：考试前睡不着 王芳 2024-10-20 21:00:00 留言：孩子考试前一晚总是睡不着。 孙洁 回复 ：睡前做几次深呼吸练习，白天适当运动。 2024-10-21 10:00:00 \n",
				rows(ptr).substring(0, rows(ptr).indexOf("标题：孩子写作业")));
		((PullToRefreshListView) ptr).getRefreshableView().performItemClick(null, 2, 0);
		// Position 2 opened the second question shown, 考试前睡不着, as the expected text confirms;
		// position 0 is a row that rows() drops.
		TalkOfXlzxActivity talk = Robolectric.buildActivity(TalkOfXlzxActivity.class, started(my)).setup().get();
		// The text ends in two spaces because the last visible TextView is empty but still adds
		// its space.
		assertEquals("返回 咨询详情 王芳 2024-10-20 21:00:00 孩子考试前一晚总是睡不着。 专家回复 孙洁 2024-10-21 10:00:00 睡前做几次深呼吸练习，白天适当运动。  ",
				text(talk.getWindow().getDecorView()));
	}

	/** Ask an expert from my questions: the spinner from the server, empty fields refused. */
	@Test
	public void askAnExpertShowsInMyQuestionsAndAtThatExpert() {
		login("13800000001", "123456");
		MyXLZXActivity my = myQuestions();
		View ptr = my.findViewById(R.id.ptr_myxlzx);
		waitFor(() -> rows(ptr).contains("孩子不爱说话"));
		my.findViewById(R.id.functionbutton).performClick();
		Intent ask = started(my);
		XLZXAddActivity add = Robolectric.buildActivity(XLZXAddActivity.class, ask).setup().get();
		Spinner who = add.findViewById(R.id.spinner1);
		// The spinner fills from the server, so the test waits until all three experts are in.
		waitFor(() -> who.getCount() == 3);
		assertEquals("[刘敏, 赵伟, 孙洁]", items(who));
		add.findViewById(R.id.functionbutton).performClick();
		// Submitting with both fields empty lists both missing fields in one error dialog.
		assertEquals("错误 关闭 标题不能为空   内容不能为空 确定 ", dialog());
		((EditText) add.findViewById(R.id.editText1)).setText("上课走神");
		((EditText) add.findViewById(R.id.editText2)).setText("孩子上课总是走神。");
		// Index 2 selects the third expert, 孙洁.
		who.setSelection(2);
		add.findViewById(R.id.functionbutton).performClick();
		waitFor(() -> dialog().contains("成功"));
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		// Activities built one by one are not linked, so the result is handed to my by hand; that
		// reloads its list.
		shadowOf(my).receiveResult(ask, Activity.RESULT_OK, null);
		waitFor(() -> rows(ptr).startsWith("标题：上课走神 王芳 "));
		// The expert's account sees the new question but not a question addressed to another
		// expert.
		relogin("13700000007");
		View expert = myQuestions().findViewById(R.id.ptr_myxlzx);
		waitFor(() -> rows(expert).contains("标题：上课走神 王芳 "));
		assertFalse(rows(expert).contains("孩子不爱说话"));
	}

	/** A follow-up to a question, and the expert's reply to it: stored, and shown in the conversation. */
	@Test
	public void followUpAndTheExpertsReplyShowInTheConversation() {
		login("13800000001", "123456");
		MyXLZXActivity my = myQuestions();
		ListView list = ((PullToRefreshListView) my.findViewById(R.id.ptr_myxlzx)).getRefreshableView();
		waitFor(() -> rows(list).startsWith("标题：孩子不爱说话"));
		// A long click on position 1, the first question, opens a follow-up form preset to that
		// question.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		XLZXAddActivity add = Robolectric.buildActivity(XLZXAddActivity.class, started(my)).setup().get();
		// A follow-up offers only the expert the question was addressed to.
		assertEquals("[刘敏]", items(add.findViewById(R.id.spinner1)));
		assertEquals("孩子不爱说话", ((EditText) add.findViewById(R.id.editText1)).getText().toString());
		((EditText) add.findViewById(R.id.editText2)).setText("他只和同桌说话。");
		add.findViewById(R.id.functionbutton).performClick();
		waitFor(() -> dialog().contains("成功"));
		relogin("13700000005");
		MyXLZXActivity expert = myQuestions();
		ListView questions = ((PullToRefreshListView) expert.findViewById(R.id.ptr_myxlzx)).getRefreshableView();
		// The follow-up becomes the first row; "\S+ \S+" matches the date and time, set when the
		// message is submitted, and "(?s).*" spans the rows after it.
		waitFor(() -> rows(questions).matches("标题：孩子不爱说话 王芳 \\S+ \\S+ 留言：他只和同桌说话。 \n(?s).*"));
		// On the expert's side a long click opens the reply form.
		questions.getOnItemLongClickListener().onItemLongClick(questions, null, 1, 0);
		Intent reply = started(expert);
		add = Robolectric.buildActivity(XLZXAddActivity.class, reply).setup().get();
		((EditText) add.findViewById(R.id.editText2)).setText("多约同学来家里玩。");
		add.findViewById(R.id.functionbutton).performClick();
		waitFor(() -> dialog().contains("成功"));
		shadowOf(expert).receiveResult(reply, Activity.RESULT_OK, null);
		// The reply follows the follow-up message in the same row, with its own date and time.
		waitFor(() -> rows(questions).matches("[^\n]*留言：他只和同桌说话。 刘敏 回复 ：多约同学来家里玩。 \\S+ \\S+ \n(?s).*"));
		questions.performItemClick(null, 1, 0);
		TalkOfXlzxActivity talk = Robolectric.buildActivity(TalkOfXlzxActivity.class, started(expert)).setup().get();
		assertTrue(text(talk.getWindow().getDecorView()).matches(
				"返回 咨询详情 王芳 \\S+ \\S+ 他只和同桌说话。 专家回复 刘敏 \\S+ \\S+ 多约同学来家里玩。  "));
	}

	/** The public answers scroll while a pull down reloads them. */
	@Test
	public void publicAnswersScrollWhileTheyRefresh() {
		XLZXActivity x = Robolectric.buildActivity(XLZXActivity.class, new Intent()).setup().get();
		View ptr = tab(x, 3, R.id.pxMsg2);
		waitFor(() -> rows(ptr).contains("孩子写作业拖拉怎么办") && rows(ptr).contains("名称 ：孙洁"));
		String answers = rows(ptr);
		// Starts a refresh, then scrolls while it runs; at the end the list must hold the same
		// rows as before, each once.
		pull(ptr, true);
		((PullToRefreshListView) ptr).getRefreshableView().scrollListBy(400);
		waitFor(() -> rows(ptr).equals(answers));
	}

	/** The expert list and the public answers page on a pull up and start again on a pull down, each row once. */
	@Test
	public void expertsAndAnswersPageAndRefreshWithoutRepeats() {
		XLZXActivity x = Robolectric.buildActivity(XLZXActivity.class, new Intent()).setup().get();
		View ptr = tab(x, 2, R.id.ptr_hbb);
		waitFor(() -> rows(ptr).contains("孙洁"));
		String experts = rows(ptr);
		// A pull up asks for the next page; since every row is already shown, nothing may be added
		// or repeated.
		pull(ptr, false);
		waitFor(() -> !((PullToRefreshListView) ptr).isRefreshing());
		assertEquals(experts, rows(ptr));
		// A pull down reloads from the first page and must give the same rows, not an extra copy.
		pull(ptr, true);
		waitFor(() -> rows(ptr).equals(experts));
		// The same paging and reload checks, run on the public answers tab.
		View ptr3 = tab(x, 3, R.id.pxMsg2);
		waitFor(() -> rows(ptr3).contains("孩子写作业拖拉怎么办") && rows(ptr3).contains("名称 ：孙洁"));
		String answers = rows(ptr3);
		pull(ptr3, false);
		waitFor(() -> !((PullToRefreshListView) ptr3).isRefreshing());
		assertEquals(answers, rows(ptr3));
		pull(ptr3, true);
		waitFor(() -> rows(ptr3).equals(answers));
	}
}
