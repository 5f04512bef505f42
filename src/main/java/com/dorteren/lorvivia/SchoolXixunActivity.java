/*
 * Fetches a school's good-news items from the information-manage endpoint and keeps them in
 * infoList, the list the adapter renders. onCreate wires pull-down and pull-up to getXixunInfo
 * with the school id from the launching intent, and fires the first request itself. Each response
 * callback decides from type whether to replace or extend infoList, then bumps page for the next
 * pull-up. Row taps hand the tapped item's id to WebActivity, and the login button picks its
 * target from the current login state.
 */
package com.dorteren.lorvivia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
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
 * 喜讯
 * Lists school good-news items page by page. The request type is 0 for the first load, 1 for a
 * pull-down refresh and 2 for a pull-up that fetches the next page.
 */
public class SchoolXixunActivity extends Activity {
	private PullToRefreshListView lv_xixun;
	private ImageView iv_back;
	private Button btn_login;
	private AlertDialog waitDialog;
	/**
	 * The last deserialized response, kept only so onDone can read its code, message and item
	 * list.
	 */
	private JSInformationResult xixun_result;
	private InfoAdapter_JXT infoAdapter;
	/**
	 * Shared by reference with InfoAdapter_JXT; the adapter reads this list on each
	 * notifyDataSetChanged.
	 */
	private List<InformationList> infoList = new ArrayList<InformationList>();
	/**
	 * Page to send next. A successful type 0 load leaves it at 2, so the first pull-up asks for
	 * page 2.
	 */
	private int page = 1;
	
	private int schoolid;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_xixun);
		
		// A missing extra yields -1, which is passed straight into every request.
		schoolid = getIntent().getIntExtra("schoolid", -1);

		lv_xixun = (PullToRefreshListView) findViewById(R.id.lv_schoolXX);
		iv_back = (ImageView) findViewById(R.id.iv_back_schoolXX);
		btn_login = (Button)findViewById(R.id.btn_login_schoolXX);
		
		lv_xixun
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getXixunInfo(1,SchoolXixunActivity.this.schoolid);

			}

			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getXixunInfo(2,SchoolXixunActivity.this.schoolid);
			}
		});

lv_xixun.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// infoList is indexed at position - 1: the first data row arrives at position 1.
		int ID = SchoolXixunActivity.this.infoList.get(position - 1).getiID();
		Intent toWebActivity = new Intent(SchoolXixunActivity.this,
				WebActivity.class);
		toWebActivity.putExtra("id", ID);
		SchoolXixunActivity.this.startActivity(toWebActivity);
	}
});
iv_back.setOnClickListener(new View.OnClickListener() {
	
	public void onClick(View v) {
		finish();

	}
});
btn_login.setOnClickListener(new View.OnClickListener() {
	
	public void onClick(View v) {
		
		// Global.checkislogin decides whether the button opens LoginInformationActivity or
		// LoginActivity.
		if (Global.checkislogin()) {
			Intent loginInformationActivityIntent = new Intent(
					SchoolXixunActivity.this, LoginInformationActivity.class);
			startActivity(loginInformationActivityIntent);
		} else {
			Intent toLogin = new Intent(SchoolXixunActivity.this,
					LoginActivity.class);
			SchoolXixunActivity.this.startActivity(toLogin);
		}
		
	}
});

// The initial load runs once the listeners are in place, using type 0 so the adapter is built
// fresh.
getXixunInfo(0, schoolid);
	}
	
	/**
	 * 获取喜讯Info
	 * @param type
	 * @param schoolID
	 */
	protected void getXixunInfo(final int type, int schoolID) {
		// Types 0 and 1 start over from page 1; type 2 reuses the page left by the last success.
		if (type != 2) {
			page = 1;
		}

		waitDialog = Global.showWaitDlg(SchoolXixunActivity.this, "加载中");

		RequestParams rp = new RequestParams();
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "GetMList");
		// Only iType differs from SchoolGonggaoActivity; the paging fields page, rows and sort
		// match.
		params.put("iType", "31");
		params.put("iOrgID", schoolID + "");
		params.put("GetContent", "true");
		params.put("page", page + "");
		params.put("rows", "20");
		params.put("sort", "mobile");
		

		// The query string carries the global session id and RequestParams' time and hash, while
		// the parameters go as the POST body in utf-8.
		DcnHttpConnection.AsyncHttpPostStr(Global.baseUrl
				+ "QD/Ajax/DcCdInformationManage.ashx" + "?Session="
				+ Global.sessionId + "&Time=" + rp.getTime() + "&Hash="
				+ rp.getHash(), params, "utf-8", 15000, null,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int errorCode, Exception ex) {
						Log.e("GetNewInfo", "" + ex.getMessage());
						Toast.makeText(SchoolXixunActivity.this, "网络不给力",
								Toast.LENGTH_LONG).show();
						CheckError.handleExceptionError(
								SchoolXixunActivity.this, errorCode, ex);
						// On a transport error the list and page are left as they were; only the
						// UI is released.
						lv_xixun.onRefreshComplete();
						waitDialog.dismiss();

					}

					@Override
					public void onDone(String str) {
						try {
							Log.e("str", str);
							Gson gson = new Gson();
							xixun_result = gson.fromJson(str,
									JSInformationResult.class);
							// Only DcCode 0 updates the list; other codes show a toast and go to
							// CheckError.handleSvrErrorCode.
							if (xixun_result.getDcCode() == 0) {
								if (type != 2) {
									// A refresh or first load replaces the rows, while a pull-up
									// keeps them and adds the new page after them.
									infoList.clear();
								}
								infoList.addAll(xixun_result
										.getInformationList());
								// the adapter is created on the first successful load
								if (type == 0 || infoAdapter == null) {
									infoAdapter = new InfoAdapter_JXT(
											SchoolXixunActivity.this,
											SchoolXixunActivity.this.infoList);
									lv_xixun
											.setAdapter(SchoolXixunActivity.this.infoAdapter);
								}
								infoAdapter.notifyDataSetChanged();
								lv_xixun.onRefreshComplete();
								waitDialog.dismiss();
								// Incremented even when the page brought no items, since the count
								// of returned items is not checked.
								page++;
							} else {
								Toast.makeText(SchoolXixunActivity.this,
										"网络不给力", Toast.LENGTH_LONG).show();
								CheckError.handleSvrErrorCode(
										SchoolXixunActivity.this,
										xixun_result.getDcCode(),
										xixun_result.getDcMessage());
								lv_xixun.onRefreshComplete();
								waitDialog.dismiss();
							}
						} catch (Exception e1) {

							// A malformed body or a null field lands here; the refresh spinner and
							// dialog are still closed so the screen stays usable.
							e1.printStackTrace();

							lv_xixun.onRefreshComplete();
							waitDialog.dismiss();

						}

					}
				});

	
}
}
