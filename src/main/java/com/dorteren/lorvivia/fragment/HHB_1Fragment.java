/*
 * Shows a pull-to-refresh list of information items, loaded six rows at a time from the server,
 * with an optional auto-scrolling ViewPager header of top items. The layout resource stored in the
 * arguments decides which row adapter is built and which iType goes with every request.
 * onCreateView inflates the layout. onActivityCreated wires the listeners, builds the adapter,
 * adds the header and starts the first refresh after layout. getInfoList posts the request, and
 * its callback fills contextlist or topInfoList and notifies the matching adapter. A Handler
 * runnable pages the header; it is started after top items load and in onResume, and cleared in
 * onPause.
 */
package com.dorteren.lorvivia.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorteren.commpv1.DcnParams.RequestParams;
import com.dorteren.lorvivia.CheckError;
import com.dorteren.lorvivia.Global;
import com.dorteren.lorvivia.R;
import com.dorteren.lorvivia.WebActivity;
import com.dorteren.lorvivia.adapter.Hbb_1_Adapter;
import com.dorteren.lorvivia.adapter.MyBasedapter;
import com.dorteren.lorvivia.common.MyBaseFragment;
import com.dorteren.lorvivia.model.InformationList;
import com.dorteren.lorvivia.model.JSInformationResult;
import com.dorteren.lorvivia.model.MyViewHolder;
import com.dorteren.lorvivia.util.DateUtils;
import com.dorteren.lorvivia.util.MyGetwindowsize;
import com.dorteren.lorvivia.util.MySetImageUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HHB_1Fragment extends MyBaseFragment {

	// ---------------- fields --------------
	private int layout;
	/**
	 * Found in onCreateView, so every method that touches it must run after the view exists.
	 */
	private PullToRefreshListView pullToRefreshListView;
	protected int num;
	/**
	 * Next page to request. Pull-down resets it to 1, and each successful list load (not a top
	 * load) adds one, so a failed request asks for the same page again.
	 */
	private int iPage = 1;

	private ViewPager pager;
	private Context context;
	
	private View view;
	private BaseAdapter adapter;

	private MySetImageUtils mImageUtils;
	
	/**
	 * Guards the one-time automatic refresh on first layout. A manual pull-down also clears it, so
	 * the automatic refresh is skipped if the user pulls first.
	 */
	protected boolean isfrist = true;
	/**
	 * Runs the carousel runnable. onPause removes everything posted to it.
	 */
	private Handler handler = new Handler();
	private PagerAdapter toppageradapter;
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener;
	/**
	 * Chosen in getadapter from the layout and sent as the iType request parameter: 24, 21, 40,
	 * 41, or 20 by default.
	 */
	private int iType;
	/**
	 * Replaced as a whole by a successful top request (num 9) only when the server returns a
	 * non-empty list, so an empty reply keeps the old carousel.
	 */
	private List<InformationList> topInfoList = new LinkedList<InformationList>();
	/**
	 * Backs both the list adapter and the item click handler. A refresh clears it and each later
	 * page is appended.
	 */
	protected List<InformationList> contextlist = new ArrayList<InformationList>();

	/**
	 * A quarter of the screen width, used as the height of the three-image strip in rows.
	 */
	private int imageheight;
	

	/**
	 * The system recreates the fragment with this constructor; the layout then comes from the
	 * arguments.
	 */
	public HHB_1Fragment() {
	}

	/**
	 * 
	 * @param layout
	 *            需要的view
	 */
	public HHB_1Fragment(int layout) {
		// Kept in the arguments as well, because onCreateView reads the layout back from there.
		// That also covers an instance made by the empty constructor.
		this.layout = layout;
		Bundle args = new Bundle();
		args.putInt("layout", layout);
		setArguments(args);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The context comes from the host activity. It is cast to Activity for the screen width,
		// so the fragment must be hosted by an Activity.
		context = getContext();
		layout = getArguments().getInt("layout");
		view = View.inflate(context, layout, null);
		// 初始化
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.ptr_hbb);
		// 计算应该显示的图片高度
		imageheight = Global.getScreenWidth((Activity) context) / 4;

		return view;

	}

	/**
	 * 判断attachinfo的字符串的布局，可能不止三个字符串的布局
	 * 
	 * @param str
	 *            in必须
	 * @return 布局类型
	 */
	private int thelayouttype(String str) {
		// Returns 1 when any entry after the first starts with 1 or 2. For example "a#b#c#,#1#d#e"
		// contains "#,#1" and gives 1, while a single entry with no "#,#" gives 0. A null string
		// throws here.
		int i = 0;
		if (!str.equals("")) {
			if (str.contains("#,#1") || str.contains("#,#2")) {// 如果attachinfo字符串存在3张图片
				i = 1;
			}
		}
		return i;
	}

	/**
	 * 获得BaseAdapter对象
	 * 
	 * @return adapter
	 */
	private BaseAdapter getadapter() {
		BaseAdapter adapter;

		// Each case sets iType and returns an adapter over the shared contextlist. Only the two
		// anonymous adapters use thelayouttype to pick between two row layouts.
		switch (layout) {
		case R.layout.view_hbb_2:// 夹心布局
			iType = 24;
			adapter = new MyBasedapter(contextlist) {

				@Override
				public int getItemViewType(int position) {
					// 获取布局类型
					String str = contextlist.get(position)
							.getcAttachmentInfo();

					return thelayouttype(str);
				}

				@Override
				public int getViewTypeCount() {
					// Two view types so the ListView recycles two-image rows and three-image rows
					// separately; a recycled row therefore always matches its item's type.
					return 2;
				}

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					List<InformationList> list = contextlist;
					MyViewHolder holder;
					if (convertView == null) {
						int layout;
						if (getItemViewType(position) == 0) {
							layout = R.layout.item_hbb_2;
						} else {
							layout = R.layout.item_hbb_3;
						}

						// A new row is built only when there is nothing to recycle. Type 0 uses
						// item_hbb_2, which has only imageView1; type 1 uses item_hbb_3, which
						// adds imageView2, imageView3 and a strip sized to imageheight.
						convertView = View.inflate(context, layout, null);
						holder = new MyViewHolder();
						holder.textView1 = (TextView) convertView
								.findViewById(R.id.textView1);
						holder.textView3 = (TextView) convertView
								.findViewById(R.id.textView3);
						holder.textView4 = (TextView) convertView
								.findViewById(R.id.textView4);
						holder.imageView1 = (ImageView) convertView
								.findViewById(R.id.imageView1);
						convertView.findViewById(R.id.textView2).setVisibility(
								View.INVISIBLE);
						if (layout == R.layout.item_hbb_3) {
							holder.imageView2 = (ImageView) convertView
									.findViewById(R.id.imageView2);
							holder.imageView3 = (ImageView) convertView
									.findViewById(R.id.imageView3);
							// 计算图片高度
							convertView.findViewById(R.id.threeimagelayout)
									.getLayoutParams().height = imageheight;
						}
						convertView.setTag(holder);

					} else {
						holder = (MyViewHolder) convertView.getTag();
					}

					// Text binding is wrapped so that a date that fails to parse only logs a stack
					// trace, and the images below are still bound.
					try {
						// 设置标题
						holder.textView1.setText(
								list.get(position).getcTitle());

						// 设置源属性
						String source = list.get(position)
								.getcSource();
						// A null or empty source shows nothing; otherwise it is wrapped, so "abc"
						// becomes 【abc】.
						holder.textView3.setText((source == null || source.equals("")) ? ""
								: ("【" + source + "】"));
						// 设置时间
						holder.textView4.setText(DateUtils.format(
								DateUtils.parse(
										list.get(position)
												.getdCreationDt(),
										"yyyy-MM-dd HH:mm:ss"),
								"yyyy-MM-dd"));

					} catch (Exception e) {
						e.printStackTrace();
					}
					// 设置图片
					if (list.get(position).getcAttachmentInfo()
							.equals("") == false) {
						// 按规定分割字符串
						String[] str = list.get(position)
								.getcAttachmentInfo().split("#,#");
						// Each "#,#" entry is split on "#" into a kind, a path and a file name. An
						// entry whose kind ends in 1 becomes baseUrl + path + "/150/" + name:
						// "x1#dir#a.jpg" gives baseUrl + "dir/150/a.jpg". Any other kind clears
						// that slot.
						if (holder.imageView3 != null && str.length == 2) {// 若总cAttachmentInfo是三张图片，而复用的view是只有是两张的，则需要将imageview3的资源清空
							holder.imageView3.setImageResource(0);
						}

						for (int i = 0; i < str.length; i++) {
							String[] string = str[i].split("#");
							// 是图片则用image加载
							if (string[0].endsWith("1")) {
								// 得到服务器图片路径
								String pUrl = Global.baseUrl + string[1]
										+ "/150/" + string[2];
								holder.imageView1.setTag(pUrl);
								holder.imageView1
										.setVisibility(View.VISIBLE);

								// Entry index picks the slot, so a fourth entry is ignored.
								// imageView2 and imageView3 are null in a two-image row, and
								// setBitmap is called with them only when an image entry sits at
								// index 1 or 2.
								if (i == 0) {// 设置第一个image
									setBitmap(holder.imageView1, pUrl);
								} else if (i == 1) {
									setBitmap(holder.imageView2, pUrl);
								} else if (i == 2) {
									setBitmap(holder.imageView3, pUrl);
								}
							} else {
								if (i == 0) {
									holder.imageView1.setImageResource(0);
								} else if (i == 1) {
									if (holder.imageView2 != null) {
										holder.imageView2.setImageResource(0);
									}
								} else if (i == 2) {
									if (holder.imageView3 != null) {// 两个image状态的布局不会有imageview3，
																		// 所以在复用convertview时image要判空
										holder.imageView3.setImageResource(0);
									}
								}
							}
						}
					} else {
						// An item with no attachment hides the first image, so the row collapses
						// to text. A recycled row gets it back through the VISIBLE call above.
						holder.imageView1.setImageResource(0);
						holder.imageView1.setVisibility(View.GONE);
					}

					return convertView;
				}

			};
			break;
		case R.layout.view_hbb_3:// 头指针跟夹心布局
			iType = 21;
			adapter = new MyBasedapter(contextlist) {

				@Override
				public int getItemViewType(int position) {
					// 获取布局类型
					String str = contextlist.get(position)
							.getcAttachmentInfo();
					return thelayouttype(str);
				}

				@Override
				public int getViewTypeCount() {
					return 2;
				}

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					List<InformationList> list = contextlist ;
					MyViewHolder holder;
					if (convertView == null) {
						// Picks the row layout straight from thelayouttype. This gives the same
						// result as getItemViewType, which is what keeps recycled rows matching
						// their item type.
						String str = list
								.get(position).getcAttachmentInfo();
						int layout;
						if (thelayouttype(str) == 0) {
							layout = R.layout.item_hbb_2;
						} else {
							layout = R.layout.item_hbb_3;
						}

						convertView = View.inflate(context, layout, null);
						holder = new MyViewHolder();
						holder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
						holder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
						holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);

						// In a three-image row the relativelayout block is hidden and the date
						// goes into textView2. In a two-image row textView3 is hidden, textView2
						// shows the abstract and textView4 the date.
						if (layout == R.layout.item_hbb_3) {

							// 是三张图片布局是的排版
							convertView.findViewById(R.id.relativelayout).setVisibility(View.GONE);
							holder.imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
							holder.imageView3 = (ImageView) convertView.findViewById(R.id.imageView3);
							// 设置图片高度
							convertView.findViewById(R.id.threeimagelayout).getLayoutParams().height = imageheight;
						} else {
							// 是两张图片的排版
							holder.textView4 = (TextView) convertView.findViewById(R.id.textView4);
							convertView.findViewById(R.id.textView3).setVisibility(View.GONE);
						}
						convertView.setTag(holder);
					} else {
						holder = (MyViewHolder) convertView.getTag();
					}

					try {
						// 设置标题
						holder.textView1.setText(
								list.get(position).getcTitle());
						// The view type repeats the layout choice made above, so textView4 is only
						// used in two-image rows, where it was found.
						if (getItemViewType(position) == 0) {
							// 设置摘要
							holder.textView2.setText(list.get(position)
									.getcAbstract());
							// 设置时间
							holder.textView4.setText(DateUtils.format(
									DateUtils.parse(
											list.get(
													position)
													.getdCreationDt(),
											"yyyy-MM-dd HH:mm:ss"),
									"yyyy-MM-dd"));
						} else {

							// 设置时间
							holder.textView2.setText(DateUtils.format(DateUtils.parse(
									list.get(
											position)
											.getdCreationDt(),
									"yyyy-MM-dd HH:mm:ss"),
									"yyyy-MM-dd"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Same attachment parsing and slot rules as the first adapter: entries split
					// on "#,#", fields split on "#", and "/150/" image URLs.
					if (list.get(position).getcAttachmentInfo()
							.equals("") == false) {
						String[] str = list.get(position)
								.getcAttachmentInfo().split("#,#");
						if (holder.imageView3 != null && str.length == 2) {//若总cAttachmentInfo是三张图片，而复用的view是只有是两张的，则需要将imageview3的资源清空
							holder.imageView3.setImageResource(0);
						}

						for (int i = 0; i < str.length; i++) {
							String[] string = str[i].split("#");
							if (string[0].endsWith("1")) {
								String pUrl = (Global.baseUrl + string[1]
										+ "/150/" + string[2]);
								holder.imageView1.setTag(pUrl);
								holder.imageView1
										.setVisibility(View.VISIBLE);
								if (i == 0) {// 设置第一个image
									setBitmap(holder.imageView1, pUrl);
								}
								if (i == 1) {
									setBitmap(holder.imageView2, pUrl);
								}
								if (i == 2) {
									setBitmap(holder.imageView3, pUrl);
								}
							} else {
								if (i == 0) {
									holder.imageView1.setImageResource(0);
								}
								// The two-image row (item_hbb_2) has no imageView2 or imageView3.
								if (i == 1 && holder.imageView2 != null) {
									holder.imageView2.setImageResource(0);
								}
								if (i == 2 && holder.imageView3 != null) {
									holder.imageView3.setImageResource(0);
								}
							}

						}
					} else {
						holder.imageView1.setImageResource(0);
						holder.imageView1.setVisibility(View.GONE);
					}

					return convertView;
				}

			};

			break;
		// Training layouts share Hbb_1_Adapter with item_xlzx_1 and differ only in iType (40 or
		// 41); both also get the carousel header.
		case R.layout.view_xlzx_1:// 训练资讯
			iType = 40;
			adapter = new Hbb_1_Adapter(context, R.layout.item_xlzx_1,
					contextlist);

			break;
		case R.layout.view_xlzx_2:
			iType = 41;
			adapter = new Hbb_1_Adapter(context, R.layout.item_xlzx_1,
					contextlist);
			break;
		default:
			iType = 20;
			adapter = new Hbb_1_Adapter(context, contextlist);

			break;
		}

		return adapter;
	}

	/**
	 * 显示图片
	 */
	protected void setBitmap(ImageView imageView1, String pUrl) {
		// The image helper is created on first use and then reused for every row of this fragment.
		if (mImageUtils == null) {
			mImageUtils = new MySetImageUtils(context);
		}
		mImageUtils.setBitmap(imageView1, pUrl);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The listener is also kept in refreshListener, so the automatic first load can call it
		// directly.
		pullToRefreshListView
				.setOnRefreshListener(refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isfrist = false;
						Log.i("11111111111", "ok999999");
						// Page is reset before both requests are made, so the list request and the
						// top request each send Page=1.
						iPage = 1;
						getInfoList(1);
						// toppageradapter exists only when showtopinfo ran, meaning iType is 21,
						// 40 or 41; other layouts never ask for top items.
						if (toppageradapter!= null) {
							getInfoList(9);
						} // 刷新置顶消息
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up asks for the current iPage, which after a successful refresh is
						// already the next unloaded page.
						getInfoList(2);
					}

				});

		// The adapter is built before the header check because getadapter is what sets iType.
		adapter = getadapter();

		// The header is added before setAdapter, which older ListView versions require.
		if (iType == 21 || iType == 40 || iType == 41) {
			// 初始化头指针
			pullToRefreshListView.getRefreshableView().addHeaderView(
					showtopinfo());
		}
		
		pullToRefreshListView.setAdapter(adapter);

		// 单个item的点击事件
		pullToRefreshListView.getRefreshableView()
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Positions include header rows, so with the carousel header present,
						// tapping position 1 opens contextlist item 0.
						int index = position
								- ((ListView) parent).getHeaderViewsCount();
						Intent intent = new Intent(getActivity(),
								WebActivity.class);
						intent.putExtra("id", contextlist.get(
								index).getiID());
						intent.putExtra("title",
								contextlist.get(
										index).getcTitle());
						getActivity().startActivity(intent);
					}

				});
		pullToRefreshListView
				.getViewTreeObserver()
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					// Only used in the log line below.
					int i = 0;

					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						// 自动触发获取数据
						pullToRefreshListView.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);

						if (isfrist) {
							Log.i("ggggggg", "" + i++);
							isfrist = false;
							// A second one-shot listener on the fragment root calls setRefreshing
							// after the next layout. That puts the list into the refreshing state,
							// and its pull-down listener then loads page 1.
							getView()
									.getViewTreeObserver()
									.addOnGlobalLayoutListener(
											new ViewTreeObserver.OnGlobalLayoutListener() {
												int j = 0;

												@Override
												public void onGlobalLayout() {
													Log.i("ggggggg", "" + j++);
													getView()
															.getViewTreeObserver()
															.removeGlobalOnLayoutListener(
																	this);
													pullToRefreshListView
															.setRefreshing();
													refreshListener.onPullDownToRefresh(pullToRefreshListView);
												}
											});
						}

					}

				});

		// While a refresh runs, every touch is consumed, so the list can be neither scrolled nor
		// clicked. After it ends, ACTION_UP is passed on as performClick and other events are left
		// to the list.
		pullToRefreshListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (pullToRefreshListView.isRefreshing() == true) {// 若没有加载完毕，listview不可点击
					return true;
				} else {
					if (event.getAction() == MotionEvent.ACTION_UP) {// 如果加载完毕且item处于抬起状态，则item可点击
						return v.performClick();
					} else {
						return false;
					}

				}
			}
		});

	}

	/**
	 * 显示置顶信息轮播
	 * 
	 * @return 作为列表头的ViewPager
	 */
	private ViewPager showtopinfo() {
		pager = new ViewPager(context);
		// Height is screen width / 5 * 3 in integer math: 1080 gives 216 * 3 = 648 pixels.
		pager.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, 
						new MyGetwindowsize(getActivity()).getscreenwidth() / 5 * 3));

		toppageradapter = new PagerAdapter() {
			MySetImageUtils imageUtils;
			private int mChildCount = 0;

			@Override
			public void notifyDataSetChanged() {
				// Records how many pages exist at the moment of notification. getItemPosition then
				// answers POSITION_NONE that many times, which makes ViewPager drop its cached
				// pages and rebuild them from the new topInfoList instead of keeping stale ones.
				mChildCount = getCount();
				super.notifyDataSetChanged();
			}

			@Override
			public int getItemPosition(Object object) {
				if (mChildCount > 0) {
					mChildCount--;
					return POSITION_NONE;
				}
				return super.getItemPosition(object);
			}

			public Object instantiateItem(ViewGroup container, final int position) {
				View view = getview(position);

				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView((View) object);

			}

			@Override
			public boolean isViewFromObject(View view, Object object) {

				return view == object;
			}

			@Override
			public int getCount() {
				return topInfoList.size();
			}

			/**
			 * 生成方法
			 */
			private View getview(final int position) {
				// Splits the whole attachment string on "#" only, so only the first entry's kind,
				// path and name are read. The page image uses the "/500/" size.
				View view = View.inflate(context,R.layout.item_hbb_viewpage,null);
				if (imageUtils == null) {
					imageUtils = new MySetImageUtils(context);
				}
				String[] info = topInfoList.get(position)
						.getcAttachmentInfo().split("#");
				if (info[0].endsWith("1")) {
					String url = Global.baseUrl + info[1] + "/500/"
							+ info[2];
					imageUtils.setBitmap(((ImageView) view
							.findViewById(R.id.Topimage)), url);
				}
				// 设置topic的字体
				((TextView) view.findViewById(R.id.Toptext))
						.setText(topInfoList.get(position).getcTitle());

				// The click reads topInfoList at click time, so after a reload it opens whatever
				// item now sits at this position.
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								WebActivity.class);
						intent.putExtra("id",
								topInfoList.get(position).getiID());
						intent.putExtra("title",
								topInfoList.get(position).getcTitle());
						Log.i("444444", "11111111"
								+ topInfoList.get(position).getiID()
								+ topInfoList.get(position).getcTitle());
						getActivity().startActivity(intent);

					}
				});

				return view;
			}
		};
		pager.setAdapter(toppageradapter);

		// 显示的轮播
		showtopable = new Runnable() {

			@Override
			public void run() {
				// Moves one page forward and wraps: with 3 items, page 2 goes to 0. It then posts
				// itself again, so it repeats every 2000 ms until the handler is cleared.
				pager.setCurrentItem((pager.getCurrentItem() + 1)
						% pager.getAdapter().getCount(), true);
				Log.i("4444444", "888888go");
				handler.postDelayed(this, 2000);

			}
		};
		return pager;

	}

	/**
	 * Stays null unless showtopinfo ran. onResume checks for null before posting it.
	 */
	private Runnable showtopable;

	/**
	 * 获取资讯列表
	 * 
	 * @param num
	 *            1为刷新，2为加载更多，9为获取置顶信息
	 */
	private void getInfoList(final int num) {

		// Builds the form fields for the list call. num 9 asks for top items sorted by iID
		// descending; any other value asks for the normal sorted list. Each request asks for 6
		// rows of page iPage with the fragment's iType.
		RequestParams rp = new RequestParams();
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "GetMList");
		params.put("Session", "" + Global.sessionId);
		params.put("Time", rp.getTime());
		params.put("Hash", rp.getHash());
		params.put("rows", "6");
		params.put("Page", iPage + "");
		params.put("iType", iType + "");

		// 增加查询所有与查询置顶
		if (num == 9) {
			
			params.put("bIsTop", "1");
			params.put("sort", "iID desc");
		} else {
			
			params.put("bIsTop", "0");
			params.put("sort", "mobile");
		}

		DcnHttpConnection.AsyncHttpPostStr(Global.baseUrl
				+ "QD/Ajax/DcCdInformationManage.ashx", params, "utf-8",15000,null,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int errorCode, Exception ex) {
						Log.i("2222222", "111111网络通讯失败!");
						CheckError.handleExceptionError(getActivity(), errorCode, ex);
						// On a failed request the spinner still stops, and iPage and both lists
						// are left unchanged.
						pullToRefreshListView.onRefreshComplete();
					}

					@Override
					public void onDone(String str) {
						Log.i("2222222", "111111" + str);
						try {
							Gson gson = new Gson();
							JSInformationResult jsInformationResult = gson.fromJson(str, JSInformationResult.class);
							// A DcCode of 0 means success. Anything else shows a toast and leaves
							// the data as it was.
							if (jsInformationResult.getDcCode() == 0) {

								if (num == 1) {
									
									// Cleared only after the new page has arrived, so a failed
									// refresh keeps the old rows on screen.
									contextlist.clear();
								}
								// iPage为加载到的页面，置顶信息不占用列表页码
								if (num != 9) {
									iPage = iPage+ 1;
								}

								if (num == 9) {
									Log.i("11111111ok", str);
									List<InformationList> topInfoList = jsInformationResult
											.getInformationList();
									if (topInfoList != null
											&& !topInfoList.isEmpty()) {

										HHB_1Fragment.this.topInfoList = topInfoList;
										// 刷新topinfolist
										toppageradapter
												.notifyDataSetChanged();
										// Passing null clears every pending post, so at most one
										// carousel loop runs. It restarts after 4000 ms only when
										// there is more than one page to flip.
										handler.removeCallbacksAndMessages(null);
										if (topInfoList.size() > 1) {
											Log.i("11111111111", "888888ok");
											handler.postDelayed(showtopable,
													4000);
										}

									}
								} else {
									// A null list from the server adds nothing.
									if (jsInformationResult.getInformationList() != null) {
										contextlist.addAll(jsInformationResult
												.getInformationList());
									}
									// 刷新page

									adapter.notifyDataSetChanged();

								}

							} else {
								Toast.makeText(getActivity(), "请求错误", Toast.LENGTH_LONG).show();
								CheckError.handleSvrErrorCode(getActivity(),
										jsInformationResult.getDcCode(),
										jsInformationResult.getDcMessage());
								
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// Runs after success, server error or parse failure alike, so the
							// refresh spinner and the touch lock set above are always released.
							pullToRefreshListView.onRefreshComplete();
						}

					}

				});

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onResume() {
		super.onResume();

		// 再回到界面后，只有首界面才会继续播放轮播图；
		handler.removeCallbacks(showtopable);
		if (showtopable != null && topInfoList.size() > 1) {
			handler.postDelayed(showtopable, 4000);
		}

	}

	@Override
	public void onPause() {
		// 离开界面时，停止轮播图
		handler.removeCallbacksAndMessages(null);

		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();

	}

}
