/*
 * Shows the profile of the logged-in user, or of one of their children when the intent says so,
 * filled from Global.userLoginInfo. `olddata` maps view IDs to their original values; it decides
 * which rows appear and is later used to tell which fields changed. An edit mode, toggled by
 * change(), enables the editable fields, the post area and the avatar. Posting sends only the
 * changed name and phone fields, plus any new avatar attachment ID, and on result 0 copies them
 * into the cached login info. A child's profile stays read-only, since it has no edit button.
 */
package com.dorteren.lorvivia;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorteren.lorvivia.common.MyBase2Activity;
import com.dorteren.lorvivia.model.JSAuthResult;
import com.dorteren.lorvivia.model.JSResult;
import com.dorteren.lorvivia.model.StudentList;
import com.dorteren.lorvivia.util.GetinfoListUilts;
import com.dorteren.lorvivia.util.MyDialogUtil;
import com.dorteren.lorvivia.util.MySetImageUtils;
import com.dorteren.lorvivia.util.MyUploadpictureUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class FixLoginActivity extends MyBase2Activity {
	private ImageView look;
	private View post;
	MyUploadpictureUtils myUploadpictureUtils;
	/**
	 * Holds the mode that the next change() call will apply, not the current one, because change()
	 * flips it after use.
	 */
	Boolean isfix = false;
	/**
	 * Only the EditText entries of olddata, which change() enables and disables together.
	 */
	private LinkedList<EditText> editlist;
	/**
	 * Original values keyed by view ID; only fields with an entry are filled in and shown.
	 */
	private HashMap<Integer, String> olddata;
	/**
	 * ID of a newly uploaded avatar, set by the upload callback; 0 means no new picture, and then
	 * no iAttachmentID is sent.
	 */
	private long AttachmentID = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fixlogin);

		setthetittle("个人信息");
		JSAuthResult jsAuthResult = Global.userLoginInfo;
		look = (ImageView) findViewById(R.id.look);
		post = findViewById(R.id.post);
		View changpasswordlayout = findViewById(R.id.changpasswordlayout);
		olddata = new HashMap<Integer, String>();

		/**
		 * 是否有孩子
		 */
		int childrennum = getIntent().getIntExtra("children", 0);
		boolean ischildren = getIntent().getBooleanExtra("ischildren", false);
		if (ischildren == true) {
			// `childrennum` indexes the child rows of the login result; it is read only when the
			// intent sets ischildren.
			StudentList st = jsAuthResult.getRows().get(childrennum);
			olddata.put(R.id.name2, st.getcStudentName());
			olddata.put(R.id.orgname, st.getcOrgName());
			olddata.put(R.id.classname, st.getcClassName());
		} else {
			olddata.put(R.id.name1, jsAuthResult.getcNickname());
			olddata.put(R.id.name2, jsAuthResult.getcUserChiName());
			olddata.put(R.id.phone, jsAuthResult.getcTelNo());
			// Users with iType 1 also get organisation and class rows, plus the registration
			// status row.
			if (jsAuthResult.getiType() == 1) {
				olddata.put(R.id.orgname, jsAuthResult.getcOrgName());
				olddata.put(R.id.classname, jsAuthResult.getcClassName());
				findViewById(R.id.IsApplelayout).setVisibility(View.VISIBLE);
				TextView isapple = (TextView) findViewById(R.id.isapple);
				isapple.setText("已注册");
			}
		}
		editlist = new LinkedList<EditText>();

		for (Map.Entry<Integer, String> item : olddata.entrySet()) {
			TextView view = (TextView) findViewById(item.getKey());
			// Only editable fields join editlist; plain TextViews such as organisation and class
			// stay read-only in edit mode.
			if (findViewById(item.getKey()) instanceof EditText) {
				editlist.add((EditText) view);
			}
			// Fills each mapped field and makes the row holding it visible, so rows with data
			// appear.
			view.setText(item.getValue());
			((View) view.getParent()).setVisibility(View.VISIBLE);
		}

		if (ischildren == true) {
			// For a child there is no edit button either, so the initial change() call leaves
			// every field disabled for good.
			changpasswordlayout.setVisibility(View.GONE);
		} else {
			/**
			 * 监听函数
			 */
			setfunctiontextbutton("编辑", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView text = (TextView) v;
					// Before change() runs, isfix already holds the mode about to be entered. With
					// isfix true, editing is switched on and the button reads "取消"; with isfix
					// false, editing is switched off and it reads "编辑".
					text.setText(isfix ? "取消" : "编辑");
					change();
				}
			});
		}

		// 设置头像
		MySetImageUtils mySetImageUtils = new MySetImageUtils(this);
		// The avatar URL is the base URL, file path, "/150/" and file name; for a child, the child
		// row's path and name are used instead.
		String imageUrl = Global.baseUrl+
				Global.userLoginInfo.getcFilePath() + "/150/"
				+ Global.userLoginInfo.getcFileName();
		if (ischildren == true) {
			imageUrl = Global.baseUrl+
					Global.userLoginInfo.getRows().get(childrennum)
							.getcFilePath()
					+ "/150/"
					+ Global.userLoginInfo.getRows().get(childrennum)
							.getcFileName();
		}
		mySetImageUtils.setBitmap(look, imageUrl, true);

		/**
		 * 监听函数
		 */
		look.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new uploader is made on each tap. Its callback only records the attachment ID,
				// which is sent with the next post.
				myUploadpictureUtils = new MyUploadpictureUtils(
						FixLoginActivity.this, look, new MyUploadpictureUtils.Dowhenok() {

							@Override
							public void dowhenok(long AttachmentID) {
								FixLoginActivity.this.AttachmentID=AttachmentID;
							}
						});
				myUploadpictureUtils.showselectdialog();
			}
		});

		/**
		 * 监听函数
		 */
		findViewById(R.id.changpasswordlayout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(FixLoginActivity.this,
								ChangePasswordActivity.class);
						startActivity(intent);
					}
				});

		/**
		 * 监听函数
		 */
		findViewById(R.id.postbutton).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final MyDialogUtil dialogUtil = new MyDialogUtil(
								FixLoginActivity.this);
						final Map<String, String> param = new HashMap<String, String>();
						String nickname = ((EditText) findViewById(R.id.name1))
								.getText().toString();
						String chiName = ((EditText) findViewById(R.id.name2))
								.getText().toString();
						String phone = ((EditText) findViewById(R.id.phone))
								.getText().toString();
						// Each field is compared with its original value, so unchanged fields are
						// left out of the request.
						if (!nickname.equals(olddata.get(R.id.name1))) {
							param.put("cNickname", nickname);
						}
						if (!chiName.equals(olddata.get(R.id.name2))) {
							param.put("cUserChiName", chiName);
						}
						if (!phone.equals(olddata.get(R.id.phone))) {
							param.put("cTelNo", phone);
						}
						// 图片的上传
						if (AttachmentID != 0) {
							param.put("iAttachmentID", AttachmentID + "");
						}
						
						// Action and iUserID are always added, so the request is sent even when
						// only the avatar changed or nothing changed at all.
						param.put("Action", "Update");
						param.put("iUserID", Global.userLoginInfo.getiUserID()
								+ "");
						//不能为空输入
						for (Map.Entry<String, String> item : param.entrySet()) {
							if (item.getValue().equals("")){
								dialogUtil.showdialog(true, "错误", "不能为空", null, null);
								return;
							}
						}
						GetinfoListUilts getinfoListUilts = GetinfoListUilts
								.getinstance(FixLoginActivity.this);
						getinfoListUilts.getInfoList(
								"QD/Ajax/DcCdUserExManage.ashx", param,
								new GetinfoListUilts.Thelistener() {
									@Override
									public void dosomewhenok(String string) {
										Log.i("111111111", "111111" + string);
										Gson gson = new Gson();
										JSResult jsResult = gson.fromJson(
												string, JSResult.class);
										// On success the cached login info gets the same changes,
										// so other screens reading Global.userLoginInfo see them
										// without reloading.
										if (jsResult.getResult() == 0) {
											if (param.containsKey("cNickname")) {
												Global.userLoginInfo.setcNickname(param.get("cNickname"));
											}
											if (param.containsKey("cUserChiName")){
												Global.userLoginInfo.setcUserChiName(param.get("cUserChiName"));
											}
											if (param.containsKey("cTelNo")){
												Global.userLoginInfo.setcTelNo(param.get("cTelNo"));
											}
											if (param.containsKey("iAttachmentID")){
											}
											// The success dialog closes the screen only through
											// its confirm button.
											dialogUtil.showdialog(false, "成功", "请点击返回", "返回", new MyDialogUtil.Mydialoglistener() {
												@Override
												public void dosomethingwhenout() {
												}
												@Override
												public void dosomethingwhenok() {
													finish();
												}
											});
										} else {
											dialogUtil.showdialog(false, "失败", "请求错误", null, null);
										}
									}
								});
					}
		});

		// 一开始是不显示图片，点开图片才可以上传
		isfix = false;
		change();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hands the result of the activity the uploader started back to it, so it can finish the
		// picture upload.
		myUploadpictureUtils.onActivityResult(requestCode, resultCode, data);
	}

	private void change() {
		for (EditText item : editlist) {
			item.setEnabled(isfix);
		}
		// 改变post
		post.setVisibility(isfix ? View.VISIBLE : View.GONE);
		// The post area and the avatar respond to taps only in edit mode; in view mode the avatar
		// is also drawn at 70% opacity.
		post.setClickable(isfix);
		look.setClickable(isfix);
		// 设置透明度
		look.setAlpha(isfix ? 1.f : 0.7f);
		isfix = !isfix;
	}
}
