/*
 * Activity base whose initContentView sets the layout and then creates an ActivityManage for this
 * activity. It also gives shortcuts to the CommFunc toast and message dialog. getActivityManage
 * returns null until initContentView has run.
 */
package com.dorteren.lorvivia.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

public class MyBaseActivity extends Activity {
	private ActivityManage mActivityManage;
	
	public Activity getActivity() {
		return this;
	}
	
	public ActivityManage getActivityManage() {
		return this.mActivityManage;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	 
	@Override
	public void onPause() {
		super.onPause(); 
	}

	/**
	 * 构建基本UI
	 */
	public void initContentView(int layoutResId) {
		setContentView(layoutResId);
		mActivityManage = new ActivityManage(this);
	}
	
	/**
	 * 关闭窗口
	 * 
	 * @param button
	 */
	public void closeActivity(View button) {
		finish();
	}
	
	/**
	 * 获取当前类简单名
	 * 
	 * @return
	 */
	public String getSimpleClassName() {
		String className = this.getClass().getSimpleName();
		// getSimpleName holds no dot, so lastIndexOf gives -1 and the whole name, for example
		// MainActivity, is returned.
		return className.substring((className.lastIndexOf(".") + 1));
	}
	
	/**
	 * text消息提示框
	 * 
	 * @param msg
	 */
	public void showMsg(String msg) {
		CommFunc.showMsg(this, msg);
	}
	
	/**
	 * dialog消息提示框 --确定按钮消失
	 * 
	 * @param msg
	 */
	public AlertDialog.Builder showMsgDlg(String msg) {
		return CommFunc.showMsgDlg(this, msg, null);
	}

}
