/*
 * Binds a list of InformationList_yqw records to rows inflated from item_yqw, showing title,
 * abstract, the date part of the creation time, an interest count and, when the attachment
 * describes a picture, an image fetched through DcnImageLoader. Each row's collect icon works as a
 * toggle: without a login it opens a dialog that can start LoginActivity; otherwise it flips the
 * icon at once and posts AddUser or DeleteUser to the information-manage handler. A reply with
 * code 0 updates both the row's ViewHolder and the record; an error or any other code puts the
 * icon and holder flag back. The image view's tag carries the URL it should show, so late image
 * callbacks only draw into a row still bound to that URL.
 */
package com.dorteren.lorvivia.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorteren.commpv1.DcnParams.RequestParams;
import com.dorteren.lorvivia.CheckError;
import com.dorteren.lorvivia.Global;
import com.dorteren.lorvivia.LoginActivity;
import com.dorteren.lorvivia.R;
import com.dorteren.lorvivia.model.InformationList_yqw;
import com.dorteren.lorvivia.model.JSInformationResult_addinfo;
import com.dorteren.lorvivia.util.LocalFilePathUtil;
import com.google.gson.Gson;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;
import dcn.libs.HttpConnection.DcnImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoAdapter_YQW extends BaseAdapter {
	private Context context;
	private List<InformationList_yqw> datalist;
	private LayoutInflater inflater;
	DcnImageLoader dcnImageLoader;
	/**
	 * Shared by the add and delete replies; each parsed response overwrites it, so it only ever
	 * holds the most recent one.
	 */
	private JSInformationResult_addinfo result_add;

	public InfoAdapter_YQW(Context context, List<InformationList_yqw> datalist) {
		inflater = LayoutInflater.from(context);
		this.datalist = datalist;
		// Kept for toasts, the login dialog and starting LoginActivity.
		this.context = context;
		dcnImageLoader = new DcnImageLoader(context,
				LocalFilePathUtil.IMAGE_PATH_H(), 72, 72,
				80, 3);
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public InformationList_yqw getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow list order and change when setData swaps in
		// a list in another order.
		return position;
	}

	public void setData(List<InformationList_yqw> noticeDataList) {
		// Only swaps the reference; rows change once notifyDataSetChanged is called on this
		// adapter.
		this.datalist = noticeDataList;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated with no parent, so the list view attaches the row itself.
			convertView = inflater.inflate(R.layout.item_yqw, null);
			viewHolder.iv_collectstate = (ImageView) convertView
					.findViewById(R.id.iv_iscollect);
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title_yqw);
			viewHolder.tv_zhaiyao = (TextView) convertView
					.findViewById(R.id.tv_zhaiyao_yqw);
			viewHolder.iv_image = (ImageView) convertView
					.findViewById(R.id.iv_image_yqw);
			viewHolder.tv_date = (TextView) convertView
					.findViewById(R.id.tv_date_yqw);
			viewHolder.tv_baomingstate = (TextView) convertView
					.findViewById(R.id.tv_yqwbmstate);
			viewHolder.tv_huodongstate = (TextView) convertView
					.findViewById(R.id.tv_yqwstate);
			viewHolder.tv_huodongcount = (TextView) convertView
					.findViewById(R.id.tv_countinterest_yqw);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final InformationList_yqw info = datalist.get(position);
		// The flag is copied into the holder because the click listener reads it from there and
		// the async replies change it there; the record is only updated when the server confirms.
		viewHolder.is_shoucang = info.isbIsCollect();
		if (viewHolder.is_shoucang == 1) {
			viewHolder.iv_collectstate.setBackgroundResource(R.drawable.qx56);
		} else {
			viewHolder.iv_collectstate.setBackgroundResource(R.drawable.qx55);
		}
		viewHolder.count_interest = info.getiCollectCount();
		// A count of 12 gives the text "12人感兴趣".
		String countstr = viewHolder.count_interest + "人感兴趣";
		viewHolder.tv_huodongcount.setText(countstr);
		viewHolder.tv_title.setText(info.getcTitle());
		viewHolder.tv_zhaiyao.setText(info.getcAbstract());
		// Keeps what comes before the first space of the creation time; a value without a space is
		// shown whole.
		viewHolder.tv_date.setText(strchuli(info.getdCreationDt()));

		// An empty attachment string means the row has no picture.
		if (!info.getcAttachmentInfo().equals("")) {
			// When the type ends in 1, at least three parts are needed, since parts 1 and 2 are
			// read.
			String[] attachinfo = info.getcAttachmentInfo().split("#");
			// 附件信息：类型#服务id#文件名称，类型以1结尾时为图片
			if (attachinfo[0].endsWith("1")) {
				// For parts "X1", "7", "a.jpg" this gives baseUrl + "7/500/a.jpg".
				String pUrl = Global.baseUrl + attachinfo[1] + "/500/"
						+ attachinfo[2];
				// The tag is set before the load starts so the callback in setBitmap finds the
				// same string and draws.
				viewHolder.iv_image.setTag(pUrl);
				setBitmap(viewHolder.iv_image, pUrl);
			} else {
				// No image: the previous item's picture goes, and so does its tag, so that its
				// pending load cannot draw here.
				viewHolder.iv_image.setTag(null);
				viewHolder.iv_image.setImageResource(0);
			}
		} else {
			// No attachment: clear both picture and tag for the same reason as above.
			viewHolder.iv_image.setTag(null);
			viewHolder.iv_image.setImageResource(0);
		}

		// Final copy so the listener can reach the holder the row had when it was bound.
		final ViewHolder holder = viewHolder;
		viewHolder.iv_collectstate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The check runs on every tap, so logging in later makes the toggle work without
				// rebinding.
				if (!Global.checkislogin()) {
					logintixing();
				} else if (holder.is_shoucang == 1) {
					// Only the icon changes here; is_shoucang stays 1 until a reply arrives, so
					// the flag still reflects the last confirmed state.
					holder.iv_collectstate.setBackgroundResource(R.drawable.qx55);
					DeleteShoucang(info, holder);

				} else {
					holder.iv_collectstate.setBackgroundResource(R.drawable.qx56);
					AddShoucang(info, holder);
				}
			}
		});
		return convertView;
	}

	/**
	 * A bitmap the loader returns straight away is shown at once; otherwise the callback later
	 * shows the bitmap, or clears the view when the load gives null, but only while the view's tag
	 * still equals the undecoded url passed in.
	 */
	private void setBitmap(final ImageView iv, final String url) {

		if (url != null) {
			try {
				String m_url = URLDecoder.decode(url, "UTF-8");
				// A decoded URL that is empty clears the image and starts no load.
				if (m_url != null && !m_url.equals("")) {
					Bitmap cacheImage = dcnImageLoader.loadImage(m_url,
							new DcnImageLoader.OnImageCallback() {

								@Override
								public void refresh(Bitmap bitmap, String imgUrl) {
									if (bitmap != null) {
										if (iv.getTag() != null
												&& iv.getTag().equals(url)) {
											iv.setImageBitmap(bitmap);
										}
									} else {
										if (iv.getTag() != null
												&& iv.getTag().equals(url)) {
											iv.setImageResource(0);
										}
									}
								}
							});
					if (cacheImage != null) {
						iv.setImageBitmap(cacheImage);
					}
				} else {
					iv.setImageResource(0);
				}

			} catch (UnsupportedEncodingException e) {

				// UTF-8 is a charset every Java platform must support, so this branch is not
				// reached in practice.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Holds the row's views plus the collect flag and interest count mirrored from its record, so
	 * the click handler and replies can update the row without a rebind.
	 */
	private class ViewHolder {
		ImageView iv_collectstate;
		TextView tv_huodongstate;
		TextView tv_huodongcount;
		TextView tv_baomingstate;
		TextView tv_title;
		TextView tv_zhaiyao;
		TextView tv_date;
		ImageView iv_image;
		int is_shoucang;
		int count_interest;
	}

	private String strchuli(String date) {
		return date.split(" ")[0];
	}

	/**
	 * Sends Action=AddUser, the record's iID and iType=1 as form fields, with the session id, time
	 * and hash from RequestParams in the query string, using a 15000 ms timeout.
	 */
	private void AddShoucang(final InformationList_yqw info, final ViewHolder viewholder) {
		RequestParams rp = new RequestParams();
		// 参数对象
		Map<String, String> params = new HashMap<String, String>();
		params.put("Action", "AddUser");
		params.put("iInfoID", info.getiID() + "");
		params.put("iType", "1");
		String url = Global.baseUrl + "QD/Ajax/DcCdInformationManage.ashx"
				+ "?Session=" + Global.sessionId + "&Time=" + rp.getTime()
				+ "&Hash=" + rp.getHash();
		DcnHttpConnection.AsyncHttpPostStr(url, params, "utf-8", 15000, null,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int errorCode, Exception ex) {
						Log.e("GetNewInfo", "" + ex.getMessage());

						Toast.makeText(context, "网络不给力", Toast.LENGTH_LONG)
								.show();
						CheckError.handleExceptionError(context, errorCode, ex);
						viewholder.iv_collectstate
								.setBackgroundResource(R.drawable.qx55);
						// Network failure: the icon and flag return to the not-collected state.
						viewholder.is_shoucang = 0;

					}

					@Override
					public void onDone(String response) {
						try {
							Log.e("AddShoucang()", response);
							Gson gson = new Gson();
							result_add = gson.fromJson(response,
									JSInformationResult_addinfo.class);

							// Code 0: the holder count goes up, e.g. from 12 to 13, and the record
							// is updated too, so a later rebind of this row shows the new state.
							if (result_add.getDcCode() == 0) {
								Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT)
										.show();

								viewholder.count_interest++;
								String strcount = viewholder.count_interest
										+ "人感兴趣";
								viewholder.tv_huodongcount.setText(strcount);
								viewholder.iv_collectstate
										.setBackgroundResource(R.drawable.qx56);
								viewholder.is_shoucang = 1;
								info.setbIsCollect(1);
								info.setiCollectCount(info.getiCollectCount() + 1);
							} else {
								Toast.makeText(context, "网络不给力",
										Toast.LENGTH_LONG).show();
								// Any nonzero code is passed to CheckError with the server
								// message, and the toggle is undone.
								CheckError.handleSvrErrorCode(context,
										result_add.getDcCode(),
										result_add.getDcMessage());
								viewholder.iv_collectstate
										.setBackgroundResource(R.drawable.qx55);
								viewholder.is_shoucang = 0;
							}
						} catch (Exception ex) {
							ex.printStackTrace();

							// A reply that cannot be parsed or read also undoes the toggle.
							viewholder.iv_collectstate
									.setBackgroundResource(R.drawable.qx55);
							viewholder.is_shoucang = 0;

						}
					}
				});
	}

	/**
	 * Mirror of AddShoucang with Action=DeleteUser: success lowers the count, e.g. 13 to 12, and
	 * clears the flag; any failure restores qx56 and flag 1.
	 */
	private void DeleteShoucang(final InformationList_yqw info, final ViewHolder viewholder) {
		RequestParams rp = new RequestParams();
		// 参数对象
		Map<String, String> params = new HashMap<String, String>();
		params.put("Action", "DeleteUser");
		params.put("iInfoID", info.getiID() + "");
		params.put("iType", "1");
		String url = Global.baseUrl + "QD/Ajax/DcCdInformationManage.ashx"
				+ "?Session=" + Global.sessionId + "&Time=" + rp.getTime()
				+ "&Hash=" + rp.getHash();
		DcnHttpConnection.AsyncHttpPostStr(url, params, "utf-8", 15000, null,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int errorCode, Exception ex) {
						Log.e("GetNewInfo", "" + ex.getMessage());

						Toast.makeText(context, "网络不给力", Toast.LENGTH_LONG)
								.show();
						CheckError.handleExceptionError(context, errorCode, ex);
						viewholder.iv_collectstate
								.setBackgroundResource(R.drawable.qx56);
						viewholder.is_shoucang = 1;
					}

					@Override
					public void onDone(String response) {
						try {
							Log.e("DeleteShoucang()", response);
							Gson gson = new Gson();
							result_add = gson.fromJson(response,
									JSInformationResult_addinfo.class);

							if (result_add.getDcCode() == 0) {
								Toast.makeText(context, "删除成功",
										Toast.LENGTH_SHORT).show();

								viewholder.count_interest--;
								String strcount = viewholder.count_interest
										+ "人感兴趣";
								viewholder.tv_huodongcount.setText(strcount);
								viewholder.iv_collectstate
										.setBackgroundResource(R.drawable.qx55);
								viewholder.is_shoucang = 0;
								info.setbIsCollect(0);
								info.setiCollectCount(info.getiCollectCount() - 1);
							} else {
								Toast.makeText(context, "网络不给力",
										Toast.LENGTH_LONG).show();
								CheckError.handleSvrErrorCode(context,
										result_add.getDcCode(),
										result_add.getDcMessage());
								viewholder.iv_collectstate
										.setBackgroundResource(R.drawable.qx56);
								viewholder.is_shoucang = 1;
							}
						} catch (Exception ex) {
							ex.printStackTrace();

							viewholder.iv_collectstate
									.setBackgroundResource(R.drawable.qx56);
							viewholder.is_shoucang = 1;
						}
					}
				});
	}

	/**
	 * The positive button starts LoginActivity from the adapter's context; the negative button
	 * only closes the dialog.
	 */
	private void logintixing() {
		new AlertDialog.Builder(context,
				AlertDialog.THEME_HOLO_LIGHT)
				.setTitle("使用收藏功能需登录")
				.setPositiveButton("去登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(context, LoginActivity.class);
						context.startActivity(intent);
					}
				})
				.setNegativeButton("不用了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

}
