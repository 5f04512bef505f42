/*
 * Pages through the shared image list of the class news being written, working on that list
 * itself. A delete here therefore changes what SendKuanxunActivity sees. Each page shows the
 * image's cached bitmap, or else one that Bimp loads from its path. A delete removes the current
 * image, rebuilds every page and retitles. Deleting the last image closes the screen.
 */
package com.dorteren.lorvivia;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorteren.lorvivia.common.MyBase2Activity;
import com.dorteren.lorvivia.model.ImageInfo;
import com.dorteren.lorvivia.util.Bimp;

import java.io.IOException;
import java.util.List;

/**
 * The content images of the class news being written (SendKuanxunActivity.contentimglist), from
 * "currentnum" on. 删除 takes the shown image out of that list; the result's "need" says whether
 * the list changed.
 */
public class PhotoViewActivity extends MyBase2Activity {

	/**
	 * Takes a reference to the static list when the activity is built, not a copy.
	 */
	private List<ImageInfo> imglist = SendKuanxunActivity.contentimglist;
	private ViewPager viewPager;
	private boolean need = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoview);
		viewPager = (ViewPager) findViewById(R.id.vp_photoview);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imglist.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageInfo info = imglist.get(position);
				Bitmap bitmap = info.getBitmap();
				if (bitmap == null) {
					try {
						// On an IOException the bitmap stays null and the page shows an empty
						// ImageView.
						bitmap = Bimp.revitionImageSize(info.getPath());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				ImageView imageView = new ImageView(PhotoViewActivity.this);
				imageView.setImageBitmap(bitmap);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			// Every page is made again after a delete.
			@Override
			public int getItemPosition(Object object) {
				return POSITION_NONE;
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showtittle();
			}
		});
		// Called after the adapter is set, so the page exists. showtittle is also called directly,
		// so the title is right before any page change.
		viewPager.setCurrentItem(getIntent().getIntExtra("currentnum", 0));
		showtittle();
		setfunctiontextbutton("删除", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imglist.remove(viewPager.getCurrentItem());
				need = true;
				// When the last image is gone the screen closes instead of showing an empty pager.
				// finish still reports need as true.
				if (imglist.isEmpty()) {
					finish();
					return;
				}
				viewPager.getAdapter().notifyDataSetChanged();
				showtittle();
			}
		});
	}

	private void showtittle() {
		// Shown counting from 1; for example, the third of five images reads 3/5.
		setthetittle((viewPager.getCurrentItem() + 1) + "/" + imglist.size());
	}

	@Override
	public void finish() {
		// Every exit through finish, the back key included, returns RESULT_OK. Only "need" tells
		// the caller whether the list changed.
		setResult(RESULT_OK, new Intent().putExtra("need", need));
		super.finish();
	}
}
