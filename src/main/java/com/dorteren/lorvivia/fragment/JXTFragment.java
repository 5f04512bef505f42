/*
 * Shows one school's home screen: a rotating banner of the school's images, a notice list with
 * pull-down refresh and pull-up paging, shortcut icons to other school pages, and a school chooser
 * shown when no school is selected. onCreateView takes the school and user from
 * Global.userLoginInfo; onActivityCreated binds views and then sets listeners, which either opens
 * the chooser or calls getandsetdata to load the title, images, notices and classes. Image replies
 * feed addBitmaptoPager, which calls initviewpager once every picture is handled, and
 * initviewpager starts a background thread that advances the banner through mHandler. The static
 * schoolid and schoolname are shared by all these paths and are replaced on user change, chooser
 * return and suggestion clicks.
 */
package com.dorteren.lorvivia.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorteren.commpv1.DcnParams.RequestParams;
import com.dorteren.lorvivia.CheckError;
import com.dorteren.lorvivia.ChooseSchoolActivity;
import com.dorteren.lorvivia.Global;
import com.dorteren.lorvivia.LoginActivity;
import com.dorteren.lorvivia.LoginInformationActivity;
import com.dorteren.lorvivia.MainActivity;
import com.dorteren.lorvivia.MyClassActivity;
import com.dorteren.lorvivia.R;
import com.dorteren.lorvivia.SchoolGonggaoActivity;
import com.dorteren.lorvivia.SchoolXixunActivity;
import com.dorteren.lorvivia.TeacherFengcaiActivity;
import com.dorteren.lorvivia.WebActivity;
import com.dorteren.lorvivia.adapter.AreaAdapter;
import com.dorteren.lorvivia.adapter.InfoAdapter_JXT;
import com.dorteren.lorvivia.adapter.StudentlistAdapter;
import com.dorteren.lorvivia.adapter.SugschoolAdapter;
import com.dorteren.lorvivia.common.MyBaseFragment;
import com.dorteren.lorvivia.model.ClassInfo;
import com.dorteren.lorvivia.model.InformationList;
import com.dorteren.lorvivia.model.JSInformationResult;
import com.dorteren.lorvivia.model.JSInformationResult_area;
import com.dorteren.lorvivia.model.JSInformationResult_class;
import com.dorteren.lorvivia.model.JSInformationResult_pic;
import com.dorteren.lorvivia.model.JSInformationResult_school;
import com.dorteren.lorvivia.model.PicInfo;
import com.dorteren.lorvivia.model.SchoolAreaInfo;
import com.dorteren.lorvivia.model.StudentList;
import com.dorteren.lorvivia.util.LocalFilePathUtil;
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

/**
 * onClick handles the shortcut icons and the two buttons by view id; other listeners are set up as
 * anonymous classes in setAllEvent.
 */
public class JXTFragment extends MyBaseFragment implements View.OnClickListener {

	private View mLayout;
	private PullToRefreshListView lv_gonggao;
	private ListView lv_sugschool, lv_area;
	private ImageView iv_banji,iv_schoolgonggao,iv_schoolxixun,iv_teacherfengcai,iv_schoollist,iv_queryschool,iv_schooljianjie;// 图标
	private ViewGroup mviewgroup_dian;// 点的ViewGroup
	private Button btn_login, btn_tomainpage;// 登录注册
	private List<InformationList> infoList = new ArrayList<InformationList>();// 公告列表
	private List<ImageView> ivList = new ArrayList<ImageView>();// 图片列表
	private List<ClassInfo> classList = new ArrayList<ClassInfo>();// 班级列表
	private List<StudentList> stuList = new ArrayList<StudentList>();// 学生列表
	/**
	 * Replaced by each successful search reply, so its indexes match the rows of lv_sugschool that
	 * the item click reads.
	 */
	private List<SchoolAreaInfo> sugschoolList = new ArrayList<SchoolAreaInfo>();
	private InfoAdapter_JXT infoAdapter;// 消息列表适配器
	/**
	 * Static and shared with other code; setAllEvent treats -1, 0 and 9477 as no school chosen.
	 */
	public static int schoolid = -1;
	public static String schoolname;
	/**
	 * The user seen when this fragment last took its school; onResume reloads only when the
	 * logged-in user differs from this.
	 */
	private int userid = 0;
	/**
	 * Index of the shown banner page. The page listener writes it on the main thread and the
	 * rotation thread reads and may set it to -1 to wrap.
	 */
	private int currentPagerid = 0;
	private DcnImageLoader dcnImageLoader;
	/**
	 * Counts images handled in the current load; addBitmaptoPager compares it with
	 * picinfoList.size() to know when the banner is complete.
	 */
	private int imagecaozuo = 0;
	/**
	 * Set by every getGonggaoInfo call; initviewpager and the notice and search callbacks dismiss
	 * whichever dialog it holds at that moment.
	 */
	private AlertDialog waitDialog;
	private JSInformationResult gonggao_result;
	private JSInformationResult_pic pic_result;
	/**
	 * Pictures from the last successful image reply; initdian makes one dot per entry, so it must
	 * be set before initviewpager runs.
	 */
	private List<PicInfo> picinfoList;
	private JSInformationResult_school jsSchoolResult;
	private JSInformationResult_area jsAreaResult;
	private JSInformationResult_class result_class;
	/**
	 * Next notice page to request, starting at 1 and raised after each successful load.
	 */
	private int page = 1;
	private TextView tv_title;
	private ViewPager mViewpager;
	private MyPageAdapter pageadapter;
	/**
	 * Loop flag of the rotation thread; stopthread clears it and the thread sets it again when it
	 * starts.
	 */
	private boolean islunboing = false;
	private Thread lunboThread = null;
	private View layout_input;
	private EditText et_query;
	private ViewGroup mheader;
	/**
	 * Dot views in banner order, so tips[i] matches pager page i for setTipsbackground.
	 */
	private ImageView[] tips;
	private SugschoolAdapter sugAdapter;

