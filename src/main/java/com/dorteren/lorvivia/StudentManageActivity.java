/*
 * Lists the students of the class whose id sits in MyClassActivity.classid, fetched from the
 * server and shown in a pull-to-refresh list. onCreate binds the views, then setAllEvent installs
 * the refresh listener and starts the first load. getStuListInfo posts the request and parses the
 * JSON reply with Gson into shenpiList. Its type argument decides whether the list is cleared
 * first and whether a new adapter is built. Every response path closes both the refresh indicator
 * and the wait dialog opened by the call.
 */
package com.dorteren.lorvivia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dorteren.commpv1.DcnParams.RequestParams;
import com.dorteren.lorvivia.adapter.StudentManageAdapter;
import com.dorteren.lorvivia.model.JSInformationResult_stushenpi;
import com.dorteren.lorvivia.model.StudentShenpiInfo;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudentManageActivity extends Activity {
	private PullToRefreshListView lv_stuManage;
	private ImageView iv_back;
	private Button btn_login;
	private int classId;
	private StudentManageAdapter adapter;
	/**
	 * Cleared and refilled in place on each successful load; the adapter is constructed with this
	 * list.
	 */
	private List<StudentShenpiInfo> shenpiList = new ArrayList<StudentShenpiInfo>();
	private JSInformationResult_stushenpi result_shenpi;
	/**
	 * Replaced on every getStuListInfo call; the callbacks dismiss whichever dialog the field
	 * holds when they run.
	 */
	private AlertDialog waitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_manage);
		setAllViewById();
		setAllEvent();
	}

	private void setAllViewById() {

		lv_stuManage = (PullToRefreshListView) findViewById(R.id.lv_stuManage);
		iv_back = (ImageView) findViewById(R.id.iv_back_stumanage);
		btn_login = (Button) findViewById(R.id.btn_login_stumanage);

	}

	private void setAllEvent() {
		initListview();
		// Type 0 clears the list and creates a fresh adapter, so this first load sets up the list
		// view.
		getStuListInfo(0);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Global.checkislogin() chooses the screen: true opens LoginInformationActivity,
				// false opens LoginActivity.
				if (Global.checkislogin()) {
					Intent intent = new Intent(StudentManageActivity.this, LoginInformationActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(StudentManageActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	private void initListview() {
		lv_stuManage.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getStuListInfo(0);
			}

			// Pull-up does nothing here, so the list is never paged; only pull-down reloads it.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});

	}

	/**
	 * Type 0 clears the list and installs a new adapter. Type 2 appends without clearing, and any
	 * other value clears and reuses the existing adapter. Both callers in this class pass 0, so
	 * each pull-down rebuilds the adapter.
	 */
	protected void getStuListInfo(final int type) {
		waitDialog = Global.showWaitDlg(this, "加载中");
		RequestParams rp = new RequestParams();
		Map<String, String> params = new HashMap<String, String>();
		params.put("Action", "GetClassStudent");
		// The class id is read from static MyClassActivity.classid, which must already hold the
		// class to show.
		params.put("iClassID", MyClassActivity.classid + "");

		// Session, time and hash travel in the query string while Action and iClassID go in the
		// form body; 15 * 1000 sets a 15000 ms timeout.
		DcnHttpConnection.AsyncHttpPostStr(
				Global.baseUrl + "QD/Ajax/DcCdUserExManage.ashx" + "?Session=" + Global.sessionId + "&Time="
						+ rp.getTime() + "&Hash=" + rp.getHash(),
				params, "utf-8", 15 * 1000, null, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int errorCode, Exception ex) {
						Log.e("GetNewInfo", "" + ex.getMessage());
						Toast.makeText(StudentManageActivity.this, "网络不给力", Toast.LENGTH_LONG).show();
						CheckError.handleExceptionError(StudentManageActivity.this,
								errorCode, ex);
						lv_stuManage.onRefreshComplete();
						waitDialog.dismiss();
					}

					@Override
					public void onDone(String str) {
						try {
							Log.e("str", str);
							Gson gson = new Gson();

							result_shenpi = gson
									.fromJson(str, JSInformationResult_stushenpi.class);
							// A DcCode of 0 means success; any other code is passed with the
							// server message to CheckError.handleSvrErrorCode.
							if (result_shenpi.getDcCode() == 0) {
								if (type != 2) {
									shenpiList.clear();
								}

								shenpiList.addAll(result_shenpi.getInformationList());
								if (type == 0) {
									adapter = new StudentManageAdapter(shenpiList,
											StudentManageActivity.this);
									lv_stuManage.setAdapter(adapter);
								}
								adapter.notifyDataSetChanged();
								lv_stuManage.onRefreshComplete();
								waitDialog.dismiss();
							} else {
								Toast.makeText(StudentManageActivity.this, "网络不给力",
										Toast.LENGTH_LONG).show();
								CheckError.handleSvrErrorCode(
										StudentManageActivity.this,
										result_shenpi.getDcCode(),
										result_shenpi.getDcMessage());
								lv_stuManage.onRefreshComplete();
								waitDialog.dismiss();
							}
						} catch (Exception e) {

							// A JSON error or a null result or list dereferenced above lands here;
							// the list may already have been cleared, and only the indicator and
							// dialog are closed.
							e.printStackTrace();
							lv_stuManage.onRefreshComplete();
							waitDialog.dismiss();
						}
					}
				});
	}

}
