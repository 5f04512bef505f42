/*
 * Splash screen that prepares local storage and the database, syncs the clock with the server,
 * logs the app in to get a session, offers a client update, then tries an automatic user sign-in
 * before moving on. The steps run as a chain of asynchronous callbacks: syncTime, updateTime,
 * login, updateApplication, then either update or userLogin, and finally gotoPage. Two flags are
 * shared between this chain and a 5-second timer. gotoPage leaves the screen only when both flags
 * are set, so whichever of the two finishes last triggers the move.
 */
package com.dorteren.lorvivia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorteren.commpv1.DcnParams.AuthParams;
import com.dorteren.commpv1.DcnParams.DcnGlobalVar;
import com.dorteren.commpv1.DcnParams.RequestParams;
import com.dorteren.lorvivia.common.MyBaseActivity;
import com.dorteren.lorvivia.model.JSAuthResult;
import com.dorteren.lorvivia.model.JSLoginResult;
import com.dorteren.lorvivia.model.JSUpdateResult;
import com.dorteren.lorvivia.model.SvrTime;
import com.dorteren.lorvivia.sql.MySqliteHelper;
import com.dorteren.lorvivia.sql.SystemDAO;
import com.dorteren.lorvivia.util.SyncTime;
import com.google.gson.Gson;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;
import dcn.libs.Utils.SystemInfo;
import dcn.libs.Utils.XsAppUtils;

import pritevel.DCNEH.DCNEH;

