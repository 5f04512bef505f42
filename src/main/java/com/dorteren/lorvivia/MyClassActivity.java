/*
 * Shows one class's page: a header with a rotating image pager, today's class news and action
 * icons sits above a pull-to-refresh list of today's homework. onCreate reads the class from the
 * launching intent and hides header sections by user type. It then fires separate asynchronous
 * POSTs for subjects, homework, pager images and news. Each callback parses the JSON with Gson and
 * fills a list that its adapter shares, keeping only items created today. Pager images are counted
 * as they are handed over, and the pager is built once the count reaches the image total. A
 * background thread then advances the pager every four seconds through a main-thread handler until
 * onDestroy stops it.
 */
package com.dorteren.lorvivia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorteren.commpv1.DcnParams.RequestParams;
import com.dorteren.lorvivia.adapter.InfoAdapter_JXT;
import com.dorteren.lorvivia.adapter.ZuoyeAdapter;
import com.dorteren.lorvivia.chatuidemo.ui.GroupsActivity;
import com.dorteren.lorvivia.model.InformationList;
import com.dorteren.lorvivia.model.JSInformationResult;
import com.dorteren.lorvivia.model.JSInformationResult_pic;
import com.dorteren.lorvivia.model.JSInformationResult_tands;
import com.dorteren.lorvivia.model.JSInformationResult_zuoye;
import com.dorteren.lorvivia.model.PicInfo;
import com.dorteren.lorvivia.model.TeacherandSubjectInfo;
import com.dorteren.lorvivia.model.ZuoyeInfo;
import com.dorteren.lorvivia.util.LocalFilePathUtil;
import com.dorteren.lorvivia.util.NoScrollListView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;
import dcn.libs.HttpConnection.DcnImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyClassActivity extends Activity implements View.OnClickListener
{
	private  NoScrollListView 		lv_todayinfo	;
	private  PullToRefreshListView 		lv_zuoye		;
	private  ViewPager 				mViewpager		;
	private  ImageView 				iv_fabumsg		;
	private  ImageView 				iv_fabuzuoye	;
	private  ImageView 				iv_studentmanage;
	private  ImageView 				iv_jiaxiaoqu	;
	private  ViewGroup 				mviewgroup_dian	;
	private  TextView 				tv_title		;
	private  ViewGroup 				layout_jiaoshi	;
	private  ViewGroup 				layout_jiazhang	;
	private  ImageView 				iv_back			;
	private  Button	 					btn_login		;
	/**
	 * Header links that open the full news list and the full homework list.
	 */
	private  View more_kuuaixun, more_zuoye;
	
	/**
	 * Inflated apart from the activity layout and holding the news list, pager, dots and action
	 * icons; it becomes a header view of lv_zuoye when the first homework load succeeds.
	 */
	private ViewGroup header;

	/**
	 * The same list object is handed to InfoAdapter_JXT, so the code clears it or appends to it
	 * and then notifies the adapter instead of replacing it.
	 */
	private List<InformationList> infoList = new ArrayList<InformationList>();
	/**
	 * Shared with ZuoyeAdapter in the same way, so refreshes mutate it in place.
	 */
	private List<ZuoyeInfo>		zuoyeList = new ArrayList<ZuoyeInfo>();
	/**
	 * The pager's pages in order; its size also sets how many indicator dots initdian creates and
	 * where the rotation wraps.
	 */
	private List<ImageView> ivList = new ArrayList<ImageView>();
	/**
	 * Subject entries that belong to the logged-in user; while it is empty the publish-homework
	 * icon only shows a dialog.
	 */
	private List<TeacherandSubjectInfo> teaList = new ArrayList<TeacherandSubjectInfo>();
	private List<PicInfo> picinfoList;
	private JSInformationResult result_gonggao = null;
	private JSInformationResult_zuoye result_zuoye = null;
	private JSInformationResult_pic result_pic = null;
	private JSInformationResult_tands result_tands = null;

	/**
	 * Static, so they keep the values of the most recently opened class.
	 */
	public static int classid;
	public static int schoolid;
	public static String classname;
	private int imgcount = 3;
	/**
	 * How many pager images addBitmaptoPager has taken so far; when it equals picinfoList.size()
	 * the pager is built.
	 */
	private int imagecaozuo = 0;
	/**
	 * Written by onPageSelected on the main thread and read by the rotation thread to pick the
	 * next page.
	 */
	private int currentPagerid = 0;
	/** The page of today's news and of the homework that a pull-up asks for next. */
	private int todaypage = 1, zuoyepage = 1;
	
	/**
	 * Loop flag for the rotation thread; stopthread clears it together with an interrupt.
	 */
	private boolean islunboing = false;
	private Thread lunboThread = null;
	private ZuoyeAdapter zuoyeAdapter;
	private InfoAdapter_JXT infoAdapterjxt = null;
	/**
	 * Shown by getMyKemu and dismissed on each of its success, error and exception paths.
	 */
	private android.app.AlertDialog waitDialog;
	/**
	 * Created in setAllEvent before getZhidingImage, because that request's callback passes images
	 * to this loader.
	 */
	private DcnImageLoader dcnImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_class);
		// Most views are looked up in this header, so it has to be inflated before setViewById
		// runs.
		header = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.header_myclass, null);

		setViewById();
		setAllEvent();
	}

	private void setViewById()
	{
		lv_todayinfo =(NoScrollListView) header.findViewById(R.id.lv_myclasskuaixun);
		mViewpager = (ViewPager) header.findViewById(R.id.viewpager_banjixiangqing);
		iv_fabumsg = (ImageView) header.findViewById(R.id.iv_fabukuaixun);
		lv_zuoye = (PullToRefreshListView) findViewById(R.id.lv_myclasszuoye);
		iv_fabuzuoye = (ImageView) header.findViewById(R.id.iv_fabuzuoye);
		iv_studentmanage = (ImageView) header.findViewById(R.id.iv_xueshengguanli);
		iv_jiaxiaoqu = (ImageView) header.findViewById(R.id.iv_jiaxiaoqu);
		mviewgroup_dian = (ViewGroup) header.findViewById(R.id.viewGroup_banjiqiangqing);
		tv_title = (TextView) findViewById(R.id.tv_title_myclass);
		layout_jiaoshi = (ViewGroup) header.findViewById(R.id.layout_laoshi);
		layout_jiazhang = (ViewGroup) findViewById(R.id.layout_jiazhang);
		iv_back=(ImageView) findViewById(R.id.iv_back_myclass);
		btn_login=(Button) findViewById(R.id.btn_login_myclass);
		more_kuuaixun = header.findViewById(R.id.more_kuaixun);
		more_zuoye = header.findViewById(R.id.more_zuoye);
	}

	private void setAllEvent()
	{
		// Must run first, because every request below sends classid and schoolid.
		getClassInfo();
		setlayoutByType();
		dcnImageLoader = new DcnImageLoader(this, LocalFilePathUtil.IMAGE_PATH_M(), 500, 500, 80, 1);

		getMyKemu();
		settitle();
		// The first successful homework load builds its adapter and attaches the header.
		getZuoyeInfo(0);
		getZhidingImage();
		getTodayInfo(0);
		
		// Runs with the ids that getClassInfo read from the intent.
		MainActivity.delsomemsgcount_jxt(schoolid, classid);

		iv_fabumsg.setOnClickListener(this);
		iv_fabuzuoye.setOnClickListener(this);
		iv_studentmanage.setOnClickListener(this);
		layout_jiazhang.setOnClickListener(this);
		iv_jiaxiaoqu.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		more_kuuaixun.setOnClickListener(this);
		more_zuoye.setOnClickListener(this);

		lv_todayinfo.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// lv_todayinfo has no header of its own, so the clicked position indexes infoList
				// directly.
				int ID = infoList.get(position).getiID();
				Intent intent = new Intent(MyClassActivity.this, WebActivity.class);
				intent.putExtra("id", ID);
				startActivity(intent);
			}
		});
		
		
		// A pull-down reloads both lists from their first page; a pull-up appends the next page of
		// each.
		lv_zuoye.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				getZuoyeInfo(1);
				getTodayInfo(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// 底部加载事件
				getZuoyeInfo(2);
				getTodayInfo(2);
			}
		});
		
	}
	
	private void getClassInfo()
	{
		Intent intent = getIntent();
		// A missing extra gives 0 here.
		classid = intent.getIntExtra("classid",0);
		classname = intent.getStringExtra("classname");
		schoolid = intent.getIntExtra("schoolid",0);
	}
	/**
	 * 根据用户类型选择布局
	 */
	private void setlayoutByType()
	{
		// Types 1 and 5 hide both sections, 2 hides only the teacher section in the header, 3 and
		// 4 hide only the parent section, and any other value leaves both visible.
		int type = Global.userLoginInfo.getiType();
		switch (type) {
		case 1:
			layout_jiaoshi.setVisibility(View.GONE);
			layout_jiazhang.setVisibility(View.GONE);
			break;
			
		case 2:
			layout_jiaoshi.setVisibility(View.GONE);
			break;
			
		case 3:
			layout_jiazhang.setVisibility(View.GONE);
			break;
			
		case 4:
			layout_jiazhang.setVisibility(View.GONE);

			break;
			
		case 5:
			layout_jiaoshi.setVisibility(View.GONE);
			layout_jiazhang.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
	/**
	 * Reads the name and id again from the intent; without a classid extra the id becomes -1 here,
	 * not the 0 from getClassInfo, and later requests send that value.
	 */
	private void settitle() {
		Intent intent = getIntent();
		classname = intent.getStringExtra("classname");
		classid = intent.getIntExtra("classid", -1);
		tv_title.setText(classname);	
	}
	private MyPageAdapter pageadapter;
	/**
	 * Builds the dots first, then the adapter over ivList, and resets to page 0. Rotation only
	 * starts with two or more pages, because a single page has nowhere to move.
	 */
	private void initviewpager() {
		initdian();
		pageadapter = new MyPageAdapter();
		mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				currentPagerid=position;
				setTipsbackground(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		mViewpager.setAdapter(pageadapter);
		currentPagerid=0;
		mViewpager.setCurrentItem(currentPagerid);
		if (ivList.size()>1) {
			startthread();
		}
	}
	
	/**
	 * Highlights the dot at selectsItem and clears all others.
	 */
	private void setTipsbackground(int selectsItem) {
		for (int i = 0; i < tips.length; i++) {
			if (i == selectsItem) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
		}
	}
	private ImageView tips[];

	/**
	 * Adds two 30 by 30 views to mviewgroup_dian for each image, a dot and then an empty spacer,
	 * so three images give six children. Dot 0 starts focused to match page 0.
	 */
	private void initdian() {
		tips = new ImageView[ivList.size()];// 原点数组
		for (int i = 0; i < tips.length; i++) {
			ImageView fangtips = new ImageView(this);// 创建容器
			fangtips.setLayoutParams(new ViewGroup.LayoutParams(30, 30)); // 设置容器尺寸
			tips[i] = fangtips;// 装填原点对象
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			mviewgroup_dian.addView(tips[i]);
			ImageView kongge = new ImageView(this);// 创建容器
			kongge.setLayoutParams(new ViewGroup.LayoutParams(30, 30)); // 设置容器尺寸
			mviewgroup_dian.addView(kongge);
		}
	}

	/**
	 * Asks the server for the class's pager images. A non-empty list sends each image to
	 * addBitmaptoPager, an empty list shows a single placeholder page, and a null list leaves the
	 * pager untouched.
	 */
	protected void getZhidingImage()
	{
		RequestParams rp = new RequestParams();
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "GetAcgList");
		params.put("iClassID",classid + "");

		DcnHttpConnection.AsyncHttpPostStr(

		Global.baseUrl + "QD/Ajax/DcCdClassManage.ashx" + "?Session=" + Global.sessionId + "&Time=" + rp.getTime() + "&Hash="
				+ rp.getHash(), params, "utf-8", 15000, null,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
					// 失败

					@Override
					public void onError(int errorCode, Exception ex) {
						Log.e("GetNewInfo", "" + ex.getMessage());
						Toast.makeText(MyClassActivity.this, "网络不给力", Toast.LENGTH_LONG).show();
						CheckError.handleExceptionError(MyClassActivity.this,
								errorCode,
								ex);
					}

					@Override
					public void onDone(String json) {
						// 成功返回结果集

						try {
							Gson gson = new Gson();

							result_pic = gson.fromJson(json, JSInformationResult_pic.class);
							// A DcCode of 0 means success; any other code shows a toast and passes
							// the code and message to CheckError.
							if (result_pic.getDcCode() == 0) {

								picinfoList = result_pic.getInformationList();

								if (picinfoList != null && picinfoList.size() > 0) {
									// Reset before the loop so the count matches this response's
									// list.
									imagecaozuo = 0;
									for (int i = 0; i < picinfoList.size(); i++) {
										PicInfo picinfo = picinfoList.get(i);
										// Built as base URL, file path, the segment "/500/", then
										// file name; a path "img/a" and name "b.jpg" give baseUrl
										// + "img/a/500/b.jpg".
										String imgstr = Global.baseUrl+ picinfo.getcFilePath()+ "/500/" + picinfo.getcFileName();
										Log.e("imgstr", imgstr);
										ImageView iv = new ImageView(MyClassActivity.this);
										iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
										addBitmaptoPager(iv, imgstr);
									}

								}else if(picinfoList!=null){
									// An empty image list gets the placeholder as its only page.
									mViewpager.removeAllViewsInLayout();
									ImageView iv = new ImageView(MyClassActivity.this);
									iv.setBackgroundResource(R.drawable.nv75);
									ivList.add(iv);
									initviewpager();
								}

							} else {
								Toast.makeText(MyClassActivity.this, "网络不给力",
										Toast.LENGTH_LONG).show();
								CheckError.handleSvrErrorCode(MyClassActivity.this,
										result_pic.getDcCode(),
										result_pic.getDcMessage());
							}

						} catch (Exception ex) {
							// Parse errors, and a null result from Gson, end up here and are only
							// printed.
							ex.printStackTrace();
						}
					}
				});

	}
	/**
	 * Loads today's class news, 10 rows per page. Type 2 appends the next page; every other type
	 * restarts at page 1 and replaces the list. Type 0 also rebuilds the adapter, and type 4 skips
	 * completing the pull gesture and reloads from page 1 after updating.
	 */
	protected void getTodayInfo(final int type) {
		if (type != 2) {
			todaypage = 1;
		}
		RequestParams rp = new RequestParams();
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "GetMList");
		// Sent as fixed values that select this kind of list on the server.
		params.put("iType", "32");
		params.put("iClassID",classid + "");
		params.put("GetContent", "true");
		params.put("page", todaypage + "");
		params.put("rows", "10");
		params.put("sort", "mobile");

		DcnHttpConnection.AsyncHttpPostStr(

		Global.baseUrl + "QD/Ajax/DcCdInformationManage.ashx" + "?Session=" + Global.sessionId + "&Time=" + rp.getTime()
				+ "&Hash=" + rp.getHash(), params, "utf-8", 15000, null,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
					// 失败

					@Override
					public void onError(int errorCode, Exception ex) {
						Log.e("GetNewInfo", "" + ex.getMessage());
						Toast.makeText(MyClassActivity.this, "网络不给力", Toast.LENGTH_LONG).show();
						CheckError.handleExceptionError(MyClassActivity.this,
								errorCode,
								ex);
						// The news list lives in lv_zuoye's header, so news callbacks also end the
						// pull gesture.
						lv_zuoye.onRefreshComplete();
					}

					@Override
					public void onDone(String json) {
						// 成功返回结果集

						try {
							Log.e("getTodayInfo", json);
							Gson gson = new Gson();
							result_gonggao = gson.fromJson(json,
									JSInformationResult.class);
							if (result_gonggao.getDcCode() == 0) {
								
								if (type!=2) {
									infoList.clear();
								}
								infoList.addAll(saixuanGG(result_gonggao.getInformationList()));
								// Advances on every successful page, even when filtering left
								// nothing. After the first load todaypage is 2, a pull-up asks for
								// page 2 and moves it to 3, and a pull-down sets it back to 1.
								todaypage++;
								if (infoList != null)
								{
									// Type 0 creates the adapter, and so does any type while no
									// load has succeeded yet.
									if (type==0 || infoAdapterjxt==null) {
										infoAdapterjxt = new InfoAdapter_JXT(
												MyClassActivity.this, infoList);
										lv_todayinfo.setAdapter(infoAdapterjxt);
									}else{
										infoAdapterjxt.notifyDataSetChanged();
										if (type==4) {
											// Chains a full reload from page 1 after showing the
											// current data.
											getTodayInfo(1);
										}
									}
								}

							} else {
								Toast.makeText(MyClassActivity.this, "网络不给力",
										Toast.LENGTH_LONG).show();
								
								CheckError.handleSvrErrorCode(MyClassActivity.this,
										result_gonggao.getDcCode(),
										result_gonggao.getDcMessage());
							}
							// Type 4 leaves the gesture open for the chained type 1 request to
							// complete it.
							if (type!=4) {
								lv_zuoye.onRefreshComplete();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							lv_zuoye.onRefreshComplete();
						}
					}
				});
	}
	/**
	 * Created on the main thread with the activity, so the rotation thread's page changes run
	 * there; message 0 carries the target page in arg1.
	 */
	final Handler mHandler = new Handler() {
		 @Override
		public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					mViewpager.setCurrentItem(msg.arg1);
					break;

				}
		}
	};
	
	/**
	 * Puts a bitmap into iv and appends iv to ivList; the last image in picinfoList triggers
	 * initviewpager.
	 */
	private void addBitmaptoPager(final ImageView iv, String url) {
		
		try {
			if (url!=null) 
			{
				// The URL is decoded for the cache lookup; Picasso below is given the undecoded
				// url.
				String m_url = URLDecoder.decode(url, "UTF-8");
				if (m_url != null && !m_url.equals(""))
				{

					Bitmap cacheImage = dcnImageLoader.loadImage(m_url,
							new DcnImageLoader.OnImageCallback()
					{

								@Override
								public void refresh(Bitmap bitmap, String url) {
									// This callback sets or clears iv only when its tag equals the
									// loaded URL, so a view reused for another URL is left alone.
									if (bitmap != null)
									{
										if (iv.getTag() != null
												&& iv.getTag().equals(url)) {
											iv.setImageBitmap(bitmap);
										}
									} else {
										if (iv.getTag() != null && iv.getTag().equals(url)) {
											iv.setImageResource(0);
										}
									}
								}
							});

					// A cache hit is shown at once; otherwise Picasso loads into iv. Either way iv
					// is added, so page order follows picinfoList.
					if (cacheImage != null) {
						iv.setImageBitmap(cacheImage);
						ivList.add(iv);
					} else {
						Picasso.with(this).load(url).into(iv);
						ivList.add(iv);
					}
					imagecaozuo++;
					
					// With 3 images, the third call brings imagecaozuo to 3 and builds the pager
					// once.
					if (imagecaozuo==picinfoList.size()){
						if (ivList.size()==0) {
							ImageView imageView = new ImageView(MyClassActivity.this);
							imageView.setBackgroundResource(R.drawable.nv75);
							ivList.add(imageView);
							mViewpager.removeAllViewsInLayout();
						}
						initviewpager();
		}
		} else {
			// A decoded URL that is empty clears iv, adds no page and does not advance
			// imagecaozuo.
			iv.setImageResource(0);
		}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}


	}

	/**
	 * Loads today's homework, 20 rows per page, newest first by id; type 2 appends the next page,
	 * and any other type restarts at page 1 and replaces the list.
	 */
	protected void getZuoyeInfo(final int type) {
		if (type != 2) {
			zuoyepage = 1;
		}
		RequestParams rp = new RequestParams();
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "GetData");
		params.put("SettingCode", "DataGrid_Mobile_QD_Homework");
		params.put("page", zuoyepage + "");
		// The page size is twice the news page size.
		params.put("rows", "20");
		params.put("iClassID", classid + "");
		params.put("sort", "iID desc");

		DcnHttpConnection.AsyncHttpPostStr(

		Global.baseUrl + "Ajax/DcCdDataGridManage.ashx" + "?Session=" + Global.sessionId + "&Time=" + rp.getTime()
				+ "&Hash=" + rp.getHash(), params, "utf-8", 15000, null,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
					// 失败

					@Override
					public void onError(int errorCode, Exception ex) {
						Log.e("GetNewInfo", "" + ex.getMessage());
						Toast.makeText(MyClassActivity.this, "网络不给力", Toast.LENGTH_LONG).show();
						CheckError.handleExceptionError(MyClassActivity.this,
								errorCode,
								ex);
						// Ends the pull gesture even when the request fails, so the spinner does
						// not stay up.
						lv_zuoye.onRefreshComplete();
					}

					@Override
					public void onDone(String json) {
						// 成功返回结果集

						try {
							Gson gson = new Gson();
							result_zuoye = gson.fromJson(json,
									JSInformationResult_zuoye.class);
							if (result_zuoye.getDcCode() == 0) {
								if (type!=2) {
									zuoyeList.clear();
								}
								zuoyeList.addAll(saixuanZY(result_zuoye.getInformationList()));
								// Same paging as todaypage: it moves forward after each successful
								// page and resets on any type other than 2.
								zuoyepage++;

								if (zuoyeAdapter==null) {
									zuoyeAdapter = new ZuoyeAdapter(
											zuoyeList, MyClassActivity.this);
									
									// The header is added only with the adapter. Adding it again on
									// a refresh would attach the same view twice.
									lv_zuoye.setAdapter(zuoyeAdapter);
									lv_zuoye.getRefreshableView().
										addHeaderView(header);
								}
								// Needed on later loads, where the adapter already exists and only
								// the shared list has changed.
								zuoyeAdapter.notifyDataSetChanged();
								lv_zuoye.onRefreshComplete();
							} else {
								Toast.makeText(MyClassActivity.this, "网络不给力",
										Toast.LENGTH_LONG).show();
								CheckError.handleSvrErrorCode(MyClassActivity.this,
										result_zuoye.getDcCode(),
										result_zuoye.getDcMessage());
							}
						} catch (Exception ex) {
							// Parse errors are printed without ending the pull gesture.
							ex.printStackTrace();
						}
					}
				});

	}

	/**
	 * Fetches the class's teacher and subject entries and keeps the ones for the logged-in user in
	 * teaList, behind a wait dialog.
	 */
	private void getMyKemu() {
		waitDialog = Global.showWaitDlg(MyClassActivity.this	, "请稍等");
		RequestParams rp = new RequestParams();
		Map<String, String> params = new HashMap<String, String>();
		params.put("Action", "GetTiList");
		params.put("iClassID",  classid + "");
		params.put("Type", "U");

		DcnHttpConnection.AsyncHttpPostStr(

		Global.baseUrl + "QD/Ajax/DcCdClassManage.ashx" + "?Session=" + Global.sessionId + "&Time=" + rp.getTime() + "&Hash="
				+ rp.getHash(), params, "utf-8", 15000, null,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
					// 失败

					@Override
					public void onError(int errorCode, Exception ex) {
						Log.e("GetNewInfo", "" + ex.getMessage());
						Toast.makeText(MyClassActivity.this, "网络不给力", Toast.LENGTH_LONG).show();
						CheckError.handleExceptionError(MyClassActivity.this,
								errorCode,
								ex);
						waitDialog.dismiss();
					}

					@Override
					public void onDone(String json) {
						// 成功返回结果集

						try {
							Log.e("getSubjectInfo()", json);
							Gson gson = new Gson();
							result_tands = gson.fromJson(json,JSInformationResult_tands.class);
							if (result_tands.getDcCode() == 0) {

								List<TeacherandSubjectInfo> allList = result_tands.getInformationList();
								// A null or empty response leaves teaList as it was.
								if (allList!=null&&allList.size()>0) {
									teaList = chooseMykemu(allList);
								}
								waitDialog.dismiss();
							} else {
								Toast.makeText(MyClassActivity.this, "网络不给力",
										Toast.LENGTH_LONG).show();
								CheckError.handleSvrErrorCode(MyClassActivity.this,
										result_tands.getDcCode(),
										result_tands.getDcMessage());
								waitDialog.dismiss();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							waitDialog.dismiss();
						}
					}
				});
	}
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.iv_back_myclass:
			finish();
			break;
			
		case R.id.btn_login_myclass://登录
			// A logged-in user goes to the account details screen; anyone else goes to login.
			if (Global.checkislogin()) {
				Intent intent = new Intent(MyClassActivity.this,
						LoginInformationActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(MyClassActivity.this,
						LoginActivity.class);
				startActivity(intent);
			}
			
			break;
			
		case R.id.layout_jiazhang:
			Intent intent4 = new Intent(MyClassActivity.this, GroupsActivity.class);
			startActivity(intent4);
			break;
		case R.id.iv_fabukuaixun://发布快讯
			Intent intent1 = new Intent(MyClassActivity.this, SendKuanxunActivity.class);
			// Request code 1; onActivityResult uses the returned "from" extra, not this code.
			startActivityForResult(intent1, 1);
			break;
		case R.id.iv_fabuzuoye://发布作业
			
			// No subject of the user's own means the publish screen is never opened.
			if (teaList.size()==0) {
				new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
				.setTitle("您还没有所属科目额").setPositiveButton("我知道了",
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
					}
				})
				.show();
			}else{
				Intent intent2 = new Intent(MyClassActivity.this, FabuZuoyeActivity.class);
				// The cast holds because teaList is always built as an ArrayList, either at
				// declaration or in chooseMykemu.
				intent2.putParcelableArrayListExtra("mysubjectlist", (ArrayList) teaList);
				startActivityForResult(intent2, 2);
			}
			
			break;
		case R.id.iv_xueshengguanli:
				Intent intent3 = new Intent(MyClassActivity.this, StudentManageActivity.class);
				startActivity(intent3);
			break;
		case R.id.iv_jiaxiaoqu:
			Intent intent5 = new Intent(MyClassActivity.this, JiaXIaoQUActivity.class);
			startActivity(intent5);
			break;
		case R.id.more_kuaixun:
			Intent intentmorekuaixun = new Intent(MyClassActivity.this, MoreKuaixunActivity.class);
			startActivity(intentmorekuaixun);
			break;
			
		case R.id.more_zuoye:
			Intent intentmorezuoye = new Intent(MyClassActivity.this, MoreZuoyeActivity.class);
			startActivity(intentmorezuoye);
			break;
		default:
			break;
		}
	}

	/**
	 * Ignores requestCode and resultCode; a result with needrefresh set reloads by its "from"
	 * extra, 1 rebuilding the news adapter and 2 refreshing homework from page 1.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data!=null) {
			boolean needrefresh = data.getBooleanExtra("needrefresh",false);
			if (needrefresh) {
				int number = data.getIntExtra("from", 0);
				switch (number) {
				case 1:
					getTodayInfo(0);
					break;
				case 2:
					getZuoyeInfo(1);
					break;
				default:
					break;
				}
			}
		}
	}
	/**
	 * Keeps only homework whose creation date, after Global.strchuli, equals today's date after
	 * the same call; entries with a null or empty date are dropped. A null list throws, and the
	 * caller's try block catches it.
	 */
	private List<ZuoyeInfo> saixuanZY(List<ZuoyeInfo> list) {
		List<ZuoyeInfo> todaylist = new ArrayList<ZuoyeInfo>();
		for (ZuoyeInfo zuoyeInfo : list) {
			String date = Global.strchuli(zuoyeInfo.getdCreationDt());
			if (date!=null&&!date.equals("")) {
				String todaydate = Global.strchuli(Global.getDate());
				if (todaydate.equals(date)) {
					todaylist.add(zuoyeInfo);
			}
			}
		}
		return todaylist;
		
	}
	/**
	 * Same filter as saixuanZY, applied to the news items.
	 */
	private List<InformationList> saixuanGG(List<InformationList> list) {
		List<InformationList> todaylist = new ArrayList<InformationList>();
		for (InformationList info : list) {
			String date = Global.strchuli(info.getdCreationDt());
			if (date!=null&&!date.equals("")) {
				String todaydate = Global.strchuli(Global.getDate());
				if (todaydate.equals(date)) {
					todaylist.add(info);
			}
			}
		}
		return todaylist;
		
	}
	/**
	 * Keeps entries whose user id equals the logged-in user's id; with no match it returns an
	 * empty list.
	 */
	private List<TeacherandSubjectInfo> chooseMykemu(List<TeacherandSubjectInfo> alllist) {
		List<TeacherandSubjectInfo> datalist = new ArrayList<TeacherandSubjectInfo>();
		int tarID= Global.userLoginInfo.getiUserID();
		for (TeacherandSubjectInfo info : alllist) {
			if (info.getiUserID()==tarID) {
				datalist.add(info);
			}
		}
		return datalist;
	}
	
	
	
	/**
	 * Stops any running rotation thread first so only one posts page changes. Each pass sleeps
	 * 4000 ms and then asks for the next page.
	 */
	private void startthread(){
		stopthread();
		lunboThread=new Thread(new Runnable() {
			@Override
			public void run() {
				islunboing=true;
				while (islunboing) {
					try {
						Thread.sleep(4000);
						// 定义一个Message对象，封装需要改变的图片索引
						Message msg = new Message();
						msg.what = 0;

						// Wraps after the last page: with 3 pages and current page 2 this sets -1,
						// so arg1 becomes 0; from page 0 arg1 is 1.
						if (currentPagerid==ivList.size()-1) {
							currentPagerid=-1;
						}
						msg.arg1 = currentPagerid+1;

						mHandler.sendMessage(msg);

					} catch (InterruptedException e) {
						// An interrupt from stopthread wakes the sleep; the loop then finds the
						// flag cleared and ends.
						e.printStackTrace();
					}
				}
			}
		});
		lunboThread.start();
	}
	/**
	 * Clearing the flag ends the loop, and the interrupt cuts short a pending sleep.
	 */
	private void stopthread(){
		if (lunboThread!=null){
			islunboing=false;
			lunboThread.interrupt();
			lunboThread=null;
		}
	}


	/**
	 * Serves the pre-built ImageViews in ivList as pages, with each view as its own key.
	 */
	public class MyPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return ivList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Views are their own keys, so identity is enough.
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(ivList.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(ivList.get(position), 0);
			// Returns the view itself as the key that isViewFromObject compares.
			return ivList.get(position);
		}
	}
	@Override
	protected void onDestroy() {
		// Stops the rotation thread so it no longer sends page changes after the activity is
		// destroyed.
		stopthread();
		super.onDestroy();
	}
	
}
