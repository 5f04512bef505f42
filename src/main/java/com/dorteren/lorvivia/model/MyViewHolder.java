/*
 * Groups seven view references as public fields, all null until a caller assigns them.
 */
package com.dorteren.lorvivia.model;

import android.widget.ImageView;
import android.widget.TextView;

public class MyViewHolder {
	public TextView textView1;
	public TextView textView2;
	public ImageView imageView1;
	public ImageView imageView2;
	public TextView textView3;
	public TextView textView4;
	public ImageView imageView3;
}
