/*
 * Lists areas as tappable rows, each of which can open a nested list of that area's schools. The
 * first tap on a row calls getSchoolListInfo. That method GETs up to 10 schools for the area code,
 * stores them on the AreaInfo, fills the row's inner ListView and expands the footer. Later taps
 * only toggle the footer. Picking a school works in one of two ways. In the mode set by the
 * four-argument constructor, it hands the school's id and name to JXTFragment's static fields and
 * reloads the fragment. Otherwise it returns the school to the hosting Activity as a result and
 * finishes that Activity.
 */
package com.dorteren.lorvivia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorteren.commpv1.DcnParams.RequestParams;
import com.dorteren.lorvivia.CheckError;
import com.dorteren.lorvivia.Global;
import com.dorteren.lorvivia.R;
import com.dorteren.lorvivia.fragment.JXTFragment;
import com.dorteren.lorvivia.model.AreaInfo;
import com.dorteren.lorvivia.model.JSInformationResult_school;
import com.dorteren.lorvivia.model.SchoolAreaInfo;
import com.dorteren.lorvivia.util.ViewExpandAnimation;
import com.google.gson.Gson;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.List;

public class AreaAdapter extends BaseAdapter {
	private int mLcdWidth = 0;
	private float mDensity = 0f;
	private List<AreaInfo> areaList;
	private LayoutInflater inflater;
	private Context context;
	private int itemHeight;
	private boolean isjxtmode = false;//是否是由家校通过来的
	private JXTFragment fragment;
	public AreaAdapter(List<AreaInfo> areaList, Context context) {
		this.areaList = areaList;
		inflater = LayoutInflater.from(context);
		this.context = context;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		mLcdWidth = dm.widthPixels;
		mDensity = dm.density;
		// Fixed pixel height of each school row in the footer: 59 dp, for example 118 px at
		// density 2.
		itemHeight = (int) (59 * mDensity);
	}
	public AreaAdapter(List<AreaInfo> areaList, Context context,boolean b,JXTFragment fragment) {
		this.areaList = areaList;
		inflater = LayoutInflater.from(context);
		this.context = context;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		mLcdWidth = dm.widthPixels;
		mDensity = dm.density;
		itemHeight = (int) (59 * mDensity);
		isjxtmode = true;
		this.fragment = fragment ;
	}

	@Override
	public int getCount() {
		return areaList.size();
	}

