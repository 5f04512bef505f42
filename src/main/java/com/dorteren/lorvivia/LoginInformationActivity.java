/*
 * Builds the user page from the login result that Global.userLoginInfo holds. onResume refills the
 * page on every return: the avatar, the name fields, and for a parent one tappable row per child.
 * The buttons open the profile editor, child registration, the applications list and the
 * collection. Logout clears the shared login state in Global, stops push work and closes the page,
 * so the next screen that calls Global.checkislogin sees no user.
 */
package com.dorteren.lorvivia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.dorteren.lorvivia.common.MyBase2Activity;
import com.dorteren.lorvivia.model.JSAuthResult;
import com.dorteren.lorvivia.model.StudentList;
import com.dorteren.lorvivia.sql.SystemDAO;
import com.dorteren.lorvivia.util.MySetImageUtils;

import java.util.List;

/**
 * 我的信息: the logged-in user, a parent's children, and logout. A user who is not logged in is sent
 * to LoginActivity.
 */
public class LoginInformationActivity extends MyBase2Activity {
	private ImageView iv_head;
	private TextView tv_nickname, tv_name, tv_school, tv_class;
	private LinearLayout layout_children, layout_childlist;
	private MySetImageUtils mySetImageUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_information);
		setthetittle("我的信息");
		iv_head = (ImageView) findViewById(R.id.iv_lia_head);
		tv_nickname = (TextView) findViewById(R.id.tv_lia_nickname);
		tv_name = (TextView) findViewById(R.id.tv_lia_name);
		tv_school = (TextView) findViewById(R.id.tv_lia_school);
		tv_class = (TextView) findViewById(R.id.tv_lia_class);
		layout_children = (LinearLayout) findViewById(R.id.layout_lia_children);
		layout_childlist = (LinearLayout) findViewById(R.id.layout_lia_childlist);
		mySetImageUtils = new MySetImageUtils(this);

		findViewById(R.id.btn_lia_info).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginInformationActivity.this, FixLoginActivity.class));
			}
		});
		findViewById(R.id.btn_lia_addchild).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginInformationActivity.this, Regist_childern_Activity.class));
			}
		});
		findViewById(R.id.btn_lia_applies).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginInformationActivity.this, ShowChildernActivity.class));
			}
		});
		findViewById(R.id.btn_lia_collection).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginInformationActivity.this, MyColletcionActivity.class));
			}
		});
		findViewById(R.id.btn_lia_logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The stored login is removed first. Then each Global field that other screens
				// read is reset, so none of them keeps showing the old user. Push work and its
				// timer flag stop last, just before the page closes.
				SystemDAO.userLogout(LoginInformationActivity.this);
				Global.userLoginInfo = new JSAuthResult();
				Global.studentDataList = null;
				Global.userLogin = 0;
				Global.status = Global.ClientStatus.csOffline;
				PushManager.stopWork(getApplicationContext());
				Global.isPushTimerRun = false;
				finish();
			}
		});
	}

	/** Shown again on each return, since FixLoginActivity may have changed the profile. */
	@Override
	protected void onResume() {
		super.onResume();
		// The return after finish matters. Without it the code below would fill the views from a
		// logged-out, empty JSAuthResult.
		if (!Global.checkislogin()) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}
		JSAuthResult user = Global.userLoginInfo;
		// The avatar URL is baseUrl + cFilePath + "/150/" + cFileName. For example, path "up/u"
		// and name "a.jpg" give baseUrl + "up/u/150/a.jpg".
		mySetImageUtils.setBitmap(iv_head, Global.baseUrl + user.getcFilePath() + "/150/" + user.getcFileName(), true);
		tv_nickname.setText(user.getcNickname());
		tv_name.setText(user.getcUserChiName());
		tv_school.setText(user.getcOrgName());
		tv_class.setText(user.getcClassName());

		// Cleared first because this runs on every resume. Without it, each return would add the
		// child rows again below the old ones.
		layout_childlist.removeAllViews();
		List<StudentList> rows = user.getRows();
		// The children section is shown only for iType 2. For any other type it stays hidden and
		// no rows are built, even when rows is not null.
		layout_children.setVisibility(user.getiType() == 2 ? View.VISIBLE : View.GONE);
		if (user.getiType() == 2 && rows != null) {
			for (int i = 0; i < rows.size(); i++) {
				// A final copy of the loop index, so that each row's listener keeps its own
				// position. The position reaches FixLoginActivity as "children", together with
				// "ischildren" true.
				final int children = i;
				TextView child = new TextView(this);
				child.setPadding(0, 16, 0, 16);
				child.setText(rows.get(i).getcStudentName() + "  " + rows.get(i).getcOrgName()
						+ rows.get(i).getcClassName());
				child.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(LoginInformationActivity.this, FixLoginActivity.class);
						intent.putExtra("ischildren", true);
						intent.putExtra("children", children);
						startActivity(intent);
					}
				});
				layout_childlist.addView(child);
			}
		}
	}
}