	/**
	 * Static and replaced each time setAllEvent runs; the rotation thread posts what 0 with the
	 * target page in arg1.
	 */
	private static Handler mHandler;// 轮播handler；

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Log.e("JiaXiaoTong", "onCreateView");

		// The inflated views are kept and reused when the view is recreated. On reuse the layout
		// must first be detached from its old parent, because a View with a parent cannot be added
		// again. setAllEvent then adds the header to the notice list and loads the banner again,
		// so the header first leaves the list and the old banner pages go.
		if (mLayout == null && mheader == null) {
			mLayout = inflater.inflate(R.layout.view_jxt, null);
			mheader = (ViewGroup) inflater.inflate(R.layout.header_jxt, null);

		} else {
			ViewGroup parent = (ViewGroup) mLayout.getParent();
			if (parent != null) {
				parent.removeView(mLayout);
			}
			lv_gonggao.getRefreshableView().removeHeaderView(mheader);
			resetViewpager();
		}
		// For type 2 users, unless MainActivity.isJXTpress is set, the school is taken from the
		// first student in Global.studentDataList; a null or empty list keeps the stored org.
		if (Global.userLoginInfo.getiType() == 2 && !MainActivity.isJXTpress) {
			List<StudentList> stulist = Global.studentDataList;
			if (stulist != null && stulist.size() != 0) {
				StudentList studentList = stulist.get(0);
				Global.userLoginInfo.setiOrgID(studentList.getiOrgID());
				Global.userLoginInfo.setcOrgName(studentList.getcOrgName());
			}
			MainActivity.isJXTpress = false;
		}
		// Captured on every view creation so a reused layout still shows the current login's
		// school.
		schoolid = Global.userLoginInfo.getiOrgID();
		schoolname = Global.userLoginInfo.getcOrgName();
		// Recording the user here stops the next onResume from reloading for the same user.
		userid = Global.userLoginInfo.getiUserID();
		return mLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.e("JiaXiaoTong", "onActivityCreated");

