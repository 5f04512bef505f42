/*
 * Displays one student's name, phone and avatar taken from the launching Intent, plus class and
 * school names read from static fields on MyClassActivity and JXTFragment. onCreate binds the
 * views first, then setAllEvent builds the image loader, reads the extras and fills the fields, so
 * views exist before any text is written. The avatar is looked up in the loader's cache first,
 * with Picasso as the fallback.
 */
package com.dorteren.lorvivia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorteren.lorvivia.fragment.JXTFragment;
import com.dorteren.lorvivia.util.CircleImageView;
import com.dorteren.lorvivia.util.LocalFilePathUtil;
import com.squareup.picasso.Picasso;

import dcn.libs.HttpConnection.DcnImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class StudentDetailActivity extends Activity {
	private ImageView iv_back;
	private CircleImageView iv_iron;
	private EditText et_stuname, et_stuclass, et_stuschool, et_stuphone;
	private String stuname, imgurl, phone;

	private DcnImageLoader dcnImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_detail);
		setAllViewById();
		setAllEvent();
	}

	private void setAllViewById() {
		iv_iron = (CircleImageView) findViewById(R.id.iv_stuiron_detail);
		et_stuname = (EditText) findViewById(R.id.et_stu_name);
		et_stuclass = (EditText) findViewById(R.id.et_stu_class);
		et_stuschool = (EditText) findViewById(R.id.et_stu_school);
		et_stuphone = (EditText) findViewById(R.id.et_stu_jzphone);

		iv_back = (ImageView) findViewById(R.id.btn_back_studetail);
	}

	private void setAllEvent() {

		// The loader has to exist before setBitmap runs, since setBitmap calls loadImage on it.
		dcnImageLoader = new DcnImageLoader(this, LocalFilePathUtil.IMAGE_PATH_M(), 500, 500, 80, 1);

		// getdata fills stuname, imgurl and phone; a missing extra stays null, so its field gets
		// null text, and a null imgurl makes setBitmap leave the avatar untouched.
		getdata();
		et_stuname.setText(stuname);
		et_stuphone.setText(phone);
		et_stuclass.setText(MyClassActivity.classname);
		et_stuschool.setText(JXTFragment.schoolname);
		setBitmap(iv_iron, imgurl);

		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void getdata() {
		Intent intent = getIntent();
		stuname = intent.getStringExtra("name");
		imgurl = intent.getStringExtra("imgurl");
		phone = intent.getStringExtra("phone");
	}

	/**
	 * Percent-decodes the URL with UTF-8 and clears the view if the result is empty. Otherwise it
	 * asks the loader for a cached bitmap, registering a callback for later delivery, and shows
	 * the cached bitmap at once if there is one.
	 */
	private void setBitmap(final CircleImageView iv, String url) {
		try {
			if (url != null) {
				String m_url = URLDecoder.decode(url, "UTF-8");
				if (m_url == null || m_url.equals(""))
					iv.setImageResource(0);
				else {
					Bitmap cacheImage = dcnImageLoader.loadImage(m_url, new DcnImageLoader.OnImageCallback() {

						@Override
						public void refresh(Bitmap bitmap, String tag) {
							// The callback changes the view only when the view's tag equals the
							// returned tag, so a result carrying a different tag is dropped.
							if (bitmap != null) {
								if (iv.getTag() != null && iv.getTag().equals(tag)) {
									iv.setImageBitmap(bitmap);
								}
							} else {
								if (iv.getTag() != null && iv.getTag().equals(tag)) {
									iv.setImageResource(0);
								}
							}
						}
					});
					if (cacheImage != null)
						iv.setImageBitmap(cacheImage);
					else
						Picasso.with(this).load(url).into(iv);
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
