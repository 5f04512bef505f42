package com.dorteren.lorvivia.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a fixed black triangle on every onDraw, with corners at (80,200), (120,250) and (80,250)
 * in the view's own pixel coordinates. Both constructors just defer to View, so it can be inflated
 * from XML or built in code.
 */
public class Three_sharper extends View {

  public Three_sharper(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  public Three_sharper(Context context) {
    super(context);
  }
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    Paint p=new Paint();
    p.setColor(Color.BLACK);
    // The paint keeps the default FILL style, so the path is filled and the stroke width does not
    // widen it.
    p.setStrokeWidth(10.0f);
    Path path=new Path();
    path.moveTo(80, 200);// 此点为多边形的起点  
    path.lineTo(120, 250);  
    path.lineTo(80, 250);  
    path.close(); // 使这些点构成封闭的多边形 
    canvas.drawPath(path, p);
  }


}
