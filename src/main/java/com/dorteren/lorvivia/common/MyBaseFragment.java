/*
 * Fragment base that hands its toast, dialog and delayed-callback helpers to CommFunc, passing the
 * host activity as context. The ActivityManage is created in onActivityCreated, so
 * getActivityManage returns null before that point. Every helper relies on getActivity(), so they
 * belong between attach and detach.
 */
package com.dorteren.lorvivia.common;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class MyBaseFragment extends Fragment {
	private ActivityManage mActivityManage;
	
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
 * 初始化ActivityManage
 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
		// Created once the host activity exists, because the manager keeps that activity as its
		// context.
		mActivityManage = new ActivityManage(this.getActivity());
	}
	
	/**
	 * 获取配置参数
	 * 
	 * @param name
	 * @return
	 */
	public String getConfigParams(String name) {
		// Returns an empty string for every name.
		return "";
	}
	
	/**
	 * text消息提示框
	 * 
	 * @param msg
	 */
	public void showMsg(String msg) {
		CommFunc.showMsg(getActivity(), msg);
	}
	
	/**
	 * dialog消息提示框 --确定按钮消失
	 * 
	 * @param msg
	 */
	public void showMsgDlg(String msg) {
		// This one-argument form discards the builder that the callback form returns.
		CommFunc.showMsgDlg(getActivity(), msg);
	}
	
	/**
	 * dialog消息提示框--确定后触发事件
	 * 
	 * @param msg
	 * @param onDlgMsgEvenet
	 */
	public AlertDialog.Builder showMsgDlg(String msg, final CommFunc.OnMsgDlgEvenet onDlgMsgEvenet) {
		return CommFunc.showMsgDlg(getActivity(), msg, onDlgMsgEvenet);
	}

	/**
	 * dialog 是非选择对话框--确定后触发事件
	 * 
	 * @param msg
	 * @param onConfirmDlgEvenet
	 */
	public AlertDialog.Builder showConfirmDlg(String msg, final CommFunc.OnConfirmDlgEvenet onConfirmDlgEvenet) {
		return CommFunc.showConfirmDlg(getActivity(), msg, onConfirmDlgEvenet);
	}
	
	/**
	 * dialog 是非选择单选对话框--选择后触发
	 * 
	 * @param msg
	 * @param data
	 * @param defaultItem
	 * @param onSingleChoiceDlgEvenet
	 */
	public AlertDialog.Builder showSingleChoiceDlg(String msg, final CharSequence[] data, int defaultItem, final CommFunc.OnSingleChoiceDlgEvenet onSingleChoiceDlgEvenet) {
		// defaultItem is the index checked at first; the chosen zero-based index reaches the
		// callback.
		return CommFunc.showSingleChoiceDlg(getActivity(), msg, data, defaultItem, onSingleChoiceDlgEvenet);
	}
	
	/**
	 * dialog 是非选择相邻--选择后触发
	 * 
	 * @param msg
	 * @param data
	 * @param onItemDlgEvenet
	 */
	public AlertDialog.Builder showItemDlg(String msg, final CharSequence[] data, final CommFunc.OnItemDlgEvenet onItemDlgEvenet) {
		return CommFunc.showItemDlg(getActivity(), msg, data, onItemDlgEvenet);
	}
	
	/**
	 * 处理异步任务完成
	 * 
	 * @param onWaitOnUiDoneEvenet
	 */
	public void waitOnUiDone(final CommFunc.OnWaitOnUiDoneEvenet onWaitOnUiDoneEvenet) {
		// Uses CommFunc's default 500 ms delay before the callback runs on the UI thread.
		CommFunc.waitOnUiDone(getActivity(), onWaitOnUiDoneEvenet);
	}
	
	/**
	 * 处理异步任务完成
	 * 
	 * @param delay
	 * @param onWaitOnUiDoneEvenet
	 */
	public void waitOnUiDone(long delay, final CommFunc.OnWaitOnUiDoneEvenet onWaitOnUiDoneEvenet) {
		// getActivity() is read now, at scheduling time, not when the delay ends.
		CommFunc.waitOnUiDone(getActivity(), delay, onWaitOnUiDoneEvenet);
	}
	
}
