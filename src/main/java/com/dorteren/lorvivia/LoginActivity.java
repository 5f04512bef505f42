/*
 * Signs a user in through three chained asynchronous requests. A tap on the login button fetches
 * the server time, and on success the offset from the device clock is stored in Global.timeDiff
 * and DcnGlobalVar. login() then obtains a session by sending AuthParams-signed device data. After
 * that, userLogin() posts the account name and an AES-encrypted password under that session. A
 * DcCode of 0 copies the returned profile into Global.userLoginInfo, records the typed credentials
 * and the auto-login flag, and binds the user through SystemDAO. It then marks the client online,
 * restarts push work and finishes with RESULT_OK, while the register button opens registration and
 * closes this screen.
 */
package com.dorteren.lorvivia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;
import com.dorteren.commpv1.DcnParams.AuthParams;
import com.dorteren.commpv1.DcnParams.DcnGlobalVar;
import com.dorteren.commpv1.DcnParams.RequestParams;
import com.dorteren.lorvivia.model.JSAuthResult;
import com.dorteren.lorvivia.model.JSLoginResult;
import com.dorteren.lorvivia.model.JSResult;
import com.dorteren.lorvivia.model.StudentList;
import com.dorteren.lorvivia.model.SvrTime;
import com.dorteren.lorvivia.sql.MySqliteHelper;
import com.dorteren.lorvivia.sql.SystemDAO;
import com.dorteren.lorvivia.util.SyncTime;
import com.google.gson.Gson;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;
import dcn.libs.Utils.SystemInfo;

