/*
 * Lets the user take a photo or pick one from the gallery, crops it to a square, shows it rounded
 * in the given ImageView, saves it as a JPEG and uploads it. The server's attachment id is passed
 * to Dowhenok. Control runs through the host Activity. showselectdialog starts the camera or
 * gallery, and the host must forward its onActivityResult here. That starts the crop, and the
 * crop's result reaches setPicToView. The context must be an Activity, because every start casts
 * it.
 */
package com.dorteren.lorvivia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorteren.commpv1.DcnParams.RequestParams;
import com.dorteren.lorvivia.CheckError;
import com.dorteren.lorvivia.Global;
import com.dorteren.lorvivia.model.JSRegist_Picture;
import com.google.gson.Gson;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MyUploadpictureUtils {
  Context context;
  ImageView imageview;
  /**
   * Used both for the camera's temporary file on external storage, which has no extension, and for
   * the saved "textphoto.jpg" under the data path.
   */
  protected final String PHOTO_FILE_NAME = "textphoto";
  /**
   * Codes 1 (gallery), 2 (camera) and 3 (crop, PHOTO_REQUEST_CUT) must differ.
   */
  protected final int RESULT_LOAD_IMAGE1 =1;
  protected final int RESULT_LOAD_IMAGE2 =2;
  private static final int PHOTO_REQUEST_CUT = 3;
  /**
   * Set when the camera starts and read when its result arrives, so both must happen on the same
   * instance.
   */
  Uri photouri;
  private Dowhenok dowhenok;
  public MyUploadpictureUtils(Context context,ImageView imageview,Dowhenok dowhenok) {
    this.context=context;
    this.imageview=imageview;
    this.dowhenok=dowhenok;
  }
  public void showselectdialog()
  {
    new AlertDialog.Builder(context).setTitle("选择图片来源").setPositiveButton("拍照",new DialogInterface.OnClickListener() {

      public void onClick(DialogInterface d, int which) {
       
        // The camera writes its output to external storage, so it starts only when that storage is
        // mounted; otherwise a toast asks for an SD card.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
          Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
          File tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
          photouri = Uri.fromFile(tempFile);
          // With EXTRA_OUTPUT the camera writes the full image to photouri and returns no data
          // intent.
          intent.putExtra(MediaStore.EXTRA_OUTPUT, photouri);
          ((Activity)context).startActivityForResult(intent, RESULT_LOAD_IMAGE2);
        }else{
         Toast.makeText(context, "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }
        
      }
    }).setNegativeButton("本地图片", new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        Intent i = new Intent(Intent.ACTION_PICK);  
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
        ((Activity) context).startActivityForResult(i, RESULT_LOAD_IMAGE1);
      }
    }).show();
  }
  public void uploadimage(String filepath)
  {
    // The wait dialog is dismissed on every outcome: server error, success, parse exception and
    // transport error.
    final AlertDialog wait=Global.showWaitDlg(context,"上传图片中");
    String m_media_type = "image/jpeg";
    String strMediaPath = filepath;
    Log.i("filepath", strMediaPath);
    RequestParams rp = new RequestParams();
    String methodPath = "Ajax/DcCdAttachmentManage.ashx";
    String action = "upload";
    String iType = "60";
    String cObjectCode = "User";
    String Session = Global.sessionId;
    // The result has the form baseUrl +
    // "Ajax/DcCdAttachmentManage.ashx?action=upload&Session=<sessionId>&Time=<t>&Hash=<h>&iType=60&cObjectCode=User",
    // where Time and Hash come from the same RequestParams.
    String url = Global.baseUrl + methodPath + "?action=" + action + "&Session=" + Session + "&Time=" + rp.getTime()
        + "&Hash=" + rp.getHash() + "&iType=" + iType + "&cObjectCode=" + cObjectCode;
    Map<String, String> values = new HashMap<String, String>(); 
    // The file goes in a part named "mediaContent" with type image/jpeg. The values map is empty,
    // so no other form fields are sent.
    DcnHttpConnection.AsyncHttpPostFileForStr(url, "utf-8", 100000, values, "mediaContent", m_media_type,
        strMediaPath, null, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
          @Override
          public void onDone(String strResult) {
            try {
              Log.i("11111111", strResult);
              JSRegist_Picture jsr = new Gson().fromJson(strResult, JSRegist_Picture.class);
              // A nonzero DcCode goes to CheckError with the server message. Zero reads the id
              // from the first row. An empty or missing rows list throws, and the catch below then
              // dismisses the dialog without calling dowhenok.
              if (jsr.getDcCode()!=0)
              {
                wait.dismiss();
                CheckError.handleSvrErrorCode(context, jsr.getDcCode(), jsr.getDcMessage());
              }else{
                long AttachmentID = jsr.getRows().get(0).getiAttachmentID();
                dowhenok.dowhenok(AttachmentID);
                wait.dismiss();
              }
            } catch (Exception ex) {
              ex.printStackTrace();
              wait.dismiss();
            }
          }

          @Override
          public void onError(int errCode, Exception ex) {
            Log.i("1111111111", "11111111111");
            CheckError.handleExceptionError(context, errCode, ex);
            wait.dismiss();
          }
        });
  }
  /**
   * Dispatches on the request code set by this class. Codes from other requests fall to default
   * and are ignored.
   */
  public void onActivityResult(final int requestCode,final int resultCode, Intent data) {
    switch (requestCode) {
    case RESULT_LOAD_IMAGE1:
      // A null intent from the gallery, as on cancel, is ignored. The camera writes to photouri
      // and returns no intent, so its cancel is told by resultCode.
      if(data != null)
        startPhotoZoom(data.getData(), imageview.getHeight());
      break;
    case RESULT_LOAD_IMAGE2:
      if (resultCode == Activity.RESULT_OK)
        startPhotoZoom(photouri, imageview.getHeight());
      break;
    // The crop was started with return-data, so its bitmap arrives in the intent's extras.
    case PHOTO_REQUEST_CUT:
      if(data != null)
        setPicToView(data);
      break;
    default:
      break;
    }
  }
  /**
   * Creates only the last "note" directory under Global.getDataPath() and overwrites any earlier
   * textphoto.jpg with a JPEG at quality 90. The path is returned even when writing failed.
   */
  private String saveBitmapToFile(Bitmap bmp) {
    File path = new File(Global.getDataPath()+File.separator+"note");	
    if(!path.exists())
      path.mkdir();
    String imgurl = path+File.separator+ PHOTO_FILE_NAME+".jpg";
    File photoFile = new File(imgurl);
    if(photoFile.exists())
      photoFile.delete();
    try {
      FileOutputStream fos = new FileOutputStream(photoFile);
      bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
      fos.flush();
      fos.close();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return imgurl;
  }
  /**
   * 裁剪拍的照片返回
   * 
   * @param picdata
   */
  private void setPicToView(Intent picdata) {

    Bundle bundle = picdata.getExtras();
    if (bundle != null) {
      // The crop activity puts the returned bitmap under the "data" extra.
      Bitmap photo = bundle.getParcelable("data");
      MySetImageUtils m=new MySetImageUtils(context);
      // The view shows the rounded copy, but the unrounded square bitmap is what gets saved and
      // uploaded.
      imageview.setImageBitmap(m.toRoundBitmap(photo));
      String imgurl = saveBitmapToFile(photo);
      uploadimage(imgurl);
    }
  }
  /**
   * 裁剪图片方法实现
   * 
   * @param uri
   */
  private void startPhotoZoom(Uri uri, int size) {
    // Requests a 1:1 crop whose output is size by size pixels. For example, an ImageView 150
    // pixels high gives a 150x150 result.
    Intent intent = new Intent("com.android.camera.action.CROP");
    intent.setDataAndType(uri, "image/*");
    // crop为true是设置在开启的intent中设置显示的view可以剪裁
    intent.putExtra("crop", "true");
    // aspectX aspectY 是宽高的比例
    intent.putExtra("aspectX", 1);
    intent.putExtra("aspectY", 1);
    // outputX outputY 是裁剪图片宽高
    intent.putExtra("outputX", size);
    intent.putExtra("outputY", size);
    intent.putExtra("return-data", true);
    ((Activity) context).startActivityForResult(intent, PHOTO_REQUEST_CUT);
  }
  /**
   * Called only after a successful upload, with the attachment id from the server's first row.
   */
  public interface Dowhenok {
    void dowhenok(long AttachmentID);
  }
}
