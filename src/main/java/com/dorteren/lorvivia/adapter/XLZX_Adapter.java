/*
 * Lists ProfessionalList entries as item_xlzx_3 rows: one multi-line text block and a picture. The
 * adapter creates its own empty list, and callers fill it through getprofessionlist(), which
 * returns that same list. getCount and getView read it on each call, so the host refreshes the
 * adapter after adding entries.
 */
package com.dorteren.lorvivia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorteren.lorvivia.Global;
import com.dorteren.lorvivia.R;
import com.dorteren.lorvivia.model.ProfessionalList;
import com.dorteren.lorvivia.util.LocalFilePathUtil;

import dcn.libs.HttpConnection.DcnImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class XLZX_Adapter extends BaseAdapter{
	private Context context;
	private List<ProfessionalList> professionalLists;

	public XLZX_Adapter(Context context) {
		this.context = context;
		professionalLists = new ArrayList<ProfessionalList>();
	}
	
	@Override
	public int getCount() {
		return professionalLists.size();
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
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.item_xlzx_3, null);
			holder.textview1 = (TextView) convertView.findViewById(R.id.textView1);
			holder.imageview1 = (ImageView) convertView.findViewById(R.id.imageView1);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ProfessionalList pList = professionalLists.get(position);
		 // Builds three labelled lines (name, title, skill) and adds a fourth remark line only
		 // when cRemark is not "", e.g. an empty remark leaves three lines.
		 String str = "名称： ";
         str += pList.getcUserChiName()+"\n";
         str += "职称： "+pList.getcTitle()+"\n";
         str += "擅长领域： "+ pList.getcSkill();
		 if(!pList.getcRemark().equals(""))
			 str += "\n备注： "+ pList.getcRemark();
		 holder.textview1.setText(str);
		
		 // Fixed 150 path segment, matching the loader's size arguments. The tag is set before
		 // loading so the callback can check the view still shows this URL.
		 String pUrl = Global.baseUrl + pList.getcFilePath() + "/" + 150 + "/" + pList.getcFileName();
		 holder.imageview1.setTag(pUrl);
		 setBitmap(holder.imageview1, pUrl);
		return convertView;
	}
	
	/**
	 * Builds a new DcnImageLoader on every call, then shows a cached bitmap at once or waits for
	 * the callback. The callback applies its result only while the tag equals url.
	 */
	public void setBitmap(final ImageView iv, final String url) {
		try {
			String m_url = URLDecoder.decode(url, "UTF-8");
			if (m_url != null && !m_url.equals("")) {
				DcnImageLoader dcnImageLoader = new DcnImageLoader(context,LocalFilePathUtil.IMAGE_PATH_H(),150,150, 80, 3);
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
				// An empty decoded URL clears the picture.
				iv.setImageResource(0);
			}
		} catch (UnsupportedEncodingException e) {
			// An encoding failure only prints the trace.
			e.printStackTrace();
		}
	}
	
	class Holder {
		public ImageView imageview1;
		public TextView textview1;
	}
	
	/**
	 * Returns the backing list itself, so additions by the caller become the adapter's rows.
	 */
	public List<ProfessionalList> getprofessionlist() {
		return professionalLists;
	} 
}
