/*
 * Reports the default display's width and height in pixels through the activity's WindowManager.
 * The constructor stores that WindowManager in a static field, so an instance must be built before
 * either getter runs. Each new instance replaces the field for all instances.
 */
package com.dorteren.lorvivia.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.view.WindowManager;

public class MyGetwindowsize {
  private static WindowManager wm;
  private Activity context;

  public MyGetwindowsize(Activity context) {
    this.context = context;
    wm = context.getWindowManager();
  }

  @SuppressWarnings({ "deprecation", "static-access" })
  @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
  public int getscreenwidth() {
    int width;
    // Display.getSize is only available from API 13 on
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
      Point point = new Point();
      wm.getDefaultDisplay().getSize(point);
      width = point.x;
    } else {
      // Older releases fall back to the deprecated Display getters.
      width = wm.getDefaultDisplay().getWidth();
    }
    return width;
  }

  @SuppressWarnings({ "deprecation", "static-access" })
  @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
  public int getscreenheight() {
    int height;
    // Same version branch as getscreenwidth, reading y instead of x.
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
      Point point = new Point();
      wm.getDefaultDisplay().getSize(point);
      height = point.y;
    } else {
      height = wm.getDefaultDisplay().getHeight();
    }
    return height;
  }
}
