/*
 * Composes and posts a titled message to a chosen expert, or posts a reply to an existing thread,
 * through the server's form endpoints. onCreate picks one of three modes from the intent extras
 * and wires the send button. getInfoList builds and posts the request for the expert list, a new
 * message or a reply. Its callback either fills the spinner or clears the form and reports
 * success. A success sets RESULT_OK so the caller can react, and onBackPressed sets it again.
 */
package com.dorteren.lorvivia;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.dorteren.commpv1.DcnParams.RequestParams;
import com.dorteren.lorvivia.common.MyBase2Activity;
import com.dorteren.lorvivia.model.JSProfessional;
import com.dorteren.lorvivia.model.ProfessionalList;
import com.dorteren.lorvivia.util.MyDialogUtil;
import com.google.gson.Gson;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.HashMap;
import java.util.Map;

public class XLZXAddActivity extends MyBase2Activity {

	private Spinner selectwho;
	private EditText tittle;
	private EditText content;
	private String iID;
	private MyDialogUtil dialogUtil;
	private int iPage = 1;
	private ArrayAdapter<ProfessionalList> adapter;
	/**
	 * Set once a post or reply succeeds; onBackPressed reads it, so leaving by the back key still
	 * returns RESULT_OK.
	 */
	private boolean isssucess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xlzxadd);
		selectwho = (Spinner) findViewById(R.id.spinner1);
		tittle = (EditText) findViewById(R.id.editText1);
		content = (EditText) findViewById(R.id.editText2);
		boolean isreply1 = getIntent().getBooleanExtra("isreply1", false);
		boolean isreply2 = getIntent().getBooleanExtra("isreply2", false);
		// Three modes. With isreply1, the screen replies to thread iID and offers no recipient
		// choice. Otherwise the spinner picks the recipient: it is loaded from the server when
		// isreply2 is false, or fixed to the single person passed in the extras when it is true.
		if (!isreply1) {
			adapter = new ArrayAdapter<ProfessionalList>(this,
					android.R.layout.simple_dropdown_item_1line) {
				@Override
				public long getItemId(int position) {
					// The row id is the expert's numeric user id, which getInfoList sends through
					// getSelectedItemId; a non-numeric iUserID throws NumberFormatException here.
					return Long.parseLong(getItem(position).getiUserID());
				}
			};
			selectwho.setAdapter(adapter);
			if (!isreply2) {
				// Fills the spinner asynchronously; it has no items until the response arrives.
				getInfoList(1);
			} else {
				Bundle bundle = getIntent().getExtras();
				ProfessionalList professional = new ProfessionalList();
				professional.setcUserChiName((String) bundle
						.get("cUserChiName"));
				professional.setiUserID((String) bundle.get("iUserID"));
				adapter.add(professional);
				adapter.notifyDataSetChanged();
				tittle.setText(bundle.getString("cTitle"));
			}
		} else {
			tittle.setText(getIntent().getStringExtra("cTitle"));
			tittle.setEnabled(false);
			content.requestFocus();
			findViewById(R.id.textView4).setVisibility(View.GONE);
			selectwho.setVisibility(View.GONE);
			// Kept for the type 3 request, which sends it back as iID.
			iID = getIntent().getStringExtra("iID");

		}

		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each failed check appends its message, so one dialog lists every problem at
				// once, for example an empty title together with no login.
				String str = "";
				Boolean iswrong = false;
				if (tittle.getText().toString().equals("")) {
					str += "标题不能为空   ";
					iswrong = true;
				}

				if (content.getText().toString().equals("")) {
					str += "内容不能为空";
					iswrong = true;

				}
				if (!Global.checkislogin()) {
					str += "尚未登录";
					iswrong = true;
				}

				if (iswrong) {
					if (dialogUtil == null)
						dialogUtil = new MyDialogUtil(XLZXAddActivity.this);
					dialogUtil.showdialog(true, "错误", str, null, null);
				} else {
					// isreply1 is captured from onCreate, so the button sends a reply (type 3) in
					// reply mode and a new message (type 2) otherwise.
					getInfoList(isreply1 ? 3 : 2);
				}

			}
		};
		setfunctiontextbutton("发送", listener);

	}

	/** 1：获取专家列表，2：提交咨询，3：回复 */
	protected void getInfoList(int type) {
		// The wait dialog is dismissed on both paths: in onError, and in the finally block of
		// onDone.
		final AlertDialog waitDialog = Global.showWaitDlg(this, "加载中");
		RequestParams rp = new RequestParams();
		Map<String, String> params = new HashMap<String, String>();
		String url;
		if (type == 1) {
			url = "QD/Ajax/DcCdUserExManage.ashx";
			params.put("action", "GetExpertList");
			// Only the first page of 50 experts is requested; no later pages are fetched.
			params.put("rows", "50");
			params.put("page", "1");
		} else {
			if (type == 2) {
				params.put("action", "Add");
				// A follow-up message (isreply2) carries its thread's iParentID from the extras; a
				// new thread sends "0".
				params.put("iParentID", getIntent().getBooleanExtra("isreply2",
						false) ? getIntent().getExtras().getString("iParentID")
						: "0");
				params.put("iUserID", selectwho.getSelectedItemId() + "");
				params.put("cTitle", tittle.getText().toString());
				params.put("cContent", content.getText().toString());
				params.put("bIsPublic", "false");
			} else if (type == 3) {
				params.put("action", "Reply");
				params.put("iID", iID);
				params.put("bIsPublic", "false");
				params.put("cReply", content.getText().toString());

			}

			url = "QD/Ajax/DcCdCounselingManage.ashx";

		}
		// Session, Time and Hash from RequestParams are added to every type of request.
		params.put("Session", Global.sessionId + "");
		params.put("Time", rp.getTime());
		params.put("Hash", rp.getHash());
		// Posts the form as UTF-8 with a 15000 ms timeout; the callback uses type to decide what
		// to do with the response.
		DcnHttpConnection.AsyncHttpPostStr(Global.baseUrl + url, params,
				"utf-8", 15000, null, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int code, Exception ex) {
						Log.e("ex", "" + ex.getMessage());
						waitDialog.dismiss();
						Global.showMsgDlg(XLZXAddActivity.this, "网络通讯失败!");
						CheckError.handleExceptionError(XLZXAddActivity.this,
								code, ex);
					}

					@Override
					public void onDone(String str) {

						try {
							Log.i("1111111111111", str);
							Gson gson = new Gson();
							// All three responses are read as JSProfessional. DcCode 0 means
							// success, and only type 1 uses its rows.
							JSProfessional jsResult = gson.fromJson(str,
									JSProfessional.class);
							if (jsResult.getDcCode() == 0) {
								if (type == 1) {
									// Replaces rather than appends, so a repeated load leaves no
									// duplicate experts.
									adapter.clear();
									adapter.addAll(jsResult.getRows());
									adapter.notifyDataSetChanged();
								} else {
									tittle.setText("");
									content.setText("");
									isssucess = true;
									// Set here and again in onBackPressed, so the caller sees
									// RESULT_OK whether the user taps the dialog button, which
									// finishes the activity, or presses back.
									setResult(RESULT_OK);
									if (dialogUtil == null)
										dialogUtil = new MyDialogUtil(
												XLZXAddActivity.this);
									dialogUtil
											.showdialog(true, "成功", "", "点击返回",
													new MyDialogUtil.Mydialoglistener() {

														@Override
														public void dosomethingwhenout() {

														}

														@Override
														public void dosomethingwhenok() {
															finish();
														}
													});

								}

							} else {
								Global.showMsgDlg(XLZXAddActivity.this, "请求错误");
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							Toast.makeText(XLZXAddActivity.this, "网络不给力",
									Toast.LENGTH_LONG).show();
						} finally {
							waitDialog.dismiss();
						}

					}

				});

	}
	@Override
	public void onBackPressed() {
		if(isssucess) setResult(RESULT_OK);
		super.onBackPressed();
	}

}
