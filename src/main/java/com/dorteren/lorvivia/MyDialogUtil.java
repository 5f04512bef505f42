/*
 * Shows one reusable popup, built from dialog_register_secucess, with a title and message. A tap
 * on its back view is reported to an optional listener before the popup closes.
 */
package com.dorteren.lorvivia;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class MyDialogUtil {
private TextView textview1;
private TextView textview2;
Context context;
public MyDialogUtil(Context context) {
	this.context=context;
}
Dialog dialog;
public void showdialog(Boolean outside,String title, String content,String OKstring,final Mydialoglistener listener){
	// The dialog and both text views are built on the first call only; later calls reuse them and
	// just replace the texts and outside-touch setting.
	if (dialog==null) {
		dialog=new Dialog(context, R.style.dialog_nobackground);
		View view=View.inflate(context, R.layout.dialog_register_secucess, null);
		dialog.setContentView(view);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		textview1=(TextView) dialog.findViewById(R.id.textView1);
		textview2=(TextView) dialog.findViewById(R.id.textView2);
		dialog.findViewById(R.id.imageView2).setVisibility(View.GONE);
	}
	// The click handler is rebound on every call, so only the listener from the latest showdialog
	// call is notified; a null listener just closes the dialog.
	dialog.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (listener!=null) {
				listener.dosomethingwhenout();
			}
			dialog.dismiss();
		}
	});
	textview1.setText(title);
	textview2.setText(content);
	dialog.setCanceledOnTouchOutside(outside);
	dialog.show();
}
public interface Mydialoglistener{
	void dosomethingwhenok();
	void dosomethingwhenout();
}
}