	@Override
	public Object getItem(int position) {
		return areaList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated with no parent; the holder is stored as the view's tag, so recycled rows
			// skip the view lookups.
			convertView = inflater.inflate(R.layout.item_diqu, null);
			viewHolder.footerarea = (RelativeLayout) convertView
					.findViewById(R.id.layout_footer);
			viewHolder.tv_areaname = (TextView) convertView
					.findViewById(R.id.tv_areaname);
			viewHolder.iv_rightiron = (ImageView) convertView
					.findViewById(R.id.iv_rightiron);
			viewHolder.lv_schoollist = (ListView) convertView
					.findViewById(R.id.listview_item_schoolist);
			viewHolder.area = convertView.findViewById(R.id.area_item);
			viewHolder.leftiron = convertView.findViewById(R.id.leftiron);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final AreaInfo info = areaList.get(position);
		viewHolder.tv_areaname.setText(info.getcDesc());
		// A reused row may hold another area's schools: it starts closed, and a tap fetches again.
		viewHolder.isdown = false;
		viewHolder.position = position;
		viewHolder.footerarea.setVisibility(View.GONE);
		setUnchooseItemState(viewHolder);

		final ViewHolder holder = viewHolder;
		viewHolder.area.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isdown becomes true once the first request returns to the row still showing its
				// area, whether or not it succeeded. After that, taps never fetch again until the
				// row is bound anew.
				if (holder.isdown) {
					// expandstate records the colours shown, 0 for unchosen and 1 for chosen. Each
					// tap flips it and restarts the expand animation on the footer.
					if (holder.expandstate == 0) {
						setChooseItemState(holder);
					} else {
						setUnchooseItemState(holder);
					}
					holder.footerarea.startAnimation(new ViewExpandAnimation(
							holder.footerarea));
				} else

				{

					// cCodeItem must be a decimal integer string, or Integer.valueOf throws
					// NumberFormatException out of the click handler.
					getSchoolListInfo(Integer.valueOf(info.getcCodeItem()),
							holder, position);
				}

			}
		});

		return convertView;
	}

	/**
	 * Holds per-row state (isdown, expandstate, the position it shows). Rows are reused through
	 * convertView, so getView resets this state each time it binds the view to an area.
	 */
	private class ViewHolder {
		public View area;
		public TextView tv_areaname;
		public ImageView iv_rightiron;
		public boolean isdown = false;
		public ListView lv_schoollist;
		public int expandstate = 0;
		public RelativeLayout footerarea;
		public View leftiron;
		public int position;
	}

	/** 设置为选中状态 */
	private void setChooseItemState(ViewHolder viewHolder) {
		viewHolder.area.setBackgroundColor(0xff25b6ed);
		viewHolder.leftiron.setBackgroundColor(0xffffffff);
		viewHolder.tv_areaname.setTextColor(0xffffffff);
		viewHolder.iv_rightiron.setBackgroundResource(R.drawable.qx1_2);
		viewHolder.expandstate = 1;
	}

	/** 设置为未选中状态 */
	private void setUnchooseItemState(ViewHolder viewHolder) {
		viewHolder.area.setBackgroundColor(0xffffffff);
		viewHolder.leftiron.setBackgroundColor(0xffff6100);
		viewHolder.tv_areaname.setTextColor(0xff000000);
		viewHolder.iv_rightiron.setBackgroundResource(R.drawable.qx1_1);
		viewHolder.expandstate = 0;
	}

	/**
	 * Overwritten by each response, so only the latest parsed result is kept.
	 */
	private JSInformationResult_school result_school;

	private void getSchoolListInfo(final int areaCode,
			final ViewHolder viewholder, final int position) {
		RequestParams rp = new RequestParams();
		// The query string is built by hand and asks for a fixed first page of 10 rows, so an area
		// shows at most 10 schools.
		String url = Global.baseUrl + "QD/Ajax/DcCdOrgExpandManage.ashx" + "?action="
				+ "GetMList" + "&iAreaCode=" + areaCode + "&page=1" + "&rows=10"
				+ "&Time=" + rp.getTime() + "&Hash=" + rp.getHash();

		DcnHttpConnection.AsyncHttpGetStr(url, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

			@Override
			public void onError(int code, Exception ex) {
				// onError leaves isdown unchanged, so after a network error the next tap on the
				// row requests the schools again.
				Log.e("GetNewInfo", "" + ex.getMessage());
				Toast.makeText(context, "网络不给力", Toast.LENGTH_LONG).show();

				CheckError.handleExceptionError(context, code, ex);
			}

			@Override
			public void onDone(String str) {
				try {

					Log.e("str", str);
					// The row was bound to another area while this request ran: its tap fetches that
					// area's schools.
					if (viewholder.position != position) {
						return;
					}
					Gson gson = new Gson();
					result_school = gson.fromJson(str,
							JSInformationResult_school.class);
					// DcCode 0 is success. Any other code shows a toast and passes the code and
					// message to CheckError.
					if (result_school.getDcCode() == 0) {
						List<SchoolAreaInfo> schoolList = result_school
								.getInformationList();
						// Only a non-null list is stored and wired to the inner ListView and its
						// click handler.
						if (schoolList != null) {
							// Stored by position, as the click handler below reads it.
							areaList.get(position).setSchoolist(schoolList);

							final SchoolistAdapter adapter = new SchoolistAdapter(
									schoolList, context);
							viewholder.lv_schoollist.setAdapter(adapter);
							viewholder.lv_schoollist
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int pos, long id) {
											//得到点击的学校info
											SchoolAreaInfo school=
													areaList.get(position).getSchoolist().get(pos);
											// In family-school mode the static fields are written
											// first, so the two fragment calls that follow already
											// see the chosen school.
											if(isjxtmode){
												//如果是家校通模式
												JXTFragment.schoolid=school.getiOrgID();
												JXTFragment.schoolname=school.getcName();
												fragment.setlayout1();
												fragment.getandsetdata();
											}
											else {        //如果不是家校通模式
												// In the other mode, context must be the Activity
												// that receives the school. It gets RESULT_OK with
												// schoolname, schoolarea and schoolid, and then
												// finishes.
												Intent intent=new Intent();
												intent.putExtra("schoolname",school.getcName());
												intent.putExtra("schoolarea", school.getcAreaDesc());
												intent.putExtra("schoolid", school.getiOrgID());
												((Activity)context).setResult(Activity.RESULT_OK, intent);
												((Activity)context).finish();
											}
										}
									});

						}
						RelativeLayout footer = viewholder.footerarea;
						// The footer is measured with an EXACTLY width of the screen width less 10
						// dp before its height is set.
						int footerWidth = (int) (mLcdWidth - 10 * mDensity);
						int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
								footerWidth, View.MeasureSpec.EXACTLY);
						footer.measure(widthMeasureSpec, 0);
						LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) footer
								.getLayoutParams();
						// The height is the school count times itemHeight, and the bottom margin
						// is its negative, so the footer takes no net space in the layout. For
						// example, 3 schools at density 2 give a height of 354 px and a margin of
						// -354.
						para.height = areaList.get(position).getSchoolist()
								.size()*itemHeight;
						para.bottomMargin = -para.height;
						footer.setVisibility(View.VISIBLE);
						// Marks the row as chosen (expandstate 1), so the next tap, once isdown is
						// set, switches it back to unchosen.
						setChooseItemState(viewholder);
						footer.startAnimation(new ViewExpandAnimation(footer));

					} else {
						Toast.makeText(context, "网络不给力", Toast.LENGTH_LONG)
								.show();
						CheckError.handleSvrErrorCode(context,
								result_school.getDcCode(),
								result_school.getDcMessage());
					}

				} catch (Exception ex) {
					// Parse and binding errors are only printed.
					ex.printStackTrace();
				}
				viewholder.isdown = true;
			}
		});

	}
}
