/*
 * Shows one reusable dialog with a title, a content text, a confirm control and a back control.
 * The Dialog and its views are built on the first showdialog call and kept in fields. Later calls
 * only reattach the click handlers, refresh the texts and the visibility of the "look" view, then
 * show the same dialog again. Each handler calls the listener passed to that call, if there is
 * one, and then dismisses the dialog.
 */
package com.dorteren.lorvivia.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorteren.lorvivia.R;

public class MyDialogUtil {
  private TextView textview2;
  private TextView textview1;
  Dialog dialog;
  private TextView imageview2;
  private Mydialoglistener mydialoglistener;
  Context context;

  public MyDialogUtil(Context context) {
    this.context = context;
  }

  public void showdialog(Boolean isshow, String title, String content, String OKstring,
      final Mydialoglistener mydialoglistener) {
    if (dialog == null) {
      dialog = new Dialog(context, R.style.dialog_nobackground);
      View view = View.inflate(context, R.layout.dialog_register_secucess, null);
      // The width is a fixed 850 pixels whatever the screen size, and the height wraps the
      // content.
      dialog.setContentView(view, new ViewGroup.LayoutParams(850, ViewGroup.LayoutParams.WRAP_CONTENT));
      dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
      textview1 = (TextView) dialog.findViewById(R.id.textView1);
      textview2 = (TextView) dialog.findViewById(R.id.textView2);
      imageview2 = (TextView) dialog.findViewById(R.id.imageView2);
    }
    // Handlers are set again on every call so they capture this call's listener. Inside them the
    // final parameter shadows the field of the same name.
    dialog.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (mydialoglistener!=null)
        {
          mydialoglistener.dosomethingwhenout();
        }
        dialog.dismiss();
      }
    });
    imageview2.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (mydialoglistener!=null)
        {
          mydialoglistener.dosomethingwhenok();
        }
        dialog.dismiss();
      }
    });
    textview1.setText(title);
    textview2.setText(content);
    // A null or empty OKstring keeps the button's current text, which on a reused dialog is the
    // text from an earlier call.
    if (OKstring!=null&&!OKstring.equals(""))
    {
      imageview2.setText(OKstring);
    }
    // Shown only for a success title; a reused dialog shows it again after an error.
    if (!title.contains("成功")) {
      dialog.findViewById(R.id.look).setVisibility(View.GONE);
    } else {
      dialog.findViewById(R.id.look).setVisibility(View.VISIBLE);
    }
    // isshow decides whether a touch outside the dialog cancels it.
    dialog.setCanceledOnTouchOutside(isshow);
    dialog.show();
  }

  public interface Mydialoglistener {
    void dosomethingwhenok();

    void dosomethingwhenout();
  }
}
