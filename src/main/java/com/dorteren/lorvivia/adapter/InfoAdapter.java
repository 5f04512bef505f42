/*
 * Lists InformationList records as rows showing a title, a month-day date and an optional icon,
 * and reuses rows through a private ViewHolder kept in each view's tag. The list arrives through
 * setData, which has to be called before the first getCount because the field starts out null.
 * Icons go through a DcnImageLoader created in the constructor. setBitmap uses a cached bitmap at
 * once when the loader returns one; otherwise the loader's callback draws the image only if the
 * ImageView's tag still equals the requested URL, so a recycled row does not show an older row's
 * picture.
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

import com.dorteren.lorvivia.Global;
import com.dorteren.lorvivia.R;
import com.dorteren.lorvivia.model.InformationList;
import com.dorteren.lorvivia.util.DateUtils;
import com.dorteren.lorvivia.util.LocalFilePathUtil;

import dcn.libs.HttpConnection.DcnImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class InfoAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<InformationList> infoDataList;
	DcnImageLoader dcnImageLoader;

	public InfoAdapter(Context context) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dcnImageLoader = new DcnImageLoader(context,
				LocalFilePathUtil.IMAGE_PATH_H(), 150, 150, 80, 3);
	}

	@Override
	public int getCount() {
		return infoDataList.size();

	}

	@Override
	public Object getItem(int position) {
		// This returns the position itself, not the record, and getItemId does the same.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The reference replaces the old list; the view only redraws after notifyDataSetChanged, whose
	 * override here only calls the base method.
	 */
	public void setData(List<InformationList> noticeDataList) {
		this.infoDataList = noticeDataList;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_xlb, null);

			holder.textViewDate = (TextView) convertView
					.findViewById(R.id.textViewDate);
			holder.textViewTitle = (TextView) convertView
					.findViewById(R.id.textViewTitle);
			holder.imageViewIcon = (ImageView) convertView
					.findViewById(R.id.imageViewIcon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A failed date parse or format is printed and skipped, and the icon code below still runs
		// for the row.
		try {
			holder.textViewTitle.setText(infoDataList.get(position)
					.getcTitle());

			// Only month and day are kept, so "yyyy-MM-dd HH:mm:ss" input becomes "MM-dd".
			holder.textViewDate.setText(DateUtils.format(DateUtils.parse(
					infoDataList.get(position).getdCreationDt(), "yyyy-MM-dd HH:mm:ss"), "MM-dd"));

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only attachments whose first "#" field ends in "1" load an icon. Other values clear it.
		if (!infoDataList.get(position).getcAttachmentInfo().equals("")) {
			String[] cAttachmentInfo = infoDataList.get(position)
					.getcAttachmentInfo().split("#");
				if(cAttachmentInfo[0].endsWith("1")) {
				// For an attachment such as "x1#a#b.jpg" this gives Global.baseUrl +
				// "a/150/b.jpg".
				String pUrl = Global.baseUrl + cAttachmentInfo[1] + "/" + 150
						+ "/" + cAttachmentInfo[2];
				// The tag must be set before setBitmap, because the load callback compares the tag
				// with this URL to decide whether the row still wants the image.
				holder.imageViewIcon.setTag(pUrl);
				setBitmap(holder.imageViewIcon, pUrl);
			} else {
				// The tag goes too, so that the previous item's pending load cannot draw here.
				holder.imageViewIcon.setTag(null);
				holder.imageViewIcon.setImageResource(0);
			}
		}else{
			// With no attachment the icon is cleared, but its visibility stays as the recycled
			// view had it.
			holder.imageViewIcon.setTag(null);
			holder.imageViewIcon.setImageResource(0);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView textViewDate;
		TextView textViewTitle;
		ImageView imageViewIcon;
	}

	/*
	 * 为ImageView设置图片
	 */
	private void setBitmap(final ImageView iv, final String url) {
		if (url != null) {
			String m_url = null;
			try {
				// URLDecoder turns percent escapes into characters and "+" into spaces. The loader
				// gets the decoded string, while the tag check below compares against the
				// undecoded url.
				m_url = URLDecoder.decode(url, "UTF-8");

				if (m_url != null && !m_url.equals("")) {
					// 调用DcnImageLoader的loadImage方法加载图片
					Bitmap cacheImage = dcnImageLoader.loadImage(m_url,
							new DcnImageLoader.OnImageCallback() {
								// 重写refresh刷新图标方法使在获取到网络图片后再次为该item添加图片
								@Override
								public void refresh(Bitmap bitmap, String imgUrl) {
									if (bitmap != null) {
										// The tag no longer matches once the row has been rebound
										// to another record, and a late result is then dropped.
										if (iv.getTag() != null
												&& iv.getTag().equals(url)) {

											iv.setImageBitmap(bitmap);
										}

									} else {
										// A failed load clears the picture only while the row
										// still shows this URL.
										if (iv.getTag() != null
												&& iv.getTag().equals(url)) {
											iv.setImageResource(0);
										}
									}
								}
							});

					// 如果缓存中存在该图片就直接使用
					if (cacheImage != null)
						iv.setImageBitmap(cacheImage);

				} else {
					// A URL that decodes to an empty string clears the icon without calling the
					// loader.
					iv.setImageResource(0);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
	}

}
