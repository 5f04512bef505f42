/*
 * Screen for picking a school. The area list comes from a static cache or a GET request, and
 * typing in the search box posts a name query whose results fill a suggestion list. Tapping a
 * suggestion returns its name, area description and organisation id to the calling activity
 * through setResult, then closes the screen. Both requests sign their URL with the Time and Hash
 * of a fresh RequestParams and treat dcCode 0 as success. The login button opens
 * LoginInformationActivity or LoginActivity depending on Global.checkislogin.
 */
package com.dorteren.lorvivia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dorteren.commpv1.DcnParams.RequestParams;
import com.dorteren.lorvivia.adapter.AreaAdapter;
import com.dorteren.lorvivia.adapter.SugschoolAdapter;
import com.dorteren.lorvivia.model.AreaInfo;
import com.dorteren.lorvivia.model.JSInformationResult;
import com.dorteren.lorvivia.model.JSInformationResult_area;
import com.dorteren.lorvivia.model.JSInformationResult_school;
import com.dorteren.lorvivia.model.SchoolAreaInfo;
import com.google.gson.Gson;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseSchoolActivity extends Activity{
	private List<SchoolAreaInfo> schoolList;
	private List<SchoolAreaInfo> sugschoolList;
	private JSInformationResult jsInformationResult;
	private JSInformationResult_area jsAreaResult;
	private JSInformationResult_school jsSchoolResult;
	/**
	 * Static, so an area list loaded once survives into later instances of this screen;
	 * setAllEvent reuses it instead of requesting again.
	 */
	public static List<AreaInfo> areaList;
	private List<Boolean> ispress;
	/**
	 * Only created by getAreaInfo, so it is still null when the area list came from the cache; the
	 * suggestion callbacks check for that.
	 */
	private AlertDialog waitDialog;
	private EditText et_query;
	private int requestcode;
	private ListView lv_area;
	private ListView lv_sugschool;
	private View layout_arealv;
	private View layout_suglv;
	private ImageView iv_back;
	private ImageView iv_queryschool;
	private Button btn_login;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_school);
		setAllViewById();
		setAllEvent();
	}
	
	private void setAllViewById() {
		lv_area = (ListView) findViewById(R.id.lv_arealist);
		et_query = (EditText) findViewById(R.id.et_queryshcool);
		layout_arealv = findViewById(R.id.layout_arealv);
		layout_suglv = findViewById(R.id.layout_suglv);
		lv_sugschool = (ListView) findViewById(R.id.lv_sugschool);
		iv_queryschool = (ImageView) findViewById(R.id.iv_queryschool);
		iv_back = (ImageView) findViewById(R.id.iv_back_choose);
		btn_login = (Button) findViewById(R.id.btn_login_choose);
	}

	/**
	 * Must run after setAllViewById, since every listener here is attached to views found there.
	 */
	private void setAllEvent() {
		//获取上一个Activity分享的信息
		getRequestCode();
		//使用已加载的地区信息
		if(areaList != null) {
			AreaAdapter adapter = new AreaAdapter(areaList, ChooseSchoolActivity.this);
			lv_area.setAdapter(adapter);
		}else {
			//网络获取地区
			getAreaInfo();
		}

		//搜索框改变时查询推荐的学校列表
		et_query.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every edit that leaves text sends a new suggestion request and hides the area
				// list; the suggestion panel becomes visible only when a response with a list
				// arrives. Clearing the box restores the area list and hides the suggestions.
				if(s.length()  > 0){
					layout_arealv.setVisibility(View.GONE);
					getSugInfo();
				}else {
					layout_arealv.setVisibility(View.VISIBLE);
					layout_suglv.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
		
			}
		});

		//点击推荐ListView项时获取学校信息并返回学校名和学校id
		lv_sugschool.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			//点击学校名传递内容
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,long id) {				
					// Indexes into the list from the latest suggestion response, which is also the
					// list the adapter shows.
					SchoolAreaInfo schoolinfo = sugschoolList.get(position);
					String name = schoolinfo.getcName();
					int schoolid = schoolinfo.getiOrgID();
					String area = schoolinfo.getcAreaDesc();
					Toast.makeText(ChooseSchoolActivity.this, name, Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.putExtra("schoolname", name);
					intent.putExtra("schoolarea", area);
					intent.putExtra("schoolid", schoolid);
					ChooseSchoolActivity.this.setResult(RESULT_OK,intent);
					finish();
				}
			});
		//查询按钮点击查询学校的事件
		iv_queryschool.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSugInfo();
			}
		});
		
		//返回按钮返回上一个Activity
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Global.checkislogin()){
					Intent intent = new Intent(ChooseSchoolActivity.this, LoginInformationActivity.class);
					startActivity(intent);
				}else {
					Intent intent = new Intent(ChooseSchoolActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	private void getRequestCode() {
		// Defaults to 0 when the starting intent carries no requestcode extra.
		requestcode = getIntent().getIntExtra("requestcode", 0);
	}
	
	// 下载数据
	private void getAreaInfo() {

		waitDialog = Global.showWaitDlg(this, "加载中");

		RequestParams rp = new RequestParams();
		String strUrl = "";
		// Time and Hash come from the same RequestParams, so both are built from one instant.
		strUrl = Global.baseUrl + "Ajax/DcCdCodeMasterManage.ashx"+"?action=combo"
				+"&Cat=orgex"
				//token
				+"&Time=" + rp.getTime()
				+"&Hash=" + rp.getHash()
				+"&SubCat=areaCode"  
				+"&PageType=1";	
						
		
		DcnHttpConnection.AsyncHttpGetStr(strUrl,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int errorCode, Exception ex) {
						Log.e("GetNewInfo", "" + ex.getMessage());
						Toast.makeText(ChooseSchoolActivity.this,
								"网络不给力", Toast.LENGTH_LONG).show();
						CheckError.handleExceptionError(
								ChooseSchoolActivity.this, errorCode, ex);
						// The dialog is dismissed here and on every onDone path, including a parse
						// exception, so it does not stay open after a response.
						waitDialog.dismiss();
					}

					@Override
					public void onDone(String response) {
						try {
							Log.e("str", response);

							Gson gson = new Gson();
							//加载地区信息
							jsAreaResult = gson.fromJson(response,
									JSInformationResult_area.class);
							if (jsAreaResult.getDcCode() == 0) {
								areaList = jsAreaResult.getInformationList();
								// A null or empty list sets no adapter. An empty, non-null list is
								// still kept in the static cache, so a later instance shows it
								// instead of requesting again.
								if (areaList != null
										&& areaList.size() > 0) {
									
									AreaAdapter adapter = new AreaAdapter(areaList, ChooseSchoolActivity.this);
									lv_area.setAdapter(adapter);
								}
								waitDialog.dismiss();
							} else {
								Toast.makeText(ChooseSchoolActivity.this, "网络不给力", Toast.LENGTH_LONG).show();
								CheckError.handleSvrErrorCode(
										ChooseSchoolActivity.this,
										jsAreaResult.getDcCode(),
										jsAreaResult.getDcMessage());
								waitDialog.dismiss();
							}

						} catch (Exception ex) {
							ex.printStackTrace();
							waitDialog.dismiss();

						}
					}

				});
	}
	
	// 下载数据
	protected void getSugInfo() {

		
		RequestParams rp = new RequestParams();
		Map<String,String> params = new HashMap<String,String>();
		params.put("action","GetMList");
		// The search text is sent as typed, even a single character after the first keystroke;
		// only the first 20 rows of page 1 are requested.
		params.put("cName", et_query.getText().toString());
		params.put("page","1");
		params.put("rows","20");

		String strUrl = "";
		// Unlike the area request, this one adds the session id from Global.sessionId to the
		// signed URL and passes the query fields to the POST call separately from the URL.
		strUrl = Global.baseUrl + "QD/Ajax/DcCdOrgExpandManage.ashx"+"?Session=" + Global.sessionId
				//token

				+"&Time=" + rp.getTime()
				+"&Hash=" + rp.getHash()
				;
		
		DcnHttpConnection.AsyncHttpPostStr(strUrl,params,"utf-8",15000,
				null,new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
					
					@Override
					public void onError(int errorCode,  Exception ex) {
						Log.e("GetNewInfo", "" + ex.getMessage());
						Toast.makeText(ChooseSchoolActivity.this,"网络不给力", Toast.LENGTH_LONG).show();
						CheckError.handleExceptionError(ChooseSchoolActivity.this, errorCode, ex);
					}

					@SuppressWarnings("deprecation")
					@Override
					public void onDone(String response) {
						try {
							Log.e("sugschool", response);

							Gson gson = new Gson();
							//加载推荐的学校信息
							jsSchoolResult = gson.fromJson(response,
									JSInformationResult_school.class);
							if (jsSchoolResult.getDcCode() == 0) {
								// Responses can finish in any order; whichever arrives last sets
								// sugschoolList and the adapter.
								sugschoolList = jsSchoolResult.getInformationList();
								
								// A null list clears the adapter but leaves the suggestion panel's
								// visibility as it was.
								if (sugschoolList != null) {
									SugschoolAdapter sugAdapter = new SugschoolAdapter(sugschoolList, ChooseSchoolActivity.this);
									lv_sugschool.setAdapter(sugAdapter);	
									layout_suglv.setVisibility(View.VISIBLE);
								} else {
									lv_sugschool.setAdapter(null);
								}
							} else {
								Toast.makeText(ChooseSchoolActivity.this, "网络不给力", Toast.LENGTH_LONG).show();
								CheckError.handleSvrErrorCode(ChooseSchoolActivity.this,
										jsSchoolResult.getDcCode(),jsSchoolResult.getDcMessage());
								if (waitDialog != null) {
									waitDialog.dismiss();
								}
							}

						} catch (Exception ex) {
							ex.printStackTrace();
							if (waitDialog != null) {
								waitDialog.dismiss();
							}

						}
					}

				});
	}
}
