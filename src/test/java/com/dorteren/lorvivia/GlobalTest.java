/*
 * Robolectric tests of app-wide helpers against the stub server that ServerTest provides. They
 * cover parsing of the server's date strings, the compact DcnTime number, the foreground check,
 * and the image and file loaders. Each loader test waits for the loader's pool to go idle before
 * queuing more URLs. The last test serves a body that is cut off from a local socket, then checks
 * that no partial file is left in the cache directory under the URL's MD5 name.
 */
package com.dorteren.lorvivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.dorteren.commpv1.utils.DcnTime;
import com.dorteren.lorvivia.common.CommFunc;
import com.dorteren.lorvivia.util.LocalFilePathUtil;
import com.dorteren.lorvivia.util.MySetImageUtils;

import dcn.libs.HttpConnection.DcnFileLoader;
import dcn.libs.HttpConnection.DcnHttpConnection;
import dcn.libs.HttpConnection.DcnImageLoader;
import dcn.libs.Utils.DcnBitmapManager;
import dcn.libs.Utils.DcnFileManager;
import dcn.libs.Utils.MD5Util;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class GlobalTest extends ServerTest {

	@Test
	public void serverTimeParsesOnlyInTheServersFormat() {
		Calendar c = Calendar.getInstance();
		// A string laid out as year-month-day hour:minute:second parses, and the checked fields
		// are read back through a Calendar in the default time zone.
		c.setTime(Global.getDateTime("2026-12-17 22:30:05"));
		assertEquals(2026, c.get(Calendar.YEAR));
		assertEquals(22, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(5, c.get(Calendar.SECOND));
		// Any other layout, and a null input, both give null instead of throwing.
		assertNull(Global.getDateTime("17/12/2026 22:30"));
		assertNull(Global.getDateTime(null));
	}

	@Test
	public void dcnTimeIsTheYearMonthDayHourMinuteOfADateFrom2022On() {
		Calendar c = Calendar.getInstance();
		c.set(2026, Calendar.DECEMBER, 17, 22, 30);
		// 2026-12-17 22:30 yields the digits 26, 12, 17, 22 and 30 in that order, so 2612172230;
		// the seconds are not part of the value.
		assertEquals(2612172230L, new DcnTime(c).getDcnTime());
	}

	@Test
	public void withoutARunningTaskTheAppIsNotInTheForeground() {
		assertFalse(CommFunc.isRunningForeground(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void anImageUrlWithEscapesIsShownOnceLoaded() {
		Context c = RuntimeEnvironment.getApplication();
		ImageView view = new ImageView(c);
		// The %2E escape must stay intact in the request so that the stub server finds the file;
		// the drawable set right after the call is taken as the placeholder.
		new MySetImageUtils(c).setBitmap(view, server.baseUrl() + "img/red%2Epng");
		Drawable placeholder = view.getDrawable();
		// Passes only once the loaded bitmap has replaced the placeholder drawable.
		waitFor(() -> view.getDrawable() != placeholder);
	}

	/** A loader whose pool is busy again after it went idle queues a further URL all the same. */
	@Test
	public void loadersOfMoreThanThreeThreadsLoadEveryUrl() {
		Context c = RuntimeEnvironment.getApplication();
		List<String> done = new ArrayList<String>();
		DcnImageLoader images = new DcnImageLoader(c, LocalFilePathUtil.IMAGE_PATH_M(), 100, 100, 80, 5);
		DcnImageLoader.OnImageCallback image = new DcnImageLoader.OnImageCallback() {
			public void refresh(Bitmap bitmap, String url) {
				done.add(url);
			}
		};
		images.loadImage(server.baseUrl() + "img/red.png", image);
		// Waiting until the pool reports no active thread, and not just for the callback, makes
		// the next two URLs reach a pool that has gone idle.
		waitFor(() -> done.size() == 1 && images.getThreadPool().getActiveCount() == 0);
		images.loadImage(server.baseUrl() + "img/green.png", image);
		images.loadImage(server.baseUrl() + "img/blue.png", image);
		waitFor(() -> done.size() == 3);

		DcnFileLoader files = new DcnFileLoader(c, LocalFilePathUtil.IMAGE_PATH_H(), 5);
		DcnFileLoader.OnFileDoneCallback file = new DcnFileLoader.OnFileDoneCallback() {
			public void refresh(String path, String url) {
				done.add(url);
			}
		};
		files.loadFile(server.baseUrl() + "img/red.png", file);
		// DcnFileLoader has no getter for its pool, so the field is read by reflection.
		ThreadPoolExecutor pool = ReflectionHelpers.getField(files, "threadPool");
		waitFor(() -> done.size() == 4 && pool.getActiveCount() == 0);
		files.loadFile(server.baseUrl() + "img/green.png", file);
		files.loadFile(server.baseUrl() + "img/blue.png", file);
		waitFor(() -> done.size() == 6);
	}

	/** The connection drops in the middle of the body; the next lookup must not find a cached file. */
	@Test
	public void aDownloadCutOffMidwayLeavesNoCachedFile() throws Exception {
		// Port 0 picks a free port, and the backlog of 5 lets the three downloads below connect
		// one after another.
		ServerSocket cut = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			while (true) {
				try (Socket s = cut.accept()) {
					s.getInputStream().read(new byte[4096]);
					// One 10-byte chunk (size a in hex) is sent without the closing zero-size
					// chunk, and the socket then closes, so the body ends early.
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\na\r\n0123456789\r\n".getBytes());
				} catch (IOException e) {
					// accept fails once the socket is closed at the end of the test, which ends
					// this thread.
					return;
				}
			}
		}).start();
		Context c = RuntimeEnvironment.getApplication();
		String url = "http://127.0.0.1:" + cut.getLocalPort() + "/a.png", dir = LocalFilePathUtil.IMAGE_PATH_H();
		// The cache file is named by the MD5 of the full URL and sits in the image directory.
		File cached = new File(dir + MD5Util.createMD5(url));
		// Each of the three download paths is checked in turn: it must report failure and leave no
		// file behind.
		assertNull(new DcnFileManager(new HashMap<>(), c, dir).writeFile2SDCard(url));
		assertFalse(cached.exists());
		assertNull(new DcnBitmapManager(new HashMap<>(), c, dir).getBitMapFromUrl(url, 100, 100, 80));
		assertFalse(cached.exists());
		assertNotEquals(DcnHttpConnection.ERROR_SUCCESS, DcnHttpConnection.HttpGetForBitmap(url, 100, 100, dir).errorCode);
		assertFalse(cached.exists());
		cut.close();
	}
}
