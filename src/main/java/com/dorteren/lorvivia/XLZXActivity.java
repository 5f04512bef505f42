/*
 * Tabbed screen in which four radio buttons each pick, by position, one of four fragments shown in
 * a shared container. Only the first fragment is added at start; each of the others is added the
 * first time its tab is chosen. After that, tabs switch by hiding and showing fragments, so each
 * fragment keeps its views. The top bar closes the screen, or opens a personal screen once a login
 * check passes.
 */
package com.dorteren.lorvivia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dorteren.lorvivia.fragment.HHB_1Fragment;
import com.dorteren.lorvivia.fragment.XLZX_1Fragment;
import com.dorteren.lorvivia.fragment.XLZX_2Fragment;

import java.util.ArrayList;
import java.util.List;

public class XLZXActivity extends FragmentActivity {

	private RadioGroup radioGroup;
	private FragmentManager fragmentManager;
	private List<Fragment> fragments;
	private int currentselect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// null: the fragments saved before a recreate are not restored, as the four below take
		// their place; the checked tab, restored with the views, shows its own.
		super.onCreate(null);
		setContentView(R.layout.ativity_xlzx);
		fragmentManager = getSupportFragmentManager();
		radioGroup = (RadioGroup) findViewById(R.id.rg_tab);
		findViewById(R.id.imageback).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();

					}
				});
		findViewById(R.id.imagemore).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startmyxlzxactivity();
					}
				});
		
		RadioButton radioBtn0 = (RadioButton) findViewById(R.id.nav_radio0);
		RadioButton radioBtn1 = (RadioButton) findViewById(R.id.nav_radio1);
		RadioButton radioBtn2 = (RadioButton) findViewById(R.id.nav_radio2);
		RadioButton radioBtn3 = (RadioButton) findViewById(R.id.nav_radio3);
		// Button order must match the fragments list, because a checked button's position picks
		// the fragment with the same index.
		final List<RadioButton> radiolist = new ArrayList<RadioButton>();
		radiolist.add(radioBtn0);
		radiolist.add(radioBtn1);
		radiolist.add(radioBtn2);
		radiolist.add(radioBtn3);
		fragments = new ArrayList<Fragment>();
		// The first two tabs use the same fragment class with different layouts.
		fragments.add(new HHB_1Fragment(R.layout.view_xlzx_1));
		fragments.add(new HHB_1Fragment(R.layout.view_xlzx_2));
		fragments.add(new XLZX_1Fragment());
		fragments.add(new XLZX_2Fragment());
		currentselect = 0;
		FragmentTransaction transaction = fragmentManager
				.beginTransaction();
		transaction.add(R.id.content, fragments.get(0)).commit();
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Turns the checked id into a position. An id not in the list changes
						// nothing.
						for (int i = 0; i < radiolist.size(); i++) {
							if (radiolist.get(i).getId() == checkedId) {
								change(i);
								break;
							}
						}
					}

					private void change(int i) {
						FragmentTransaction transaction = fragmentManager
								.beginTransaction();
						// 隐藏全部页卡，只显示当前点击的页卡。
						for (int index = 0; index < fragments.size(); index++) {
							if (index == i) {
								Fragment fra = fragments.get(index);
								// A fragment is added on its first visit, so show then has
								// something attached to act on.
								if (!fra.isAdded()) {
									transaction.add(R.id.content, fra);
								}
								transaction.show(fra);
							} else {
								transaction.hide(fragments.get(index));
							}
						}
						transaction.commit();
					}
				});
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Only logs focus changes before passing them to the base class.
		Log.i("1111111", "999999focus" + hasFocus);
		super.onWindowFocusChanged(hasFocus);
	}
	
	public void startmyxlzxactivity(){
		// When not logged in, a dialog offers to open LoginActivity; "不用了" just closes it. When
		// logged in, MyXLZXActivity opens directly.
		if (!Global.checkislogin()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(XLZXActivity.this, AlertDialog.THEME_HOLO_LIGHT);
			builder.setTitle("你还没登录哦").setPositiveButton("去登录",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(XLZXActivity.this,
									LoginActivity.class);
							startActivity(intent);
						}
					}).setNegativeButton("不用了",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.show();
		} else {
			Intent intent = new Intent(XLZXActivity.this,
					MyXLZXActivity.class);
			startActivity(intent);
		}
	}
}