		super.onActivityCreated(savedInstanceState);
		// The loader must exist before setAllEvent, because that can start image loading through
		// getandsetdata.
		dcnImageLoader = new DcnImageLoader(getActivity(),
				LocalFilePathUtil.IMAGE_PATH_M(), 500, 500, 80, 1);
		// Binding comes first: setAllEvent uses the view fields that setAllViewById fills.
		setAllViewById();
		setAllEvent();
	}

	private void startthread() {
		// Stops any earlier thread first; the new one then loops every 4 seconds until stopthread
		// clears islunboing.
		stopthread();
		lunboThread = new Thread(new Runnable() {

			@Override
			public void run() {
				islunboing = true;
				while (islunboing) {
					try {
						Thread.sleep(4000);
						Message msg = new Message();
						msg.what = 0;
						// Wraps past the last page: with 3 images and page 2 shown, currentPagerid
						// becomes -1 and arg1 is 0; from page 0 arg1 is 1.
						if (currentPagerid == ivList.size() - 1) {
							currentPagerid = -1;
						}
						msg.arg1 = currentPagerid + 1;
						// The pager is only moved in the handler; onPageSelected then stores the
						// new index and updates the dots.
						mHandler.sendMessage(msg);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		lunboThread.start();
	}

	private void stopthread() {
		if (lunboThread != null) {
			islunboing = false;
			// Interrupting wakes the thread from its sleep so it rechecks the cleared flag.
			lunboThread.interrupt();
			lunboThread = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		Log.e("JiaXiaoTong", "onResume");

		// Runs only after a user change; the per-type branches decide whether the school changed
		// and needs a full reload.
		if (userid != Global.userLoginInfo.getiUserID()) {
			switch (Global.userLoginInfo.getiType()) {
			// Types 1, 3 and 4 take the school straight from the login info and reload only when
			// it differs from the shown one.
			case 1:
				if (schoolid != Global.userLoginInfo.getiOrgID()) {
					schoolid = Global.userLoginInfo.getiOrgID();
					schoolname = Global.userLoginInfo.getcOrgName();
					resetViewpager();
					setTitle(schoolname);
					getSchoolImage(schoolid);
					getGonggaoInfo(0, schoolid);
					getClassList(schoolid);
				}
				break;
			// Type 2 takes the school from the first student in Global.studentDataList; a reload
			// happens only when the login's org differed and the list has an entry.
			case 2:
				stuList = Global.studentDataList;
				if (schoolid != Global.userLoginInfo.getiOrgID()) {
					if (stuList != null && stuList.size() != 0) {
						StudentList studentList = stuList.get(0);
						Global.userLoginInfo.setiOrgID(studentList.getiOrgID());
						Global.userLoginInfo.setcOrgName(studentList
								.getcOrgName());
						schoolid = Global.userLoginInfo.getiOrgID();
						schoolname = Global.userLoginInfo.getcOrgName();
						resetViewpager();
						setTitle(schoolname);
						getSchoolImage(schoolid);
						getGonggaoInfo(0, schoolid);
						getClassList(schoolid);
					}
				} else {
					if (stuList != null && stuList.size() != 0) {
						StudentList studentList = stuList.get(0);
						Global.userLoginInfo.setiOrgID(studentList.getiOrgID());
						Global.userLoginInfo.setcOrgName(studentList
								.getcOrgName());
						schoolid = Global.userLoginInfo.getiOrgID();
						schoolname = Global.userLoginInfo.getcOrgName();
					}
				}
				break;
			case 3:
				if (schoolid != Global.userLoginInfo.getiOrgID()) {
					schoolid = Global.userLoginInfo.getiOrgID();
					schoolname = Global.userLoginInfo.getcOrgName();
					resetViewpager();
					setTitle(schoolname);
					getSchoolImage(schoolid);
					getGonggaoInfo(0, schoolid);
					getClassList(schoolid);
				}
				stuList = Global.studentDataList;

				break;
			case 4:
				if (schoolid != Global.userLoginInfo.getiOrgID()) {
					schoolid = Global.userLoginInfo.getiOrgID();
					schoolname = Global.userLoginInfo.getcOrgName();
					resetViewpager();
					setTitle(schoolname);
					getSchoolImage(schoolid);
					getGonggaoInfo(0, schoolid);
					getClassList(schoolid);
				}
				stuList = Global.studentDataList;
				break;
			// Type 5 changes no school; only userid is updated below.
			case 5:

				break;

			}
			// Updated after the switch, so the same user does not trigger these branches again.
			userid = Global.userLoginInfo.getiUserID();
		}

		super.onResume();
	}

	/**
	 * 一.设置所有控件
	 */
	private void setAllViewById() {
		// Banner, dots and shortcut icons live in the header layout; the title, chooser views,
		// buttons and notice list live in the main layout.
		mViewpager = (ViewPager) mheader.findViewById(R.id.viewpager_jxt);
		lv_gonggao = (PullToRefreshListView) mLayout
				.findViewById(R.id.lv_gonggao);
		tv_title = (TextView) mLayout.findViewById(R.id.tv_schoolname_jxt);
		et_query = (EditText) mLayout.findViewById(R.id.et_queryshcool_jxt);
		layout_input = mLayout.findViewById(R.id.layout_inputschool_jxt);
		lv_sugschool = (ListView) mLayout.findViewById(R.id.lv_sugschool_jxt);
		lv_area = (ListView) mLayout.findViewById(R.id.lv_arealist_jxt);
		iv_banji = (ImageView) mheader.findViewById(R.id.iv_banjiliebiao);
		iv_queryschool = (ImageView) mLayout.findViewById(R.id.iv_queryschool_jxt);
		iv_schoollist = (ImageView) mheader.findViewById(R.id.iv_xuexiaoliebiao);
		iv_schoolgonggao = (ImageView) mheader.findViewById(R.id.iv_xuexiaogonggao);
		iv_schoolxixun = (ImageView) mheader.findViewById(R.id.iv_xuexiaoxixun);
		iv_teacherfengcai = (ImageView) mheader.findViewById(R.id.iv_jiaoshifengcai);
		iv_schooljianjie = (ImageView) mheader.findViewById(R.id.iv_simple_school);
		mviewgroup_dian = (ViewGroup) mheader.findViewById(R.id.viewGroup_jxt);
		btn_login = (Button) mLayout.findViewById(R.id.btn_login_jxt);
		btn_tomainpage = (Button) mLayout.findViewById(R.id.btn_tomainpage_jxt);
	}

	/**
	 * 二.设置所有事件
	 */
	private void setAllEvent() {

		// The header becomes the first row of the notice list, which is why notice positions are
		// offset in the item click below.
		lv_gonggao.getRefreshableView().addHeaderView(
				mheader.findViewById(R.id.header_jxt));
		// Recreated with each view setup so it refers to the current mViewpager.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					mViewpager.setCurrentItem(msg.arg1);
					break;
				default:
					break;
				}
			}
		};

		iv_banji.setOnClickListener(this);
		iv_schoollist.setOnClickListener(this);
		iv_schoolgonggao.setOnClickListener(this);
		iv_schoolxixun.setOnClickListener(this);
		iv_teacherfengcai.setOnClickListener(this);
		iv_schooljianjie.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btn_tomainpage.setOnClickListener(this);

		// Pull-down passes type 1 (restart at page 1 and clear), pull-up passes type 2 (next page,
		// appended).
		lv_gonggao.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getGonggaoInfo(1, schoolid);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getGonggaoInfo(2, schoolid);
			}
		});
		lv_gonggao.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The first two list positions are not notices, so position 2 maps to infoList
				// index 0.
				int p = position - 2;
				int ID = infoList.get(p).getiID();
				Intent intent = new Intent(getContext(), WebActivity.class);
				intent.putExtra("id", ID);
				startActivity(intent);
			}
		});

		et_query.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every text change sends a new search; clearing the text returns to the area
				// list.
				if (s.length() > 0) {
					lv_area.setVisibility(View.GONE);
					getSugInfo();
				} else {
					lv_area.setVisibility(View.VISIBLE);
					lv_sugschool.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		lv_sugschool.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The local schoolid hides the static field, so the static one is set through the
				// class name.
				SchoolAreaInfo schoolinfo = sugschoolList.get(position);
				String name = schoolinfo.getcName();
				int schoolid = schoolinfo.getiOrgID();
				String desc = schoolinfo.getcAreaDesc();
				JXTFragment.schoolid = schoolid;
				schoolname = name;
				// Switching layout first hides the chooser and shows the notice list before the
				// chosen school's data loads.
				setlayout1();
				getandsetdata();
			}
		});

		// Searches with the current text, which may be empty.
		iv_queryschool.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getSugInfo();
			}
		});

		// No usable school: show the chooser with area list, reusing ChooseSchoolActivity.areaList
		// when already loaded and fetching it otherwise.
		if (schoolid == -1 || schoolid == 0 || schoolid == 9477) {
			Toast.makeText(getContext(), "亲你还未有选择学校,先选个学校吧", Toast.LENGTH_LONG)
					.show();
			setlayout2();
			if (ChooseSchoolActivity.areaList != null) {
				AreaAdapter adapter = new AreaAdapter(
						ChooseSchoolActivity.areaList, getContext(), true,
						this);
				lv_area.setAdapter(adapter);
			} else {
				getAreaInfo();
			}

		} else {
			// A school is set, so the notice layout is shown and its data requested.
			setlayout1();
			getandsetdata();
		}

	}

	/**
	 * 三.设置标题并加载当前学校的数据
	 */
	public void getandsetdata() {
		// getGonggaoInfo runs after getSchoolImage here and stores waitDialog when called, which
		// initviewpager later dismisses.
		setTitle(schoolname);
		getSchoolImage(schoolid);
		getGonggaoInfo(0, schoolid);
		getClassList(schoolid);
		getStudentList();
	}

	private void getStudentList() {
		// stuList ends up as Global.studentDataList; the value from getRows is replaced.
		stuList = Global.userLoginInfo.getRows();
		stuList = Global.studentDataList;
	}

	/**
	 * 四.初始化图片
	 */
	private void initviewpager() {
		// Dots are rebuilt from picinfoList on every call, so their count follows the latest image
		// reply.
		initdian();
		// The adapter and page listener are created once; later loads only notify, and
		// getItemPosition makes the pager rebuild all pages.
		if (pageadapter == null) {
			pageadapter = new MyPageAdapter();
			mViewpager.setAdapter(pageadapter);
			mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					currentPagerid = position;
					setTipsbackground(position);

				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
		} else {
			if (ivList.size() > 0) {
				pageadapter.notifyDataSetChanged();
			}
		}

		// Assumes getGonggaoInfo has already set waitDialog.
		waitDialog.dismiss();
		// Every new banner starts at the first page.
		currentPagerid = 0;
		mViewpager.setCurrentItem(currentPagerid);
		// Rotation runs only with two or more images; a single image or the placeholder stops it.
		if (ivList.size() > 1) {
			startthread();
		} else {
			stopthread();
		}

	}

	private void setTitle(String title) {
		tv_title.setText(title);
	}

	/**
	 * viewpager适配器
	 */
	public class MyPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Page count follows ivList directly, so clearing ivList empties the banner on the
			// next notify.
			return ivList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its ImageView itself, as returned by instantiateItem.
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// The bound check matters because resetViewpager clears ivList before the pager
			// removes the old pages.
			if (position <= ivList.size() - 1) {
				ImageView imageView = ivList.get(position);
				((ViewPager) container).removeView(imageView);
			}
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ImageView imageView = ivList.get(position);
			// The same ImageView objects are added again after a rebuild, so one still attached to
			// a parent is detached first.
			ViewGroup parent = (ViewGroup) imageView.getParent();
			if (parent != null) {
				parent.removeView(imageView);
			}
			((ViewPager) container).addView(imageView);
			return ivList.get(position);

		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the pager drop and recreate every page on
			// notifyDataSetChanged.
			return POSITION_NONE;
		}
	}

	/**
	 * 初始化轮播的小黑点
	 */
	private void initdian() {
		mviewgroup_dian.removeAllViews();
		// One dot per picture plus a spacer after each: 3 pictures give 3 tips and 6 children,
		// each 30 by 30 pixels. An empty list gives no dots.
		tips = new ImageView[picinfoList.size()];
		for (int i = 0; i < picinfoList.size(); i++) {
			ImageView fangtips = new ImageView(getActivity());
			fangtips.setLayoutParams(new ViewGroup.LayoutParams(30, 30));
			tips[i] = fangtips;

			if (i == 0) {
				tips[i]
						.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i]
						.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			mviewgroup_dian.addView(tips[i]);
			ImageView kongge = new ImageView(getActivity());
			kongge.setLayoutParams(new ViewGroup.LayoutParams(30, 30));
			mviewgroup_dian.addView(kongge);
			Log.e("i", String.valueOf(i));
		}

	}

	/**
	 * 轮换轮播点的样式
	 * 
	 * @param selectsItem
	 */
	private void setTipsbackground(int selectsItem) {
		// A position with no matching dot, such as the placeholder page, leaves all dots
		// unfocused.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectsItem) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i]
						.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}

	/**
	 * 已选学校的布局
	 */
	public void setlayout1() {
		// Selected school: notice list and suggestion list shown, input box and area list hidden.
		lv_gonggao.setVisibility(View.VISIBLE);
		setChooseSchoolVisible(false);
	}

	/**
	 * 未选学校的布局
	 */
	public void setlayout2() {
		// No school: notice list hidden, input box and area list shown, suggestions hidden.
		lv_gonggao.setVisibility(View.GONE);
		setChooseSchoolVisible(true);
	}

	/**
	 * 切换选择学校布局（true为未选学校，显示选择学校布局）
	 * 
	 * @param visible
	 */
	private void setChooseSchoolVisible(boolean visible) {
		if (visible) {
			layout_input.setVisibility(View.VISIBLE);
			setChooseSchool1();
		} else {
			layout_input.setVisibility(View.GONE);
			setChooseSchool2();
		}
	}

	/**
	 * 隐藏地区列表，显示推荐学校列表
	 */
	private void setChooseSchool2() {
		lv_area.setVisibility(View.GONE);
		lv_sugschool.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示地区列表，隐藏推荐学校列表
	 */
	private void setChooseSchool1() {
		lv_area.setVisibility(View.VISIBLE);
		lv_sugschool.setVisibility(View.GONE);
	}

	/**
	 * 下载学校轮播图片
	 */
	protected void getSchoolImage(int schoolID) {
		RequestParams rp = new RequestParams();
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "GetAoList");
		params.put("iOrgID", String.valueOf(schoolID));
		// Session, time and hash go in the query string; action and org id go in the POST body.
		DcnHttpConnection.AsyncHttpPostStr(Global.baseUrl
				+ "QD/Ajax/DcCdOrgExpandManage.ashx" + "?Session="
				+ Global.sessionId + "&Time=" + rp.getTime() + "&Hash="
				+ rp.getHash(), params, "utf-8", 15000, null,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int errorCode, Exception ex) {
						// A detached fragment has no context for the toast, so errors are dropped
						// then.
						if (getActivity() == null) {
							return;
						}
						Log.e("GetNewInfo", "" + ex.getMessage());
						Toast.makeText(getActivity(), "网络不给力",
								Toast.LENGTH_LONG).show();
						CheckError.handleExceptionError(getActivity(),
								errorCode, ex);
					}

					@Override
					public void onDone(String result) {
						try {
							Gson gson = new Gson();
							pic_result = gson.fromJson(result,
									JSInformationResult_pic.class);
							// A dcCode of 0 means success; other codes go to CheckError with the
							// server message.
							if (pic_result.getDcCode() == 0) {
								picinfoList = pic_result.getInformationList();
								if (picinfoList != null && picinfoList.size() > 0) {
									// Reset before the loop, as addBitmaptoPager counts up to
									// picinfoList.size().
									imagecaozuo = 0;
									for (int i = 0; i < picinfoList.size(); i++) {
										PicInfo picinfo = picinfoList.get(i);
										// Each URL asks for the picture under a 500 path segment:
										// base URL, file path, "/500/", file name.
										String pUrl = Global.baseUrl
												+ picinfo.getcFilePath()
												+ "/500/"
												+ picinfo.getcFileName();// 图片地址
										Log.e("imgstr", pUrl);
										ImageView imageView = new ImageView(getContext());
										imageView
												.setScaleType(ImageView.ScaleType.FIT_XY);
										addBitmaptoPager(imageView, pUrl);
									}
								} else {
									// An empty but non-null list shows the nv75 placeholder as the
									// only page; a null list leaves the banner unchanged.
									if (picinfoList != null) {
										mViewpager.removeAllViewsInLayout();
										ImageView imageView = new ImageView(getContext());
										imageView
												.setBackgroundResource(R.drawable.nv75);
										ivList.add(imageView);
										initviewpager();
									}
								}
							} else {
								Toast.makeText(getContext(), "网络不给力",
										Toast.LENGTH_LONG).show();
								CheckError.handleSvrErrorCode(getContext(),
										pic_result.getDcCode(),
										pic_result.getDcMessage());
							}
						} catch (Exception ex) {
							// Any exception, such as from an unparsable reply or a null result, is
							// only printed.
							ex.printStackTrace();
						}
					}
				});
	}

	/**
	 * 下载班级列表
	 *
	 * @param schoolID
	 */
	private void getClassList(int schoolID) {
		RequestParams rp = new RequestParams();
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "GetMList");
		params.put("iOrgID", String.valueOf(schoolID));
		DcnHttpConnection.AsyncHttpPostStr(Global.baseUrl
				+ "QD/Ajax/DcCdClassManage.ashx" + "?Session="
				+ Global.sessionId + "&Time=" + rp.getTime() + "&Hash="
				+ rp.getHash(), params, "utf-8", 15000, null,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int errorCode, Exception ex) {
						if (getActivity() == null) {
							return;
						}
						Log.e("GetClassListInfo", "" + ex.getMessage());
						Toast.makeText(getContext(), "网络不给力",
								Toast.LENGTH_LONG).show();
						CheckError
								.handleExceptionError(getContext(), errorCode, ex);
					}

					@Override
					public void onDone(String result) {
						try {
							Gson gson = new Gson();
							result_class = gson.fromJson(result,
									JSInformationResult_class.class);
							// On success classList is replaced by the reply's list.
							if (result_class.getDcCode() == 0) {
								classList = result_class.getInformationList();

							} else {
								Toast.makeText(getContext(), "网络不给力",
										Toast.LENGTH_LONG).show();
								CheckError.handleSvrErrorCode(getContext(),
										result_class.getDcCode(),
										result_class.getDcMessage());
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
	}

	/**
	 * 下载公告列表数据
	 * 
	 * @param type
	 *            （0为第一次点进去，1为下拉刷新数据with clean list，2为上啦下载更多数据）
	 * @param schoolID
	 */
	protected void getGonggaoInfo(final int type, int schoolID) {
		// Types 0 and 1 restart at page 1; type 2 keeps the next page from the last success.
		if (type != 2) {
			page = 1;
		}
		// A wait dialog is shown for every notice request, including pull-to-refresh.
		waitDialog = Global.showWaitDlg(getActivity(), "加载中");
		RequestParams rp = new RequestParams();
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "GetMList");
		params.put("iType", "30");
		params.put("iOrgID", String.valueOf(schoolID));
		params.put("GetContent", "true");
		// With 20 rows per page: the first load asks page 1 and sets page to 2, a pull-up then
		// asks page 2 and sets 3, and a pull-down goes back to 1.
		params.put("page", String.valueOf(page));
		params.put("rows", "20");
		params.put("sort", "mobile");
		DcnHttpConnection.AsyncHttpPostStr(Global.baseUrl
				+ "QD/Ajax/DcCdInformationManage.ashx" + "?Session="
				+ Global.sessionId + "&Time=" + rp.getTime() + "&Hash="
				+ rp.getHash(), params, "utf-8", 15000, null,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int errorCode, Exception ex) {
						if (getActivity() == null) {
							return;
						}
						Log.e("GetNewInfo", "" + ex.getMessage());
						Toast.makeText(getActivity(), "网络不给力",
								Toast.LENGTH_LONG).show();
						CheckError.handleExceptionError(getActivity(),
								errorCode, ex);

						lv_gonggao.onRefreshComplete();
						waitDialog.dismiss();
					}

					@Override
					public void onDone(String result) {
						try {
							Log.e("str", result);
							Gson gson = new Gson();
							gonggao_result = gson.fromJson(result,
									JSInformationResult.class);
							if (gonggao_result.getDcCode() == 0) {
								// Only type 2 keeps earlier notices; types 0 and 1 replace them
								// with the reply.
								if (type != 2) {
									infoList.clear();
								}
								if (gonggao_result.getInformationList() != null) {
									infoList.addAll(gonggao_result
											.getInformationList());
								}
								// The first load creates the adapter, or the first that succeeds
								// when it failed. Refreshes and pull-ups reuse it.
								if (type == 0 || infoAdapter == null) {
									infoAdapter = new InfoAdapter_JXT(
											getContext(), infoList);
									lv_gonggao.setAdapter(infoAdapter);
								}
								infoAdapter.notifyDataSetChanged();
								lv_gonggao.onRefreshComplete();
								waitDialog.dismiss();
								// Raised only on success, so a failed pull-up retries the same
								// page.
								page = page + 1;
							} else {
								// Every exit path, success, server error or exception, completes
								// the refresh and dismisses the dialog so neither stays up.
								Toast.makeText(getContext(), "网络不给力",
										Toast.LENGTH_LONG).show();
								CheckError.handleSvrErrorCode(getContext(),
										gonggao_result.getDcCode(),
										gonggao_result.getDcMessage());
								lv_gonggao.onRefreshComplete();
								waitDialog.dismiss();
							}

						} catch (Exception ex) {
							ex.printStackTrace();
							lv_gonggao.onRefreshComplete();
							waitDialog.dismiss();
						}
					}
				});
	}

	/**
	 * 根据图片地址加载图片,加入图片列表并显示在viewpage上
	 */
	private void addBitmaptoPager(final ImageView iv, String url) {
		try {
			if (url != null) {
				// The decoded URL is used for the cache loader and the empty check; Picasso below
				// gets the URL as given.
				String m_url = URLDecoder.decode(url, "UTF-8");
				if (m_url != null && !m_url.equals("")) {
					// A non-null return is a bitmap the loader already has; the callback applies a
					// later bitmap only when the view's tag equals the callback's tag.
					Bitmap cacheImage = dcnImageLoader.loadImage(m_url,
							new DcnImageLoader.OnImageCallback() {

								@Override
								public void refresh(Bitmap bitmap, String tag) {
									if (bitmap != null) {
										if (iv.getTag() != null
												&& iv.getTag().equals(tag)) {
											iv.setImageBitmap(bitmap);
									
										}
									} else {
											if (iv.getTag() != null
												&& iv.getTag().equals(tag)) {											
											iv.setImageResource(0);
										}
									}
								}
							});
					// Both branches add the view to ivList, so each non-empty URL gives one banner
					// page in reply order.
					if (cacheImage != null) {
						iv.setImageBitmap(cacheImage);
						ivList.add(iv);
					} else {
						Picasso.with(getActivity()).load(url).into(iv);
						ivList.add(iv);
					}
					// Counted only for non-empty URLs; an empty decoded URL skips the count and
					// adds no page.
					imagecaozuo++;
					// The banner is built once the count reaches the number of pictures: with 3
					// pictures, on the third call.
					if (imagecaozuo == picinfoList.size()) {
						// With no page added, the nv75 placeholder becomes the only page.
						if (ivList.size() == 0) {
							ImageView imageView = new ImageView(getContext());
							imageView.setBackgroundResource(R.drawable.nv75);
							ivList.add(imageView);
							mViewpager.removeAllViewsInLayout();
						}
						initviewpager();
					}
				} else {
					// Empty decoded URL: the view is cleared and not added to the banner.
					iv.setImageResource(0);
				}

			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a standard charset in Java, so this catch exists because URLDecoder.decode
			// declares the exception.
			e.printStackTrace();
		}

	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The intro page gets the school id together with the "school" type.
		case R.id.iv_simple_school:
			Intent intent7 = new Intent(getContext(), WebActivity.class);
			intent7.putExtra("id", schoolid);
			intent7.putExtra("type", "school");
			startActivity(intent7);
			break;
		case R.id.iv_xuexiaoliebiao:
			Intent intent2 = new Intent(getContext(),
					ChooseSchoolActivity.class);
			// Request 31 opens the school chooser; rotation stops while it is open and
			// onActivityResult restarts it if no data comes back.
			startActivityForResult(intent2, 31);
			stopthread();
			break;
		case R.id.iv_xuexiaogonggao:
			Intent intent3 = new Intent(getContext(),
					SchoolGonggaoActivity.class);
			intent3.putExtra("schoolid", schoolid);
			startActivity(intent3);
			break;
		case R.id.iv_xuexiaoxixun:
			Intent intent4 = new Intent(getContext(), SchoolXixunActivity.class);
			intent4.putExtra("schoolid", schoolid);
			startActivity(intent4);
			break;
		case R.id.iv_jiaoshifengcai:
			Intent intent5 = new Intent(getContext(),
					TeacherFengcaiActivity.class);
			intent5.putExtra("schoolid", schoolid);
			startActivity(intent5);
			break;
		case R.id.iv_banjiliebiao:
			// Class access needs a login; the user's type then decides which class the user may
			// open.
			if (Global.checkislogin())// 判断登录没
			{
				switch (Global.userLoginInfo.getiType()) // 判断个人类别
				{
				// Type 1 opens the login's own class only when the shown school is the login's
				// org.
				case 1:
					if (isOtherenter()) { // 判断是否本校
						Intent intent1 = new Intent(getContext(),
								MyClassActivity.class);
						intent1.putExtra("classid", Global.userLoginInfo
								.getiClassID());
						intent1.putExtra("classname", Global.userLoginInfo
								.getcClassName());
						intent1.putExtra("schoolid", Global.userLoginInfo
								.getiOrgID());
						getActivity().startActivity(intent1);
					} else {
						new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_LIGHT).setTitle("这不是您的学校")
								.setPositiveButton("我知道了",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

											}
										}).show();
					}

					break;
				case 2:
					// Type 2 needs a student at the shown school; isJZenter returning true also
					// means stuList is non-null for stulistforSchool.
					if (isJZenter()) { // 判断是否本校
						// isJZenter matches students by org id, while this filter matches by org
						// name against schoolname.
						final List<StudentList> classlist_school = stulistforSchool(stuList);
						new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_LIGHT)
								.setTitle("请选择班级")
								.setAdapter(
										new StudentlistAdapter(
												classlist_school, getContext(),
												2),
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												Intent intent = new Intent(
														getContext(),
														MyClassActivity.class);
												StudentList studentList = classlist_school
														.get(which);
												int classid = studentList
														.getiClassID();
												String classname = studentList
														.getcClassName();
												int schoolid = studentList
														.getiOrgID();
												intent.putExtra("classid",
														classid);
												intent.putExtra("classname",
														classname);
												intent.putExtra("schoolid",
														schoolid);
												// The chosen class is stored in Global.userLoginInfo
												// before MyClassActivity starts.
												Global.userLoginInfo
														.setcClassName(classname);
												Global.userLoginInfo
														.setiClassID(classid);
												startActivity(intent);
											}
										}).show();

					} else {
						new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_LIGHT).setTitle("您的孩子不在该学校")
								.setPositiveButton("我知道了",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

											}
										}).show();

					}
					break;
				case 3:

					// Types 3 and 4 list every entry of stuList and use the login's org as the
					// school id.
					if (isOtherenter()) { // 判断是否本校
						final List<StudentList> classlist_school = stuList;
						// An empty or missing student list shows a message instead of an empty
						// picker.
						if (classlist_school == null || classlist_school.size() == 0) {
							new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_LIGHT)
									.setTitle("您还没有所属班级")
									.setPositiveButton("我知道了",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {

												}
											}).show();
						} else {
							new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_LIGHT)
									.setTitle("请选择班级")
									.setAdapter(
											new StudentlistAdapter(
													classlist_school,
													getContext(), 3),
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													Intent intent = new Intent(
															getContext(),
															MyClassActivity.class);
													StudentList studentList = classlist_school
															.get(which);
													int classid = studentList
															.getiClassID();
													int schoolid = Global.userLoginInfo
															.getiOrgID();
													String classname = studentList
															.getcClassName();
													intent.putExtra("classid",
															classid);
													intent.putExtra("classname",
															classname);
													intent.putExtra("schoolid",
															schoolid);
													Global.userLoginInfo
															.setcClassName(classname);
													Global.userLoginInfo
															.setiClassID(classid);
													// Started for a result, so the return passes through
													// onActivityResult, which checks only whether data
													// is non-null.
													startActivityForResult(
															intent, 0);
												}
											}).show();
						}
					} else {
						new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_LIGHT).setTitle("这不是您的学校")
								.setPositiveButton("我知道了",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

											}
										}).show();

					}
					break;
				case 4:
					if (isOtherenter()) { // 判断是否本校
						final List<StudentList> classlist_school = stuList;
						if (classlist_school == null || classlist_school.size() == 0) {
							new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_LIGHT)
									.setTitle("您还没有所属班级")
									.setPositiveButton("我知道了",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {

												}
											}).show();
						} else {
							new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_LIGHT)
									.setTitle("请选择班级")
									.setAdapter(
											new StudentlistAdapter(
													classlist_school,
													getContext(), 3),
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													Intent intent = new Intent(
															getContext(),
															MyClassActivity.class);
													StudentList studentList = classlist_school
															.get(which);
													int classid = studentList
															.getiClassID();
													int schoolid = Global.userLoginInfo
															.getiOrgID();
													String classname = studentList
															.getcClassName();
													intent.putExtra("classid",
															classid);
													intent.putExtra("classname",
															classname);
													intent.putExtra("schoolid",
															schoolid);
													Global.userLoginInfo
															.setcClassName(classname);
													Global.userLoginInfo
															.setiClassID(classid);
													startActivity(intent);
												}
											}).show();
						}
					} else {
						new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_LIGHT).setTitle("这不是您的学校")
								.setPositiveButton("我知道了",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

											}
										}).show();

					}

					break;
				// Type 5 only gets a dialog and never opens a class.
				case 5:
					new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_LIGHT).setTitle("专家不能使用该功能")
							.setPositiveButton("我知道了",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									}).show();
					break;
				}

			}

			else {
				// Not logged in: the dialog can open LoginActivity or be dismissed.
				new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_LIGHT).setTitle("使用该功能需登录")
						.setPositiveButton("去登录", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
							                    int which) {
								Intent intent = new Intent(getContext(),
										LoginActivity.class);
								startActivity(intent);

							}
						})
						.setNegativeButton("不用了", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
							                    int which) {

							}
						}).show();

			}
			break;

		case R.id.btn_tomainpage_jxt:
			// Finishes the host activity, leaving this screen.
			getActivity().finish();
			break;

		case R.id.btn_login_jxt:
			Intent intent6 = null;
			// Logged in opens the account page, otherwise the login page.
			if (Global.checkislogin()) {
				 intent6 = new Intent(getContext(),
						LoginInformationActivity.class);
				startActivity(intent6);
			} else {
				 intent6 = new Intent(getContext(), LoginActivity.class);
				startActivity(intent6);
			}
			 
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Stopped here so the rotation thread does not outlive the fragment.
		stopthread();
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result carrying data counts as a school choice: the banner is cleared and title,
		// images, notices and classes are reloaded for it.
		if (data != null) {
			resetViewpager();
			schoolname = data.getStringExtra("schoolname");
			// A missing extra gives -1, the same value setAllEvent treats as no school.
			schoolid = data.getIntExtra("schoolid", -1);
			setTitle(schoolname);
			getSchoolImage(schoolid);
			getGonggaoInfo(0, schoolid);
			getClassList(schoolid);
		}else{
			// No data, such as backing out of the chooser, only resumes the rotation stopped
			// before leaving.
			startthread();
		}

	}

	public void resetViewpager() {
		// Rotation stops first so it does not move a pager whose pages are being cleared.
		stopthread();
		ivList.clear();
		// Clearing picinfoList as well keeps initdian and the image counter from using the old
		// school's pictures.
		if (picinfoList != null) {
			picinfoList.clear();
		}
		if (pageadapter != null) {
			// The null checks cover calls before initviewpager or setAllViewById has run.
			pageadapter.notifyDataSetChanged();
		}
		if (mviewgroup_dian != null) {
			mviewgroup_dian.removeAllViews();
		}
	}

	/**
	 * An empty or missing fragment list is replaced by Global.studentDataList before the check.
	 * With no list at all, no student is at the school.
	 */
	private boolean isJZenter() {
		if (stuList == null || stuList.size() == 0) {
			stuList = Global.studentDataList;
		}
		if (stuList == null) {
			return false;
		}
		// True as soon as any student's org id equals the shown school.
		for (StudentList studentList : stuList) {
			if (studentList.getiOrgID() == schoolid) {
				return true;
			}
		}

		return false;
	}

	private boolean isOtherenter() {
		// True only when the shown school is the login's own org.
		return schoolid == Global.userLoginInfo.getiOrgID() ? true : false;
	}

	private List<StudentList> stulistforSchool(List<StudentList> datalist) {
		// Builds a new list and leaves the input list unchanged.
		List<StudentList> list1 = new ArrayList<StudentList>();
		for (StudentList studentList : datalist) {
			if (studentList.getcOrgName().equals(schoolname))
				list1.add(studentList);
		}
		return list1;
	}

	private void getAreaInfo() {
		RequestParams rp = new RequestParams();
		// Area codes are fetched with a GET and no session parameter.
		DcnHttpConnection.AsyncHttpGetStr(Global.baseUrl
				+ "Ajax/DcCdCodeMasterManage.ashx" + "?action=combo" + "&Cat=orgex"
				+ "&Time=" + rp.getTime() + "&Hash=" + rp.getHash()
				+ "&SubCat=areaCode&PageType=1", new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

			@Override
			public void onError(int errorCode, Exception ex) {
				if (getActivity() == null) {
					return;
				}
				Log.e("GetNewInfo", "" + ex.getMessage());
				Toast.makeText(getContext(), "网络不给力", Toast.LENGTH_LONG)
						.show();
				CheckError.handleExceptionError(getContext(), errorCode, ex);
			}

			@Override
			public void onDone(String result) {
				try {
					Log.e("str", result);
					Gson gson = new Gson();
					jsAreaResult = gson.fromJson(result,
							JSInformationResult_area.class);
					if (jsAreaResult.getDcCode() == 0) {
						// Stored in the static ChooseSchoolActivity.areaList, so a later
						// setAllEvent reuses it without another request.
						ChooseSchoolActivity.areaList = jsAreaResult
								.getInformationList();
						// The adapter is set only when the list has entries; an empty reply leaves
						// lv_area as it was.
						if (ChooseSchoolActivity.areaList != null
								&& ChooseSchoolActivity.areaList.size() > 0) {
							AreaAdapter adapter = new AreaAdapter(
									ChooseSchoolActivity.areaList,
									getContext(), true, JXTFragment.this);
							lv_area.setAdapter(adapter);
						}
					} else {
						Toast.makeText(getContext(), "网络不给力",
								Toast.LENGTH_LONG).show();
						CheckError.handleSvrErrorCode(getContext(),
								jsAreaResult.getDcCode(),
								jsAreaResult.getDcMessage());
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		});
	}

	/**
	 * 下载学校信息列表 cName,
	 */
	protected void getSugInfo() {
		RequestParams rp = new RequestParams();
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "GetMList");
		// The name filter is the current input text, read when the request is built.
		params.put("cName", et_query.getText().toString());
		// Only the first 20 matches are requested.
		params.put("page", "1");
		params.put("rows", "20");
		DcnHttpConnection.AsyncHttpPostStr(Global.baseUrl
				+ "QD/Ajax/DcCdOrgExpandManage.ashx" + "?Session="
				+ Global.sessionId + "&Time=" + rp.getTime() + "&Hash="
				+ rp.getHash(), params, "utf-8", 15000, null,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int errorCode, Exception ex) {
						if (getActivity() == null) {
							return;
						}
						Log.e("GetNewInfo", "" + ex.getMessage());
						Toast.makeText(getContext(), "网络不给力",
								Toast.LENGTH_LONG).show();
						CheckError
								.handleExceptionError(getContext(), errorCode, ex);
					}

					@Override
					public void onDone(String result) {
						try {
							Log.e("sugschool", result);
							Gson gson = new Gson();
							jsSchoolResult = gson.fromJson(result,
									JSInformationResult_school.class);
							if (jsSchoolResult.getDcCode() == 0) {
								// Each successful reply replaces the list and makes the suggestion
								// list visible.
								sugschoolList = jsSchoolResult
										.getInformationList();
								if (sugschoolList != null) {
									// Each answer is a new list, so it gets its own adapter.
									sugAdapter = new SugschoolAdapter(
											sugschoolList, getContext());
									lv_sugschool.setAdapter(sugAdapter);
									lv_sugschool.setVisibility(View.VISIBLE);
								}
							} else {
								Toast.makeText(getContext(), "网络不给力",
										Toast.LENGTH_LONG).show();
								CheckError.handleSvrErrorCode(getContext(),
										jsSchoolResult.getDcCode(),
										jsSchoolResult.getDcMessage());
								// The search opens no dialog; one is there only if notices loaded.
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
