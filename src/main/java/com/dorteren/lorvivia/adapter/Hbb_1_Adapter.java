/*
 * Binds a list of InformationList records to rows of a chosen layout, or item_hhb_1 when none is
 * given, and reuses row views through a MyViewHolder kept as each view's tag. A row shows the
 * title, an abstract cut to one screen-width line with a red HTML link text appended, the source
 * with a label, the creation time cut to its date, and an optional picture. The picture URL is
 * built from the record's "#"-separated attachment string. Both constructors go through init, and
 * the screen width is measured from the Context, cast to Activity, the first time a row is
 * inflated.
 */
package com.dorteren.lorvivia.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorteren.lorvivia.Global;
import com.dorteren.lorvivia.R;
import com.dorteren.lorvivia.model.InformationList;
import com.dorteren.lorvivia.model.MyViewHolder;
import com.dorteren.lorvivia.util.DateUtils;
import com.dorteren.lorvivia.util.MyGetwindowsize;
import com.dorteren.lorvivia.util.MySetImageUtils;

import java.util.List;

/**
 * 固定布局的适配器样式，具体布局可在构造器自行选择，标题是textview1、摘要及前往详情是textview2、来自是textview3、日期是textview4、图片是imageview1<br /> 
 * 如不用此类构造器，默认为 布局item_hhb_1 
 */

public class Hbb_1_Adapter extends BaseAdapter {
	private MySetImageUtils imageUtils;
	Context context;
	private int screenwidth;
	private List<InformationList> infoDataList;
	/**
	 * Zero means no layout was given, and getView then inflates item_hhb_1.
	 */
	private int layoutid = 0;

	/**
	 * The layout given here must contain views with the ids textview1 to textview4 and imageview1,
	 * because getView looks them up by those ids.
	 */
	public Hbb_1_Adapter(Context context, int R_layout_XXX,
			List<InformationList> infodatafa) {
		layoutid = R_layout_XXX;
		init(context, infodatafa);
	}
	/**
	 * 此构造器对应<br />
	 * 布局item_hhb_1，在R.layout文件夹下<br />
	 */
	public Hbb_1_Adapter(Context context,
			List<InformationList> infodatafa) {
		init(context, infodatafa);
	}
	
	private void init(Context context,
			List<InformationList> infodatafa) {
		this.context = context;
		imageUtils = new MySetImageUtils(context);
		// The list is kept by reference, so getCount and getView always read the caller's current
		// contents.
		infoDataList = infodatafa;
	}

	@Override
	public int getCount() {
		return infoDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder holder = null;
		if (convertView == null) {
			// The width is measured once and reused for every later row, whether that row is
			// freshly inflated or recycled.
			if (screenwidth <= 0)
				screenwidth = new MyGetwindowsize((Activity) context)
						.getscreenwidth();
			holder = new MyViewHolder();
			convertView = View.inflate(context, layoutid == 0 ? R.layout.item_hhb_1
					: layoutid, null);
			holder.textView1 = ((TextView) convertView
					.findViewById(R.id.textview1));
			holder.textView2 = ((TextView) convertView
					.findViewById(R.id.textview2));
			holder.textView3 = ((TextView) convertView
					.findViewById(R.id.textview3));
			holder.textView4 = ((TextView) convertView
					.findViewById(R.id.textview4));
			holder.imageView1 = (ImageView) convertView
					.findViewById(R.id.imageview1); 
			convertView.setTag(holder);
		} else {
			holder = (MyViewHolder) convertView.getTag();
		}

		try {

			holder.textView1.setText(infoDataList.get(position).getcTitle());

			String str = infoDataList.get(position).getcAbstract();
			// 截取一行屏幕宽度能显示的摘要文字
			int value = holder.textView2.getPaint().breakText(str, true,
					screenwidth, null);
			Log.i("11111111", "adapter" + value);
			// breakText counts how many leading characters fit in screenwidth pixels with this
			// view's paint, so if 20 fit, only the first 20 are kept before the suffix is added.
			str = str.substring(0, value);
			str = str + "...<font color=\"#cc3333\">【查看详情>>】</font>";
			// Html.fromHtml turns the font tag added above into a coloured span, so only the
			// appended link text is red.
			holder.textView2.setText(Html.fromHtml(str));

			// A null or empty source leaves the view blank; any other value is shown after the "来自
			// ：" label.
			if (!"".equals(infoDataList.get(position).getcSource())) {
				holder.textView3
						.setText((infoDataList.get(position).getcSource() != null && !infoDataList
								.get(position).getcSource().equals("")) ? "来自  ："
								+ infoDataList.get(position).getcSource()
								: "");
			} else {
				holder.textView3.setText("");
			}

			// The stored "yyyy-MM-dd HH:mm:ss" text is parsed and formatted again as "yyyy-MM-dd",
			// which drops the time of day.
			holder.textView4
					.setText(DateUtils.format(DateUtils.parse(infoDataList
							.get(position).getdCreationDt(),
							"yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Fields are split on "#", and a first field ending in "1" marks a picture. For
		// "x1#a#b.jpg" the URL is Global.baseUrl + "a/150/b.jpg".
		if (!infoDataList.get(position).getcAttachmentInfo().equals("")) {
			String[] cAttachmentInfo = infoDataList.get(position)
					.getcAttachmentInfo().split("#");
			if (cAttachmentInfo[0].endsWith("1")) {
				String pUrl = Global.baseUrl + cAttachmentInfo[1] + "/" + 150
						+ "/" + cAttachmentInfo[2];
				holder.imageView1.setTag(pUrl);
				holder.imageView1.setVisibility(View.VISIBLE);
				imageUtils.setBitmap(holder.imageView1, pUrl);
			} else {
				// A non-image attachment clears the picture and its tag, so that a pending load
				// cannot draw here, but keeps the visibility the recycled view already had.
				holder.imageView1.setTag(null);
				holder.imageView1.setImageResource(0);
			}
		} else {
			// With no attachment the tag and picture are cleared and the view is hidden, so a
			// recycled row never shows an earlier row's image.
			holder.imageView1.setTag(null);
			holder.imageView1.setImageResource(0);
			holder.imageView1.setVisibility(View.GONE);
		}
		return convertView;
	}

}
