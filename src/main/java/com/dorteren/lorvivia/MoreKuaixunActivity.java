/*
 * Shows a paged, pull-to-refresh list of class news items for the class in
 * MyClassActivity.classid, and opens a tapped item's id in WebActivity. onCreate requests the
 * first page, then wires the back button, both refresh gestures and item taps. getTodayInfo posts
 * one request per page, and its callback parses the JSON into the shared infoList, advances page,
 * and closes the wait dialog and refresh indicator. Types 0 and 1 restart at page 1 and replace
 * the list; type 2 appends the next page.
 */
package com.dorteren.lorvivia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorteren.commpv1.DcnParams.RequestParams;
import com.dorteren.lorvivia.adapter.InfoAdapter_JXT;
import com.dorteren.lorvivia.model.InformationList;
import com.dorteren.lorvivia.model.JSInformationResult;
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
 * 更多快讯
 * 
 */
public class MoreKuaixunActivity extends Activity {

	private PullToRefreshListView lv_todayinfo;
	private JSInformationResult result_gonggao;
	private List<InformationList> infoList = new ArrayList<InformationList>();
	private InfoAdapter_JXT infoAdapterjxt;
	/**
	 * Next page to request. Types 0 and 1 reset it to 1. Only a successful parse advances it, so
	 * after a failed load the same page is requested again.
	 */
	private int page = 1;
	/**
	 * Each getTodayInfo call reassigns this field, and the callbacks dismiss whichever dialog it
	 * holds when they run.
	 */
	private AlertDialog waitDialog;
	private ImageView iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_kuaixun);
		lv_todayinfo = (PullToRefreshListView) findViewById(R.id.lv_morekuaixun);
		iv_back = (ImageView) findViewById(R.id.iv_back_morekuaixun);
		// 获取最新信息
		getTodayInfo(0);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 刷新控件
		lv_todayinfo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				getTodayInfo(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				getTodayInfo(2);
			}
		});
		// item点击跳入详情页面
		lv_todayinfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pull-to-refresh list counts its header row in position, so position 1 is
				// infoList index 0; that item's iID is sent as the "id" extra.
				int ID = infoList.get(position - 1).getiID();
				Intent intent = new Intent(MoreKuaixunActivity.this,
						WebActivity.class);
				intent.putExtra("id", ID);
				startActivity(intent);
			}
		});
	}

	/**
	 * 获取课堂快讯/公告
	 * 
	 * @param type
	 *            0 初次加载 1 下拉刷新 2 上拉加载
	 */
	protected void getTodayInfo(final int type) {
		waitDialog = Global.showWaitDlg(MoreKuaixunActivity.this, "加载中");
		if (type != 2) { // 一进页面和下拉刷新都加载第一页
			page = 1;
		}

		RequestParams rp = new RequestParams();

		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "GetMList");
		params.put("iType", "32");
		params.put("iClassID", MyClassActivity.classid + "");// 班级id
		params.put("GetContent", "true");
		params.put("page", page + "");
		params.put("rows", "10");
		params.put("sort", "mobile");
        String queryurl = Global.baseUrl + "QD/Ajax/DcCdInformationManage.ashx";
		// The session id and a Time/Hash pair from a new RequestParams go in the query string. The
		// filter and paging fields travel as POST form data from params.
		String url = queryurl + "?Session=" + Global.sessionId + "&Time="
				+ rp.getTime() + "&Hash=" + rp.getHash();
		// Posts asynchronously as UTF-8 with a 15000 ms timeout; the outcome is delivered to
		// onError or onDone below.
		DcnHttpConnection.AsyncHttpPostStr(url, params, "utf-8", 15000, null,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int error_respond_code, Exception excp) {
						Log.e("GetNewInfo", "" + excp.getMessage());
						Toast.makeText(MoreKuaixunActivity.this, "网络不给力",
								Toast.LENGTH_LONG).show();
						// 直接处理错误
						CheckError.handleExceptionError(MoreKuaixunActivity.this,
								error_respond_code, excp);
						// The wait dialog and the pull indicator must be closed on failure too, or
						// the spinner stays up.
						waitDialog.dismiss();
						lv_todayinfo.onRefreshComplete();
					}

					@Override
					public void onDone(String str) {
						try {
							Log.e("getTodayInfo", str);
							Gson gson = new Gson();
							result_gonggao = gson.fromJson(str,
									JSInformationResult.class);
							// A DcCode of 0 marks success. Any other code goes to
							// CheckError.handleSvrErrorCode with the server message, and the list
							// and page are left unchanged.
							if (result_gonggao.getDcCode() == 0) {
								if (type != 2) {
									infoList.clear();
								}
								// 添加最新的消息
								infoList.addAll(result_gonggao
										.getInformationList());
								if (infoList != null) { // 若成功获取信息
									if (infoAdapterjxt == null) { // 一进app加载数据
										// The adapter is built only on the first successful load. infoList is
										// cleared and refilled but never reassigned, so later
										// loads only need notifyDataSetChanged on the same
										// adapter.
										infoAdapterjxt = new InfoAdapter_JXT(
												MoreKuaixunActivity.this,
												infoList);
										lv_todayinfo.setAdapter(infoAdapterjxt);
									} else { // 若为刷新,则刷新adapter
										infoAdapterjxt.notifyDataSetChanged();
									}
									// Example: the first load asks for page 1 and leaves page 2. A
									// pull-up asks for page 2, appends up to 10 rows and leaves
									// page 3. A pull-down resets to page 1 and replaces the list.
									page++;
								}
							} else {
								Toast.makeText(MoreKuaixunActivity.this, "网络不给力",
										Toast.LENGTH_LONG).show();
								// 根据服务器错误码信息进行处理
								CheckError.handleSvrErrorCode(
										MoreKuaixunActivity.this,
										result_gonggao.getDcCode(),
										result_gonggao.getDcMessage());
							}
							waitDialog.dismiss();
							lv_todayinfo.onRefreshComplete();
						} catch (Exception ex) {
							ex.printStackTrace();
							lv_todayinfo.onRefreshComplete();
							waitDialog.dismiss();
						}
					}
				});
	}

}
