/*
 * Shows a paged list of teachers for the school whose id comes in the "schoolid" int extra,
 * defaulting to -1. Pull-down reloads from page 1, and pull-up fetches the next page and appends
 * it. getTeachercfInfo shares the page counter and dataList with its async callback. The counter
 * advances only after a successful reply, so a failed pull-up retries the same page. Every reply
 * path closes the refresh indicator and the wait dialog.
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
import android.widget.Toast;

import com.dorteren.commpv1.DcnParams.RequestParams;
import com.dorteren.lorvivia.adapter.TeacherFCAdapter;
import com.dorteren.lorvivia.model.JSInformationResult_teacherfc;
import com.dorteren.lorvivia.model.TeacherFCInfo;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeacherFengcaiActivity extends Activity {
	private PullToRefreshListView lv_teacher;
	private ImageView iv_back;
	private Button btn_login;
	private TeacherFCAdapter teaAdapter;
	private List<TeacherFCInfo> dataList = new ArrayList<TeacherFCInfo>();
	private AlertDialog waitDialog;
	private JSInformationResult_teacherfc teafc_result;
	private int schoolid;
	/**
	 * Page number for the next request, 1-based; reset to 1 for types 0 and 1 and incremented
	 * after each successful reply.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_fengcai);

		schoolid = getIntent().getIntExtra("schoolid", -1);
		lv_teacher = (PullToRefreshListView) findViewById(R.id.lv_teacherFC);
		iv_back = (ImageView) findViewById(R.id.iv_back_teacherFC);
		btn_login = (Button) findViewById(R.id.btn_login_teacherFC);
		lv_teacher.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				getTeachercfInfo(1, schoolid);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				getTeachercfInfo(2, schoolid);
			}
		});
		lv_teacher.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Global.checkislogin()) {
					Intent intent = new Intent(TeacherFengcaiActivity.this, LoginInformationActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(TeacherFengcaiActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		// The first successful load, this one or a later pull, creates teaAdapter.
		getTeachercfInfo(0, schoolid);
	}

	/**
	 * Type 0 is the first load, 1 a pull-down refresh and 2 a pull-up append.
	 */
	protected void getTeachercfInfo(final int type, int schoolID) {
		// Trace: type 0 sends page 1 and success sets page to 2. Pull-up then sends page 2 and
		// appends up to 20 rows, moving page to 3. A pull-down resets page to 1 again.
		if (type != 2)
			page = 1;
		waitDialog = Global.showWaitDlg(this, "加载中");
		RequestParams rp = new RequestParams();
		Map<String, String> params = new HashMap<String, String>();
		params.put("Action", "GetTeacherList");
		params.put("iOrgID", schoolID + "");
		params.put("page", page + "");
		// Page size is fixed at 20 rows.
		params.put("rows", "20");

		DcnHttpConnection.AsyncHttpPostStr(
				Global.baseUrl + "QD/Ajax/DcCdUserExManage.ashx" + "?Session=" + Global.sessionId + "&Time="
						+ rp.getTime() + "&Hash=" + rp.getHash(),
				params, "utf-8", 15 * 1000, null, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int errorCode, Exception ex) {
						Log.e("GetNewInfo", "" + ex.getMessage());
						Toast.makeText(TeacherFengcaiActivity.this, "网络不给力", Toast.LENGTH_LONG).show();
						CheckError.handleExceptionError(TeacherFengcaiActivity.this,
								errorCode, ex);
						lv_teacher.onRefreshComplete();
						waitDialog.dismiss();
					}

					@Override
					public void onDone(String str) {

						try {
							Log.e("str", str);
							Gson gson = new Gson();

							teafc_result = gson.fromJson(str, JSInformationResult_teacherfc.class);
							if (teafc_result.getDcCode() == 0) {
								// Types 0 and 1 replace the list; type 2 keeps earlier pages and
								// appends to them.
								if (type != 2) {
									dataList.clear();
								}
								dataList.addAll(teafc_result.getInformationList());
								if (teaAdapter == null) {
									teaAdapter = new TeacherFCAdapter(dataList,
											TeacherFengcaiActivity.this);
									lv_teacher.setAdapter(teaAdapter);
								}
								// The adapter was built with dataList, so after any later load
								// this notify redraws the changed list.
								teaAdapter.notifyDataSetChanged();
								lv_teacher.onRefreshComplete();
								waitDialog.dismiss();
								// Incremented only here, after a success, so the next pull-up asks
								// for the following page.
								page++;
							} else {
								Toast.makeText(TeacherFengcaiActivity.this, "网络不给力",
										Toast.LENGTH_LONG).show();
								CheckError.handleSvrErrorCode(
										TeacherFengcaiActivity.this,
										teafc_result.getDcCode(),
										teafc_result.getDcMessage());
								lv_teacher.onRefreshComplete();
								waitDialog.dismiss();
							}
						} catch (Exception e) {

							// Parse failures leave page unchanged, so the same page is requested
							// again on the next pull-up.
							e.printStackTrace();
							lv_teacher.onRefreshComplete();
							waitDialog.dismiss();
						}
					}
				});
	}
}
