/*
 * Lets the user submit a student application: a school picked in a separate activity, a class from
 * that school's list, a sex code, a birth date, two names and an optional photo. Sex options load
 * from the server in onCreate, and class options load once a school comes back through
 * onActivityResult. A photo goes from the camera or gallery to a crop activity, then is shown
 * rounded, saved as a JPEG and uploaded, and the returned attachment ID is kept in AttachmentID.
 * getInfoList makes both the class lookup and the final submission, choosing by its type argument.
 * The submission sends whatever AttachmentID holds at that moment, which is 0 unless an upload has
 * finished.
 */
package com.dorteren.lorvivia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorteren.commpv1.DcnParams.RequestParams;
import com.dorteren.lorvivia.model.JSRegist_Picture;
import com.dorteren.lorvivia.model.JSRigisterResult;
import com.dorteren.lorvivia.model.JSSexInformation;
import com.dorteren.lorvivia.model.JSStudentClasslist;
import com.dorteren.lorvivia.model.SexInfromation;
import com.dorteren.lorvivia.model.StudentClass;
import com.dorteren.lorvivia.util.DateUtils;
import com.dorteren.lorvivia.util.GetinfoListUilts;
import com.dorteren.lorvivia.util.GetinfoListUilts.Thelistener;
import com.dorteren.lorvivia.util.MyDialogUtil;
import com.dorteren.lorvivia.util.MyDialogUtil.Mydialoglistener;
import com.dorteren.lorvivia.util.MySetImageUtils;
import com.google.gson.Gson;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Regist_childern_Activity extends Activity {

	private Spinner classspinner;
	private TextView schooltextview;
	/**
	 * Request code for the school chooser; it differs from the image codes 2, 3 and 4 so the
	 * onActivityResult switch can tell the results apart.
	 */
	private final int SELECT_SCHOOL = 1;
	private String schoolname;
	private Boolean  isfirst=true;
	private TextView datetextview;
	private Spinner sexspinner;
	private ArrayAdapter<StudentClass> classadapter;
	private ImageView imageview1;
	/**
	 * Stays 0 until an upload response returns a row, and is sent as iAttachmentID with the
	 * submission either way.
	 */
	private long AttachmentID=0;
	
	private final int RESULT_LOAD_IMAGE1=2;
	private final int RESULT_LOAD_IMAGE2=3;
	/**
	 * The camera writes its photo under this name at the external storage root, and the
	 * RESULT_LOAD_IMAGE2 case rebuilds the same path from it.
	 */
	private final String PHOTO_FILE_NAME="testpictrue";
	private final int PHOTO_REQUEST_CUT=4;
	/**
	 * 0 means no school has been chosen; the send handler turns 0 into an empty string so
	 * validation rejects it.
	 */
	private int schoolid=0;
	private File tempFile;
	GetinfoListUilts getinfoListUilts;
    MyDialogUtil myDialogUtil;
	/**
	 * Empty until the sex spinner reports a selection, and then it holds the chosen entry's code.
	 */
	protected String selectsex="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_children);
		LinearLayout layout = (LinearLayout) findViewById(R.id.date);
		LinearLayout schoollayout = (LinearLayout) findViewById(R.id.school);
		datetextview = (TextView) layout
				.findViewById(android.R.id.text1);
		sexspinner = (Spinner) findViewById(R.id.sex);
		classspinner=(Spinner)findViewById(R.id.gradeandclass);
		schooltextview=(TextView) schoollayout.findViewById(android.R.id.text1);
		imageview1=(ImageView)findViewById(R.id.imageView1);
		myDialogUtil=new MyDialogUtil(this);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Regist_childern_Activity.this.finish();
			}
		});
		
		findViewById(R.id.send).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
		
				// The order matters because getInfoList reads these by index: 0 school ID, 1 class
				// ID, 2 nickname from name1, 3 sex code, 4 birthday as yyyyMMdd, 5 student name
				// from name2.
				String [] str=new String[]{
						((schoolid==0)?"":schoolid+""),classspinner.getSelectedItemId()+"",((TextView)findViewById(R.id.name1)).getText().toString(),selectsex,(datetextview.getTag()==null?"":(String)datetextview.getTag()),((TextView)findViewById(R.id.name2)).getText().toString()
				};
				// Stops at the first empty entry and shows the error dialog, so nothing is sent
				// unless all six are filled.
				for(int i=0;i<str.length;i++){
					Log.i("11111111", str[i]);
					if(str[i].equals("")){
						myDialogUtil.showdialog(true,"错误","不能为空", null, null);
						return;
					}
				}
				// Any type other than 1 selects the submission branch of getInfoList; 3 is simply
				// not 1.
				getInfoList(3, str);
			}
		});
		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Today's date is both the picker's starting selection and its upper limit.
				Calendar c = Calendar.getInstance();
				DatePickerDialog dailog = new DatePickerDialog(
						Regist_childern_Activity.this,
						new OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view,
									int year, int monthOfYear,
									int dayOfMonth) {

								// The Date constructor counts years from 1900 and months from 0,
								// so the year is shifted by 1900 while the zero-based monthOfYear
								// from the picker is passed as is.
								Date date = new Date(year - 1900, monthOfYear,
										dayOfMonth);
								// The tag keeps the compact yyyyMMdd form that is sent as
								// dBirthday, while the visible text uses dashes; until a date is
								// set the tag is null and the send handler treats it as empty.
								datetextview.setTag(DateUtils.format(date,
										"yyyyMMdd"));
								datetextview.setText(DateUtils.format(date,
										"yyyy-MM-dd"));
							}// 指定监听器
						}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
								.get(Calendar.DAY_OF_MONTH));
				dailog.getDatePicker().setMaxDate(
						c.getTimeInMillis());//设置日期不能大于当前日期
				dailog.setTitle("请选择出生日期");

				dailog.show();
			}
		});
		
		// Starts empty and is filled only by the sex-code response below.
		final ArrayAdapter<SexInfromation> sexadapter=new ArrayAdapter<SexInfromation>(
				Regist_childern_Activity.this,
				R.layout.item_register_spinner,android.R.id.text1);
		sexadapter.setDropDownViewResource(android.R.layout.simple_expandable_list_item_1);
		sexspinner.setAdapter(sexadapter);
		sexspinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {
				// Stores the code of the chosen item rather than its displayed label.
				selectsex=sexadapter.getItem(position).getcCodeItem();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		if (getinfoListUilts==null) {
			getinfoListUilts=GetinfoListUilts.getinstance(Regist_childern_Activity.this);
		}
		 
		// Asks for the sex code list; rows are added only when DcCode is 0, otherwise the spinner
		// stays empty, selectsex stays empty and sending is refused.
		Map<String, String> params = new HashMap<String, String>();
		params.put("Action", "combo");
		params.put("Cat", "usm");
		params.put("SubCat", "Sex");
		params.put("PageType", "1");
		getinfoListUilts.getInfoList(
				"Ajax/DcCdCodeMasterManage.ashx", params,
				new Thelistener() {
					@Override
					public void dosomewhenok(String string) {
						Gson g = new Gson();
						JSSexInformation re;
						re = g.fromJson(string, JSSexInformation.class);
						if (re.getDcCode() == 0) {
							sexadapter.addAll(re.getRows());
							sexadapter.notifyDataSetChanged();
						}
					}
				});
		schooltextview.setHint("选择学校");
		schoollayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						Regist_childern_Activity.this, ChooseSchoolActivity.class);
				startActivityForResult(intent, SELECT_SCHOOL);
				
			}
		});
		// Overriding getItemId makes the spinner's selected ID the server class ID parsed from
		// iClassID, which the send handler reads through getSelectedItemId; a non-numeric iClassID
		// would throw here.
		classadapter=new ArrayAdapter<StudentClass>(Regist_childern_Activity.this, R.layout.item_register_spinner,android.R.id.text1){
		      @Override
		    public long getItemId(int position) {
		        return Long.parseLong(getItem(position).getiClassID());
		    }
		};

		classadapter.setDropDownViewResource(android.R.layout.simple_expandable_list_item_1);
		classspinner.setAdapter(classadapter);
		
		
		imageview1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(Regist_childern_Activity.this)
		        .setTitle("选择图片来源")
		        .setPositiveButton("拍照", new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		            	
		            	 // The camera is started only with mounted external storage, because its
		            	 // output file is placed there.
		            	 if (Environment.getExternalStorageState().equals(
		            	     				Environment.MEDIA_MOUNTED)) {
		            	     			// 激活相机
		            	     			Intent intent = new Intent(
		            	     					MediaStore.ACTION_IMAGE_CAPTURE);
		            	     			// 存放照片的文件
		            	     			tempFile = new File(Environment.getExternalStorageDirectory(),
		            	     					PHOTO_FILE_NAME);
		            	     			// 将File对象转换为Uri并启动照相程序
		            	     			Uri uri = Uri.fromFile(tempFile);
		            	     			// With EXTRA_OUTPUT the camera writes the photo into
		            	     			// tempFile instead of returning it, which is why the
		            	     			// camera result is read from that file.
		            	     			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		            	     			startActivityForResult(intent,
		            	     					RESULT_LOAD_IMAGE2);  // 用户点击了从照相机获取
		            	     		} else {
		            	     			Toast.makeText(getApplicationContext(), "请确认已经插入SD卡",
		            	     					Toast.LENGTH_LONG).show();
		            	     		}
		            }
		        })
		        .setNegativeButton("本地图片", new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		                // The picked image's URI comes back in the result Intent's data and is
		                // passed on to the crop step.
		                Intent i = new Intent(
	                		Intent.ACTION_PICK,
	                        		android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		                startActivityForResult(i, RESULT_LOAD_IMAGE1);
		            }
		        })
		        .show();
			}
		});
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, leaving the earlier school, class list and
		// photo unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SELECT_SCHOOL:
				schoolname = data.getStringExtra("schoolname");
				// Falls back to 0 when the extra is missing, which keeps the send check failing.
				schoolid=data.getIntExtra("schoolid", 0);
				schooltextview.setText(schoolname);
				// 通过学校ID查找班级
				String[] id={schoolid+""};
				// The class list is replaced by the chosen school's classes.
				getInfoList(1,id);

				break;
			// The crop result carries the bitmap in its extras because startPhotoZoom asks for
			// return-data.
			case PHOTO_REQUEST_CUT:
				if (data != null) {
					setPicToView(data);
				}
				break;
			case RESULT_LOAD_IMAGE1:
				if (data != null) {
					// The crop size is the image view's current height in pixels, so the cropped
					// square matches the view.
					startPhotoZoom(data.getData(),imageview1.getHeight());
				}
				break;
			case RESULT_LOAD_IMAGE2:
				// The camera returns no data Intent, because the photo was written to tempFile set
				// before launch. This case therefore skips the null check the other cases need. If
				// this activity was recreated meanwhile, tempFile is set again to that same file.
				if (tempFile == null) {
					tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
				}
				startPhotoZoom(Uri.fromFile(tempFile),imageview1.getHeight());
				break;
				
			}
		}
	}
	
	private String saveBitmapToFile(Bitmap bmp){
        // Every save goes to the same file name in this folder, so each new photo replaces the
        // previous one.
        File savedir= new File(Global.getDataPath()+File.separator+"note") ;
        if(!savedir.exists()){
        	// mkdir creates only the last folder level, so this relies on the data path already
        	// existing.
        	savedir.mkdir();
        }
		// 获得保存jpg文件的路径
		String imageFilePath = savedir + File.separator + "testpictrue.jpg";
		File newfile =new File(imageFilePath);
		// 文件已存在则删除
		if (newfile.exists()) {
			newfile.delete();
		}
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(newfile);
			// Writes JPEG at quality 90, the same type that uploadimage declares as image/jpeg.
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return imageFilePath;
	}
	/**
	 * 将裁剪后的数据转换为bitmap,将bitmap设置为图片的显示
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		// Without extras nothing is shown or uploaded.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			// 得到裁剪后的图片
			Bitmap photo = extras.getParcelable("data");
			// 加载我们的自定义工具类
			MySetImageUtils images = new MySetImageUtils(
					Regist_childern_Activity.this);
			ImageView iv = (ImageView) findViewById(R.id.imageView1);
			// Only the displayed copy is rounded; the unrounded bitmap is the one saved and
			// uploaded.
			iv.setImageBitmap(images.toRoundBitmap(photo));
			uploadimage(saveBitmapToFile(photo));
		}
	}

	/**
	 * 裁剪图片的工具方法
	 * uri 图片的uri，
	 * size 图片的大小
	 */
	private void startPhotoZoom(Uri uri, int size) {
		// 启动图片剪切
		Intent intent = new Intent("com.android.camera.action.CROP");
		// 设置数据源及类型
		intent.setDataAndType(uri, "image/*");
		// 设置相关属性
		intent.putExtra("crop", "true");
		// 给定比例
		intent.putExtra("aspectX", 1);
		// Equal aspect values together with equal outputX and outputY ask for a square crop of
		// size by size pixels.
		intent.putExtra("aspectY", 1);
		// 给定图片大小
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		// 是否保存数据
		intent.putExtra("return-data", true);
		// The result comes back under PHOTO_REQUEST_CUT and reaches setPicToView.
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	protected void getInfoList(final int type,
			String[] str) {
		// The wait dialog is dismissed in onError and in the finally block of onDone, so every
		// response path closes it.
		final AlertDialog waitDialog = Global.showWaitDlg(
				Regist_childern_Activity.this, "处理中");
		
		RequestParams rp = new RequestParams();

		String path;
		Map<String, String> params = new HashMap<String, String>();
		// Type 1 fetches the classes of the school in str[0]; any other type sends the application
		// from the six fields.
		if (type == 1) {
			path = Global.baseUrl + "QD/Ajax/DcCdClassManage.ashx";
			params.put("action", "GetMList");
			params.put("iOrgID", str[0]);
		} else {
			path = Global.baseUrl
					+ "QD/Ajax/DcCdStudentApplyManage.ashx";
			params.put("Action","Add" );
			params.put("iOrgID", str[0]);
			params.put("iClassID", str[1]);
			params.put("cNickname", str[2]);
			params.put("cSex",str[3]);
			params.put("dBirthday", str[4]);
			params.put("cStudentName", str[5]);
			params.put("iAttachmentID",AttachmentID+"");
			
		}
		// Session, time and hash are added for both request kinds.
		params.put("Session", Global.sessionId + "");
		params.put("Time", rp.getTime());
		params.put("Hash", rp.getHash());
		DcnHttpConnection.AsyncHttpPostStr(path, params, "utf-8", 15000, null,
				new OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int errorCode, Exception ex) {
						Log.e("ex", "" + ex.getMessage());
						waitDialog.dismiss();
						Global.showMsgDlg(
								Regist_childern_Activity.this,
								"网络通讯失败!");
						CheckError.handleExceptionError(
								Regist_childern_Activity.this,
								errorCode, ex);
					}

					@Override
					public void onDone(String str) {
						try {
							Log.i("1111111111111注册", str);
							Gson g = new Gson();
							if (type == 1) {
								JSStudentClasslist re = g.fromJson(str,
										JSStudentClasslist.class);
								if (re.getDcCode() == 0) {
									List<StudentClass> list = re.getRows();
									 // Clearing first makes sure a newly chosen school's classes
									 // replace those of the previous school.
									 classadapter.clear();
									 classadapter.addAll(list);
								} else {
									waitDialog.dismiss();
									CheckError.handleSvrErrorCode(
											Regist_childern_Activity.this,
											re.getDcCode(),
											re.getDcMessage());
								}
							} else {
								 JSRigisterResult re = g.fromJson(str, JSRigisterResult.class);
								if (re.getDcCode() == 0) {
								
										Toast.makeText(Regist_childern_Activity.this, "success",
												Toast.LENGTH_SHORT);
										 // The confirm button opens IndexActivity on page 2 and
										 // stores the chosen school in the login info before
										 // finishing; the other button only finishes.
										 myDialogUtil.showdialog(false, "注册成功!", "班级功能需班主任审核后使用", "进入我的学校", new Mydialoglistener() {
										@Override
										public void dosomethingwhenout() {
											finish() ;
										}
										@Override
										public void dosomethingwhenok() {
											startActivity(new Intent(Regist_childern_Activity.this, IndexActivity.class).putExtra("page", 2));
											Global.userLoginInfo.setcOrgName(schoolname);
											Global.userLoginInfo.setiOrgID(schoolid);
											finish();
										}
									});
									

								} else {
									waitDialog.dismiss();
									CheckError.handleSvrErrorCode(
											Regist_childern_Activity.this,
											re.getDcCode(),
											re.getDcMessage());
								}
							}
						} catch (Exception e) {
							// Parse failures land here, such as a response that does not match the
							// expected model, and the user sees a network toast.
							e.printStackTrace();
							Log.i("22222222222", "" + e.getMessage());
							Toast.makeText(Regist_childern_Activity.this, "网络不给力",
									Toast.LENGTH_LONG).show();
						} finally {							
							waitDialog.dismiss();

						}
					}
				});
	}

	void uploadimage(String filepath) {
		final AlertDialog waitDialog = Global.showWaitDlg(this, "上传图片中");

		String actionStr = "upload";
		String contentType = "image/jpeg";
		Log.i("filepath", filepath);
		RequestParams rp = new RequestParams();
		
		Map<String, String> params = new HashMap<String, String>();
		
		// Unlike getInfoList, the action, session, time and hash go in the query string, and the
		// form parameters stay empty.
		String path = Global.baseUrl
				+ "Ajax/DcCdAttachmentManage.ashx" + "?action="
				+ actionStr + "&Session=" + Global.sessionId + "&" + "Time="
				+ rp.getTime() + "&Hash=" + rp.getHash()
				+ "&iType=60&cObjectCode=User";

		DcnHttpConnection.AsyncHttpPostFileForStr(path, "utf-8", 100000,
				params, "mediaContent", contentType, filepath, null,
				new OnDcnAsyncHttpResponseStr() {

					@Override
					public void onDone(String str) {

						try {
							Log.i("11111111", str);
							Gson g = new Gson();
							JSRegist_Picture jsr = g.fromJson(str,
									JSRegist_Picture.class);
							if (jsr.getDcCode() != 0) {
								waitDialog.dismiss();
								CheckError.handleSvrErrorCode(
										Regist_childern_Activity.this,
										jsr.getDcCode(), jsr.getDcMessage());
							} else {
								
								// Takes the first returned row's ID; if no rows come back, the
								// exception is caught below and AttachmentID keeps its earlier
								// value.
								AttachmentID=jsr.getRows().get(0)
										.getiAttachmentID();
								waitDialog.dismiss();
								Log.i("1111111111", AttachmentID+"");
							}
						} catch (Exception e) {
							e.printStackTrace();
							waitDialog.dismiss();
						}

					}

					// On a transport error AttachmentID is not changed, so a later submission
					// sends the previous value, or 0.
					@Override
					public void onError(int code, Exception ex) {
						Log.i("1111111111", "11111111111");
						CheckError.handleExceptionError(
								Regist_childern_Activity.this, code, ex);
						waitDialog.dismiss();
					}
				});
	}
}
