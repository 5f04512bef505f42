/*
 * Builds a pull-to-refresh list in code and shows one card per child record, five records per
 * page, fetched through GetinfoListUilts. Each record is turned into a string map in list, and the
 * SimpleAdapter binds the "text", "image" and "text2" map entries to the row's two text views and
 * image. getView colours each card by its status text, and setViewImage loads the image from the
 * URL held in "image". Pull-down reloads page 1 and pull-up asks for ipage + 1, and ipage advances
 * only when a page brings rows.
 */
package com.dorteren.lorvivia;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dorteren.lorvivia.common.MyBase2Activity;
import com.dorteren.lorvivia.model.Childrenlist;
import com.dorteren.lorvivia.model.JSChildrenResult;
import com.dorteren.lorvivia.util.GetinfoListUilts;
import com.dorteren.lorvivia.util.MySetImageUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ShowChildernActivity extends MyBase2Activity {
   private PullToRefreshListView pullToRefreshListView;
@SuppressLint({ "NewApi", "ResourceAsColor" }) @Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
    
	// The list is made in code instead of inflated, so its layout, padding, spacing and background
	// are all set here before it becomes the content view.
	pullToRefreshListView=new PullToRefreshListView(this);
	ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	pullToRefreshListView.setLayoutParams(layoutParams);
	pullToRefreshListView.setPadding(20, 0, 20, 0);
	pullToRefreshListView.setVerticalScrollBarEnabled(true);
	getResources().getDrawable(R.drawable.item_line_3);
	// Color.alpha(0) is 0, so the divider is fully transparent and the 20-pixel divider height
	// works as a gap between cards.
	pullToRefreshListView.setDividerDrawable(new ColorDrawable(Color.alpha(0)));
	pullToRefreshListView.getRefreshableView().setDividerHeight(20);
	
	pullToRefreshListView.setBackgroundResource(R.color.atten_gray);
	pullToRefreshListView.setShowIndicator(false);
	// Mode BOTH enables pull-down and pull-up, which call onPullDownToRefresh and
	// onPullUpToRefresh.
	pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
	setContentView(pullToRefreshListView);
    setthetittle("孩子审评记录");
    SimpleAdapter adapter = new SimpleAdapter(this,
			list, R.layout.item_showchildren, new String[] { "text" ,"image","text2"},
			new int[] { R.id.textView1,R.id.imageView1,R.id.textView2}) {

		//设置子view的相关属性
		MySetImageUtils imageUtils;
		@SuppressLint("NewApi") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			//list里的字符串key和map中string的对应，imageview按照绑定顺序显示
			View view = super.getView(position, convertView, parent);
			int color;
				// The approved status gives blue, the rejected status gives red, and any other
				// status text gives green. The same colour is used for the card border and the
				// status text.
				if(ShowChildernActivity.this.list.get(position).get("text2").equals("审批通过")){
					color=Color.BLUE;
				}else if(ShowChildernActivity.this.list.get(position).get("text2").equals("审批不通过")){
					color=Color.RED;
				}else{
					color=Color.GREEN;
				}
				GradientDrawable gd = new GradientDrawable();
				gd.setCornerRadius(15);
				gd.setColor(Color.WHITE);
				gd.setStroke(1, color);
				TextView textView=(TextView)view.findViewById(R.id.textView2);
				textView.setTextColor(color);
				// setBackground exists only from JELLY_BEAN on, so older devices use
				// setBackgroundDrawable.
				if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN){
					view.setBackgroundDrawable(gd);
				}else{
					view.setBackground(gd);
				}
			return view;
		}

		@Override

		public void setViewImage(ImageView v, String value) {
			// Created lazily on the first image bind and reused for every later row.
			if (imageUtils == null) {
				imageUtils = new MySetImageUtils(ShowChildernActivity.this);
			}

			// value is the URL string stored under "image" for this row.
			imageUtils.setBitmap(v, value, true);
		}
	};
	pullToRefreshListView.setAdapter(adapter);
  pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
	// A pull-down asks for page 1 again; a pull-up asks for the page after the last one shown.
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getinfolist(adapter,1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
		getinfolist(adapter,ipage+1);
		
	}
});
  
  // The first load uses page 1 like a pull-down, so it clears list if rows are already there.
  getinfolist(adapter,1);
}
private List<Map<String, String>>list=new LinkedList<Map<String, String>>();
/**
 * The last page whose rows are shown. It moves only when a page brings rows, so a page that
 * failed or came back empty is asked for again.
 */
private int ipage=1;
/**
 * num is the page to request. Rows are added to list, and ipage becomes num only when that page
 * returned at least one row.
 */
public void getinfolist(final SimpleAdapter adapter,int num){
	HashMap<String, String>map=new HashMap<String,String>();
	GetinfoListUilts g=GetinfoListUilts.getinstance(ShowChildernActivity.this);
	map.put("Action", "GetMList");
	map.put("page", num+"");
	map.put("rows", "5");
	g.getInfoList("QD/Ajax/DcCdStudentApplyManage.ashx", map, new GetinfoListUilts.Thelistener2() {
		@Override
		public void dosomewhenok(String string) {
			Gson gson=new Gson();
			JSChildrenResult jsresult=gson.fromJson(string, JSChildrenResult.class);
			if (jsresult.getDcCode() == 0) {
				List<Childrenlist> rows=jsresult.getRows();
				// An empty or missing page returns before anything changes. For example, with
				// ipage 3, a pull-up asks for 4; if 4 is empty, ipage stays 3 and the next pull-up
				// asks for 4 again.
				if(rows==null||rows.isEmpty()){
					return;
				}
				// Page 1 replaces the list, and clearing happens only after rows arrived, so a
				// failed or empty refresh keeps the old cards.
				if(num==1&&!list.isEmpty()){
					list.clear();
				}
				for(Childrenlist childrenlist:rows){
					// The login line and the initial password line are added only when those
					// fields are not empty strings.
					String text="昵称："+childrenlist.getcNickname()+"\n姓名："+childrenlist.getcStudentName()+
							(childrenlist.getcLoginName().equals("")?"":("\n登录账号："+childrenlist.getcLoginName()))+
							(childrenlist.getcPassword().equals("")?"":("\n初始密码:"+childrenlist.getcPassword()));
					HashMap<String, String> newmap=new HashMap<String,String>();
					newmap.put("text", text);
					newmap.put("text2",childrenlist.getcStatusDesc());
					// The image URL is the base URL, the file path, a "/150/" segment and the file
					// name joined together.
					newmap.put("image", Global.baseUrl+childrenlist.getcFilePath()+"/150/"+childrenlist.getcFileName());
					list.add(newmap);
				}
				adapter.notifyDataSetChanged();
				ipage=num;
			}
		}

		@Override
		public void dosomefinial() {

			// Ends the refresh animation; the list and ipage are untouched here.
			pullToRefreshListView.onRefreshComplete();
		}

		
	});
}

}
