/*
 * Binds TeacherFCInfo records into item_teacherfc rows with a picture, a prefixed name and a
 * prefixed remark. The picture URL embeds fenbianlu as a path segment, the same value given to the
 * image loader. That URL is stored as the ImageView's tag before setBitmap runs, so the loader's
 * later callback can tell whether the view still belongs to that URL.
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
import com.dorteren.lorvivia.model.TeacherFCInfo;
import com.dorteren.lorvivia.util.LocalFilePathUtil;

import dcn.libs.HttpConnection.DcnImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class TeacherFCAdapter extends BaseAdapter
{
	private List<TeacherFCInfo> dataList;
	private LayoutInflater inflater;
	DcnImageLoader dcnImageLoader;
	/**
	 * Used both as the URL path segment and as the loader's two size arguments, so changing it
	 * changes both.
	 */
	private final int fenbianlu=150;

	public TeacherFCAdapter(List<TeacherFCInfo> infoList, Context context)
	{
		this.dataList = infoList;
		this.inflater = LayoutInflater.from(context);
		dcnImageLoader = new DcnImageLoader(context,LocalFilePathUtil.IMAGE_PATH_H(), fenbianlu, fenbianlu,80, 3);
	}

	@Override
	public int getCount()
	{
		return dataList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_teacherfc, null);
			viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_jsfc);//图片
			viewHolder.tv_teaname = (TextView)convertView.findViewById(R.id.tv_teaname);//名字
			viewHolder.tv_beizhu = (TextView)convertView.findViewById(R.id.tv_teabeizhu);//备注
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final TeacherFCInfo info = dataList.get(position);
		// Example: cFilePath "p" and cFileName "f.png" give baseUrl + "p/150/f.png".
		final String imgUrl = Global.baseUrl + info.getcFilePath()+"/"+fenbianlu+"/" + info.getcFileName();
		// Must precede setBitmap: a recycled view gets a new tag here, so a late callback for its
		// previous URL no longer matches and is ignored.
		viewHolder.iv_image.setTag(imgUrl);
		setBitmap(viewHolder.iv_image, imgUrl);
		viewHolder.tv_teaname.setText("名字: "+info.getcUserChiName());
		viewHolder.tv_beizhu.setText("备注: "+info.getcRemark());
		return convertView;
	}
	
	private class ViewHolder
	{
		ImageView iv_image;
		TextView tv_teaname,tv_beizhu;
	}
	
	
	/**
	 * Decodes the URL and asks the loader for it. A cached bitmap is shown at once. On a miss
	 * nothing is set now, and the view keeps its earlier image until the callback delivers.
	 */
	private void setBitmap(final ImageView iv, final String url) {
		if (url != null) {
			try {
				String m_url = URLDecoder.decode(url, "UTF-8");
				if (m_url != null && !m_url.equals("")) {
					Bitmap cacheImage = dcnImageLoader.loadImage(m_url,
							new DcnImageLoader.OnImageCallback() {
								@Override
								public void refresh(Bitmap bitmap, String imgUrl) {
									// The check compares the tag against url, the undecoded string
									// that getView also stored as the tag, not the callback's
									// imgUrl. A null bitmap clears the view only if the tag still
									// matches.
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
				// An encoding failure only prints the trace; the view is left untouched.
				e.printStackTrace();
			}
		}
	}
}
