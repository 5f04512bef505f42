/*
 * A user registration screen that checks a phone number, a password typed twice, a nickname, a
 * real name and an SMS verification code, then registers the account and logs it in straight away.
 * An optional avatar can come from the camera or the gallery; it is cropped to a square, saved as
 * a JPEG and uploaded on its own as soon as the crop returns. getInfoList sends every server
 * request, choosing by type: 1 asks for a verification code, 2 uploads the avatar, and 3
 * registers. The upload stores AttachmentID, and registration sends it only if it is nonzero, so
 * the avatar is attached only if its upload finished before registration was pressed. After a
 * successful registration, loginin fills Global.userLoginInfo and offers to open the screen for
 * adding children.
 */
package com.dorteren.lorvivia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorteren.commpv1.DcnParams.RequestParams;
import com.dorteren.lorvivia.model.JSAuthResult;
import com.dorteren.lorvivia.model.JSRegist_Picture;
import com.dorteren.lorvivia.model.JSResult;
import com.dorteren.lorvivia.model.JSRigisterResult;
import com.dorteren.lorvivia.sql.SystemDAO;
import com.dorteren.lorvivia.util.MyDialogUtil;
import com.dorteren.lorvivia.util.MySetImageUtils;
import com.google.gson.Gson;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;
import dcn.libs.Utils.SystemInfo;

import pritevel.DCNEH.DCNEH;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Activity results are routed by request code: gallery and camera results go to the crop step, and
 * the crop result goes to setPicToView, which shows the avatar and starts its upload.
 */
public class RegistActivity extends Activity {
    private View view = null;

    /**
     * Request code for a gallery pick. The picked image's Uri comes back in the result intent's
     * data.
     */
    private final int RESULT_LOAD_IMAGE1 = 1;
    /**
     * Request code for a camera capture. The photo is written to tempFile instead of being
     * returned in the intent.
     */
    private final int RESULT_LOAD_IMAGE2 = 2;
    /**
     * Fixed base name for the camera's output file on external storage and, with ".jpg" added, for
     * the saved cropped JPEG. Each new photo overwrites the one before it.
     */
    private final String PHOTO_FILE_NAME = "testpictrue";
    /**
     * Request code for the crop activity, whose bitmap comes back in the "data" extra.
     */
    private final int PHOTO_REQUEST_CUT = 3;
    /**
     * Used by onTouchEvent to hide the soft keyboard.
     */
    private InputMethodManager manager;
    /**
     * The get-code button. It is made unclickable and grey while the 60-second countdown runs.
     */
    private TextView getbutton;
    /**
     * Created while the activity is being constructed on the main thread, so the countdown
     * runnable runs on the UI thread and can change getbutton.
     */
    private Handler handler = new Handler();
    /**
     * Zero means no avatar has been uploaded yet. A successful type 2 response sets it to the
     * server's attachment ID.
     */
    protected long AttachmentID = 0;
    /**
     * Set by startcamera and read back when the camera result arrives.
     */
    private File tempFile;
    /**
     * Set to true once the server confirms a verification code was sent. Nothing in this class
     * sets it back to false.
     */
    protected boolean ishasphone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        setContentView(R.layout.activity_register);
        getbutton = (TextView) findViewById(R.id.getnum);

        // Cancel closes the screen without registering.
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