import pritevel.DCNEH.DCNEH;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends Activity {

	/**
	 * Assigned and started only in isTipsLogin.
	 */
	Intent intentLogin;
	Button btnReg;
	Button buttonLogin;
	EditText editTextUserId, editTextPassword;
	TextView textViewForgetPwd;
	CheckBox checkBoxAuto;
	TextView textView1;
	private boolean isExit;

	List<StudentList> studentDataList;
	JSResult jsResult;
	JSLoginResult jsLoginResult;
	JSAuthResult jsAuthResult;

	AlertDialog waitDialog;

	SyncTime.OnSyncTime syncTimeObj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// The database helper is shared through Global, so it is created only if no other screen
		// has created it already.
		if (Global.myDBHelper == null) {
			Global.myDBHelper = new MySqliteHelper(this, "lorvivia.db", null, 1);
		}

		// The device id, app id and key are stored in onCreate, before the login button can start
		// any request.
		DcnGlobalVar.setAndroidId(Global.getAndroid_Id(this));
		DcnGlobalVar.setAppId(Global.appId);
		DcnGlobalVar.setKey(Global.key);

		// logging in only starts once the server time has been synced
		syncTimeObj = new SyncTime.OnSyncTime() {

			@Override
			public void onSyncError(int code, Exception ex) {
				Toast.makeText(getApplicationContext(), "网络不给力",
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSyncSuccess(Date date) {
				updateTime(date);
				login();
			}
		};

		btnReg = (Button) this.findViewById(R.id.buttonReg);
		buttonLogin = (Button) this.findViewById(R.id.buttonInfo);
		editTextUserId = (EditText) this.findViewById(R.id.editTextUserId);
		editTextPassword = (EditText) this.findViewById(R.id.editTextPassword);
		checkBoxAuto = (CheckBox) this.findViewById(R.id.checkBox1);
		textView1 = (TextView) this.findViewById(R.id.textView3);
		textViewForgetPwd = (TextView) this.findViewById(R.id.textView4);

		btnReg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						RegistActivity.class);
				startActivity(intent);
				LoginActivity.this.finish();
			}
		});

		buttonLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap starts the whole chain again: server time, then session, then account
				// check.
				syncTime(syncTimeObj);
			}
		});
		autoComplate();
	}

	/**
	 * On failure the callback receives the HTTP code, -998 for an unparsable time string, or -999
	 * for any exception while parsing. A null callback is allowed and only skips notification.
	 */
	private void syncTime(final SyncTime.OnSyncTime onSyncTime) {
		DcnHttpConnection.AsyncHttpGetStr(Global.baseUrl
				+ "Ajax/DcCdMobileInterface.ashx" + "?action=getSvrTime",
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int code, Exception ex) {
						ex.printStackTrace();
						if (onSyncTime != null) {
							onSyncTime.onSyncError(code, ex);
						}
					}

					@Override
					public void onDone(String str) {
						Log.i("time=", str);
						try {

							Gson gson = new Gson();
							SvrTime time = gson.fromJson(str, SvrTime.class);
							// A null date from Global.getDateTime is treated as a format error and
							// reported as -998.
							Date date = Global.getDateTime(time.getTime());

							if (date != null) {
								updateTime(date);
								if (onSyncTime != null) {
									onSyncTime.onSyncSuccess(date);
								}
							} else if (onSyncTime != null) {
								onSyncTime.onSyncError(-998, new Exception(
										"Date Formate Error!"));
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							if (onSyncTime != null) {
								onSyncTime.onSyncError(-999, ex);
							}
						}
					}

				});
	}

	private void updateTime(Date date) {
		// The offset is the server time minus the device time. A server at 10:00:05 and a device
		// at 10:00:00 give 5000 ms, and the offset is negative when the device clock is ahead.
		Global.timeDiff = date.getTime() - new Date().getTime();
		DcnGlobalVar.setTimeDiff(Global.timeDiff);
	}

	private void autoComplate() {

	}

	/**
	 * Without a "tiptype" extra, getIntExtra yields -1 and MainActivity is opened. Any other value
	 * hands the launching intent back with RESULT_OK.
	 */
	private void isTipsLogin() {
		Intent data = getIntent();
		int type = data.getIntExtra("tiptype", -1);

		if (type == -1) {
			this.intentLogin = new Intent(this, MainActivity.class);
			startActivity(intentLogin);
			LoginActivity.this.finish();
		} else {
			setResult(RESULT_OK, data);
			LoginActivity.this.finish();
		}
	}

	private void login() {

		// Keeps DcnGlobalVar in step with Global.timeDiff just before the signed AuthParams below
		// are built.
		DcnGlobalVar.setTimeDiff(Global.timeDiff);

		AuthParams ap = new AuthParams();

		DcnHttpConnection.AsyncHttpGetStr(
				Global.baseUrl + "QD/Ajax/DcCdAppInterface.ashx"
						+ "?action=login&Ver=" + Global.ver + "&ClientVer="
						+ Global.getVerCode(LoginActivity.this) + "&AppId="
						+ Global.appId + "&Data="
						+ ap.getEncryptDeviceInfo() + "&Time=" + ap.getTime()
						+ "&Hash=" + ap.getHash(),
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int code, Exception ex) {
						Toast.makeText(getApplicationContext(), "网络不给力",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onDone(String str) {
						try {
							Gson gson = new Gson();
							jsLoginResult = gson.fromJson(str,
									JSLoginResult.class);
							DcnGlobalVar.setSession(jsLoginResult.getSession());
							// The session number is stored as a string because later request URLs
							// append Global.sessionId directly.
							Global.sessionId = Integer
									.toString(jsLoginResult.getSession());

							// userLogin embeds Global.sessionId in its URL, so it has to run only
							// after the two assignments above.
							userLogin();
						} catch (Exception ex) {
							Toast.makeText(getApplicationContext(), "网络不给力",
									Toast.LENGTH_LONG).show();
							ex.printStackTrace();
						}
					}
				});
	}

	private void userLogin() {
		// Dismissed in every branch of the POST callback below.
		waitDialog = Global.showWaitDlg(LoginActivity.this, "正在登录，请耐心等待");

		String sysInfo = SystemInfo.getBriefSystemInfo(this);

		RequestParams rp = new RequestParams();
		// Spaces are stripped from the input, so " ab c " becomes "abc". The plain value is kept
		// for userLoginInfo, and only an encrypted copy is sent.
		String pwd = editTextPassword.getText().toString().trim()
				.replaceAll(" ", "");
		String loginName = editTextUserId.getText().toString().trim()
				.replaceAll(" ", "");
		// The auto-login flag is stored as 1 when the box is checked and 0 otherwise.
		final int auto = (checkBoxAuto.isChecked()) ? 1 : 0;

		Map<String, String> params = new HashMap<String, String>();

		params.put("action", "auth");
		params.put("cLogin", editTextUserId.getText().toString().trim()
				.replaceAll(" ", ""));
		params.put("iStudentID", "0");
		String pw = editTextPassword.getText().toString().trim()
				.replaceAll(" ", "");
		// The password is encrypted with DCNEH, keyed with the request time taken from rp.
		params.put("cPassword", DCNEH.getAESEncryptStr(pw, rp.getTime()));

		params.put("sysInfo", sysInfo);

		DcnHttpConnection.AsyncHttpPostStr(
				Global.baseUrl + "QD/Ajax/DcCdAppInterface.ashx" + "?Session="
						+ Global.sessionId + "&Time=" + rp.getTime() + "&Hash="
						+ rp.getHash(), params, "utf-8", 15000, null,
						new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

							@Override
							public void onError(int code, Exception ex) {
								Log.e("LoginAuth", "" + ex.getMessage());
								Global.showMsgDlg(LoginActivity.this,
										"网络通讯失败!");
								CheckError.handleExceptionError(
										LoginActivity.this, code, ex);
								waitDialog.dismiss();
							}

							@Override
							public void onDone(String str) {
								Log.e("login", str);
								try {
									Gson gson = new Gson();

									jsAuthResult = gson.fromJson(str,
											JSAuthResult.class);

									// A DcCode of 0 means the credentials were accepted; any other
									// code shows the verification-failure dialog.
									if (jsAuthResult.getDcCode() == 0) {

										Global.userLoginInfo
												.setiUserID(jsAuthResult
														.getiUserID());
										Global.userLoginInfo
												.setcUserChiName(jsAuthResult
														.getcUserChiName());
										Global.userLoginInfo
												.setcOrgName(jsAuthResult
														.getcOrgName());
										Global.userLoginInfo
												.setcClassName(jsAuthResult
														.getcClassName());
										Global.userLoginInfo
												.setcSex(jsAuthResult.getcSex());
										Global.userLoginInfo
												.setiType(jsAuthResult
														.getiType());
										Global.userLoginInfo
												.setiClassID(jsAuthResult
														.getiClassID());

										Global.userLoginInfo
												.setcSexDesc(jsAuthResult
														.getcSexDesc());
										Global.userLoginInfo
												.setcMobileNO(jsAuthResult
														.getcMobileNO());
										Global.userLoginInfo
												.setcTelNo(jsAuthResult
														.getcTelNo());
										Global.userLoginInfo
												.setcNickname(jsAuthResult
														.getcNickname());
										Global.userLoginInfo
												.setdBirthday(jsAuthResult
														.getdBirthday());
										Global.userLoginInfo
												.setiOrgID(jsAuthResult
														.getiOrgID());
										Global.userLoginInfo
												.setcOrgName(jsAuthResult
														.getcOrgName());
										Global.userLoginInfo
												.setcClassName(jsAuthResult
														.getcClassName());
										Global.userLoginInfo
												.setcStatus(jsAuthResult
														.getcStatus());
										Global.userLoginInfo
												.setbIsApple(jsAuthResult
														.isbIsApple());
										Global.userLoginInfo
												.setcFilePath(jsAuthResult
														.getcFilePath());
										Global.userLoginInfo
												.setcFileName(jsAuthResult
														.getcFileName());

										// The student rows are kept both on userLoginInfo and in
										// Global.studentDataList.
										Global.userLoginInfo.setRows(jsAuthResult
												.getRows());
										Global.studentDataList = jsAuthResult
												.getRows();

										// iChildID starts out as the logged-in user's own id.
										Global.iChildID = jsAuthResult
												.getiUserID();

										Global.userLoginInfo.setcPassword(pwd);
										Global.userLoginInfo.setIsAuto(auto);
										Global.userLoginInfo
												.setcUserLoginName(loginName);

										// Runs only after every userLoginInfo field, including the
										// password and the auto flag, has been set.
										SystemDAO.bindingUser(LoginActivity.this);
										Global.status = Global.ClientStatus.csOnline;
										Global.userLogin = 1;
										waitDialog.dismiss();
										MainActivity.resetmsgcount_jxt();
										// restart push so it is bound to the newly logged-in user
										if (PushManager
												.isPushEnabled(getApplicationContext())) {
											PushManager
													.stopWork(getApplicationContext());
											// The flag is cleared when push stops and set again
											// once startWork has been called below.
											Global.isPushTimerRun = false;
										}
										PushManager
												.startWork(
														getApplicationContext(),
														0,
														"YOUR_BAIDU_PUSH_API_KEY");
										PushSettings.enableDebugMode(
												getApplicationContext(), true);
										Global.isPushTimerRun = true;
										Intent intent = new Intent();
										// Returns RESULT_OK to the caller without opening
										// MainActivity, unlike the -1 branch of isTipsLogin.
										LoginActivity.this.setResult(RESULT_OK,
												intent);
										LoginActivity.this.finish();
									} else {
										Global.showMsgDlg(LoginActivity.this,
												"用户名密码验证失败，请重新输入！");
										waitDialog.dismiss();
									}

								} catch (Exception ex) {
									ex.printStackTrace();
									// A reply that cannot be parsed gets the same message as
									// rejected credentials.
									Global.showMsgDlg(LoginActivity.this,
											"用户名密码验证失败，请重新输入！");
									waitDialog.dismiss();
								}
							}
						});
	}

}
