/*
 * Drives the tab screens reached from MainActivity against the server that ServerTest starts
 * before each test, along with the lists, favourites and web pages those screens lead to. Each
 * test builds activities with Robolectric, clicks their views, and then uses waitFor to run the
 * main looper until the rows, dialogs or toasts that the server's answers produce appear. The
 * helpers read a PullToRefreshListView through its inner ListView: rows counts data items, row
 * binds one position through the adapter, and star, picture and texts inspect what a bound row
 * shows. Several tests rebind a row for another item to check that a reused view drops the earlier
 * item's picture, source or star.
 */
package com.dorteren.lorvivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorteren.lorvivia.fragment.JXTFragment;
import com.dorteren.lorvivia.model.InformationList;
import com.dorteren.lorvivia.model.InformationList_yqw;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class TabsJobsTest extends ServerTest {

	@Before
	public void resetSchool() {
		// JXTFragment.schoolid is static, so it outlives a test; resetting it to -1 before each
		// test keeps a value set in one test from reaching the next.
		JXTFragment.schoolid = -1;
	}

	/** IndexActivity opened from MainActivity's entry of the given tab. */
	private static IndexActivity openTab(int entry) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(entry).performClick();
		// The click only records an intent, because Robolectric does not launch it, so
		// started(main) takes that intent and the helper builds IndexActivity from it.
		return Robolectric.buildActivity(IndexActivity.class, started(main)).setup().get();
	}

	private static String opened(android.app.Activity a) {
		Intent i = started(a);
		// This gives null when nothing was started, because getNextStartedActivity removes the
		// intent it returns, so a second call for the same start also gives null.
		return i == null ? null : i.getComponent().getClassName();
	}

	/** The data rows of a pull-to-refresh list: its adapter's count, less headers and footers. */
	private static int rows(View ptr) {
		ListView lv = ((PullToRefreshListView) ptr).getRefreshableView();
		// With one header and one footer, an adapter count of 4 gives 2 rows. A list with no
		// adapter yet counts 0, so waitFor can poll it before the first answer arrives.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The row at the position of the list as the adapter binds it, with the list's headers. */
	private static View row(PullToRefreshListView ptr, int position) {
		ListView lv = ptr.getRefreshableView();
		// Positions include the headers, and no view is passed for reuse. For a header position,
		// the wrapping adapter returns the list's own header view, so the test sees the view that
		// is on screen.
		return lv.getAdapter().getView(position, null, lv);
	}

	/** The drawable that the row's star shows. */
	private static int star(View row, int id) {
		// The star is its background, so the helper compares the resource id that background was
		// created from, R.drawable.qx56 when a favourite is set and qx55 when it is not.
		return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** The picture that the row's image view shows, or null. */
	private static Drawable picture(View row, int id) {
		return ((ImageView) row.findViewById(id)).getDrawable();
	}

	/**
	 * The picture of row 1, once its own showed, after the row is bound to the next item, whose
	 * attachment is made no picture.
	 */
	private static Drawable pictureOfRowReusedForAnItemWithoutOne(PullToRefreshListView ptr, int image) {
		// Pictures come after the rows, so this wait binds row 1 again on each poll until its
		// image view holds a drawable.
		waitFor(() -> picture(row(ptr, 1), image) != null);
		// This view is bound once more and kept, so it can then be rebound to the next item as a
		// ListView does when it recycles a row.
		View row = row(ptr, 1);
		ListView lv = ptr.getRefreshableView();
		((InformationList_yqw) lv.getAdapter().getItem(2)).setcAttachmentInfo("2#doc/plan#plan.doc");
		// Item 2 was given an attachment naming a .doc file. Passing the kept view as convertView
		// rebinds it, and the view still holds row 1's drawable unless the adapter clears it.
		lv.getAdapter().getView(2, row, lv);
		return picture(row, image);
	}

	/** The texts that a view and its children show. */
	private static String texts(View v) {
		if (v instanceof TextView) {
			// A newline ends each text, so a test can match a whole text, such as a title followed
			// by a newline, and not just part of a longer one.
			return ((TextView) v).getText() + "\n";
		}
		StringBuilder b = new StringBuilder();
		// The ViewGroup check in the loop condition makes any view that is neither text nor group
		// add an empty string.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			b.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return b.toString();
	}

	@Test
	public void tabHostOpensTheAskedTabKeepsTheOthersAndItsButtonsLead() {
		// Opening from the hbb entry makes fragment 1 visible, while fragment 0 (xlb) is created
		// but hidden.
		IndexActivity index = openTab(R.id.btn_main_hbb);
		Fragment xlb = index.fragments.get(0), hbb = index.fragments.get(1), gfq = index.fragments.get(3);
		assertTrue(hbb.isVisible());
		assertFalse(xlb.isVisible());
		View xlbView = xlb.getView();
		// xlb loads its list while hidden, and these 2 rows are what the later switch back must
		// keep.
		waitFor(() -> rows(xlbView.findViewById(R.id.ptr_xlb)) == 2);
		index.findViewById(R.id.nav_radio3).performClick();
		waitFor(() -> gfq.isVisible());
		assertFalse(hbb.isVisible());
		index.findViewById(R.id.nav_radio0).performClick();
		waitFor(() -> xlb.isVisible());
		// The same view object after two tab switches shows that the fragment was only hidden and
		// shown, not rebuilt, so its loaded rows survive.
		assertSame(xlbView, xlb.getView());
		assertEquals(2, rows(xlbView.findViewById(R.id.ptr_xlb)));
		// Logged out, btn_login_gfq leads to LoginActivity; after login, the same button leads to
		// LoginInformationActivity.
		index.findViewById(R.id.btn_login_gfq).performClick();
		assertEquals(LoginActivity.class.getName(), opened(index));
		login("13800000001", "123456");
		index.findViewById(R.id.btn_login_gfq).performClick();
		assertEquals(LoginInformationActivity.class.getName(), opened(index));
		index.findViewById(R.id.btn_tomainpage_gfq).performClick();
		assertTrue(index.isFinishing());
	}

	@Test
	public void xlbListsTheHomeItemsUnderItsBannerRefreshesLoadsMoreAndOpensThem() {
		IndexActivity index = openTab(R.id.btn_main_xlb);
		PullToRefreshListView ptr = (PullToRefreshListView) index.findViewById(R.id.ptr_xlb);
		ViewPager banner = (ViewPager) index.findViewById(R.id.viewpager_xlb);
		// pinned are 29 (no picture, so no page), 2 and 1
		waitFor(() -> rows(ptr) == 2 && banner.getAdapter() != null && banner.getAdapter().getCount() == 2);
		assertTrue(texts(row(ptr, 2)).contains("家庭作业辅导的五个建议"));
		// the second page is empty: no row comes twice, and a refresh replaces rows and banner
		pull(ptr, false);
		// The loading dialog closing marks that the answer was handled. The row count is 2 both
		// before and after, so only this wait tells that the load-more ran.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(2, rows(ptr));
		pull(ptr, true);
		// The banner count is part of the wait so that the banner has been rebuilt from the
		// refreshed answer before the rows are counted.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && banner.getAdapter().getCount() == 2);
		assertEquals(2, rows(ptr));
		// Position 2 is the second data row under the one header, the item whose id 4 and title
		// the intent carries.
		ptr.getRefreshableView().performItemClick(null, 2, 0);
		Intent web = started(index);
		assertEquals(4, web.getIntExtra("id", 0));
		assertEquals("家庭作业辅导的五个建议", web.getStringExtra("title"));
		((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
		// The click on banner page 0 opened WebActivity for id 2, and that page shows the title
		// checked below.
		web = started(index);
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(2, web.getIntExtra("id", 0));
		assertTrue(texts(banner.getChildAt(0)).contains("秋季开学安全提示"));
	}

	/** A row whose picture showed, reused for an item whose attachment is no picture, shows none. */
	@Test
	public void xlbRowReusedForAnItemWithoutAPictureShowsNone() {
		IndexActivity index = openTab(R.id.btn_main_xlb);
		PullToRefreshListView ptr = (PullToRefreshListView) index.findViewById(R.id.ptr_xlb);
		ListView lv = ptr.getRefreshableView();
		// 家庭作业辅导的五个建议 without an attachment, then 如何培养孩子的阅读习惯 with a picture
		waitFor(() -> rows(ptr) == 2 && picture(row(ptr, lv.getHeaderViewsCount() + 1), R.id.imageViewIcon) != null);
		View row = row(ptr, lv.getHeaderViewsCount() + 1);
		// infomationDataList is the fragment's private list, read by reflection. Giving item 0 a
		// .doc attachment keeps it without a picture.
		List<InformationList> items = ReflectionHelpers.getField(index.fragments.get(0), "infomationDataList");
		items.get(0).setcAttachmentInfo("2#doc/plan#plan.doc");
		// Rebinding the kept view at the header count shows item 0 in a view that held a picture,
		// and the adapter must clear that picture.
		lv.getAdapter().getView(lv.getHeaderViewsCount(), row, lv);
		assertNull(picture(row, R.id.imageViewIcon));
	}

	@Test
	public void hbbOpensItsThreeListsWithTheirTitlesCarouselAndItems() {
		IndexActivity index = openTab(R.id.btn_main_hbb);
		// tv_hbb_jiazhangxue starts HBBActivity with select 2, the 家长学 tab.
		index.findViewById(R.id.tv_hbb_jiazhangxue).performClick();
		Intent intent = started(index);
		assertEquals(2, intent.getIntExtra("select", -1));
		HBBActivity hbb = Robolectric.buildActivity(HBBActivity.class, intent).setup().get();
		assertEquals("家长学", ((TextView) hbb.findViewById(R.id.tittle)).getText().toString());
		PullToRefreshListView ptr = (PullToRefreshListView) hbb.fragments.get(2).getView().findViewById(R.id.ptr_hbb);
		// Position 1 binds the carousel, a ViewPager inside the list. Because it is a header, the
		// adapter hands back the real view, so the carousel polled below is the one on screen.
		ViewPager carousel = (ViewPager) row(ptr, 1);
		waitFor(() -> rows(ptr) == 2 && carousel.getAdapter().getCount() == 1);
		assertTrue(texts(row(ptr, 2)).contains("表扬的艺术"));
		// Position 2 is the single-row data item that opens id 9. Carousel page 0, clicked next,
		// opens id 7.
		ptr.getRefreshableView().performItemClick(null, 2, 0);
		assertEquals(9, started(hbb).getIntExtra("id", 0));
		carousel.getChildAt(0).performClick();
		Intent web = started(hbb);
		assertEquals(7, web.getIntExtra("id", 0));
		assertEquals("好家长的十个习惯", web.getStringExtra("title"));
		// The title changes at once on the click, but the fragment shows only after its
		// transaction runs, hence the wait.
		hbb.findViewById(R.id.nav_radio1).performClick();
		assertEquals("课例集", ((TextView) hbb.findViewById(R.id.tittle)).getText().toString());
		waitFor(() -> hbb.fragments.get(1).isVisible());
		PullToRefreshListView ptr1 = (PullToRefreshListView) hbb.fragments.get(1).getView().findViewById(R.id.ptr_hbb);
		waitFor(() -> rows(ptr1) == 2);
		ptr1.getRefreshableView().performItemClick(null, 1, 0);
		assertEquals(11, started(hbb).getIntExtra("id", 0));
	}

	/** Recreated (as on a rotation), 家长学 shows the tab that was chosen, and only that tab. */
	@Test
	public void hbbRecreatedShowsOnlyTheChosenTab() {
		Intent intent = new Intent().putExtra("select", 2);
		ActivityController<HBBActivity> controller = Robolectric.buildActivity(HBBActivity.class, intent).setup();
		// The tab is picked by a click after creation rather than by the select extra, so the
		// recreated screen must restore the clicked tab.
		controller.get().findViewById(R.id.nav_radio1).performClick();
		HBBActivity hbb = controller.recreate().get();
		// The fragment transactions left queued by the recreate are run before anything is
		// checked.
		hbb.getSupportFragmentManager().executePendingTransactions();
		assertEquals("课例集", ((TextView) hbb.findViewById(R.id.tittle)).getText().toString());
		// shown counts the visible children of the content container, so exactly 1 means that
		// every other tab's view is hidden after the restore.
		assertEquals(1, shown(hbb.findViewById(R.id.content)).size());
		assertTrue(hbb.fragments.get(1).isVisible());
	}

	/** Recreated, the module screen also shows only the chosen tab. */
	@Test
	public void indexRecreatedShowsOnlyTheChosenTab() {
		Intent intent = new Intent().putExtra("page", 3);
		// Page 3 asks for the fourth tab, and the screen is recreated right after setup, as the
		// system does on a rotation.
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, intent).setup().recreate().get();
		index.getSupportFragmentManager().executePendingTransactions();
		assertEquals(1, shown(index.findViewById(R.id.content)).size());
		assertTrue(index.fragments.get(3).isVisible());
	}

	@Test
	public void hbbListsComeBackWhenTheSystemRecreatesTheScreen() {
		HBBActivity hbb = Robolectric.buildActivity(HBBActivity.class, new Intent().putExtra("select", 2)).setup().recreate().get();
		// After the recreate, the fragment manager holds the restored fragments, and each one's
		// list must load its 2 rows again.
		for (Fragment f : hbb.getSupportFragmentManager().getFragments()) {
			PullToRefreshListView ptr = (PullToRefreshListView) f.getView().findViewById(R.id.ptr_hbb);
			waitFor(() -> rows(ptr) == 2);
		}
	}

	/** A 公告通知 row reused for an item without a source shows no source and the item's own date. */
	@Test
	public void hbbRowReusedForAnItemWithoutASourceShowsItsOwnDate() {
		HBBActivity hbb = Robolectric.buildActivity(HBBActivity.class, new Intent().putExtra("select", 0)).setup().get();
		PullToRefreshListView ptr = (PullToRefreshListView) hbb.fragments.get(0).getView().findViewById(R.id.ptr_hbb);
		waitFor(() -> rows(ptr) == 2);
		ListView lv = ptr.getRefreshableView();
		// The first data row is bound with no view to reuse, so it shows item 0's source and date.
		View row = row(ptr, lv.getHeaderViewsCount());
		assertTrue(texts(row).contains("来自  ：教育局") && texts(row).contains("2024-12-30"));
		// contextlist is read by reflection. Clearing item 1's source and rebinding the same view
		// checks that the adapter hides the source it set for item 0 and replaces its date.
		List<InformationList> items = ReflectionHelpers.getField(hbb.fragments.get(0), "contextlist");
		items.get(1).setcSource(null);
		lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, row, lv);
		assertTrue(texts(row).contains("家长会安排\n"));
		assertFalse(texts(row).contains("教育局"));
		assertTrue(texts(row).contains("2024-11-04"));
	}

	@Test
	public void gfqAndDygOpenCounsellingAndGxdrWhichListsAndOpensItsItems() {
		// From gfq, tv_gfq_xlzx and tv_gfq_gxdr start XLZXActivity and GXDRActivity. From dyg,
		// button1 and button2 lead to the same two screens.
		IndexActivity index = openTab(R.id.btn_main_gfq);
		index.findViewById(R.id.tv_gfq_xlzx).performClick();
		assertEquals(XLZXActivity.class.getName(), opened(index));
		index.findViewById(R.id.tv_gfq_gxdr).performClick();
		assertEquals(GXDRActivity.class.getName(), opened(index));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_main_dyg).performClick();
		DYGActivity dyg = Robolectric.buildActivity(DYGActivity.class, started(main)).setup().get();
		dyg.findViewById(R.id.button1).performClick();
		assertEquals(XLZXActivity.class.getName(), opened(dyg));
		dyg.findViewById(R.id.button2).performClick();
		// the window gets focus once shown, as on a device
		GXDRActivity gxdr = Robolectric.buildActivity(GXDRActivity.class, started(dyg)).setup().windowFocusChanged(true).get();
		assertEquals("国学达人", ((TextView) gxdr.findViewById(R.id.tittle)).getText().toString());
		PullToRefreshListView ptr = (PullToRefreshListView) gxdr.findViewById(R.id.ptr_hbb);
		waitFor(() -> rows(ptr) == 2);
		assertTrue(texts(row(ptr, 1)).contains("国学小达人：书法作品展"));
		// The click on position 2 opens a different item from the one row 1 shows, with id 24 and
		// its own title.
		ptr.getRefreshableView().performItemClick(null, 2, 0);
		Intent web = started(gxdr);
		assertEquals(24, web.getIntExtra("id", 0));
		assertEquals("国学小达人：背诵《三字经》", web.getStringExtra("title"));
	}

	@Test
	public void yqwShowsInterestAndItsStarFavouritesOnTheServerOrAsksToLogIn() {
		// The screen is kept as a controller so that it can be paused and resumed later, as on a
		// return from the login screen.
		ActivityController<IndexActivity> tab = Robolectric.buildActivity(IndexActivity.class,
				new Intent().putExtra("page", 4)).setup();
		IndexActivity index = tab.get();
		PullToRefreshListView ptr = (PullToRefreshListView) index.findViewById(R.id.lv_yqw);
		waitFor(() -> rows(ptr) == 3);
		// newest first: 28 亲子烘焙课堂 (1 favourite), 27 科技馆一日游 (none), 26 周末亲子徒步 (2)
		assertTrue(texts(row(ptr, 1)).contains("亲子烘焙课堂\n"));
		assertTrue(texts(row(ptr, 1)).contains("1人感兴趣"));
		assertTrue(texts(row(ptr, 3)).contains("2人感兴趣"));
		// While logged out, a tap on a star asks the user to log in rather than calling the
		// server.
		row(ptr, 2).findViewById(R.id.iv_iscollect).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("使用收藏功能需登录", shadowOf(ask).getTitle().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The looper is idled so that the button's work runs before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), opened(index));

		login("13800000001", "123456");
		// Pausing and resuming makes the list load again with this parent's stars, and the wait
		// below relies on that reload.
		tab.pause().resume();
		// Row 1 (亲子烘焙课堂) turning qx56 shows the reload has this parent's favourites, while row 2,
		// 科技馆一日游, is still unstarred.
		waitFor(() -> rows(ptr) == 3 && star(row(ptr, 1), R.id.iv_iscollect) == R.drawable.qx56);
		View scienceMuseum = row(ptr, 2);
		assertEquals(R.drawable.qx55, star(scienceMuseum, R.id.iv_iscollect));
		// Adding the museum shows a success toast and raises its count from 0 to 1 in the same
		// view, without a reload.
		scienceMuseum.findViewById(R.id.iv_iscollect).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(texts(scienceMuseum).contains("1人感兴趣"));
		View walk = row(ptr, 3);
		// 周末亲子徒步 was starred, so a tap removes it: the count drops from 2 to 1 and the star goes
		// back to qx55.
		walk.findViewById(R.id.iv_iscollect).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(texts(walk).contains("1人感兴趣"));
		assertEquals(R.drawable.qx55, star(walk, R.id.iv_iscollect));
		// After a pull-down, the freshly bound rows show the same counts and stars, so the server
		// kept both changes.
		pull(ptr, true);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(texts(row(ptr, 2)).contains("1人感兴趣"));
		assertEquals(R.drawable.qx56, star(row(ptr, 2), R.id.iv_iscollect));
		assertTrue(texts(row(ptr, 3)).contains("1人感兴趣"));
		assertEquals(R.drawable.qx55, star(row(ptr, 3), R.id.iv_iscollect));
	}

	/** 一起玩's list as the parent 13800000001 sees it, once its three items are in. */
	private static PullToRefreshListView yqwOfAParent() {
		// The login comes before the screen opens, so the first load already carries this parent's
		// stars.
		login("13800000001", "123456");
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, new Intent().putExtra("page", 4)).setup().get();
		PullToRefreshListView ptr = (PullToRefreshListView) index.findViewById(R.id.lv_yqw);
		waitFor(() -> rows(ptr) == 3);
		return ptr;
	}

	@Test
	public void yqwRowsKeepTheConfirmedStarsWhenTheListRedraws() {
		PullToRefreshListView ptr = yqwOfAParent();
		row(ptr, 2).findViewById(R.id.iv_iscollect).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		row(ptr, 3).findViewById(R.id.iv_iscollect).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// A pull up asks for a further page. The count stays 3, and the rows bound afterwards must
		// still show what the server confirmed.
		pull(ptr, false);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(3, rows(ptr));
		assertEquals(R.drawable.qx56, star(row(ptr, 2), R.id.iv_iscollect));
		assertTrue(texts(row(ptr, 2)).contains("1人感兴趣"));
		assertEquals(R.drawable.qx55, star(row(ptr, 3), R.id.iv_iscollect));
		assertTrue(texts(row(ptr, 3)).contains("1人感兴趣"));
	}

	/** A row whose picture showed, reused for an item whose attachment is no picture, shows none. */
	@Test
	public void yqwRowReusedForAnItemWithoutAPictureShowsNone() {
		IndexActivity index = openTab(R.id.btn_main_yqw);
		PullToRefreshListView ptr = (PullToRefreshListView) index.findViewById(R.id.lv_yqw);
		waitFor(() -> rows(ptr) == 3);
		assertNull(pictureOfRowReusedForAnItemWithoutOne(ptr, R.id.iv_image_yqw));
	}

	@Test
	public void anUnreachableServerIsToldTheStarGoesBackAndTheListStays() {
		PullToRefreshListView ptr = yqwOfAParent();
		// With the server stopped, each later request from the app gets no answer.
		server.stop();
		View museum = row(ptr, 2), walk = row(ptr, 3);
		museum.findViewById(R.id.iv_iscollect).performClick();
		// The star turns qx56 at once, before any answer. When the failure arrives, it turns back
		// to qx55 and the count stays 0.
		assertEquals(R.drawable.qx56, star(museum, R.id.iv_iscollect));
		waitFor(() -> "网络不给力".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.qx55, star(museum, R.id.iv_iscollect));
		assertTrue(texts(museum).contains("0人感兴趣"));
		// The toast is reset, so the next wait cannot pass on the first failure's toast, which has
		// the same text.
		ShadowToast.reset();
		walk.findViewById(R.id.iv_iscollect).performClick();
		waitFor(() -> "网络不给力".equals(ShadowToast.getTextOfLatestToast()));
		// The removal fails too, so the star stays qx56 and the count stays 2.
		assertEquals(R.drawable.qx56, star(walk, R.id.iv_iscollect));
		assertTrue(texts(walk).contains("2人感兴趣"));
		// A pull-down with the server down must not clear the list, so the 3 rows stay.
		pull(ptr, true);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(3, rows(ptr));
	}

	@Test
	public void yqwShowsItsItemsOnAPullDownAfterAFailedFirstLoad() {
		// With the server stopped before the screen opens, the first load fails, and the loading
		// dialog closing marks that the failure was handled.
		server.stop();
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, new Intent().putExtra("page", 4)).setup().get();
		PullToRefreshListView ptr = (PullToRefreshListView) index.findViewById(R.id.lv_yqw);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Once the server is back, the pull-down alone must load the 3 rows that the first load
		// missed.
		server.start();
		pull(ptr, true);
		waitFor(() -> rows(ptr) == 3);
	}

	@Test
	public void aFailedRefreshThatAnswersAfterYqwClosedIsDropped() {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, new Intent().putExtra("page", 4)).setup().get();
		PullToRefreshListView ptr = (PullToRefreshListView) index.findViewById(R.id.lv_yqw);
		waitFor(() -> rows(ptr) == 3);
		server.stop();
		pull(ptr, true);
		// The screen is destroyed while the failed refresh is still pending.
		new Instrumentation().callActivityOnDestroy(index);
		long end = System.currentTimeMillis() + 1000;
		// For 1000 ms of real time the main looper keeps running, so the late failure arrives
		// after the screen is gone. The test passes if handling it throws nothing.
		waitFor(() -> System.currentTimeMillis() > end);
	}

	@Test
	public void myFavouritesListsRemovesOnTheServerAndYqwShowsItOnReturn() {
		login("13800000001", "123456");
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, new Intent().putExtra("page", 4)).setup().get();
		PullToRefreshListView yqw = (PullToRefreshListView) index.findViewById(R.id.lv_yqw);
		waitFor(() -> rows(yqw) == 3);
		index.findViewById(R.id.btn_shoucang_yiqiwan).performClick();
		// The request is kept so that the result can be delivered later to the same request.
		ShadowActivity.IntentForResult asked = shadowOf(index).getNextStartedActivityForResult();
		MyColletcionActivity mine = Robolectric.buildActivity(MyColletcionActivity.class, asked.intent).setup().get();
		PullToRefreshListView ptr = (PullToRefreshListView) mine.findViewById(R.id.lv_shoucang);
		// This parent's favourites are the two items starred in 一起玩, 亲子烘焙课堂 and 周末亲子徒步.
		waitFor(() -> rows(ptr) == 2);
		assertTrue(texts(row(ptr, 1)).contains("亲子烘焙课堂"));
		assertTrue(texts(row(ptr, 2)).contains("周末亲子徒步"));
		View bake = row(ptr, 1);
		bake.findViewById(R.id.iv_shoucang_mc).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.qx55, star(bake, R.id.iv_shoucang_mc));
		pull(ptr, true);
		// After 亲子烘焙课堂 is removed, the pull-down leaves 1 row, 周末亲子徒步, whose id 26 the click
		// opens.
		waitFor(() -> rows(ptr) == 1);
		ptr.getRefreshableView().performItemClick(null, 1, 0);
		assertEquals(26, started(mine).getIntExtra("id", 0));
		mine.findViewById(R.id.iv_sc_back).performClick();
		assertTrue(mine.isFinishing());
		// Robolectric does not return a result on its own, so receiveResult hands IndexActivity
		// the code and intent that MyColletcionActivity set before finishing.
		shadowOf(index).receiveResult(asked.intent, shadowOf(mine).getResultCode(), shadowOf(mine).getResultIntent());
		// Row 1 of 一起玩, 亲子烘焙课堂, must show the removal on return, with 0 interested and qx55.
		waitFor(() -> texts(row(yqw, 1)).contains("0人感兴趣"));
		assertEquals(R.drawable.qx55, star(row(yqw, 1), R.id.iv_iscollect));

		LoginInformationActivity account = Robolectric.buildActivity(LoginInformationActivity.class).setup().get();
		// The account screen's btn_lia_collection leads to the same 我的收藏 screen.
		account.findViewById(R.id.btn_lia_collection).performClick();
		assertEquals(MyColletcionActivity.class.getName(), opened(account));
	}

	/** 我的收藏 opened while the server is down shows the favourites on a pull once the server is back. */
	@Test
	public void myFavouritesShowOnAPullAfterAFailedFirstLoad() {
		login("13800000001", "123456");
		server.stop();
		// The screen is built with an empty intent, unlike the start for a result from 一起玩.
		MyColletcionActivity mine = Robolectric.buildActivity(MyColletcionActivity.class, new Intent()).setup().get();
		PullToRefreshListView ptr = (PullToRefreshListView) mine.findViewById(R.id.lv_shoucang);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		server.start();
		pull(ptr, true);
		waitFor(() -> rows(ptr) == 2);
	}

	/** A favourite removed in 我的收藏 shows as removed when its row is bound anew, and a tap adds it back. */
	@Test
	public void aRemovedFavouriteStaysRemovedWhenItsRowIsBoundAgain() {
		login("13800000001", "123456");
		MyColletcionActivity mine = Robolectric.buildActivity(MyColletcionActivity.class).setup().get();
		PullToRefreshListView ptr = (PullToRefreshListView) mine.findViewById(R.id.lv_shoucang);
		waitFor(() -> rows(ptr) == 2);
		row(ptr, 1).findViewById(R.id.iv_shoucang_mc).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// The row is bound anew after the removal with no view to reuse, so its star comes from
		// the item's state, not from the clicked view.
		View again = row(ptr, 1);
		assertEquals(R.drawable.qx55, star(again, R.id.iv_shoucang_mc));
		// A tap on the rebound row adds the favourite back, which the server confirms with a
		// toast.
		again.findViewById(R.id.iv_shoucang_mc).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A row whose picture showed, reused for an item whose attachment is no picture, shows none. */
	@Test
	public void myFavouritesRowReusedForAnItemWithoutAPictureShowsNone() {
		login("13800000001", "123456");
		MyColletcionActivity mine = Robolectric.buildActivity(MyColletcionActivity.class).setup().get();
		PullToRefreshListView ptr = (PullToRefreshListView) mine.findViewById(R.id.lv_shoucang);
		waitFor(() -> rows(ptr) == 2);
		assertNull(pictureOfRowReusedForAnItemWithoutOne(ptr, R.id.iv_sc_image));
	}

	@Test
	public void detailPageShowsTheItemAndTheSchoolIntroduction() throws Exception {
		IndexActivity index = openTab(R.id.btn_main_yqw);
		PullToRefreshListView ptr = (PullToRefreshListView) index.findViewById(R.id.lv_yqw);
		waitFor(() -> rows(ptr) == 3);
		// Position 1 is the first data row, 亲子烘焙课堂, with id 28.
		ptr.getRefreshableView().performItemClick(null, 1, 0);
		WebActivity web = Robolectric.buildActivity(WebActivity.class, started(index)).setup().get();
		assertEquals("详情", ((TextView) web.findViewById(R.id.tittle)).getText().toString());
		// Robolectric's WebView does not render pages, so the test takes the loaded address and
		// fetches it itself, and get also asserts a 200 answer.
		String url = shadowOf((WebView) web.findViewById(R.id.wv_web)).getLastLoadedUrl();
		assertEquals(Global.baseUrl + "QD/Page/Info.aspx?iID=28", url);
		String html = get(url);
		assertTrue(html.contains("亲子烘焙课堂"));
		assertTrue(html.contains("材料由活动中心提供。"));

		// Logged in as 13900000002, the jxt tab's school icon opens WebActivity with type "school"
		// and the page for organisation 70.
		login("13900000002", "123456");
		IndexActivity jxt = openTab(R.id.btn_main_jxt);
		jxt.findViewById(R.id.iv_simple_school).performClick();
		Intent intent = started(jxt);
		assertEquals("school", intent.getStringExtra("type"));
		web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		assertEquals("学校简介", ((TextView) web.findViewById(R.id.tittle)).getText().toString());
		url = shadowOf((WebView) web.findViewById(R.id.wv_web)).getLastLoadedUrl();
		assertEquals(Global.baseUrl + "QD/Page/School.aspx?iOrgID=70", url);
		assertTrue(get(url).contains("阳光实验小学"));
	}
}
