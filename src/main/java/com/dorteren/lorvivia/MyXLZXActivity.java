/*
 * Lists the user's consultations from the counseling handler, ten rows a page. A pull down reloads
 * from page 1, and a pull up appends the next page. The rows live in dataList, which the adapter
 * reads directly, so each change to it is followed by notifyDataSetChanged. The 提问 button and a
 * long press both start XLZXAddActivity with request code 1. onActivityResult reloads from page 1
 * on any RESULT_OK.
 */
package com.dorteren.lorvivia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorteren.lorvivia.adapter.MyBasedapter;
import com.dorteren.lorvivia.common.MyBase2Activity;
import com.dorteren.lorvivia.model.Consultlist;
import com.dorteren.lorvivia.model.JSConsult;
import com.dorteren.lorvivia.util.GetinfoListUilts;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的咨询: the questions the user asked, and for an expert those put to him. A row opens
 * TalkOfXlzxActivity; a long press asks again (追问), or replies when the user is the expert it was
 * put to. 提问 writes a new question. The list reloads when XLZXAddActivity reports RESULT_OK.
 */
public class MyXLZXActivity extends MyBase2Activity {

	private PullToRefreshListView ptrList;
	private List<Consultlist> dataList = new ArrayList<Consultlist>();
	private BaseAdapter adapter;
	/**
	 * The next page to ask for. It is set back to 1 on a refresh and moved on only after a
	 * successful load, so a failed request asks for the same page again.
	 */
	private int iPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myxlzx);
		setthetittle("我的咨询");
		setfunctiontextbutton("提问", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(MyXLZXActivity.this, XLZXAddActivity.class), 1);
			}
		});
		ptrList = (PullToRefreshListView) findViewById(R.id.ptr_myxlzx);
		// The adapter wraps dataList itself, so the adds and clears in getInfoList show up once
		// notifyDataSetChanged runs.
		adapter = new MyBasedapter(dataList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = View.inflate(MyXLZXActivity.this, R.layout.item_xlzx_4_2, null);
				}
				Consultlist con = dataList.get(position);
				((TextView) convertView.findViewById(R.id.textView1)).setText("标题：" + con.getcTitle());
				((TextView) convertView.findViewById(R.id.textView2)).setText(con.getcCreatedUser());
				((TextView) convertView.findViewById(R.id.textView3)).setText(con.getdCreationDt());
				((TextView) convertView.findViewById(R.id.textView4)).setText("留言：" + con.getcContent());
				// The reply block's visibility is set on every bind, hidden when cReply is null or
				// empty. A recycled row may come from an item that had a reply.
				boolean isempty = TextUtils.isEmpty(con.getcReply());
				convertView.findViewById(R.id.pulicreplylayout).setVisibility(isempty ? View.GONE : View.VISIBLE);
				((TextView) convertView.findViewById(R.id.textView5)).setText(con.getcUserChiName() + " 回复 ：" + con.getcReply());
				((TextView) convertView.findViewById(R.id.textView6)).setText(con.getdReplyDt());
				return convertView;
			}
		};
		ptrList.setAdapter(adapter);
		ptrList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getInfoList(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getInfoList(2);
			}
		});
		// Positions count the list's own header row, so row 1 is dataList index 0.
		ptrList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyXLZXActivity.this, TalkOfXlzxActivity.class);
				intent.putExtra("msg", dataList.get(position - 1));
				startActivity(intent);
			}
		});
		// The long-click listener is set on the inner ListView. Returning true keeps the press
		// from also counting as a click.
		ptrList.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Consultlist con = dataList.get(position - 1);
				Intent intent = new Intent(MyXLZXActivity.this, XLZXAddActivity.class);
				intent.putExtra("cTitle", con.getcTitle());
				// The reply path needs both conditions: the user is type 5 and the row's iUserID
				// is the user's own id. For example, a type 5 user with id 7 on a row whose
				// iUserID is 7 gets isreply1 with that row's iID. Every other case gets isreply2,
				// with the row's iID as iParentID. The ids go as strings.
				if (Global.userLoginInfo.getiType() == 5 && con.getiUserID() == Global.userLoginInfo.getiUserID()) {
					intent.putExtra("isreply1", true);
					intent.putExtra("iID", con.getiID() + "");
				} else {
					intent.putExtra("isreply2", true);
					intent.putExtra("iParentID", con.getiID() + "");
					intent.putExtra("iUserID", con.getiUserID() + "");
					intent.putExtra("cUserChiName", con.getcUserChiName());
				}
				startActivityForResult(intent, 1);
				return true;
			}
		});
		getInfoList(1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			getInfoList(1);
		}
	}

	/** 1：刷新，2：加载更多 */
	protected void getInfoList(final int type) {
		// Type 2 keeps iPage, which the last successful load has already moved on. For example,
		// after two loads iPage is 3, so a pull up asks for page 3.
		if (type == 1) {
			iPage = 1;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "GetMList");
		params.put("rows", "10");
		params.put("page", iPage + "");
		params.put("cType", "U");
		GetinfoListUilts.getinstance(this).getInfoList("QD/Ajax/DcCdCounselingManage.ashx", params,
				new GetinfoListUilts.Thelistener2() {

					@Override
					public void dosomewhenok(String str) {
						JSConsult jsResult = new Gson().fromJson(str, JSConsult.class);
						// The list is cleared only inside the success branch, so a failed refresh
						// leaves the rows already shown.
						if (jsResult.getDcCode() == 0) {
							if (type == 1) {
								dataList.clear();
							}
							dataList.addAll(jsResult.getRows());
							iPage++;
							adapter.notifyDataSetChanged();
						} else {
							Global.showMsgDlg(MyXLZXActivity.this, "请求错误");
						}
					}

					@Override
					public void dosomefinial() {
						// Ends the pull indicator from the final callback, which the listener
						// receives apart from the success one.
						ptrList.onRefreshComplete();
					}
				});
	}
}
