/*
 * Shows a paged, pull-to-refresh list of homework entries for the class in
 * MyClassActivity.classid, newest first by iID. onCreate wires the back button and both refresh
 * gestures, then starts the first load. getZuoyeInfo posts one request for 10 rows, and its
 * callback parses the JSON into zuoyeList, advances page, and closes the wait dialog and refresh
 * indicator. Types 0 and 1 restart at page 1 and replace the list; type 2 appends the next page.
 * Rows have no tap handler here.
 */
package com.dorteren.lorvivia;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorteren.commpv1.DcnParams.RequestParams;
import com.dorteren.lorvivia.adapter.ZuoyeAdapter;
import com.dorteren.lorvivia.model.JSInformationResult_zuoye;
import com.dorteren.lorvivia.model.ZuoyeInfo;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课堂作业
 * 
 */
public class MoreZuoyeActivity extends Activity {

	private PullToRefreshListView lv_zuoye;
	private JSInformationResult_zuoye result_zuoye;
	/**
	 * Next page to request. It is reset to 1 for types 0 and 1 and advanced only after a
	 * successful parse, so a failed load repeats the same page next time.
	 */
	private int page = 1;
	private AlertDialog waitDialog;
	private ZuoyeAdapter zuoyeAdapter;
	private List<ZuoyeInfo> zuoyeList = new ArrayList<ZuoyeInfo>();
	private ImageView iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_zuoye);
		lv_zuoye = (PullToRefreshListView) findViewById(R.id.lv_morezuoye);
		iv_back = (ImageView) findViewById(R.id.iv_back_morezuoye);
		// 退出
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 下拉刷新
		lv_zuoye.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				getZuoyeInfo(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				getZuoyeInfo(2);
			}
		});
		// 加载最新作业
		getZuoyeInfo(0);
	}

	/**
	 * 加载课堂作业
	 * 
	 * @param type
	 *            0 初次加载 1 刷新 2 加载
	 */
	protected void getZuoyeInfo(final int type) {
		waitDialog = Global.showWaitDlg(MoreZuoyeActivity.this, "加载中");
		if (type != 2) { // 一进页面和下拉刷新都加载第一页
			page = 1;
		}
		RequestParams rp = new RequestParams();
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "GetData");
		params.put("SettingCode", "DataGrid_Mobile_QD_Homework");
		params.put("page", page + "");
		params.put("rows", "10");
		params.put("iClassID", MyClassActivity.classid + "");// 班级id
		// Sorting by "iID desc" puts the highest iID first, and page with rows selects a window of
		// 10 entries.
		params.put("sort", "iID desc");

		// Session id plus a Time/Hash pair from a fresh RequestParams go in the query string; the
		// other fields are sent as POST form data.
		String url = Global.baseUrl + "Ajax/DcCdDataGridManage.ashx"
				+ "?Session=" + Global.sessionId + "&Time=" + rp.getTime()
				+ "&Hash=" + rp.getHash();

		DcnHttpConnection.AsyncHttpPostStr(url, params, "utf-8", 15000, null,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int error_respond_code, Exception excp) {
						Log.e("GetNewInfo", "" + excp.getMessage());
						Toast.makeText(MoreZuoyeActivity.this, "网络不给力",
								Toast.LENGTH_LONG).show();
						// 直接处理错误
						CheckError.handleExceptionError(MoreZuoyeActivity.this,
								error_respond_code, excp);
						waitDialog.dismiss();
						lv_zuoye.onRefreshComplete();
					}

					@Override
					public void onDone(String str) {
						try {
							Gson gson = new Gson();
							result_zuoye = gson.fromJson(str,
									JSInformationResult_zuoye.class);
							// A DcCode of 0 means success. Other codes are passed with the server
							// message to CheckError.handleSvrErrorCode, and the list and page stay
							// as they were.
							if (result_zuoye.getDcCode() == 0) {
								if (type != 2) {
									zuoyeList.clear();
								}
								// 添加最新的消息
								List<ZuoyeInfo> zuoye = result_zuoye
										.getInformationList();
								zuoyeList.addAll(zuoye);
								// 若成功获取信息
								if (zuoyeAdapter == null) { // 一进app加载数据
									// Built only on the first successful load. zuoyeList is cleared and
									// refilled, never reassigned, so later loads just notify this
									// adapter.
									zuoyeAdapter = new ZuoyeAdapter(zuoyeList,
											MoreZuoyeActivity.this);
									lv_zuoye.setAdapter(zuoyeAdapter);
								} else { // 若为刷新,则刷新adapter
									zuoyeAdapter.notifyDataSetChanged();
								}
								// Example: the first load requests page 1 and leaves page 2. A
								// pull-up then requests page 2, appends its rows and leaves page
								// 3.
								page++;
							} else {
								Toast.makeText(MoreZuoyeActivity.this, "网络不给力",
										Toast.LENGTH_LONG).show();
								// 根据服务器错误码信息进行处理
								CheckError.handleSvrErrorCode(
										MoreZuoyeActivity.this,
										result_zuoye.getDcCode(),
										result_zuoye.getDcMessage());
							}
							waitDialog.dismiss();
							lv_zuoye.onRefreshComplete();
						} catch (Exception ex) {
							ex.printStackTrace();
							waitDialog.dismiss();
							lv_zuoye.onRefreshComplete();
						}
					}
				});
	}
}