import java.io.File;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends MyBaseActivity {
	/**
	 * Kept as a field so that the retry button inside its own error dialog can hand the same
	 * callback to syncTime again.
	 */
	SyncTime.OnSyncTime syncTimeObj;

	JSLoginResult jsLoginResult;
	JSAuthResult jsAuthResult;
	JSUpdateResult jsUpdateResult;
	/**
	 * Both flags are 0 until their event happens and then 1. isTimeOut is set by the timer;
	 * isLogin is set by every end of the login chain.
	 */
	int isTimeOut = 0;
	int isLogin = 0;
	/**
	 * Stays "Login" unless user authentication succeeds, which sets it to "Index".
	 */
	String jumpToPage = "Login";
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_welcome);

		this.initPath();

		// Created once per process and kept in Global, so recreating this activity reuses the
		// existing helper.
		if (Global.myDBHelper == null) {
			Global.myDBHelper = new MySqliteHelper(this, "lorvivia.db", null, 1);
		}

		// These values are stored before syncTime sends the first request.
		DcnGlobalVar.setAndroidId(Global.getAndroid_Id(this));
		DcnGlobalVar.setAppId(Global.appId);
		DcnGlobalVar.setKey(Global.key);

		syncTimeObj = new SyncTime.OnSyncTime() {
			@Override
			public void onSyncSuccess(Date dt) {
				// The offset is stored before the app login starts. This is the only place login
				// is called, so the login never runs before a successful clock sync.
				updateTime(dt);
				login();
			}

			@Override
			public void onSyncError(int errorCode, Exception ex) {
				// Any sync failure shows a dialog with two choices: exit, or retry the whole sync.
				// isLogin stays 0 meanwhile, so the timer alone can never leave this screen.
				new AlertDialog.Builder(WelcomeActivity.this)
						.setTitle("网络不给力")
						.setMessage("请确认网络连接正常")
						.setPositiveButton("退出",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										finish();
									}
								})
						.setNegativeButton("重新登录",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										syncTime(syncTimeObj);
									}
								}).show();
			}
		};

		syncTime(syncTimeObj);

		// the next page opens only after this delay and the login have both finished
		final Timer t = new Timer();
		// The timer fires on a background thread. It posts to the UI thread because gotoPage
		// starts activities and reads flags that the network callbacks also write.
		t.schedule(new TimerTask() {
			@Override
			public void run() {
				WelcomeActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						isTimeOut = 1;
						gotoPage();
					}
				});

			}
		}, 5000L);

	}

	/**
	 * Creates the data folder up front, because update later writes new.apk into it.
	 */
	private void initPath() {
		File file = new File(Global.getDataPath());
		if (!file.exists()) {
			file.mkdirs();
		}

	}

	/**
	 * Sends a GET to baseUrl + "Ajax/DcCdMobileInterface.ashx?action=getSvrTime" and parses the
	 * reply as SvrTime JSON. A time that Global.getDateTime cannot turn into a date reports error
	 * -998, and a parse exception reports -999. HTTP failures pass on the library's own code.
	 */
	private void syncTime(final SyncTime.OnSyncTime onSyncTime) {

		final String action = "getSvrTime";

		StringBuffer sb = new StringBuffer();
		sb.append(Global.baseUrl);
		sb.append("Ajax/DcCdMobileInterface.ashx");

		sb.append("?");

		sb.append("action=");
		sb.append(action);

		String url = sb.toString();

		DcnHttpConnection.AsyncHttpGetStr(url,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
					@Override
					public void onError(int errorCode, final Exception ex) {
						ex.printStackTrace();
						if (onSyncTime != null) {
							onSyncTime.onSyncError(errorCode, ex);
						}

					}

					@Override
					public void onDone(String result) {
						Log.i("time=", result);
						try {
							Gson gson = new Gson();
							SvrTime svrTime = gson.fromJson(result,
									SvrTime.class);
							Date dt = Global.getDateTime(svrTime.getTime());
							if (dt != null) {
								updateTime(dt);
								if (onSyncTime != null) {
									onSyncTime.onSyncSuccess(dt);
								}
							} else {
								if (onSyncTime != null) {
									onSyncTime.onSyncError(-998, new Exception(
											"Date Formate Error!"));
								}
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

	private void login() {
		// The clock offset is pushed to DcnGlobalVar before AuthParams is created below.
		DcnGlobalVar.setTimeDiff(Global.timeDiff);
		AuthParams ap = new AuthParams();

		StringBuffer sb = new StringBuffer();
		String action = "login";
		sb.append(Global.baseUrl);
		sb.append("QD/Ajax/DcCdAppInterface.ashx");

		sb.append("?");

		sb.append("action=");
		sb.append(action);
		sb.append("&");

		sb.append("Ver=");
		sb.append(Global.ver);
		sb.append("&");

		sb.append("ClientVer=");
		sb.append(Global.getVerCode(this));
		sb.append("&");

		sb.append("AppId=");
		sb.append(Global.appId);
		sb.append("&");

		sb.append("Data=");
		// Data, Time and Hash all come from the same AuthParams instance, so they belong to one
		// request.
		sb.append(ap.getEncryptDeviceInfo());
		sb.append("&");

		sb.append("Time=");
		sb.append(ap.getTime());
		sb.append("&");

		sb.append("Hash=");
		sb.append(ap.getHash());

		String url = sb.toString();
		// On success, the session is stored both in DcnGlobalVar and, as text, in
		// Global.sessionId, which userLogin puts into its URL. Any parse error or HTTP error ends
		// the chain on the Login target.
		DcnHttpConnection.AsyncHttpGetStr(url,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onDone(String result) {
						try {
							Gson gson = new Gson();
							jsLoginResult = gson.fromJson(result,
									JSLoginResult.class);

							DcnGlobalVar.setSession(jsLoginResult.getSession());
							Global.sessionId = Integer.toString(jsLoginResult
									.getSession());

							updateApplication();

						} catch (Exception ex) {
							Toast.makeText(getApplicationContext(),
									"网络不给力", Toast.LENGTH_LONG).show();
							ex.printStackTrace();
							isLogin = 1;
							jumpToPage = "Login";
							gotoPage();
						}
					}

					@Override
					public void onError(int errorCode, final Exception ex) {
						Toast.makeText(getApplicationContext(), "网络不给力",
								Toast.LENGTH_LONG).show();
						isLogin = 1;
						jumpToPage = "Login";
						gotoPage();
					}
				});

	}

	/**
	 * SystemDAO.autoLogin decides whether a stored sign-in is attempted; if it returns false, the
	 * chain ends at once on Login. Otherwise credentials from Global.userLoginInfo are POSTed with
	 * a 15-second timeout. Every outcome sets isLogin, so the timer and this chain always meet in
	 * gotoPage.
	 */
	private void userLogin() {
		if (SystemDAO.autoLogin(WelcomeActivity.this)) {
			String sysInfo = SystemInfo.getBriefSystemInfo(this);

			String pwd = Global.userLoginInfo.getcPassword();
			String loginName = Global.userLoginInfo.getcUserLoginName();
			Global.userLoginInfo.getIsAuto();

			RequestParams rp = new RequestParams();
			Map<String, String> params = new HashMap<String, String>();
			params.put("action", "auth");
			params.put("cLogin", loginName);
			params.put("iStudentID",
					String.valueOf(Global.userLoginInfo.getiUserID()));
			// The password is encrypted with the same time value that is sent as Time in the URL
			// below.
			params.put("cPassword", DCNEH.getAESEncryptStr(pwd, rp.getTime()));
			params.put("sysInfo", sysInfo);
			DcnHttpConnection.AsyncHttpPostStr(Global.baseUrl
					+ "QD/Ajax/DcCdAppInterface.ashx" + "?" + "Session=" + Global.sessionId + "&" + "Time="
					+ rp.getTime() + "&" + "Hash=" + rp.getHash(), params,
					"utf-8", 15 * 1000, null, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
						@Override
						public void onError(int errorCode, Exception ex) {
							CheckError.handleExceptionError(
									WelcomeActivity.this, errorCode, ex);

							isLogin = 1;
							jumpToPage = "Login";
							gotoPage();
						}

						@Override
						public void onDone(String result) {
							try {
								Gson gson = new Gson();
								jsAuthResult = gson.fromJson(result,
										JSAuthResult.class);
								// DcCode 0 means accepted. The profile fields are copied into
								// Global.userLoginInfo, the rows go to Global.studentDataList, the
								// user is bound and marked online, and the target becomes Index.
								// Any other code goes to Login.
								if (jsAuthResult.getDcCode() == 0) {
									Global.userLoginInfo
											.setiUserID(jsAuthResult
													.getiUserID());
									Global.userLoginInfo
											.setcUserChiName(jsAuthResult
													.getcUserChiName());
									Global.userLoginInfo.setcOrgName(jsAuthResult
											.getcOrgName());
									Global.userLoginInfo
											.setcClassName(jsAuthResult
													.getcClassName());
									Global.userLoginInfo.setcSex(jsAuthResult
											.getcSex());
									Global.userLoginInfo.setiType(jsAuthResult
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
									Global.userLoginInfo.setcTelNo(jsAuthResult
											.getcTelNo());
									Global.userLoginInfo
											.setcNickname(jsAuthResult
													.getcNickname());
									Global.userLoginInfo
											.setdBirthday(jsAuthResult
													.getdBirthday());
									Global.userLoginInfo.setiOrgID(jsAuthResult
											.getiOrgID());
									Global.userLoginInfo
											.setcOrgName(jsAuthResult
													.getcOrgName());
									Global.userLoginInfo
											.setcClassName(jsAuthResult
													.getcClassName());
									Global.userLoginInfo.setcStatus(jsAuthResult
											.getcStatus());
									Global.userLoginInfo.setbIsApple(jsAuthResult.isbIsApple());
									Global.userLoginInfo.setcFilePath(jsAuthResult.getcFilePath());
									Global.userLoginInfo.setcFileName(jsAuthResult.getcFileName());

									Global.userLoginInfo.setRows(jsAuthResult
											.getRows());
									Global.studentDataList = jsAuthResult
											.getRows();

									Global.iChildID = jsAuthResult.getiUserID();

									Global.userLogin = 1;

									SystemDAO.bindingUser(WelcomeActivity.this);

									Global.status = Global.ClientStatus.csOnline;

									isLogin = 1;
									jumpToPage = "Index";
									gotoPage();

								} else {
									isLogin = 1;
									jumpToPage = "Login";
									gotoPage();
								}

							} catch (Exception ex) {

								ex.printStackTrace();
								// A reply that cannot be parsed is reported as a failed credential
								// check.
								Global.showMsgDlg(WelcomeActivity.this,
										"用户名密码验证失败，请重新输入！");

								isLogin = 1;
								jumpToPage = "Login";
								gotoPage();
							}

						}
					});

		} else {
			isLogin = 1;
			jumpToPage = "Login";
			gotoPage();
		}

	}

	/**
	 * The update text arrives Base64-encoded and is decoded as UTF-8; the client URL arrives
	 * URL-encoded. An update is offered when the installed version code is below the server's, for
	 * example 5 against 6. ForceUpdate 1 downloads at once; otherwise a non-cancelable dialog asks
	 * first, and declining continues to userLogin. On the download path neither userLogin nor
	 * gotoPage is called, so the screen does not move on by itself.
	 */
	private void updateApplication() {
		try {

			String msg = "";
			if (jsLoginResult.getUpdateContent() != null) {
				msg = new String(Base64.decode(
						jsLoginResult.getUpdateContent(), Base64.DEFAULT),
						"UTF-8");
			}

			Global.svrClientVer = jsLoginResult.getClientVer();

			Global.clientUrl = URLDecoder.decode(jsLoginResult.getClientUrl(),
					"UTF-8");
			if (Global.getVerCode(this) < Global.svrClientVer) {
				if (jsLoginResult.getForceUpdate() == 1) {
					update();
				} else {
					AlertDialog.Builder infbuilder = new AlertDialog.Builder(
							this);
					infbuilder
							.setCancelable(false)
							.setMessage("有新版本，是否现在升级？\n" + msg)
							.setPositiveButton(
									"确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();// 关闭对话框
											update();
										}
									});
					infbuilder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
									userLogin();
								}
							});
					infbuilder.create();
					infbuilder.show();
				}
			} else {
				userLogin();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Update details that cannot be read do not stop the start: it goes on as when no
			// update is offered.
			userLogin();
		}
	}

	/**
	 * Downloads to dataPath + "new.apk" and shows progress in kilobytes. For example, 5,242,880
	 * bytes gives a maximum of 5120 and the message "5M".
	 */
	private void update() {
		DcnHttpConnection.AsyncHttpDownFileWithProgress(Global.clientUrl,
				Global.getDataPath() + "new.apk", true,
				new DcnHttpConnection.OnDownLoadListener() {
					@Override
					public void onStartDownload(String fileName, long fileSize) {
						progressDialog = Global.showProgressDlg(
								WelcomeActivity.this,
								"正在下载最新版客户端,共" + (int) fileSize / (1024 * 1024)
										+ "M，请稍等...", (int) fileSize / 1024, 0);

					}

					@Override
					public void onFinishDownload(long totalRecviceSize) {
						progressDialog.setProgress((int) totalRecviceSize
								/ 1024);
						progressDialog.dismiss();
					}

					@Override
					public void onDownloading(long recviceSize) {
						progressDialog.setProgress((int) recviceSize / 1024);
					}

				}, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseDownFile() {
					@Override
					public void onError(int errorCode, Exception ex) {
						ex.printStackTrace();
						Global.showMsgDlg(WelcomeActivity.this, "无法获取升级包"
								+ ex.getMessage());
						CheckError.handleExceptionError(WelcomeActivity.this,
								errorCode, ex);
					}

					@Override
					public void onDone(boolean isSuccess) {
						String apkPath = Global.getDataPath() + "new.apk";
						// The package is handed to the installer only when the download succeeded
						// and its signature matches the running app.
						if (!isSuccess || !isSameSignedPackage(apkPath)) {
							Global.showMsgDlg(WelcomeActivity.this, "无法获取升级包");
							return;
						}
						XsAppUtils
								.updateApk(WelcomeActivity.this, apkPath);
					}
				});
	}

	/**
	 * Returns false if the archive cannot be read, names a different package, or carries no
	 * signatures. Otherwise Arrays.equals compares its signatures, element by element and in
	 * order, with those of the installed app. Any exception also gives false.
	 */
	private boolean isSameSignedPackage(String apkPath) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath,
					PackageManager.GET_SIGNATURES);
			if (archive == null || !getPackageName().equals(archive.packageName)
					|| archive.signatures == null || archive.signatures.length == 0) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * The offset is server time minus local time in milliseconds. A server at 10:00:05 and a
	 * device at 10:00:00 give 5000.
	 */
	private void updateTime(Date dt) {
		Global.timeDiff = dt.getTime() - (new Date()).getTime();
		DcnGlobalVar.setTimeDiff(Global.timeDiff);
	}

	/**
	 * Called both by the timer and at every end of the login chain. It does nothing until both
	 * flags are 1, then starts MainActivity and finishes this screen so that Back does not return
	 * to it.
	 */
	private void gotoPage() {
		if (isTimeOut == 1 && isLogin == 1) {
			if (jumpToPage.equals("Index")) {
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}
	
	/**
	 * Scales a drawable to the given screen width while keeping its aspect ratio. Both branches
	 * give width = screenWidth and height = screenWidth * rawHeight / rawWidth. For example,
	 * 1080×540 at width 720 gives 720×360. A null drawable gives 0×0.
	 */
	public static LinearLayout.LayoutParams getLayoutParams(Drawable dra,int screenWidth) {
		float width = 0;
		float height = 0;
		if (dra != null) {
			float rawWidth = dra.getIntrinsicWidth();
			float rawHeight = dra.getIntrinsicHeight();
			if (rawWidth > screenWidth) {
				height = rawHeight / rawWidth * screenWidth;
				width = screenWidth;
			} else {
				width = screenWidth;
				height = width * rawHeight / rawWidth;
			}
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				(int) width, (int) height);
		return layoutParams;
	}

}
