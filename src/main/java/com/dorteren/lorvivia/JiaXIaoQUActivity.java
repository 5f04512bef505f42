/*
 * Loads the members of the class whose id is in MyClassActivity.classid and shows them in two
 * non-scrolling lists, one of teachers and one of parents. onCreate binds the views, and
 * setAllEvent then sends the request and wires the back and login buttons. The request is an
 * asynchronous POST signed with the global session id and the time and hash from RequestParams.
 * Its callback parses the JSON with Gson, splits the members by iType into laoshiList and
 * jiazhangList, and attaches one adapter to each list. A wait dialog is shown before the request
 * and dismissed on every outcome: network error, non-zero server code, success, or a parse
 * exception.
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
import android.widget.Toast;

import com.dorteren.commpv1.DcnParams.RequestParams;
import com.dorteren.lorvivia.adapter.QunliaoJiazhangAdapter;
import com.dorteren.lorvivia.adapter.QunliaoLaoshiAdapter;
import com.dorteren.lorvivia.model.JSInformationResult_qunliao;
import com.dorteren.lorvivia.model.QunliaoMemberInfo;
import com.dorteren.lorvivia.util.NoScrollListView;
import com.google.gson.Gson;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JiaXIaoQUActivity extends Activity {

	private ImageView iv_back;
	private Button btn_login;
	private List<QunliaoMemberInfo> memberList;
	/**
	 * Filled only by the request callback, and each list backs one adapter.
	 */
	private List<QunliaoMemberInfo> laoshiList = new ArrayList<QunliaoMemberInfo>();
	private List<QunliaoMemberInfo> jiazhangList = new ArrayList<QunliaoMemberInfo>();
	private NoScrollListView lv_jiaoshi;
	private NoScrollListView lv_jiazhang;
	private QunliaoLaoshiAdapter lsadapter;
	private QunliaoJiazhangAdapter jzadapter;
	private JSInformationResult_qunliao result;
	/**
	 * Assigned before the request is sent, because every callback branch dismisses it.
	 */
	private AlertDialog waitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jia_xiao_qu);
		setAllViewById();
		// setAllEvent uses the views found above, so this call has to come after setAllViewById.
		setAllEvent();
	}

	private void setAllViewById() {
		this.lv_jiaoshi = (NoScrollListView) findViewById(R.id.lv_banjilaoshi);
		this.lv_jiazhang = (NoScrollListView) findViewById(R.id.lv_xueshengjiazhang);
		this.iv_back = (ImageView) this.findViewById(R.id.iv_back_jiaxiaoqu);
		this.btn_login = (Button) this.findViewById(R.id.btn_login_jiaxiaoqu);

	}

	private void setAllEvent() {

		// The member list is requested as soon as the screen is created, with no user action
		// needed.
		getLaoshiListInfo();
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A logged-in user is sent to the account information screen, and anyone else to
				// the login screen.
				if (Global.checkislogin()) {
					Intent intent = new Intent(JiaXIaoQUActivity.this,
							LoginInformationActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(JiaXIaoQUActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}

			}
		});
	}

	protected void getLaoshiListInfo() {
		waitDialog = Global.showWaitDlg(JiaXIaoQUActivity.this, "加载中");

		RequestParams rp = new RequestParams();
		Map<String, String> params = new HashMap<String, String>();

		params.put("Action", "GetClassMember");
		// The class id is read from the static field when the request is built, so classid 12
		// sends "12".
		params.put("iClassID", MyClassActivity.classid + "");

		// Session, time and hash go in the query string while Action and iClassID go in the form
		// body, with a timeout of 15000 ms.
		DcnHttpConnection.AsyncHttpPostStr(
				Global.baseUrl + "QD/Ajax/DcCdUserExManage.ashx" + "?Session="
						+ Global.sessionId + "&Time=" + rp.getTime() + "&Hash="
						+ rp.getHash(), params, "utf-8", 15000, null,
						new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

							@Override
							public void onError(int code, Exception ex) {
								Log.e("GetNewInfo", "" + ex.getMessage());
								Toast.makeText(JiaXIaoQUActivity.this, "网络不给力",
										Toast.LENGTH_LONG).show();
								CheckError.handleExceptionError(JiaXIaoQUActivity.this,
										code, ex);
								waitDialog.dismiss();
							}

							@Override
							public void onDone(String str) {
								try {
									Log.e("str", str);
									Gson gson = new Gson();
									result = gson.fromJson(str,
											JSInformationResult_qunliao.class);
									// A DcCode of 0 means success; any other code is passed to
									// CheckError together with the server's message.
									if (result.getDcCode() == 0) {
										memberList = result.getInformationList();
										// type 2 members are parents, everyone else is listed as a teacher
										for (QunliaoMemberInfo info : memberList) {
											if (info.getiType() == 2) {
												jiazhangList.add(info);
											} else {
												laoshiList.add(info);
											}
										}
										// The adapters are built after the split loop, so each one
										// receives its completed list.
										lsadapter = new QunliaoLaoshiAdapter(laoshiList,
												JiaXIaoQUActivity.this);
										jzadapter = new QunliaoJiazhangAdapter(
												jiazhangList, JiaXIaoQUActivity.this);
										lv_jiaoshi.setAdapter(lsadapter);
										lv_jiazhang.setAdapter(jzadapter);

										waitDialog.dismiss();
									} else {
										Toast.makeText(JiaXIaoQUActivity.this,
												"网络不给力", Toast.LENGTH_LONG).show();
										CheckError.handleSvrErrorCode(
												JiaXIaoQUActivity.this,
												result.getDcCode(),
												result.getDcMessage());

										waitDialog.dismiss();
									}
								} catch (Exception ex) {
									ex.printStackTrace();
									waitDialog.dismiss();
								}
							}
						});

	}

}
