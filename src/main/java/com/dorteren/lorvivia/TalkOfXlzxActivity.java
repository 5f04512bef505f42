/*
 * Shows one consultation record by copying its content, author, dates, user name and reply into
 * six TextViews. The record is a Consultlist read as a Parcelable from the "msg" extra. show()
 * runs straight after the extra is read and calls getters on it, so the activity needs that extra.
 * getInfoList posts a list request and writes the raw reply into a TextView before parsing it.
 */
package com.dorteren.lorvivia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorteren.commpv1.DcnParams.RequestParams;
import com.dorteren.lorvivia.model.Consultlist;
import com.dorteren.lorvivia.model.JSConsult;
import com.google.gson.Gson;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.HashMap;
import java.util.Map;

public class TalkOfXlzxActivity extends Activity {
	Consultlist consultlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_talkofxlzx);

		Intent intent = getIntent();

		// Must be present: show() uses it without a null check.
		consultlist = intent.getParcelableExtra("msg");

		show();
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void show() {
		TextView textview1 = (TextView) findViewById(R.id.cContent);

		TextView textview2 = (TextView) findViewById(R.id.cCreatedUser);

		TextView textview3 = (TextView) findViewById(R.id.dCreationDt);

		TextView textview4 = (TextView) findViewById(R.id.cUserChiName);

		TextView textview5 = (TextView) findViewById(R.id.cReply);

		TextView textview6 = (TextView) findViewById(R.id.dReplyDt);
		textview1.setText(consultlist.getcContent());

		textview2.setText(consultlist.getcCreatedUser());

		textview3.setText(consultlist.getdCreationDt());

		textview4.setText(consultlist.getcUserChiName());

		textview5.setText(consultlist.getcReply());

		textview6.setText(consultlist.getdReplyDt());
	}

	// 获取列表信息
	protected void getInfoList(final int index) {

		// Session credentials go in the form body here, with rows=4, page=1 and cType=U fixed, so
		// the index argument does not change the request.
		final AlertDialog waitDialog = Global.showWaitDlg(this, "加载中");

		RequestParams rp = new RequestParams();
		Map<String, String> params = new HashMap<String, String>();

		params.put("action", "GetMList");
		params.put("Session", Global.sessionId + "");
		params.put("Time", rp.getTime());
		params.put("Hash", rp.getHash());
		params.put("rows", "4");
		params.put("page", "1");
		params.put("cType", "U");

		DcnHttpConnection.AsyncHttpPostStr(Global.baseUrl + "QD/Ajax/DcCdCounselingManage.ashx", params, "utf-8",
				15 * 1000, null, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int errorCode, Exception ex) {

						Log.e("ex", "" + ex.getMessage());
						waitDialog.dismiss();
						// onError dismisses the dialog itself, since the finally below belongs to
						// onDone only.
						Global.showMsgDlg(TalkOfXlzxActivity.this, "网络通讯失败!");
						CheckError.handleExceptionError(TalkOfXlzxActivity.this, errorCode,
								ex);
					}

					@Override
					public void onDone(String str) {
						// The raw server string is shown in textView4 before parsing, so it
						// appears even when Gson fails.
						TextView tView = (TextView) findViewById(R.id.textView4);
						tView.setText(str);
						try {
							Gson gson = new Gson();
							JSConsult jsResult = gson.fromJson(str, JSConsult.class);
							if (jsResult.getDcCode() == 0) {

								jsResult.getRows();
							} else {
								Global.showMsgDlg(TalkOfXlzxActivity.this, "用户名密码验证失败，请重新输入！");

							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_LONG).show();
						} finally {
							// Runs after success, server error or exception alike, so the dialog
							// always closes once a reply arrives.
							waitDialog.dismiss();
						}
					}
				});

	}
}
