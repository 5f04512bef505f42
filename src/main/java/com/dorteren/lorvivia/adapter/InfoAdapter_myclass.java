/*
 * Binds a list of InformationList records to rows inflated from item_myclass, each showing title,
 * abstract and the creation time reduced to its date. Rows are reused through a ViewHolder kept in
 * the view's tag. The creation time is parsed with pattern "yyyy-MM-dd HH:mm:ss" and printed again
 * with "yyyy-MM-dd" through DateUtils. setData swaps the list reference; rows change when
 * notifyDataSetChanged is called.
 */
package com.dorteren.lorvivia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorteren.lorvivia.R;
import com.dorteren.lorvivia.model.InformationList;
import com.dorteren.lorvivia.util.DateUtils;
import com.dorteren.lorvivia.util.LocalFilePathUtil;

import dcn.libs.HttpConnection.DcnImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.util.List;

public class InfoAdapter_myclass extends BaseAdapter {
	private List<InformationList> datalist;
	private LayoutInflater inflater;
	/**
	 * Created with the same arguments as the other list adapters' loader, writing into the
	 * IMAGE_PATH_H directory.
	 */
	DcnImageLoader dcnImageLoader;

	public InfoAdapter_myclass(Context context, List<InformationList> datalist) {
		inflater = LayoutInflater.from(context);
		this.datalist = datalist;
		dcnImageLoader = new DcnImageLoader(context,
				LocalFilePathUtil.IMAGE_PATH_H(), 72, 72,
				80, 3);
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public InformationList getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when the list changes.
		return position;
	}

	public void setData(List<InformationList> noticeDataList) {
		this.datalist = noticeDataList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_myclass, null);
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_myclassTitle);
			viewHolder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_myclassZhengwen);
			viewHolder.tv_date = (TextView) convertView
					.findViewById(R.id.tv_myclassDate);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		InformationList info = datalist.get(position);

		// Title and abstract are set before the date is parsed, so a ParseException leaves them in
		// place and the date view keeps whatever text the reused row last had.
		try {
			viewHolder.tv_title.setText(info.getcTitle());
			viewHolder.tv_content.setText(info.getcAbstract());
			viewHolder.tv_date.setText(DateUtils.format(
					DateUtils.parse(info.getdCreationDt(),
							"yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd"));
		} catch (ParseException e) {

			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * A cached bitmap is shown at once; a later callback draws, or clears the view on a null
	 * bitmap, only if the view's tag equals the URL the loader passes back.
	 */
	private void setBitmap(final ImageView iv, String url) {

		if (url != null) {
			try {
				String m_url = URLDecoder.decode(url,  "UTF-8");
				if (m_url != null && !m_url.equals("")) {
					Bitmap cacheImage = dcnImageLoader.loadImage(m_url,
							new DcnImageLoader.OnImageCallback() {

								@Override
								public void refresh(Bitmap bitmap, String imgUrl) {
									if (bitmap != null) {
										if (iv.getTag() != null
												&& iv.getTag().equals(
														imgUrl)) {
											iv.setImageBitmap(bitmap);
										}
									} else {
										if (iv.getTag() != null && iv.getTag().equals(imgUrl)) {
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

				e.printStackTrace();
			}
		}
	}

	/**
	 * Caches the row's views so findViewById runs only when a row is first inflated.
	 */
	private class ViewHolder {
		TextView tv_title;
		TextView tv_date;
		TextView tv_content;
		ImageView iv_icon;
	}

}
