/*
 * Lets a user write a homework text, pick one of their subjects from a dropdown and post it to the
 * homework service. The subject names and IDs come from the "mysubjectlist" extra of the launching
 * intent: names fill `list`, which backs the popup, and `teaList` maps a picked name back to
 * `currentSbjID`. Sending posts the text, the subject ID, the class ID held statically by
 * MyClassActivity and the current time. On every outcome the screen then returns RESULT_OK with
 * "from" = 2 and closes; "needrefresh" is true only when the server answers dcCode 0.
 */
package com.dorteren.lorvivia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorteren.commpv1.DcnParams.RequestParams;
import com.dorteren.lorvivia.model.JSInformationResult_addinfo;
import com.dorteren.lorvivia.model.JSInformationResult_subject;
import com.dorteren.lorvivia.model.JSInformationResult_tands;
import com.dorteren.lorvivia.model.SubjectInfo;
import com.dorteren.lorvivia.model.TeacherandSubjectInfo;
import com.dorteren.lorvivia.util.SpinerPopWindow;
import com.google.gson.Gson;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class FabuZuoyeActivity extends Activity {
	private ImageView iv_back;
	private TextView tv_spinner, tv_fasong;
	private EditText et_content;
	private List<SubjectInfo> sbjList;
	/**
	 * Names shown in the subject popup, in the same order as teaList when filled by getMySubject,
	 * so a popup position matches a teaList index.
	 */
	private List<String> list = new ArrayList<String>();
	private SpinerPopWindow<String> mSpinerPopWindow;
	private AlertDialog waitDialog;
	private JSInformationResult_subject result_subject;
	private JSInformationResult_addinfo result_add;
	/**
	 * Subject records of this user; setCurrentSbjId searches it to turn a displayed name into a
	 * subject ID.
	 */
	private List<TeacherandSubjectInfo> teaList = new ArrayList<TeacherandSubjectInfo>();
	private JSInformationResult_tands result_tands;
	/**
	 * Subject ID sent as iSubjectID. It is preset to the first list entry and replaced when a
	 * popup item is picked.
	 */
	private int currentSbjID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fabu_zuoye);
		// Views must be looked up before setAllEvent runs, because it writes into tv_spinner and
		// attaches listeners to the other views.
		setAllViewById();
		setAllEvent();
	}

	private void setAllViewById() {
		tv_spinner = (TextView) this.findViewById(R.id.tv_spinner);
		tv_fasong = (TextView) this.findViewById(R.id.tv_sendzy);
		et_content = (EditText) this.findViewById(R.id.et_zycontent);
		iv_back = (ImageView) this.findViewById(R.id.iv_back_fazy);
	}

	private void setAllEvent() {
		// Filling the subject list here sets a default subject, so a send works even if the user
		// never opens the dropdown.
		getMySubject();
		tv_fasong.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// An empty editor shows a toast and sends nothing; any other text, even spaces
				// alone, goes on to CommitData.
				if (et_content.getText().toString() == ""
						|| et_content.getText().length() == 0) {
					Toast.makeText(FabuZuoyeActivity.this, "内容不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					CommitData();
				}

			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	private void initSpinner() {
		tv_spinner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is resized to the anchor's current width on each opening, so it lines
				// up with the field after layout.
				mSpinerPopWindow.setWidth(tv_spinner.getWidth());
				mSpinerPopWindow.showAsDropDown(tv_spinner);
				// The arrow points up while the popup is open; the dismiss listener below turns it
				// back down however the popup closes.
				setTextImage(R.drawable.icon_up);
			}
		});
		// OnItemClickListener
		AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mSpinerPopWindow.dismiss();
				String subject = list.get(position);
				tv_spinner.setText(subject);
				// Looks up the ID for the picked name; if no entry matches, currentSbjID keeps its
				// previous value.
				setCurrentSbjId(subject);
				Toast.makeText(FabuZuoyeActivity.this,
						"点击了:" + list.get(position), Toast.LENGTH_LONG).show();
			}
		};
		PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				setTextImage(R.drawable.icon_down);
			}
		};
		// The popup is built on the same `list` instance, so names must be added before this call
		// to appear; each call replaces the previous popup.
		mSpinerPopWindow = new SpinerPopWindow<String>(
				FabuZuoyeActivity.this, list, itemClickListener);
		mSpinerPopWindow.setOnDismissListener(dismissListener);
	}

	private void setTextImage(int resId) {

		Drawable drawable = getResources().getDrawable(resId);
		// setCompoundDrawables draws nothing for a drawable without bounds, so they are set to its
		// natural size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tv_spinner.setCompoundDrawables(null, null, drawable, null);
	}
	
	private void getsbjDataFromNet() {
		waitDialog = Global.showWaitDlg(this, "加载中");
		RequestParams rp = new RequestParams();
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "combo");
		params.put("Cat", "cls");
		params.put("SubCat", "Subject");
		DcnHttpConnection.AsyncHttpPostStr(Global.baseUrl
				+ "Ajax/DcCdCodeMasterManage.ashx" + "?Session="
				+ Global.sessionId + "&Time=" + rp.getTime() + "&Hash="
				+ rp.getHash(), params, "utf-8", 15 * 1000, null,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int errorCode, Exception ex) {
						Log.e("GetNewInfo", "" + ex.getMessage());
						Toast.makeText(FabuZuoyeActivity.this, "网络不给力",
								Toast.LENGTH_LONG).show();
						CheckError.handleExceptionError(FabuZuoyeActivity.this,
								errorCode, ex);
						waitDialog.dismiss();
					}

					@Override
					public void onDone(String json) {
						try {
							Log.e("getSubjectInfo()", json);
							Gson gson = new Gson();
							result_subject = gson.fromJson(json,
									JSInformationResult_subject.class);
							if (result_subject.getDcCode() == 0) {
								sbjList = result_subject.getInformationList();
								if (sbjList != null && sbjList.size() > 0) {
									for (int i = 0; i < sbjList.size(); i++) {
										String subject = sbjList.get(i).getcDesc();
										list.add(subject);
									}
									initSpinner();
									waitDialog.dismiss();
								}
							} else {
								Toast.makeText(FabuZuoyeActivity.this, "网络不给力",
										Toast.LENGTH_LONG).show();
								CheckError.handleSvrErrorCode(
										FabuZuoyeActivity.this,
										result_subject.getDcCode(),
										result_subject.getDcMessage());
										waitDialog.dismiss();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							waitDialog.dismiss();
						}
					}
					
				});
	}
	
	private void getMyKemu(){
		waitDialog = Global.showWaitDlg(this, "请稍等");
		RequestParams rp = new RequestParams();
		Map<String, String> params = new HashMap<String, String>();
		params.put("Action", "GetTiList");
		params.put("iClassID", MyClassActivity.classid+"");
		params.put("Type", "U");
		
		DcnHttpConnection.AsyncHttpPostStr(Global.baseUrl+ "QD/Ajax/DcCdClassManage.ashx" + "?Session="
				+ Global.sessionId + "&Time=" + rp.getTime() + "&Hash=" + rp.getHash(), params, "utf-8", 15 * 1000, null,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int errorCode, Exception ex) {
						Log.e("GetNewInfo", "" + ex.getMessage());
						Toast.makeText(FabuZuoyeActivity.this, "网络不给力",
								Toast.LENGTH_LONG).show();
						CheckError.handleExceptionError(FabuZuoyeActivity.this,
								errorCode, ex);
						waitDialog.dismiss();
					}

					@Override
					public void onDone(String json) {
						try {
							Log.e("getSubjectInfo()", json);
							Gson gson = new Gson();
							result_tands = gson.fromJson(json,
									JSInformationResult_tands.class);
							if (result_tands.getDcCode() == 0) {
								List<TeacherandSubjectInfo> allList = result_tands.getInformationList();
								if (allList != null && allList.size() > 0) {
									teaList = chooseMykemu(allList);
									for (TeacherandSubjectInfo a : teaList ) {
										list.add(a.getcSubjectDesc());
									}
									 tv_spinner.setText(list.get(0));
									initSpinner();
								}
								waitDialog.dismiss();
							} else {
								Toast.makeText(FabuZuoyeActivity.this, "网络不给力",
										Toast.LENGTH_LONG).show();
								CheckError.handleSvrErrorCode(
										FabuZuoyeActivity.this,
										result_subject.getDcCode(),
										result_subject.getDcMessage());
										waitDialog.dismiss();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							waitDialog.dismiss();
						}
					}
					
				});
	}
	
	private void getMySubject(){
		// The caller must pass a non-empty list under this key, since its first entry is read
		// without a check.
		teaList = getIntent().getParcelableArrayListExtra("mysubjectlist");
		for (TeacherandSubjectInfo a : teaList ) {
			list.add(a.getcSubjectDesc());
		}
		// Shows and selects the first subject up front, keeping the displayed name and
		// currentSbjID in step.
		tv_spinner.setText(teaList.get(0).getcSubjectDesc());
		currentSbjID = teaList.get(0).getiSubjectID();
		initSpinner();
	}

	private void CommitData() {
		// The wait dialog is kept in a field so that each callback path can dismiss it.
		waitDialog = Global.showWaitDlg(this, "请稍等");
		RequestParams rp = new RequestParams();
		Map<String, String> params = new HashMap<String, String>();
		params.put("Action", "Add");
		params.put("Content", et_content.getText().toString());
		params.put("iSubjectID", currentSbjID + "");
		params.put("iClassID", MyClassActivity.classid+"");
		params.put("dDate", getDate());
		// The session ID plus the time and hash from RequestParams go in the query string; the
		// form fields go in the body, encoded as UTF-8, with a 15-second timeout.
		DcnHttpConnection.AsyncHttpPostStr(Global.baseUrl
				+ "QD/Ajax/DcCdHomeworkManage.ashx" + "?Session="
				+ Global.sessionId + "&Time=" + rp.getTime() + "&Hash="
				+ rp.getHash(), params, "utf-8", 15 * 1000, null,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int errorCode, Exception ex) {
						Log.e("GetNewInfo", "" + ex.getMessage());
						Toast.makeText(FabuZuoyeActivity.this, "网络不给力",
								Toast.LENGTH_LONG).show();
						CheckError.handleExceptionError(FabuZuoyeActivity.this,
								errorCode, ex);
						waitDialog.dismiss();
						// A network failure still returns RESULT_OK, but with needrefresh false,
						// so the caller can tell that nothing new was posted.
						Intent intent = new Intent();
						intent.putExtra("from", 2);
						intent.putExtra("needrefresh", false);
						FabuZuoyeActivity.this.setResult(RESULT_OK, intent);
						finish();
					}

					@Override
					public void onDone(String json) {
						try {
							Log.e("Commitdata()", json);
							Gson gson = new Gson();
							result_add = gson.fromJson(json,
									JSInformationResult_addinfo.class);
							// dcCode 0 is the only path that reports needrefresh true to the
							// caller.
							if (result_add.getDcCode() == 0) {
								Toast.makeText(FabuZuoyeActivity.this, "作业发布完成",
										Toast.LENGTH_SHORT).show();
								waitDialog.dismiss();
								Intent intent = new Intent();
								intent.putExtra("from", 2);
								intent.putExtra("needrefresh", true);
								FabuZuoyeActivity.this
										.setResult(RESULT_OK, intent);
								finish();
							} else {
								Toast.makeText(FabuZuoyeActivity.this, "网络不给力",
										Toast.LENGTH_LONG).show();
								// Server-side error codes and messages are passed to CheckError
								// before the screen closes without a refresh.
								CheckError.handleSvrErrorCode(
										FabuZuoyeActivity.this,
										result_add.getDcCode(),
										result_add.getDcMessage());
										waitDialog.dismiss();
								Intent intent = new Intent();
								intent.putExtra("from", 2);
								intent.putExtra("needrefresh", false);
								FabuZuoyeActivity.this
										.setResult(RESULT_OK, intent);
								finish();
							}
						} catch (Exception ex) {
							// A reply that fails to parse is handled like a failed post: toast,
							// needrefresh false, then the screen closes.
							ex.printStackTrace();
							waitDialog.dismiss();
							Toast.makeText(FabuZuoyeActivity.this, "网络不给力",
									Toast.LENGTH_LONG).show();
							Intent intent = new Intent();
							intent.putExtra("from", 2);
							intent.putExtra("needrefresh", false);
							FabuZuoyeActivity.this
									.setResult(RESULT_OK, intent);
							finish();
						}
					}
				});
	}

	private void setCurrentSbjId(String subject) {
		for (TeacherandSubjectInfo teac : teaList) {
			if (teac.getcSubjectDesc() == subject) {
				currentSbjID = teac.getiSubjectID();
				break;
			}
		}
	}

	private String getDate() {
		// The pattern writes year, month and day with Chinese unit characters, then spaces, a
		// 24-hour time and more trailing spaces. A new formatter is made per call, so none is
		// shared.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy年MM月dd日    HH:mm:ss     ");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}
	
	private List<TeacherandSubjectInfo> chooseMykemu(List<TeacherandSubjectInfo> alllist){
		// Keeps only the records whose iUserID equals the logged-in user's ID, in their original
		// order; with no match it returns an empty list.
		List<TeacherandSubjectInfo> datalist = new ArrayList<TeacherandSubjectInfo>();
		int tarID = Global.userLoginInfo.getiUserID();
		for (TeacherandSubjectInfo tand:alllist) {
			if (tand.getiUserID() == tarID) {
				datalist.add(tand);
			}
		}
		return datalist;
	}
}
