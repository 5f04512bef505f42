package com.dorteren.lorvivia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 主页: the entries of the five modules (IndexActivity on tab "page" 0..4), 侨都少年-德阳光 and the
 * user's page. It keeps the unread 家校通 messages per school and class.
 */
public class MainActivity extends Activity {
	/** true while 家校通 is opened for the school that Global.userLoginInfo already holds */
	public static boolean isJXTpress = false;
	/** unread 家校通 messages by "school,class" */
	private static Map<String, Integer> jxtmsgcount = new HashMap<String, Integer>();

	private TextView tv_jxtcount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tv_jxtcount = (TextView) findViewById(R.id.tv_main_jxtcount);
		// in the order of IndexActivity's tabs
		int[] pages = { R.id.btn_main_xlb, R.id.btn_main_hbb, R.id.btn_main_jxt, R.id.btn_main_gfq,
				R.id.btn_main_yqw };
		for (int i = 0; i < pages.length; i++) {
			final int page = i;
			findViewById(pages[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this, IndexActivity.class);
					intent.putExtra("page", page);
					startActivity(intent);
				}
			});
		}
		findViewById(R.id.btn_main_dyg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, DYGActivity.class));
			}
		});
		findViewById(R.id.btn_main_user).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Global.checkislogin()) {
					startActivity(new Intent(MainActivity.this, LoginInformationActivity.class));
				} else {
					startActivity(new Intent(MainActivity.this, LoginActivity.class));
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		int total = 0;
		for (int n : jxtmsgcount.values()) {
			total += n;
		}
		tv_jxtcount.setText(String.valueOf(total));
		tv_jxtcount.setVisibility(total > 0 ? View.VISIBLE : View.GONE);
	}

	/** A new user is logged in: no message is unread. */
	public static void resetmsgcount_jxt() {
		jxtmsgcount.clear();
	}

	/** The page of this class is open: its messages are read. */
	public static void delsomemsgcount_jxt(int schoolid, int classid) {
		jxtmsgcount.remove(schoolid + "," + classid);
	}
}
