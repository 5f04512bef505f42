/*
 * Lazily created shared object that posts a form request to Global.baseUrl plus a path and hands
 * the text reply to a listener. Each getinstance call replaces the stored Context, so a request
 * uses whichever context was passed last. getInfoList shows a wait dialog and adds session, time
 * and hash fields. On error or success it closes the dialog and, for Thelistener2 listeners, calls
 * dosomefinial.
 */
package com.dorteren.lorvivia.util;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dorteren.commpv1.DcnParams.RequestParams;
import com.dorteren.lorvivia.CheckError;
import com.dorteren.lorvivia.Global;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.Map;

/**
 * 单例，用来获取信息列表
 * 
 */
public class GetinfoListUilts {
	Context context;
	private static GetinfoListUilts getinfoListUilts;

	private GetinfoListUilts() {

	}

	public static GetinfoListUilts getinstance(Context context) {
		if (getinfoListUilts == null) {
			getinfoListUilts = new GetinfoListUilts();
		}
		// Runs on every call, not just the first.
		getinfoListUilts.setcontext(context);
		return getinfoListUilts;
	}

	private void setcontext(Context context) {
		this.context = context;
	}

	/**
	 * 从网络获取信息列表
	 * 
	 * @param path
	 * @param params
	 * @param thetask
	 */
	public void getInfoList(String path, Map<String, String> params,
			final Thelistener thetask) {
		// The wait dialog is shown before the request starts and is closed when it ends.
		final AlertDialog alertdialog = Global.showWaitDlg(context, "处理中");

		RequestParams rp = new RequestParams();

		// The caller's map is changed in place, so it must be mutable and will keep these three
		// entries afterwards.
		params.put("Session", "" + Global.sessionId);
		params.put("Time", rp.getTime());
		params.put("Hash", rp.getHash());

		DcnHttpConnection.AsyncHttpPostStr(Global.baseUrl + path, params,
				"utf-8", 15000, null,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
					private View view;

					@Override
					public void onError(int errorCode, Exception ex) {
						Log.e("ex", "" + ex.getMessage());
						alertdialog.dismiss();
						Global.showMsgDlg(context, "网络通讯失败!");
						CheckError.handleExceptionError(context, errorCode, ex);
						finish(thetask);
					}

					@Override
					public void onDone(String responseStr) {
						// An exception from the listener is caught and shown as a toast; the final
						// callback still runs after it.
						alertdialog.dismiss();
						try {

							Log.i("1111111111111ok", responseStr);
							if (thetask != null) {
								thetask.dosomewhenok(responseStr);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.i("22222222222", "" + e.getMessage());
							Toast.makeText(context, "网络不给力", Toast.LENGTH_LONG)
									.show();
						}
						finish(thetask);

					}
				});
	}

	/**
	 * A null or plain Thelistener is skipped.
	 */
	private static void finish(Thelistener thetask) {
		if (thetask instanceof Thelistener2) {
			((Thelistener2) thetask).dosomefinial();
		}
	}

	public interface Thelistener {
		public void dosomewhenok(String datainfo);
	}

	/** Also told when the request has ended, well or not. */
	public interface Thelistener2 extends Thelistener {
		public void dosomefinial();
	}
}
