/*
 * Static helpers shared by the app's screens: text checks, toasts, and several AlertDialog
 * builders whose buttons call back through small one-method interfaces. They also cover progress
 * dialogs, foreground detection, file and phone-number parsing, and first-letter lookup for
 * Chinese text. Each dialog helper builds, shows and returns its builder, and calls the given
 * callback only when it is non-null. isRunningForeground chains getPackageName and
 * getTopActivityName through isNotEmptyString. waitOnUiDone moves a callback from a Timer thread
 * back onto the Activity's UI thread after a delay.
 */
package com.dorteren.lorvivia.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.dorteren.lorvivia.util.DateUtils;

import java.io.File;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommFunc {

	/**
	 * 检查字符串时候有意义
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNotEmptyString(String str) {
		// Whitespace-only input counts as empty: "  " gives false, while " a " gives true.
		if (str == null || str.trim().length() == 0) {
			return false;
		}
		return true;
	}

	/**
	 * text消息提示框
	 * 
	 * @param msg
	 */
	public static void showMsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * dialog消息提示框 --确定按钮消失
	 * 
	 * @param msg
	 */
	public static void showMsgDlg(Context context, String msg) {
		showMsgDlg(context, msg, null);
	}

	/**
	 * dialog消息提示框--确定后触发事件
	 * 
	 * @param msg
	 * @param onDlgMsgEvenet
	 */
	public static AlertDialog.Builder showMsgDlg(Context context, String msg,
			final OnMsgDlgEvenet onDlgMsgEvenet) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Any exception while building or showing the dialog is printed and swallowed, so the
		// builder is still returned.
		try {
			builder.setIcon(android.R.drawable.ic_dialog_info)
					.setMessage(msg)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// With a null callback the button just closes the dialog.
									if (onDlgMsgEvenet != null) {
										onDlgMsgEvenet.OnDone();
									}
								}
							});
			builder.create();
			builder.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Callers get the builder, not the shown dialog, so they cannot dismiss the dialog through
		// this return value.
		return builder;
	}

	public interface OnMsgDlgEvenet {
		public void OnDone();
	}

	/**
	 * dialog 是非选择对话框--确定后触发事件
	 * 
	 * @param msg
	 * @param onConfirmDlgEvenet
	 */
	public static AlertDialog.Builder showConfirmDlg(Context context,
			String msg, final OnConfirmDlgEvenet onConfirmDlgEvenet) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Unlike showMsgDlg there is no try block here, so exceptions from building or showing
		// reach the caller.
		builder.setMessage(msg).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						if (onConfirmDlgEvenet != null) {
							onConfirmDlgEvenet.OnDone();
						}
					}
				});
		// Cancel only closes the dialog; the callback is not told about it.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create();
		builder.show();

		return builder;
	}

	public interface OnConfirmDlgEvenet {
		public void OnDone();
	}

	/**
	 * dialog 是非选择单选对话框--选择后触发
	 * 
	 * @param context
	 * @param msg
	 * @param data
	 * @param defaultItem
	 * @param onSingleChoiceDlgEvenet
	 */
	public static AlertDialog.Builder showSingleChoiceDlg(Context context,
			String msg, final CharSequence[] data, int defaultItem,
			final OnSingleChoiceDlgEvenet onSingleChoiceDlgEvenet) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(msg);
		// defaultItem is the index checked at first, or -1 for none. A tap on any row closes the
		// dialog and passes its zero-based index, so the second row gives 1.
		builder.setSingleChoiceItems(data, defaultItem,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						if (onSingleChoiceDlgEvenet != null) {
							onSingleChoiceDlgEvenet.OnDone(which);
						}
					}
				});
		builder.create();
		builder.show();

		return builder;
	}

	public interface OnSingleChoiceDlgEvenet {
		public void OnDone(int selectItemIndex);
	}

	/**
	 * dialog 是非选择相邻--选择后触发
	 * 
	 * @param context
	 * @param msg
	 * @param data
	 * @param onItemDlgEvenet
	 */
	public static AlertDialog.Builder showItemDlg(Context context, String msg,
			final CharSequence[] data,
			final OnItemDlgEvenet onItemDlgEvenet) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(msg);
		// A plain list with no checked state: a tap closes the dialog and reports the zero-based
		// row index.
		builder.setItems(data, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				if (onItemDlgEvenet != null) {
					onItemDlgEvenet.OnDone(which);
				}
			}
		});
		builder.create();
		builder.show();

		return builder;
	}

	public interface OnItemDlgEvenet {
		public void OnDone(int selectItemIndex);
	}

	/**
	 * 获取当前包名
	 * 
	 * @param context
	 * @return
	 */
	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * 获取当前显示Activity名称
	 * 
	 * @param context
	 * @return
	 */
	public static String getTopActivityName(Context context) {
		// Stays null when the system returns no task list or an empty one.
		String topActivityClassName = null;
		ActivityManager activityManager = (ActivityManager) (context
				.getSystemService(android.content.Context.ACTIVITY_SERVICE));
		// Only the front task is asked for, and its top activity's class name is the answer.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
				.getRunningTasks(1);
		if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
			ComponentName f = runningTaskInfos.get(0).topActivity;
			topActivityClassName = f.getClassName();
		}
		return topActivityClassName;
	}

	/**
	 * 判断当前应用程序处于前台
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isRunningForeground(Context context) {
		String packageName = getPackageName(context);
		String topActivityClassName = getTopActivityName(context);
		if (isNotEmptyString(packageName) && isNotEmptyString(topActivityClassName)) {
			// Matches by prefix: package a.b with top class a.b.ui.Main gives true, and a class in
			// any other package gives false. A null top name falls through to the outer false.
			if (topActivityClassName.startsWith(packageName)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 获取当前日期
	 * 
	 * @return
	 */
	public static String getCurrentDate() {
		// The pattern gives year-month-day, then 24-hour time with seconds.
		return DateUtils.currentDate("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 创建文件目录
	 * 
	 * @param fullDir
	 */
	public static void createDirs(String fullDir) {
		File f = new File(fullDir);
		// Missing parent folders are created as well.
		if (!f.exists()) {
			f.mkdirs();
		}
	}

	/**
	 * 获取文件扩展名（含"."）
	 * 
	 * @param fileName
	 * @return
	 */
	public static String getFileExt(String fileName) {
		String ext = "";
		if (isNotEmptyString(fileName)) {
			// The last dot decides: "a.tar.gz" gives ".gz", "readme" gives "", and null or blank
			// names give "".
			int dotIndex = fileName.lastIndexOf(".");
			if (dotIndex >= 0) {
				ext = fileName.substring(dotIndex, fileName.length());
			}
		}
		return ext;
	}

	/**
	 * 获取字符编码对应的字符串
	 * 
	 * @param start
	 */
	public static String getCharString(int start) {
		// Casts the code to one UTF-16 char, so 65 gives "A"; values above 65535 keep only their
		// low 16 bits.
		return String.valueOf((char) start);
	}

	/**
	 * 获取电话区号
	 * 
	 * @param phone
	 * @return
	 */
	public static String getAreaCode(String phone) {
		String result = "";
		// 如果是手机号码，返回空区域值
		if (CommValidate.isMobile(phone)) {
			return result;
		}

		// Group 1 captures the area code (010, 02 plus one digit, or 0 then 3-9 plus two more
		// digits), followed by 6 to 8 further digits. For example, 01012345678 gives "010",
		// 075512345678 gives "0755", and input that does not match gives "".
		String pattern = "^(010|02\\d|0[3-9]\\d{2})\\d{6,8}$";
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(phone);
		if (m.find()) {
			result = m.group(1);
		}

		return result;
	}

	/**
	 * 获取汉字首字母
	 * 
	 * @param hanzi
	 * @return
	 */
	public static String getFirstSpell(String hanzi) {
		// The first character is taken before the try, so an empty or null argument throws to the
		// caller instead of being caught.
		String alpha = hanzi.substring(0, 1);
		try {
			byte[] neibuTest = alpha.getBytes("GBK");
			int chartest = neibuTest[0] & 0xff;
			if (chartest > 128) {
				chartest = neibuTest[0] & 0xff;
				// A first GBK byte above 128 marks a two-byte character, and both bytes are joined
				// into one number. Bytes 0xB0 and 0xA1 give 45056 + 161 = 45217, which falls in
				// the first range and yields "A".
				chartest = (chartest << 8);
				chartest += neibuTest[1] & 0xff;
				// Each range maps to one letter; the table has no I, U or V.
				if (chartest >= 45217 && chartest <= 45252) {
					alpha = "A";
				} else if (chartest >= 45253 && chartest <= 45760) {
					alpha = "B";
				} else if (chartest >= 45761 && chartest <= 46317) {
					alpha = "C";
				} else if (chartest >= 46318 && chartest <= 46825) {
					alpha = "D";
				} else if (chartest >= 46826 && chartest <= 47009) {
					alpha = "E";
				} else if (chartest >= 47010 && chartest <= 47296) {
					alpha = "F";
				} else if (chartest >= 47297 && chartest <= 47613) {
					alpha = "G";
				} else if (chartest >= 47614 && chartest <= 48118) {
					alpha = "H";
				} else if (chartest >= 48119 && chartest <= 49061) {
					alpha = "J";
				} else if (chartest >= 49062 && chartest <= 49323) {
					alpha = "K";
				} else if (chartest >= 49324 && chartest <= 49895) {
					alpha = "L";
				} else if (chartest >= 49896 && chartest <= 50370) {
					alpha = "M";
				} else if (chartest >= 50371 && chartest <= 50613) {
					alpha = "N";
				} else if (chartest >= 50614 && chartest <= 50621) {
					alpha = "O";
				} else if (chartest >= 50622 && chartest <= 50905) {
					alpha = "P";
				} else if (chartest >= 50906 && chartest <= 51386) {
					alpha = "Q";
				} else if (chartest >= 51387 && chartest <= 51445) {
					alpha = "R";
				} else if (chartest >= 51446 && chartest <= 52217) {
					alpha = "S";
				} else if (chartest >= 52218 && chartest <= 52697) {
					alpha = "T";
				} else if (chartest >= 52698 && chartest <= 52979) {
					alpha = "W";
				} else if (chartest >= 52980 && chartest <= 53688) {
					alpha = "X";
				} else if (chartest >= 53689 && chartest <= 54480) {
					alpha = "Y";
				} else if (chartest >= 54481 && chartest <= 55289) {
					alpha = "Z";
				} else { // 其他字符随机返回字母,这样可以避免不必要的‘#’问题
					// Two-byte values outside every range get a random letter from A to Y, since
					// nextInt(25) returns 0 to 24 and 65 is added.
					alpha = (char) (new Random().nextInt(25) + 65) + "";
				}
			} else {
				// A single-byte character is kept when it is valid in a Java identifier, so "a"
				// stays "a" and "5" stays "5", while "-" or " " becomes "#".
				char c = (char) neibuTest[0];
				if (!Character.isJavaIdentifierPart(c)) {
					alpha = "#";
				} else {
					alpha = c + "";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return alpha;
	}

	public static AlertDialog showWaitDlg(Context context, String msg) {
		// A spinner dialog the user cannot cancel, so the caller must keep the returned dialog and
		// dismiss it.
		ProgressDialog pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage(msg);
		pd.setIndeterminate(false);
		pd.setCancelable(false);
		pd.show();
		return pd;
	}

	/**
	 * 显示进度条
	 * 
	 * @param msg
	 * @param max
	 * @param value
	 * @return 返回进度条对话框对象
	 */
	public static ProgressDialog showProgressDlg(Context context, String msg,
			int max, int value) {
		// A horizontal bar starting at value out of max. The caller moves it with setProgress on
		// the returned dialog and must dismiss it, as it cannot be cancelled.
		ProgressDialog pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage(msg);
		pd.setMax(max);
		pd.setProgress(value);
		pd.setIndeterminate(false);
		pd.setCancelable(false);
		pd.show();
		return pd;
	}

	/**
	 * 处理异步任务完成
	 * 
	 * @param onWaitOnUiDoneEvenet
	 */
	public static void waitOnUiDone(final Activity context,
			final OnWaitOnUiDoneEvenet onWaitOnUiDoneEvenet) {
		// Uses a fixed 500 ms delay.
		CommFunc.waitOnUiDone(context, 500L, onWaitOnUiDoneEvenet);
	}

	/**
	 * 处理异步任务完成
	 * 
	 * @param onWaitOnUiDoneEvenet
	 * @param delay
	 */
	public static void waitOnUiDone(final Activity context, long delay,
			final OnWaitOnUiDoneEvenet onWaitOnUiDoneEvenet) {
		// Every call starts a new Timer. The task runs once on the timer thread after delay
		// milliseconds, then hops onto the UI thread to run the callback, so the callback may
		// touch views.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				context.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (onWaitOnUiDoneEvenet != null) {
							onWaitOnUiDoneEvenet.OnDone();
						}
					}
				});
			}
		}, delay);
	}

	public interface OnWaitOnUiDoneEvenet {
		public void OnDone();
	}

}
