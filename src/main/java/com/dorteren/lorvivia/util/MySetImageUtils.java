/*
 * Loads images into ImageViews through a DcnImageLoader and can clip them to a circle. The
 * code-based overloads build the URL from Global.baseUrl, the object code, a "/150/" segment and
 * the attachment code, then defer to the four-argument setBitmap. That method shows a placeholder,
 * decodes the URL, tags the view with it and asks the loader. A cached bitmap is drawn at once;
 * otherwise the callback draws it later, but only if the tag still matches.
 */
package com.dorteren.lorvivia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.widget.ImageView;

import com.dorteren.lorvivia.Global;
import com.dorteren.lorvivia.R;

import dcn.libs.HttpConnection.DcnImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class MySetImageUtils {
  DcnImageLoader dcnImageLoader;

  public MySetImageUtils(Context context) {
    // Each instance builds its own loader over the directory returned by
    // LocalFilePathUtil.IMAGE_PATH_H().
    dcnImageLoader = new DcnImageLoader(context, LocalFilePathUtil.IMAGE_PATH_H(), 72, 72,
        80, 3);
  }

  public void setBitmap(ImageView iv, String imageUrl) {
    this.setBitmap(iv, imageUrl, false);
  }

  public void setBitmap(ImageView iv, String cObjectCode, String cAttachmentCode) {
    // For example, codes "User" and "42" give Global.baseUrl + "User/150/42".
    this.setBitmap(iv, Global.baseUrl + cObjectCode + "/150/" + cAttachmentCode, false);
  }

  public void setBitmap(ImageView iv, String cObjectCode, String cAttachmentCode, Boolean isround) {
    this.setBitmap(iv, Global.baseUrl + cObjectCode + "/150/" + cAttachmentCode, isround);

  }

  public void setBitmap(final ImageView iv, String imageUrl, final Boolean isround) {
    String m_url;
    try {
      // The placeholder replaces any earlier image while the load is pending.
      iv.setImageResource(R.drawable.qx45);
      m_url = URLDecoder.decode(imageUrl, "UTF-8");
      if (m_url == null || m_url.equals("")) {
        // An empty decoded URL clears the view, since resource id 0 sets no drawable.
        iv.setImageResource(0);
      } else {
        // 标记显示最新图片
        iv.setTag(m_url);
        // The tag holds the decoded URL, as the loader hands it to refresh. refresh draws only
        // when the URL it receives equals the tag, so a view rebound to another URL ignores the
        // older result.
        Bitmap cacheImg = dcnImageLoader.loadImage(m_url, new DcnImageLoader.OnImageCallback() {
          @Override
          public void refresh(Bitmap bmp, String m_url) {
            // A null bitmap changes nothing, so the placeholder stays.
            if (bmp != null) {
              // 标记相同
              if (iv.getTag() != null && iv.getTag().equals(m_url)) {
                if (isround) {
                  iv.setImageBitmap(toRoundBitmap(bmp));
                } else {
                  iv.setImageBitmap(bmp);
                }
              }
            } else {
              if (iv.getTag() != null && iv.getTag().equals(m_url)) {

              } else {

              }
            }
          }
        });
        // A non-null return comes straight from the loader's cache. It is drawn now, and the
        // callback is not needed for it.
        if (cacheImg != null) {// 说明有缓存
          if (isround) {
            iv.setImageBitmap(toRoundBitmap(cacheImg));
          } else {
            iv.setImageBitmap(cacheImg);
          }
        }
      }
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
  }

  /**
   * 把图片变成圆形
   * 
   * @param bitmap
   *          需要修改的图片
   * @return 圆形图片
   */
  public Bitmap toRoundBitmap(Bitmap bitmap) {
    // Draws a filled circle on a square transparent bitmap, then paints the source over it with
    // SRC_IN, so only pixels inside the circle are kept.
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    // The side is the shorter edge: a 200x120 bitmap gives length 120 and a corner radius of 60,
    // which makes the rounded rect a full circle.
    final int length = width > height ? height : width;
    Bitmap backgroundBmp = Bitmap.createBitmap(length, length, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(backgroundBmp);
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    RectF rect = new RectF(0, 0, length, length);

    canvas.drawRoundRect(rect, length / 2, length / 2, paint);

    // SRC_IN keeps source pixels only where the circle already drew, and the area outside stays
    // transparent.
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    // A null source rect scales the whole bitmap into the square, so a non-square image is
    // squashed rather than cropped.
    canvas.drawBitmap(bitmap, null, rect, paint);
    return backgroundBmp;
  }

}