        // 获取头像
        findViewById(R.id.imageView1).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The positive button opens the camera and the negative button opens the
                        // gallery. Both paths end in startPhotoZoom.
                        new AlertDialog.Builder(RegistActivity.this)
                                .setTitle("选择图片来源")
                                .setPositiveButton("拍照",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The camera is started only when external storage
                                                // is mounted, because tempFile lives there.
                                                if (Environment.getExternalStorageState().equals(
                                                        Environment.MEDIA_MOUNTED)) {

                                                    startcamera();
                                                } else
                                                    Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
                                            }
                                        })
                                .setNegativeButton("本地图片",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The result comes back under RESULT_LOAD_IMAGE1
                                                // with a content Uri that onActivityResult passes to
                                                // the crop step.
                                                Intent i = new Intent(Intent.ACTION_PICK);
                                                i.setDataAndType(
                                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                                startActivityForResult(i, RESULT_LOAD_IMAGE1);
                                            }
                                        }).show();
                    }
                });

        // 获取验证码
        findViewById(R.id.getnum).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        EditText phone = ((EditText) findViewById(R.id.phonenum));
                        // Trimmed before checking, so surrounding spaces do not count toward the
                        // length.
                        String phonestr = phone.getText().toString().trim();

                        // Only emptiness and a length of exactly 11 characters are checked. An
                        // 11-character entry is sent; a 10-character one only gets the format
                        // toast.
                        if (phonestr.equals(""))
                            Toast.makeText(RegistActivity.this, "请输入电话",
                                    Toast.LENGTH_SHORT).show();
                        else if (phonestr.length() == 11) {
                            // Type 1 sends this one number as cKey to request a code.
                            getInfoList(1, new String[]{phonestr});
                        } else
                            Toast.makeText(RegistActivity.this, "电话格式不正确",
                                    Toast.LENGTH_SHORT).show();
                    }
                });

        // 确认注册
        findViewById(R.id.button1).setOnClickListener(
                new View.OnClickListener() {
                    private View view;

                    @Override
                    public void onClick(View v) {
                        // Each failed check adds a line starting with a newline, so one toast
                        // lists every problem at once.
                        String messegestr = "";
                        String[] infostrs;
                        // The order of this array is relied on by getInfoList type 3: 0 is the
                        // phone, 1 the password, 2 the nickname, 3 the real name and 4 the code.
                        // Unlike the code request, these values are not trimmed.
                        infostrs = new String[]{
                                ((EditText) findViewById(R.id.phonenum))
                                        .getText().toString(),
                                ((EditText) findViewById(R.id.password1))
                                        .getText().toString(),
                                ((EditText) findViewById(R.id.name1))
                                        .getText().toString(),
                                ((EditText) findViewById(R.id.name2))
                                        .getText().toString(),
                                ((EditText) findViewById(R.id.code))
                                        .getText().toString()
                        };

                        if (infostrs[0].equals("")) {
                            messegestr += "\n电话不能为空";
                        } else {
                            if (infostrs[0].length() != 11)
                                messegestr += "\n电话格式不正确";
                        }
                        if (infostrs[4].equals("")) {
                            messegestr += "\n请输入验证码";
                        }
                        // A password shorter than 6 characters is rejected outright. The
                        // confirmation field is compared only when the length passes, so the two
                        // messages never appear together.
                        if (infostrs[1].length() < 6) {
                            messegestr = messegestr + "\n密码格式错误";
                        } else {
                            if (!infostrs[1].equals(((EditText) findViewById(R.id.password2))
                                    .getText().toString()))
                                messegestr += "\n确定密码错误";
                        }
                        if (infostrs[2].equals("") || infostrs[3].equals("")
                                ) {
                            messegestr += "\n昵称或真实姓名不能为空";
                        }

                        // The registration request goes out only when no check added a message.
                        if (!messegestr.equals("")) {
                            Toast.makeText(RegistActivity.this, messegestr, Toast.LENGTH_LONG).show();
                        } else {
                            getInfoList(3, infostrs);
                        }
                    }

                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick, capture or crop does nothing, so the current avatar stays.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_LOAD_IMAGE1:

                    if (data != null) {
                        // The gallery image goes through the same 150-pixel square crop as the
                        // camera photo.
                        startPhotoZoom(data.getData(), 150);
                    }
                    break;
                case RESULT_LOAD_IMAGE2:
                    // The camera was given EXTRA_OUTPUT, so the photo is read from tempFile rather
                    // than from the returned intent. If this activity was recreated while the camera
                    // was in front, tempFile is set again to the same file startcamera gave.
                    if (tempFile == null)
                        tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
                    startPhotoZoom(Uri.fromFile(tempFile), 150);

                    break;
                case PHOTO_REQUEST_CUT:// 结果
                    if (data != null) {
                        // A null intent, meaning no crop data, leaves the avatar unchanged.
                        setPicToView(data);
                    }
                    break;
            }
        }
    }


    /**
     * Asks an activity that handles this crop action to return a square bitmap of size by size
     * pixels, then routes the result to PHOTO_REQUEST_CUT. With size 150, the avatar is 150×150.
     */
    private void startPhotoZoom(Uri uri, int size) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX,aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        // With return-data true, the cropped bitmap comes back in the "data" extra, where
        // setPicToView reads it.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    public void startcamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Always the same path, so onActivityResult can rebuild it after the activity is
        // recreated.
        tempFile = new File(Environment.getExternalStorageDirectory(),
                PHOTO_FILE_NAME);
        // 从文件中创建uri
        Uri uri = Uri.fromFile(tempFile);
        // With EXTRA_OUTPUT, the full photo is written to this file and not returned in the result
        // intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        startActivityForResult(intent, RESULT_LOAD_IMAGE2);
    }

    /**
     * 保存裁剪之后的图片数据
     *
     * @param picdata
     */
    private void setPicToView(Intent picdata) {
        // If there are no extras, neither the view nor the upload changes.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            MySetImageUtils util = new MySetImageUtils(this);
            ImageView imageView = (ImageView) findViewById(R.id.imageView1);
            // Only the on-screen copy is made round; the square bitmap is what gets saved and
            // uploaded.
            imageView.setImageBitmap(util.toRoundBitmap(photo));
            String filepath = saveBitmapToFile(photo);
            // The upload starts at once, separately from registration, and sets AttachmentID when
            // it succeeds.
            getInfoList(2, new String[]{filepath});
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumes reach this method. On ACTION_DOWN, the keyboard
        // of the focused view is hidden, so tapping empty space dismisses it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getCurrentFocus() != null)
                    Log.i("1111111111111",
                            getCurrentFocus() + "    "
                                    + this.getCurrentFocus().getWindowToken()
                                    + "    "
                                    + this.getCurrentFocus().getPivotX()
                    );
                // Both the focused view and its window token must exist before
                // hideSoftInputFromWindow can be called.
                if (getCurrentFocus() != null
                        && getCurrentFocus().getWindowToken() != null)
                    manager.hideSoftInputFromWindow(getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * 获取信息列表
     */
    protected void getInfoList(final int type, String[] str) {

        // The dialog is shown before any branch runs, and every success, error and exception path
        // below dismisses it.
        final AlertDialog waitDialog = Global.showWaitDlg(RegistActivity.this, "处理中");
        RequestParams rp;

        // Time and Hash come from this one object. Type 2 puts them in the query string; types 1
        // and 3 send them as form fields.
        rp = new RequestParams();
        String url = "";
        Map<String, String> params = new HashMap<String, String>();
        if (type == 1) {
            params.put("action", "GetRegCode");
            params.put("cKey", str[0]);
            url = "QD/Ajax/DcCdUserExManage.ashx";

        } else if (type == 2) {
            // For the upload, the session, time, hash and the fixed iType and cObjectCode values
            // all go in the URL, while params stays empty.
            String requestUrl = Global.baseUrl + "Ajax/DcCdAttachmentManage.ashx?action=upload&Session="
                    + Global.sessionId + "&Time=" + rp.getTime()
                    + "&Hash=" + rp.getHash()
                    + "&iType=60&cObjectCode=User";

            String filepath = str[0];

            Log.i("filepath", filepath);
            // A multipart POST of the JPEG under the field name mediaContent, with a 100000 ms
            // timeout against 15000 ms for the other requests.
            DcnHttpConnection.AsyncHttpPostFileForStr(requestUrl, "utf-8", 100000, params,
                    "mediaContent",
                    "image/jpeg", filepath, null,
                    new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

                        @Override
                        public void onDone(String response) {
                            try {
                                Log.i("11111111", response);
                                Gson gson = new Gson();
                                JSRegist_Picture jsr = gson.fromJson(response, JSRegist_Picture.class);
                                //返回0则正常   否则错误
                                if (jsr.getDcCode() != 0) {
                                    waitDialog.dismiss();

                                    CheckError.handleSvrErrorCode(RegistActivity.this, jsr.getDcCode(), jsr.getDcMessage());
                                } else {

                                    // Only the first returned row is used. If there are no rows,
                                    // get(0) throws, and the catch below dismisses the dialog.
                                    AttachmentID = jsr.getRows().get(0).getiAttachmentID();
                                    waitDialog.dismiss();
                                    Log.i("1111111111", AttachmentID + "");
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                                waitDialog.dismiss();


                            }
                        }

                        @Override
                        public void onError(int errorCode, Exception ex) {
                            Log.i("1111111111", "11111111111");

                            CheckError.handleExceptionError(RegistActivity.this, errorCode, ex);
                            waitDialog.dismiss();
                        }

                    });
            // Returns here so the upload never reaches the shared form POST below.
            return;
        } else if (type == 3) {
            params.put("action", "Reg");
            params.put("cMobileNO", str[0]);
            params.put("cPassword", str[1]);
            params.put("cNickname", str[2]);
            params.put("cUserChiName", str[3]);
            // The avatar ID is sent only if an upload has already finished. Registering while the
            // upload is still running sends no attachment.
            if (AttachmentID != 0) {
                params.put("iAttachmentID", AttachmentID + "");
            }
            params.put("cCode", str[4]);
            url = "QD/Ajax/DcCdUserExManage.ashx";
        }
        // The session, time and hash are added to whichever type 1 or type 3 parameters were built
        // above.
        params.put("Session", Global.sessionId + "");
        params.put("Time", rp.getTime());
        params.put("Hash", rp.getHash());

        // Posts to the base URL plus the path chosen by type, with a 15000 ms timeout. The
        // callback again branches on the final type.
        DcnHttpConnection.AsyncHttpPostStr(Global.baseUrl + url, params, "utf-8", 15000, null, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
            private View view;

            @Override
            public void onError(int errorCode, Exception ex) {
                Log.e("ex", "" + ex.getMessage());
                waitDialog.dismiss();
                Global.showMsgDlg(RegistActivity.this, "网络通讯失败!");
                CheckError.handleExceptionError(RegistActivity.this, errorCode, ex);
            }

            @Override
            public void onDone(String response) {
                try {

                    Log.i("1111111111111注册", response);
                    Gson gson = new Gson();
                    // A code request is judged by JSResult's result field, and registration by
                    // JSRigisterResult's DcCode. Both treat 0 as success.
                    if (type == 1) {
                        JSResult jsResult = gson.fromJson(response, JSResult.class);
                        if (jsResult.getResult() == 0) {
                            Toast.makeText(RegistActivity.this, "已发送", Toast.LENGTH_SHORT).show();
                            // The button is disabled before the countdown starts, so it cannot be
                            // tapped again during the first tick.
                            getbutton.setClickable(false);
                            getbutton.setTextColor(Color.GRAY);
                            // 倒计时结束前不能重新获取验证码
                            Runnable runnable = new Runnable() {
                                // Worked count: the first run shows 60 and leaves 59, and later
                                // runs show 59 down to 0. After 0 the value is -1, so the 62nd
                                // run, about 61 seconds after the first, restores the button.
                                int time = 60;

                                @Override
                                public void run() {
                                    if (time < 0) {
                                        getbutton.setText("点击获取验证码");
                                        getbutton.setTextColor(Color.BLUE);
                                        getbutton.setClickable(true);
                                    } else {
                                        getbutton.setText(time-- + "后可重新获取");

                                        // The runnable posts itself again every 1000 ms until time
                                        // goes negative. onDestroy cancels any pending tick.
                                        handler.postDelayed(this, 1000);
                                    }
                                }
                            };
                            ishasphone = true;
                            // Posted with no delay, so the countdown text replaces the button
                            // label at once.
                            handler.post(runnable);
                        } else {
                            MyDialogUtil dialogUtil = new MyDialogUtil(RegistActivity.this);
                            dialogUtil.showdialog(true, "错误", jsResult.getMsg(), null, null);
                        }

                    } else {
                        // Any type other than 1 that reaches here is read as a registration
                        // result; in practice that is only type 3.
                        JSRigisterResult jsRegistResult = gson.fromJson(response, JSRigisterResult.class);
                        if (jsRegistResult.getDcCode() == 0) {
                            //注册完成后直接登陆
                            loginin();

                        } else {
                            MyDialogUtil dialogUtil = new MyDialogUtil(RegistActivity.this);
                            dialogUtil.showdialog(true, "错误", jsRegistResult.getDcMessage(), null, null);
                        }
                    }

                    // Reached after both a successful and a rejected response, so the dialog
                    // closes either way.
                    waitDialog.dismiss();

                } catch (Exception ex) {
                    // A body that Gson cannot parse, or any other exception in this handler, ends
                    // in a toast and the dialog is dismissed.
                    ex.printStackTrace();
                    Log.i("22222222222", "" + ex.getMessage());
                    Toast.makeText(RegistActivity.this, "网络不给力1",
                            Toast.LENGTH_LONG).show();
                    waitDialog.dismiss();
                }
            }
        });
    }


    private String saveBitmapToFile(Bitmap bmp) {

        // Target folder: the app data path followed by a separator and "note".
        File saveDir = new File(String.format("%s%snote", Global.getDataPath(),
                File.separator));

        // mkdir只能一次创建一个目录，并且其父目录必须存在
        if (!saveDir.exists())
            saveDir.mkdir();

        // The name is fixed, so the file from the last crop is always the one uploaded.
        String imgPath = saveDir + File.separator + PHOTO_FILE_NAME + ".jpg";

        File file = new File(imgPath);
        // Any earlier file is removed first, so a failed write below cannot leave an old image
        // under this path.
        if (file.exists()) {
            file.delete();
        }

        try {
            FileOutputStream out = new FileOutputStream(file);
            // JPEG at quality 90. The stream is flushed and closed only when no exception was
            // thrown first.
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is returned even if writing failed, and the upload then reads whatever exists
        // there.
        return imgPath;
    }


    /**
     * 登录方法
     */
    private void loginin() {
        // Shown on top of the registration dialog, which getInfoList dismisses after this method
        // returns.
        final AlertDialog waitDialog = Global.showWaitDlg(
                RegistActivity.this, "正在登录，请耐心等待");

        String sysInfo = SystemInfo.getBriefSystemInfo(RegistActivity.this);

        RequestParams rp = new RequestParams();
        // Read from the fields again with every space removed, not only the ends, so the login may
        // differ from the registered phone if it contained inner spaces.
        final String login = ((EditText) findViewById(R.id.phonenum)).getText()
                .toString().trim().replaceAll(" ", "");
        String password = ((EditText) findViewById(R.id.password1)).getText()
                .toString().trim() .replaceAll(" ", "");

        Map<String, String> params = new HashMap<String, String>();

        params.put("action", "auth");
        params.put("cLogin", login);
        params.put("iStudentID", "0");
        // The password is not sent as typed: it goes through DCNEH.getAESEncryptStr with this
        // request's time, which also travels in the URL.
        params.put("cPassword", DCNEH.getAESEncryptStr(password, rp.getTime()));
        params.put("sysInfo", sysInfo);

        // Here the session, time and hash go in the query string, unlike registration, which sends
        // them as form fields.
        DcnHttpConnection.AsyncHttpPostStr(Global.baseUrl
                        + "QD/Ajax/DcCdAppInterface.ashx" + "?Session=" + Global.sessionId
                        + "&Time=" + rp.getTime() + "&Hash=" + rp.getHash(), params, "utf-8", 15000,
                null, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

                    @Override
                    public void onError(int errorCode, Exception ex) {
                        Log.e("LoginAuth", "" + ex.getMessage());
                        Global.showMsgDlg(RegistActivity.this, "网络通讯失败!");
                        CheckError.handleExceptionError(RegistActivity.this, errorCode, ex);
                        waitDialog.dismiss();
                    }

                    @Override
                    public void onDone(String response) {
                        try {

                            Gson gson = new Gson();
                            JSAuthResult jsAuthResult = gson.fromJson(response, JSAuthResult.class);

                            // On DcCode 0, the auth response is copied field by field into the
                            // global login info. Some fields, such as org and class name, are set
                            // twice with the same value.
                            if (jsAuthResult.getDcCode() == 0) {
                                Global.userLoginInfo.setiUserID(jsAuthResult
                                        .getiUserID());
                                Global.userLoginInfo
                                        .setcUserChiName(jsAuthResult
                                                .getcUserChiName());
                                Global.userLoginInfo.setcOrgName(jsAuthResult
                                        .getcOrgName());
                                Global.userLoginInfo
                                        .setcClassName(jsAuthResult
                                                .getcClassName());
                                Global.userLoginInfo.setcSex(jsAuthResult
                                        .getcSex());
                                Global.userLoginInfo.setiType(jsAuthResult
                                        .getiType());
                                Global.userLoginInfo
                                        .setiClassID(jsAuthResult
                                                .getiClassID());
                                Global.userLoginInfo.setcSexDesc(jsAuthResult
                                        .getcSexDesc());
                                Global.userLoginInfo
                                        .setcMobileNO(jsAuthResult
                                                .getcMobileNO());
                                Global.userLoginInfo.setcTelNo(jsAuthResult
                                        .getcTelNo());
                                Global.userLoginInfo
                                        .setcNickname(jsAuthResult
                                                .getcNickname());
                                Global.userLoginInfo
                                        .setdBirthday(jsAuthResult
                                                .getdBirthday());
                                Global.userLoginInfo.setiOrgID(jsAuthResult
                                        .getiOrgID());
                                Global.userLoginInfo.setcOrgName(jsAuthResult
                                        .getcOrgName());
                                Global.userLoginInfo
                                        .setcClassName(jsAuthResult
                                                .getcClassName());
                                Global.userLoginInfo.setcStatus(jsAuthResult
                                        .getcStatus());
                                Global.userLoginInfo
                                        .setbIsApple(jsAuthResult.isbIsApple());
                                Global.userLoginInfo
                                        .setcFilePath(jsAuthResult
                                                .getcFilePath());
                                Global.userLoginInfo
                                        .setcFileName(jsAuthResult
                                                .getcFileName());
                                Global.userLoginInfo.setRows(jsAuthResult
                                        .getRows());
                                // The student list and the userLoginInfo rows hold the same list
                                // object returned by Gson.
                                Global.studentDataList = jsAuthResult.getRows();
                                Global.iChildID = jsAuthResult.getiUserID();
                                // The password is stored as typed, not in the encrypted form sent,
                                // and auto-login is set to 1.
                                Global.userLoginInfo.setcPassword(password);
                                Global.userLoginInfo.setIsAuto(1);
                                Global.userLoginInfo.setcUserLoginName(login);

                                // Called only after every field above is set, so the user is bound
                                // with the complete login info.
                                SystemDAO.bindingUser(RegistActivity.this);

                                // The online status and login flag are set only on success. The
                                // failure paths leave them untouched.
                                Global.status = Global.ClientStatus.csOnline;
                                Global.userLogin = 1;
                                waitDialog.dismiss();
                                MyDialogUtil dialogUtil = new MyDialogUtil(RegistActivity.this);
                                // Pressing OK opens the child registration screen and closes this
                                // one. The other button does nothing, so the user stays logged in
                                // on this screen.
                                dialogUtil.showdialog(true, "注册成功！", "需审核通过之后才可以查看班级的信息", "添加孩子信息", new MyDialogUtil.Mydialoglistener() {
                                    @Override
                                    public void dosomethingwhenok() {
                                        Intent intent = new Intent(RegistActivity.this, Regist_childern_Activity.class);
                                        startActivity(intent);
                                        finish();
                                    }

                                    @Override
                                    public void dosomethingwhenout() {

                                    }
                                });

                            } else {
                                // A nonzero code and an exception while parsing show the same
                                // message.
                                Global.showMsgDlg(RegistActivity.this, "用户名密码验证失败，请重新输入！");
                                waitDialog.dismiss();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Global.showMsgDlg(RegistActivity.this, "用户名密码验证失败，请重新输入！");
                            waitDialog.dismiss();
                        }
                    }
                });

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This removes every pending callback on the handler, including the verification-code
        // countdown, which keeps running while the user is away from this screen.
        handler.removeCallbacksAndMessages(null);
    }
}
