/*
 * Wires the 德阳光 tab's buttons once the host activity exists. One closes the host activity. One
 * opens the user page or login, depending on Global's login flag. Two open the consultation and
 * GXDR screens.
 */
package com.dorteren.lorvivia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorteren.lorvivia.GXDRActivity;
import com.dorteren.lorvivia.Global;
import com.dorteren.lorvivia.LoginActivity;
import com.dorteren.lorvivia.LoginInformationActivity;
import com.dorteren.lorvivia.R;
import com.dorteren.lorvivia.XLZXActivity;
import com.dorteren.lorvivia.common.MyBaseFragment;

/**
 * 德阳光 tab of IndexActivity, as DYGActivity: 心理咨询 opens XLZXActivity, 国学达人 GXDRActivity.
 */
public class GFQFragment extends MyBaseFragment {

	private View mLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in a field because the listeners are attached later, in onActivityCreated, after
		// this method has returned the view.
		mLayout = inflater.inflate(R.layout.view_gfq, container, false);
		return mLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mLayout.findViewById(R.id.btn_tomainpage_gfq).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		mLayout.findViewById(R.id.btn_login_gfq).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The login flag is read at click time, so a login or logout made on another
				// screen counts without rebuilding the tab.
				if (Global.checkislogin()) {
					startActivity(new Intent(getContext(), LoginInformationActivity.class));
				} else {
					startActivity(new Intent(getContext(), LoginActivity.class));
				}
			}
		});
		mLayout.findViewById(R.id.tv_gfq_xlzx).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getContext(), XLZXActivity.class));
			}
		});
		mLayout.findViewById(R.id.tv_gfq_gxdr).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getContext(), GXDRActivity.class));
			}
		});
	}
}
