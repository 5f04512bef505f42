/*
 * Wires the 家长学 tab on the view inflated in onCreateView, once the host activity exists. A back
 * button finishes the host, and a user button opens the user page or login depending on Global's
 * login flag. Three entries open HBBActivity, each on its own tab index.
 */
package com.dorteren.lorvivia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorteren.lorvivia.Global;
import com.dorteren.lorvivia.HBBActivity;
import com.dorteren.lorvivia.LoginActivity;
import com.dorteren.lorvivia.LoginInformationActivity;
import com.dorteren.lorvivia.R;
import com.dorteren.lorvivia.common.MyBaseFragment;

/**
 * 家长学 tab of IndexActivity. Its three entries open HBBActivity on the chosen page ("select" 0..2).
 */
public class HBBFragment extends MyBaseFragment {

	/**
	 * Held so onActivityCreated can find the buttons in the inflated view after onCreateView has
	 * returned it.
	 */
	private View mLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mLayout = inflater.inflate(R.layout.view_hbb, container, false);
		return mLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mLayout.findViewById(R.id.btn_tomainpage_hbb).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		mLayout.findViewById(R.id.btn_login_hbb).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked on each click, not once, so the button follows the current login state.
				if (Global.checkislogin()) {
					startActivity(new Intent(getContext(), LoginInformationActivity.class));
				} else {
					startActivity(new Intent(getContext(), LoginActivity.class));
				}
			}
		});
		// 公告通知, 课例集, 家长学: the same order as HBBActivity's tabs.
		int[] entries = { R.id.tv_hbb_gonggao, R.id.tv_hbb_keliji, R.id.tv_hbb_jiazhangxue };
		for (int i = 0; i < entries.length; i++) {
			// A final copy of the loop index for the listener. For example, the third entry,
			// tv_hbb_jiazhangxue, sends select 2.
			final int select = i;
			mLayout.findViewById(entries[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(), HBBActivity.class);
					intent.putExtra("select", select);
					startActivity(intent);
				}
			});
		}
	}
}
