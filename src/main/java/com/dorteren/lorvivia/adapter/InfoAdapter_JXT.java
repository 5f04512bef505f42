/*
 * Shows InformationList records in item_jxt rows, which hold two alternate layouts: type 1 with
 * title, abstract, date and one icon, and type 2 with title, date and three images. getView
 * chooses the type for each record from its "#"-separated attachment string, fills that layout's
 * views and hides the other layout. All instances share a single DcnImageLoader held in a static
 * field, and it is built by the first adapter constructed. setBitmap loads through it, uses a
 * cached bitmap at once, and lets the callback draw only while the ImageView's tag still equals
 * the requested URL.
 */
package com.dorteren.lorvivia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorteren.lorvivia.Global;
import com.dorteren.lorvivia.R;
import com.dorteren.lorvivia.model.InformationList;
import com.dorteren.lorvivia.util.LocalFilePathUtil;

import dcn.libs.HttpConnection.DcnImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class InfoAdapter_JXT extends BaseAdapter 
				
{
	private LayoutInflater inflater;
	private List<InformationList> datalist;
	/**
	 * This value is the size segment placed between the two attachment fields of every image URL
	 * built here.
	 */
	public final int fengbianlu = 150;
	/**
	 * Being static, the loader outlives each adapter, and it holds the Context and image path of
	 * the first instance that created it.
	 */
	private static DcnImageLoader dcnImageLoader;
	public InfoAdapter_JXT(Context context,List<InformationList> datalist)
	{
		inflater = LayoutInflater.from(context);
		this.datalist = datalist;
		// Later constructions reuse the existing loader, so the cache is shared across all lists
		// using this adapter.
		if(dcnImageLoader == null)
		{
			dcnImageLoader = new DcnImageLoader(context, LocalFilePathUtil.IMAGE_PATH_M(), 150, 150, 80,3);
		}
		
	}
	
	public int getCount() 
	{
		return datalist.size();
	}

	/**
	 * Unlike getItemId, which gives the position, this returns the record itself.
	 */
	public InformationList getItem(int position) 
	{
		return datalist.get(position);
	}

	public long getItemId(int position) 
	{
		return position;
	}

	/**  
	 * 此页面数据分两种类型(1、标题、摘要、图标和日期；2、标题、三图和日期)*/
	private class ViewHolder
	{
		TextView tv_title;
		TextView tv_content;
		TextView tv_date;
		ImageView iv_icon;
		TextView tv_date2;					//3图类型的时间textview
		ImageView iv_2img1,iv_2img2,iv_2img3;//类型2对应的三张图片的imageview
		/**
		 * state is worked out again on every getView call, so a recycled holder never keeps an
		 * earlier row's type.
		 */
		int state;							//当前数据的类型1或2
		View layout1;						//布局1
		View layout2;						//布局2
	}
	/**
	 * The list reference is replaced without a redraw, so the caller must notify the adapter
	 * afterwards.
	 */
	public void setData(List<InformationList> noticeDataList)
	{
		this.datalist = noticeDataList;
	}
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		Log.e("GetView", position+"");
		ViewHolder viewHolder = null;
		if(convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_jxt, null);
			viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_jxtIron);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_jxtZhengwen);
			viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_jxtDate);
			viewHolder.iv_2img1 = (ImageView) convertView.findViewById(R.id.iv_jxt2pic1);
			viewHolder.iv_2img2 = (ImageView) convertView.findViewById(R.id.iv_jxt2pic2);
			viewHolder.iv_2img3 = (ImageView) convertView.findViewById(R.id.iv_jxt2pic3);
			viewHolder.tv_date2 = (TextView) convertView.findViewById(R.id.tv_jxt2date);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_jxtTitle);
			viewHolder.layout1 = convertView.findViewById(R.id.layout_jxt1);
			viewHolder.layout2 = convertView.findViewById(R.id.layout_jxt2);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		InformationList info = datalist.get(position);
		String attachinfo = info.getcAttachmentInfo();
		// A row is type 2 only if the "#"-separated attachment has at least 11 fields, the three
		// images that it shows. An empty string or one shorter than 4 characters also gives type 1.
		String[] spiltstr = attachinfo.split("#");
		// For example, "p1#a#b.jpg" splits into three fields and gives type 1, while an attachment
		// with eleven fields gives type 2.
		if(attachinfo.equals("") || attachinfo.length() < 4 || spiltstr.length < 11){
			viewHolder.state=1;
		}else{ //类型2
			viewHolder.state=2;
		}
		if(viewHolder.state  ==  1)
		{
			// The placeholder is set first so that a recycled row does not keep the previous
			// record's icon while the new one loads.
			viewHolder.iv_icon.setImageResource(R.drawable.image_missing);		//设置默认图
			if(attachinfo.equals(""))	//没有图片
			{
				viewHolder.iv_icon.setVisibility(View.GONE);//不显示图片 则直接隐藏
			}
			else
			{
				viewHolder.iv_icon.setVisibility(View.VISIBLE);
				// Type 1 does not look at the first field; fields 1 and 2 with the 150 segment
				// between them make the icon URL.
				String pUrl = Global.baseUrl + spiltstr[1] + "/"
				+ fengbianlu + "/"
				+ spiltstr[2];
				viewHolder.iv_icon.setTag(pUrl);
				setBitmap(viewHolder.iv_icon, pUrl);	
			}
			viewHolder.tv_title.setText(info.getcTitle());
			viewHolder.tv_content.setText(info.getcAbstract());
			// The creation time is shown as stored, with no reformatting, in both layouts.
			viewHolder.tv_date.setText(info.getdCreationDt());
			viewHolder.layout1.setVisibility(View.VISIBLE);
			viewHolder.layout2.setVisibility(View.GONE);
			
		}
		else			// 类型2布局显示
		{
			if(spiltstr.length >= 11)
			{
				viewHolder.iv_2img1.setImageResource(R.drawable.image_missing);
				viewHolder.iv_2img2.setImageResource(R.drawable.image_missing);
				viewHolder.iv_2img3.setImageResource(R.drawable.image_missing);
				// The three images come from field pairs 1 and 2, 5 and 6, and 9 and 10, so each
				// image uses four fields and a field index up to 10 is needed.
				String pUrl = Global.baseUrl + spiltstr[1] + "/"  + fengbianlu + "/" + spiltstr[2];		
				viewHolder.iv_2img1.setTag(pUrl);
				setBitmap(viewHolder.iv_2img1, pUrl);
				pUrl = Global.baseUrl + spiltstr[5] + "/"  + fengbianlu + "/" + spiltstr[6];		
				viewHolder.iv_2img2.setTag(pUrl);
				setBitmap(viewHolder.iv_2img2, pUrl);
				pUrl = Global.baseUrl + spiltstr[9] + "/"  + fengbianlu + "/" + spiltstr[10];		
				viewHolder.iv_2img3.setTag(pUrl);
				setBitmap(viewHolder.iv_2img3, pUrl);
				viewHolder.tv_title.setText(info.getcTitle());
				viewHolder.tv_date2.setText(info.getdCreationDt());
			}
			// Both visibilities are set on every bind, because a recycled view may last have shown
			// the other type.
			viewHolder.layout1.setVisibility(View.GONE);
			viewHolder.layout2.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	/**
	 * 	为ImageView设置图片，缓存中有图片时直接使用，否则加载完成后回调设置
	 */
	private void setBitmap(final ImageView iv, final String url) {
		if (url != null) {
			String m_url = null;
			try {
				// The decoded string goes to the loader, but the callback compares the tag with
				// the undecoded url, the same value getView stored as the tag.
				m_url = URLDecoder.decode(url, "UTF-8");

				if (m_url != null && !m_url.equals("")) {
					// 调用DcnImageLoader的loadImage方法加载图片
					Bitmap cacheImage = dcnImageLoader.loadImage(m_url,
							new DcnImageLoader.OnImageCallback() {
								// 重写refresh刷新图标方法使在获取到网络图片后再次为该item添加图片
								@Override
								public void refresh(Bitmap bitmap, String imgUrl) {
									Log.e("Refresh", "Refresh");
									if (bitmap != null) {
										// A result for a row that has since been rebound to
										// another URL is ignored.
										if (iv.getTag() != null
												&& iv.getTag().equals(url)) {

											iv.setImageBitmap(bitmap);

										}

									} else {
										// On a failed load the image is cleared only if the row
										// still expects this URL, so the placeholder of a rebound
										// row is kept.
										if (iv.getTag() != null
												&& iv.getTag().equals(url)) {
											iv.setImageResource(0);
										}
									}
								}
							});

					// 如果缓存中存在该图片就直接使用
					if (cacheImage != null){
						Log.e("SetBitmap", "SetBitmap");
						iv.setImageBitmap(cacheImage);}

				} else {
					iv.setImageResource(0);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
	}
}
