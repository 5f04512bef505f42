/*
 * Shows saved items as a paged, pull-to-refresh list of 20 per page, and opens a tapped item's id
 * in WebActivity. onCreate finds the views, then setAllEvent starts the first load and wires
 * refresh, taps and the back button. getShoucangInfo posts one page request, and its callback
 * fills shoucangList and advances page. Leaving by the back button or the back key finishes with
 * RESULT_CANCELED and an extra "from" of 1.
 */
package com.dorteren.lorvivia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dorteren.commpv1.DcnParams.RequestParams;
import com.dorteren.lorvivia.adapter.InfoAdapter_sc;
import com.dorteren.lorvivia.model.InformationList_yqw;
import com.dorteren.lorvivia.model.JSInformationResult_yqw;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏
 * 
 */
public class MyColletcionActivity extends Activity {
	private PullToRefreshListView lv_shoucang;
	private ImageView iv_back;
	private InfoAdapter_sc adapter;
	private JSInformationResult_yqw result;
	private AlertDialog waitDialog;
	private List<InformationList_yqw> shoucangList = new ArrayList<InformationList_yqw>();
	/**
	 * Next page to request. It is reset to 1 for types 0 and 1 and incremented only in the success
	 * branch, so a failed load re-requests the same page.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_colletcion);
		setAllViewById();
		setAllEvent();
	}

	/**
	 * 实例所有子控件
	 */
	private void setAllViewById() {
		lv_shoucang=(PullToRefreshListView) findViewById(R.id.lv_shoucang);
		iv_back=(ImageView) findViewById(R.id.iv_sc_back);
	}
	/**
	 * 给所有控件绑定事件
	 */
	private void setAllEvent() {
		getShoucangInfo(0);
		lv_shoucang.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// 下拉刷新
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getShoucangInfo(1);
			}

			// 上拉刷新
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getShoucangInfo(2);
			}
		});
		// 加载item点击
		lv_shoucang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pull-to-refresh list counts its header row, so position 1 maps to
				// shoucangList index 0; that item's iID becomes the "id" extra.
				int ID = shoucangList.get(position - 1).getiID();
				Intent intent = new Intent(MyColletcionActivity.this,
						WebActivity.class);
				intent.putExtra("id", ID);
				startActivity(intent);
			}
		});
		//返回按钮
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent.putExtra("from", 1);
				// onKeyDown sets this same result for the back key, so both ways of leaving report
				// the same thing to the caller.
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});
	}
	/**
	 * 获取收藏列表
	 * 
	 * @param type
	 *            0 初次加载 1 下拉刷新 2 上拉加载
	 */
	protected void getShoucangInfo(final int type) {
		if (type != 2) { // 一进页面和下拉刷新都加载第一页
			page = 1;
		}
		waitDialog = Global.showWaitDlg(this, "加载中");
		RequestParams rp = new RequestParams();
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "GetMList");// 指定获取记录数据
		params.put("iType", "60"); // 指定获取记录类型
		params.put("GetContent","true");
		// Same endpoint and action as the class news list, but with iType 60, the iUserType and
		// GetCollectCount flags, and 20 rows per page.
		params.put("iUserType", 1+"");
		params.put("GetCollectCount", "true");
		params.put("page", page + "");
		params.put("rows", "20");
		params.put("sort", "iID desc");
        String queryurl = Global.baseUrl + "QD/Ajax/DcCdInformationManage.ashx";
		String url = queryurl 
				+ "?Session=" + Global.sessionId + "&Time=" + rp.getTime()
				+ "&Hash=" + rp.getHash();
		// The POST is asynchronous, UTF-8, with a 15000 ms timeout. The Session, Time and Hash
		// values ride in the query string; params go as form data.
		DcnHttpConnection.AsyncHttpPostStr(url, params, "utf-8", 15000,
				null, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int error_respond_code, Exception excp) {
						Log.e("GetNewInfo", "" + excp.getMessage());
						Toast.makeText(MyColletcionActivity.this, "网络不给力",
								Toast.LENGTH_LONG).show();
						// 直接处理错误
						CheckError.handleExceptionError(MyColletcionActivity.this,
								error_respond_code, excp);
						// An error here also stops the refresh indicator.
						lv_shoucang.onRefreshComplete();
						waitDialog.dismiss();
					}

					@Override
					public void onDone(final String str) {
						try {
							Log.e("str", str);
							Gson gson = new Gson();
							result = gson.fromJson(str,
									JSInformationResult_yqw.class);
							// DcCode 0 is success. Any other code shows a toast and passes the
							// code and message to CheckError.handleSvrErrorCode, leaving the list
							// and page unchanged.
							if (result.getDcCode() == 0) {
								if (type != 2) {
									shoucangList.clear();
								}
								// 添加最新的消息
								shoucangList.addAll(result
										.getInformationList());
								// The adapter is created only on the first successful load. shoucangList is
								// never reassigned, so notifyDataSetChanged below covers every
								// success, including the first.
								if (adapter == null) { // 一进app加载数据
									adapter = new InfoAdapter_sc(shoucangList,
											MyColletcionActivity.this);
									lv_shoucang.setAdapter(adapter);
								}
								adapter.notifyDataSetChanged();
								lv_shoucang.onRefreshComplete();
								waitDialog.dismiss();
								// Example: the first load asks for page 1 and leaves page 2. A
								// pull-up asks for page 2, appends up to 20 rows and leaves page
								// 3. A pull-down resets to page 1 and clears the list first.
								page++;
							} else {
								Toast.makeText(MyColletcionActivity.this, "网络不给力",
										Toast.LENGTH_LONG).show();
								// 根据服务器错误码信息进行处理
								CheckError.handleSvrErrorCode(
										MyColletcionActivity.this,
										result.getDcCode(),
										result.getDcMessage());
								lv_shoucang.onRefreshComplete();
								waitDialog.dismiss();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							lv_shoucang.onRefreshComplete();
							waitDialog.dismiss();
						}
					}
				});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is acted on: it sets the same cancel result as iv_back and finishes.
		// Every key, back included, returns false.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent=new Intent();
			intent.putExtra("from", 1);
			setResult(RESULT_CANCELED, intent);
			finish();
		}
		return false;
	}
}
