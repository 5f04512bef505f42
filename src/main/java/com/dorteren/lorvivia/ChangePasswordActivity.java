/*
 * Lets the logged-in user change the password. The old password is checked against the copy cached
 * in Global.userLoginInfo, the new one must match its repeat, and only then is an update request
 * posted through GetinfoListUilts. On a zero result the cached password is replaced and a dialog
 * whose two actions both close the screen is shown; other results show a failure dialog.
 */
package com.dorteren.lorvivia;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dorteren.lorvivia.common.MyBase2Activity;
import com.dorteren.lorvivia.model.JSResult;
import com.dorteren.lorvivia.util.GetinfoListUilts;
import com.dorteren.lorvivia.util.MyDialogUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordActivity extends MyBase2Activity {

	protected GetinfoListUilts getinfoListUilts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		setthetittle("修改密码");

		final MyDialogUtil dialogUtil = new MyDialogUtil(this);

		findViewById(R.id.textView1).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String old = ((EditText) findViewById(R.id.oldpassword))
								.getText().toString();
						// The check is made locally, so a wrong old password never reaches the
						// server.
						if (!old.equals(Global.userLoginInfo.getcPassword())) {
							dialogUtil.showdialog(true, "错误", "旧密码错误", null, null);
						} else {
							final String newPassword = ((EditText) findViewById(R.id.editText1))
									.getText().toString();
							String repeatPassword = ((EditText) findViewById(R.id.editText2))
									.getText().toString();

							// Only equality is required, so two empty fields pass and an empty
							// password is submitted.
							if (newPassword.equals(repeatPassword)) {
								// 向服务器提交修改请求
								if (getinfoListUilts == null) {
									// Fetched lazily on the first submit and reused for later
									// taps.
									getinfoListUilts = GetinfoListUilts
											.getinstance(ChangePasswordActivity.this);
								}

								Map<String, String> params = new HashMap<String, String>();
								params.put("Action", "update");
								params.put("cpassword", newPassword);
								params.put("iUserID", Global.userLoginInfo
										.getiUserID() + "");

								getinfoListUilts.getInfoList(
										"QD/Ajax/DcCdUserExManage.ashx",
										params, new GetinfoListUilts.Thelistener() {

											@Override
											public void dosomewhenok(String json) {
												Gson gson = new Gson();
												JSResult jsresult = gson
														.fromJson(
																json,
																JSResult.class);
												// Updating the cache makes the next local
												// old-password check compare against the new value.
												if (jsresult.getResult() == 0) {
													Global.userLoginInfo
															.setcPassword(newPassword);
													dialogUtil
															.showdialog(
																	true,
																	"成功",
																	"点击返回",
																	"返回",
																	new MyDialogUtil.Mydialoglistener() {

																		// The dismiss path and the button path both finish
																		// the activity, so either choice returns to the
																		// previous screen.
																		@Override
																		public void dosomethingwhenout() {
																			ChangePasswordActivity.this.finish();
																		}

																		@Override
																		public void dosomethingwhenok() {
																			ChangePasswordActivity.this.finish();
																		}
																	});
												} else {
													dialogUtil.showdialog(true,
															"失败", "请求错误", null,
															null);
												}
											}
										});
							} else {
								dialogUtil.showdialog(true, "失败", "重复密码错误", null,
										null);
							}
						}
					}
				});
	}
}
