/*
 * Lets the user compose and post a news item with a title, an abstract, body text, up to three
 * cover pictures and a grid of body pictures. Cover slots get their pictures through camera or
 * gallery requests whose codes are stored in each ImageInfo and routed back in onActivityResult.
 * Body pictures come from a multi-image selector launched by the grid's add tile. On send, each
 * picture is saved as a JPEG if it holds a bitmap and is uploaded on its own, and the upload
 * callbacks count themselves through FmfinishNum. When the count reaches the batch size,
 * CommitData builds the attachment and HTML body strings from the returned IDs and paths, posts
 * the item, and finishes with a result carrying "needrefresh".
 */
package com.dorteren.lorvivia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorteren.commpv1.DcnParams.RequestParams;
import com.dorteren.lorvivia.model.ImageInfo;
import com.dorteren.lorvivia.model.JSInformationResult_addinfo;
import com.dorteren.lorvivia.model.JSRegist_Picture;
import com.dorteren.lorvivia.util.Bimp;
import com.dorteren.lorvivia.util.NoScrollGridView;
import com.google.gson.Gson;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class SendKuanxunActivity extends Activity {
	private ImageView iv_back;
	private EditText et_title;
	private EditText et_content;
	private EditText et_zhaiyao;
	private JSInformationResult_addinfo result_add;
	private TextView tv_send;
	private ProgressDialog progressDialog;
	private AlertDialog waitDialog;
	/**
	 * Folder where saveBitmapToFile writes the JPEGs to upload; after a successful post,
	 * CommitData deletes every file in it.
	 */
	private static String SavePath = Global.getDataPath() + File.separator
			+ "note";
	private List<ImageInfo> fengmianimglist;
	/**
	 * Static, so the list outlives this activity instance; initContentimglist clears it in each
	 * onCreate so a new screen starts with no body pictures.
	 */
	public static List<ImageInfo> contentimglist = new ArrayList<ImageInfo>();

	private ImageView iv_fengmian1;
	private ImageView iv_fengmian2;
	private ImageView iv_fengmian3;
	private NoScrollGridView gv_imgcontent;
	/**
	 * One camera output file is shared by all three cover slots: startcamera sets it and the
	 * camera result cases 21 to 23 read it back.
	 */
	private File tempFile;
	private GridAdapter gridAdapter;
	private String imagePath;
	// 用来保存时间
	private String filetime;

	/**
	 * A fixed name, so each new capture overwrites the previous one in the same file.
	 */
	private final String PHOTO_FILE_NAME = "carema";
	/**
	 * Counts finished uploads in the current batch; compared against the batch size to decide when
	 * to post.
	 */
	private int FmfinishNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_kuanxun);
		tv_send = (TextView) findViewById(R.id.tv_sendkx);
		et_title = (EditText) findViewById(R.id.et_kxtitle);
		et_content = (EditText) findViewById(R.id.et_kxcontent);
		et_zhaiyao = (EditText) findViewById(R.id.et_kxzhaiyao);
		iv_back = (ImageView) findViewById(R.id.iv_back_sendkuaixun);
		iv_fengmian1 = (ImageView) findViewById(R.id.iv_fengmian1);
		iv_fengmian2 = (ImageView) findViewById(R.id.iv_fengmian2);
		iv_fengmian3 = (ImageView) findViewById(R.id.iv_fengmian3);
		gv_imgcontent = (NoScrollGridView) findViewById(R.id.gv_imgcotent);
		// Both lists must exist before the listeners below read fengmianimglist.
		initfengmianlist();

		initContentimglist();

		// Each slot gets its own listener capturing its ImageInfo, so one dialog code serves all
		// three covers through their stored request codes.
		setFMImageListener(fengmianimglist.get(0));
		setFMImageListener(fengmianimglist.get(1));
		setFMImageListener(fengmianimglist.get(2));

		tv_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The title is required; an empty field shows a toast and sends nothing.
				if ((et_title.getText().length() == 0)
						|| (et_title.getText().toString() == "")) {
					Toast.makeText(SendKuanxunActivity.this, "标题不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// The body counts as empty only when both the text and the picture list are empty,
				// so a post with pictures and no text is allowed.
				if ((et_content.getText().length() == 0
						|| et_content.getText().toString() == "")
						&& contentimglist.size() == 0) {
					Toast.makeText(SendKuanxunActivity.this, "正文(文字或图片)不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Covers holding a picture go first, then every body picture; for example two
				// covers and three body pictures give a batch of five.
				List<ImageInfo> uploadimagelist = new ArrayList<ImageInfo>();
				for (ImageInfo imageInfo : fengmianimglist) {
					if (imageInfo.isHasSrc()) {
						uploadimagelist.add(imageInfo);
					}
				}
				uploadimagelist.addAll(contentimglist);

				// With no pictures there is nothing to upload, so the post is sent at once.
				if (uploadimagelist.size() == 0) {
					CommitData();
					return;
				}
				uploadfengmian(uploadimagelist);
			}
		});

		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * The adapter always shows one cell more than the list, the add tile, so even an empty list
	 * shows a single cell.
	 */
	private void initContentimglist() {
		// 初始化内容插图gridview的adapter
		contentimglist.clear();
		gridAdapter = new GridAdapter();
		gv_imgcontent.setAdapter(gridAdapter);
	}

	/**
	 * The numbers 11 to 13 and 21 to 23 match the onActivityResult cases that route gallery and
	 * camera results back to slots 0, 1 and 2.
	 */
	private void initfengmianlist() {
		// 初始化封面按钮
		fengmianimglist = new ArrayList<ImageInfo>();
		fengmianimglist.add(new ImageInfo(iv_fengmian1, "", false, 11, 21));
		fengmianimglist.add(new ImageInfo(iv_fengmian2, "", false, 12, 22));
		fengmianimglist.add(new ImageInfo(iv_fengmian3, "", false, 13, 23));
	}

	private void setFMImageListener(final ImageInfo imageInfo) {

		// The dialog depends on the slot's state: an empty slot offers camera or gallery, while a
		// filled slot also offers removal, with gallery moved to the neutral button.
		imageInfo.getImage().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!imageInfo.isHasSrc()) {

					new AlertDialog.Builder(SendKuanxunActivity.this)
							.setTitle("选择图片来源")
							.setPositiveButton("拍照",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The camera writes into the external storage
											// directory, so it is started only when that storage
											// is mounted.
											if (Environment
													.getExternalStorageState()
													.equals(Environment.MEDIA_MOUNTED)) {
												startcamera(imageInfo
														.getCaremaRequestCode());
											} else {

												Toast.makeText(
														getApplicationContext(),
														"请确认已经插入SD卡",
														Toast.LENGTH_LONG)
														.show();
											}

										}

									})
							.setNegativeButton("本地图片",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {
											Intent i = new Intent(
													Intent.ACTION_PICK);
											i.setDataAndType(
													MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
													"image/*");
											startActivityForResult(
													i,
													imageInfo
															.getPhotoRequestCode());

										}
									}).show();

					return;
				} else {

					new AlertDialog.Builder(SendKuanxunActivity.this)
							.setTitle("选择图片来源")
							.setPositiveButton("拍照",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											if (Environment
													.getExternalStorageState()
													.equals(Environment.MEDIA_MOUNTED)) {
												startcamera(imageInfo
														.getCaremaRequestCode());
											} else {

												Toast.makeText(
														getApplicationContext(),
														"请确认已经插入SD卡",
														Toast.LENGTH_LONG)
														.show();
											}

										}

									})
							.setNegativeButton("移除图片",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {

											// Removal restores the placeholder and clears both the
											// flag and the bitmap, so the send handler leaves this
											// slot out of the batch.
											imageInfo
													.getImage()
													.setScaleType(
															ImageView.ScaleType.FIT_CENTER);
											imageInfo
													.getImage()
													.setImageResource(
															R.drawable.addimage);
											imageInfo.setHasSrc(false);
											imageInfo.setBitmap(null);
										}
									})
							.setNeutralButton("本地图片",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											Intent i = new Intent(
													Intent.ACTION_PICK);
											i.setDataAndType(
													MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
													"image/*");
											startActivityForResult(
													i,
													imageInfo
															.getPhotoRequestCode());
										}

									}).show();
				}

			}
		});

	}

	/**
	 * The picture is written to tempFile rather than returned in the intent, which is why the
	 * camera result cases read the file and check only resultCode.
	 */
	public void startcamera(int requestcode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		tempFile = new File(Environment.getExternalStorageDirectory(),
				PHOTO_FILE_NAME);
		Uri uri = Uri.fromFile(tempFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

		startActivityForResult(intent, requestcode);
	}

	/**
	 * Adds one finished upload under the activity's lock; the success path of an upload calls
	 * this.
	 */
	public synchronized void addimgcount() {
		FmfinishNum++;
	}

	/**
	 * Saves pictures that hold a bitmap to files, shows a progress dialog whose maximum is the
	 * batch size, then starts one asynchronous upload per picture; only the callback that brings
	 * the count to the batch size calls CommitData.
	 */
	private void uploadfengmian(final List<ImageInfo> uploadimglist) {

		// The counter is reset before each batch because every finished upload, failed or not, adds
		// one to it. CommitData runs once it reaches the batch size: 2 covers plus 3 content images
		// make 5 uploads, and the fifth finished response sends the post.
		FmfinishNum = 0;
		String statictype = "image/jpeg";
		RequestParams rp = new RequestParams();
		Map<String, String> params = new HashMap<String, String>();

		// Items without a bitmap keep the path they already have, such as a body picture added
		// from the selector but not yet drawn by the grid.
		for (ImageInfo imageInfo : uploadimglist) {
			if (imageInfo.getBitmap() != null) {
				imageInfo.setPath(saveBitmapToFile(imageInfo.getBitmap()));
			}
		}

		progressDialog = Global.showProgressDlg(this, "上传图片",
				uploadimglist.size(), 0);

		for (final ImageInfo info : uploadimglist) {
			Log.e("filepath", info.getPath());
			// Each picture is sent as a file post in the "mediaContent" field, with session, time
			// and hash from RequestParams in the query string.
			DcnHttpConnection.AsyncHttpPostFileForStr(
					Global.baseUrl + "Ajax/DcCdAttachmentManage.ashx"
							+ "?action=Upload" + "&Session=" + Global.sessionId
							+ "&Time=" + rp.getTime() + "&Hash=" + rp.getHash()
							+ "&iType=60"
							+ "&cObjectCode=Information", "utf-8", 100000,
					params, "mediaContent", statictype, info.getPath(), null,
					new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

						@Override
						public void onError(int httpErrorCode, Exception ex) {
							Log.i("1111111111", "11111111111");
							CheckError.handleExceptionError(
									SendKuanxunActivity.this, httpErrorCode, ex);
							progressDialog.dismiss();
							FmfinishNum++;
							if (FmfinishNum == uploadimglist.size()) {
								CommitData();
							}
						}

						@Override
						public void onDone(String locationStr) {
							try {
								Log.e("uploadimg", locationStr);
								Gson gson = new Gson();
								JSRegist_Picture jsr = null;
								jsr = gson.fromJson(locationStr,
										JSRegist_Picture.class);
								// A nonzero server code is reported, and the picture keeps no
								// attachment ID, yet it is still counted below so the batch can
								// complete.
								if (jsr.getDcCode() != 0) {
									CheckError.handleSvrErrorCode(
											SendKuanxunActivity.this,
											jsr.getDcCode(), jsr.getDcMessage());
								} else {

									// The first row gives the attachment ID, read by
									// finishAttachmentStr, and the server file path, read by
									// finishContentStr.
									info.setAttachmentID(jsr.getRows().get(0)
											.getiAttachmentID());
									info.setcFilePath(jsr.getRows().get(0)
											.getcFilePath());
									Log.i("1111111111", info.getAttachmentID()
											+ "");
								}
								addimgcount();
								progressDialog.setProgress(FmfinishNum);
								if (FmfinishNum == uploadimglist.size()) {
									progressDialog.dismiss();
									CommitData();
								}
							} catch (Exception ex) {
								ex.printStackTrace();
								FmfinishNum++;
								if (FmfinishNum == uploadimglist.size()) {
									progressDialog.dismiss();
									CommitData();
								}
							}
						}
					});
		}

	}

	/**
	 * Joins the covers whose attachment ID is nonzero; each entry is 1, the 0x1F character, then
	 * the ID, and entries are separated by 0x1F, a comma and 0x1F. For example, IDs 7 and 9 give
	 * 1␟7␟,␟1␟9, where ␟ is 0x1F.
	 */
	private String finishAttachmentStr() {
		String AttachmentStr = "";
		String colunmspace = String.valueOf('\u001f');
		String rowspace = colunmspace + "," + colunmspace;

		for (ImageInfo info : fengmianimglist) {
			if (info.getAttachmentID() != 0) {
				// The separator goes only between entries, never before the first.
				if (!AttachmentStr.equals("")) {
					AttachmentStr += rowspace;
				}
				AttachmentStr += 1;
				AttachmentStr += colunmspace;
				AttachmentStr += info.getAttachmentID();

			}
		}

		return AttachmentStr;
	}

	/**
	 * Appends one image tag per body picture after the typed text; for example the text Hi and
	 * server path a/b.jpg give Hi<br/><img src="../../a/b.jpg"/>.
	 */
	private String finishContentStr() {

		String qianzhui = "../../";
		String contentstr = et_content.getText().toString();
		for (ImageInfo imageInfo : contentimglist) {
			contentstr += ("<br/><img src=\"" + qianzhui + imageInfo
					.getcFilePath()) + "\"/>";
		}

		return contentstr;
	}

	/**
	 * Every outcome finishes the activity with a result holding from=1; needrefresh is true only
	 * when the server answers with code 0.
	 */
	private void CommitData() {
		waitDialog = Global.showWaitDlg(SendKuanxunActivity.this, "请稍等");
		String cAttachmentInfo = finishAttachmentStr();
		String contentimgstr = finishContentStr();
		Log.e("contentimgstr", contentimgstr);
		RequestParams rp = new RequestParams();
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "Add");
		params.put("cTitle", et_title.getText().toString());
		params.put("cContent", contentimgstr);
		params.put("cAbstract", et_zhaiyao.getText().toString());
		params.put("iType", "32");
		params.put("Type", "O");
		// The class ID is read from a static field of MyClassActivity when the post is built.
		params.put("iClassID", MyClassActivity.classid + "");

		// The attachment field is left out entirely when no cover got an attachment ID.
		if (!cAttachmentInfo.equals(""))
			params.put("cAttachmentInfo", cAttachmentInfo);
		DcnHttpConnection.AsyncHttpPostStr(
				Global.baseUrl + "QD/Ajax/DcCdInformationManage.ashx"
						+ "?Session=" + Global.sessionId + "&Time="
						+ rp.getTime() + "&Hash=" + rp.getHash(), params,
				"utf-8", 15000, null, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onError(int httpErrorCode, Exception ex) {
						Log.e("GetNewInfo", "" + ex.getMessage());
						Toast.makeText(SendKuanxunActivity.this, "网络不给力",
								Toast.LENGTH_LONG).show();
						CheckError.handleExceptionError(
								SendKuanxunActivity.this, httpErrorCode, ex);
						waitDialog.dismiss();
						Intent intent = new Intent();
						intent.putExtra("from", 1);
						intent.putExtra("needrefresh", false);
						setResult(RESULT_OK, intent);
						finish();

					}

					@Override
					public void onDone(String locationStr) {
						try {
							Log.e("getZhidingImage()", locationStr);
							Gson gson = new Gson();
							result_add = null;
							result_add = gson.fromJson(locationStr,
									JSInformationResult_addinfo.class);
							if (result_add.getDcCode() == 0) {
								Toast.makeText(SendKuanxunActivity.this, "发送成功",
										Toast.LENGTH_SHORT).show();
								waitDialog.dismiss();
								Intent intent = new Intent();
								intent.putExtra("from", 1);
								intent.putExtra("needrefresh", true);
								setResult(RESULT_OK, intent);
								// Saved JPEGs are deleted only after a successful post; on other
								// outcomes the files stay in SavePath.
								deleteFileInDirectory(new File(SavePath));
								finish();
							} else {
								Toast.makeText(SendKuanxunActivity.this,
										"网络不给力", Toast.LENGTH_LONG).show();
								CheckError.handleSvrErrorCode(
										SendKuanxunActivity.this,
										result_add.getDcCode(),
										result_add.getDcMessage());
								waitDialog.dismiss();
								Intent intent = new Intent();
								intent.putExtra("from", 1);
								intent.putExtra("needrefresh", false);
								setResult(RESULT_OK, intent);
								finish();
							}

						} catch (Exception ex) {
							ex.printStackTrace();
							waitDialog.dismiss();
							Intent intent = new Intent();
							intent.putExtra("from", 1);
							intent.putExtra("needrefresh", false);
							setResult(RESULT_OK, intent);
							finish();
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request codes: 4 is the body picture selector, 5 is the picture viewer, 11 to 13 are
		// gallery picks for covers, and 21 to 23 are camera shots for covers.
		switch (requestCode) {
		case 4:
			if (data != null) {

				// Each returned path becomes an ImageInfo holding only its path; the grid loads
				// its bitmap when it draws the cell.
				List<String> pathlist = data
						.getStringArrayListExtra("select_result");
				for (String string : pathlist) {
					ImageInfo imageInfo = new ImageInfo();
					imageInfo.setPath(string);
					imageInfo.setHasSrc(true);
					contentimglist.add(imageInfo);
				}

				// A fresh adapter makes the grid rebuild every cell, including the moved add tile.
				gv_imgcontent.setAdapter(new GridAdapter());
			}
			break;
		case 5:
			boolean needrefresh = false;
			if (data != null) {
				// The viewer reports through "need" whether the grid must redraw; with no data it
				// stays unchanged.
				needrefresh = data.getBooleanExtra("need", false);
			}

			if (needrefresh) {
				// Clearing the adapter first makes the grid drop its cells before the new adapter
				// rebuilds them.
				gv_imgcontent.setAdapter(null);
				gv_imgcontent.setAdapter(new GridAdapter());

			}

			break;

		case 11:
			if (data != null && data.getData() != null)
				dealwithPhotoResult(data.getData(), fengmianimglist.get(0));
			break;

		case 12:
			if (data != null && data.getData() != null)
				dealwithPhotoResult(data.getData(), fengmianimglist.get(1));
			break;

		case 13:
			if (data != null && data.getData() != null)
				dealwithPhotoResult(data.getData(), fengmianimglist.get(2));
			break;

		case 21:

			// Camera results are accepted only with RESULT_OK, because tempFile may hold an older
			// capture or nothing when the shot is cancelled.
			if (resultCode == RESULT_OK)
				dealwithCaremaResult(tempFile, fengmianimglist.get(0));

			break;

		case 22:

			if (resultCode == RESULT_OK)
				dealwithCaremaResult(tempFile, fengmianimglist.get(1));

			break;

		case 23:

			if (resultCode == RESULT_OK)
				dealwithCaremaResult(tempFile, fengmianimglist.get(2));

			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Resolves the gallery URI to a file path, loads a resized bitmap through Bimp, and marks the
	 * slot filled; if loading throws IOException the slot is left as it was.
	 */
	private void dealwithPhotoResult(Uri uri, ImageInfo imageInfo) {
		String path = null;
		try {
			path = getPathByUri(uri);

			Bitmap bitmap = Bimp.revitionImageSize(path);
			imageInfo.setBitmap(bitmap);
			imageInfo.getImage().setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageInfo.getImage().setImageBitmap(bitmap);
			imageInfo.setHasSrc(true);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads the captured file and scales it to a fixed 780 by 560, then shows it and stores the
	 * bitmap for upload.
	 */
	private void dealwithCaremaResult(File file, ImageInfo imageInfo) {
		Uri uri = Uri.fromFile(file);
		Bitmap bmp1 = getBitmapByUri(uri);
		imageInfo.getImage().setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageInfo.getImage().setImageBitmap(bmp1);
		imageInfo.setHasSrc(true);
		imageInfo.setBitmap(bmp1);

	}

	/**
	 * 加载主页面的图像表
	 */

	private class GridAdapter extends BaseAdapter {
		/**
		 * The add tile sits at index contentimglist.size(); for example three pictures give four
		 * cells, and the cell at position 3 is the add tile.
		 */
		LayoutInflater inflater;

		public GridAdapter() {
			inflater = LayoutInflater.from(SendKuanxunActivity.this);
		}

		@Override
		public int getCount() {
			return contentimglist.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// The add tile has no item behind it, so it returns null.
			if (position == contentimglist.size()) {
				return null;
			} else {
				return contentimglist.get(position);
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		/**
		 * ListView Item设置
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_image_content,
						null);
				viewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.item_grid_image);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (position == contentimglist.size()) {
				// 如果是最后一个图片，并且图片数目等于9个，则隐藏+图片
				if (position == 9) {
					viewHolder.imageView.setVisibility(View.GONE);
				} else {
					viewHolder.imageView.setVisibility(View.VISIBLE);
					viewHolder.imageView.setImageResource(R.drawable.addimage);
					viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The selector may add only what is left up to nine, for example five
							// more when four are present; its paths come back as request 4.
							Intent intent = new Intent(
									SendKuanxunActivity.this,
									MultiImageSelectorActivity.class);
							// whether show camera
							intent.putExtra("show_camera", true);
							// max select image amount
							intent.putExtra("max_select_count",
									9 - contentimglist.size());
							// select mode (MultiImageSelectorActivity.MODE_SINGLE
							// OR
							// MultiImageSelectorActivity.MODE_MULTI)
							intent.putExtra("select_count_mode", 1);
							startActivityForResult(intent, 4);

						}
					});

				}
			} else {
				try {

					// Each draw reloads the bitmap from the path and binds the cell's ImageView to
					// the ImageInfo, so drawn body pictures hold a bitmap for the upload step.
					ImageInfo info = contentimglist.get(position);
					info.setImage(viewHolder.imageView);
					Bitmap bitmap = Bimp.revitionImageSize(info.getPath());
					info.setBitmap(bitmap);
					info.getImage().setScaleType(ImageView.ScaleType.CENTER_CROP);
					info.getImage().setImageBitmap(bitmap);
					info.setHasSrc(true);
					info.getImage().setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									SendKuanxunActivity.this,
									PhotoViewActivity.class);
							// The viewer receives the tapped index and answers with request 5.
							intent.putExtra("currentnum", position);
							startActivityForResult(intent, 5);
						}

					});
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

			return convertView;
		}

		class ViewHolder {
			private ImageView imageView;
		}

	}

	/**
	 * Decodes the whole stream, scales it to 780 by 560 regardless of aspect ratio, and recycles
	 * the original; a missing file yields null.
	 */
	private Bitmap getBitmapByUri(Uri uri) {
		ContentResolver cr = this.getContentResolver();
		Bitmap bitmap = null;
		try {
			Bitmap bmp = BitmapFactory.decodeStream(cr.openInputStream(uri));
			bitmap = Bitmap.createScaledBitmap(bmp, 780, 560, true);
			bmp.recycle();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Looks up the file path in the MediaStore DATA column of the first row; returns null when the
	 * query gives no cursor.
	 */
	private String getPathByUri(Uri uri) {
		String picturePath = null;
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		// 查询我们需要的uri从contentResolver中读取返回一个cursor

		Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null,
				null);
		if (cursor != null) {
			// 读进度到首位【是循环读的 不止一条数据 需要的就在此】
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			picturePath = cursor.getString(columnIndex);

		}
		return picturePath;
	}

	/**
	 * Creates the folder if needed, writes the bitmap as JPEG at quality 40, and returns the path;
	 * the path is returned even when writing throws.
	 */
	private String saveBitmapToFile(Bitmap bmp) {
		// 确认SavePath存在，如果不存在就创建。这一步很重要
		File file = new File(Global.getDataPath() + File.separator + "note");
		if (!file.exists()) {
			file.mkdir();
		}

		// 动态获得时间 用系统时间命名
		Date date = new Date(System.currentTimeMillis());// 获取当前时间
		// Files are named by the current time to the millisecond, for example
		// 20240101120000123.jpg; a picture saved in the same millisecond as an earlier one gets a
		// number after the time (20240101120000123_1.jpg), so each picture keeps a file of its own.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		filetime = formatter.format(date);

		imagePath = file + File.separator + filetime + ".jpg";
		for (int i = 1; new File(imagePath).exists(); i++) {
			imagePath = file + File.separator + filetime + "_" + i + ".jpg";
		}
		file = new File(imagePath);
		FileOutputStream out;
		try {
			out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 40, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return imagePath;
	}

	/**
	 * Walks the tree recursively, deleting each file and its MediaStore row matched by the _data
	 * path; folders themselves are kept.
	 */
	public void deleteFileInDirectory(File file) {

		if (file.isFile()) {
			file.delete();
			// 同时从媒体库中删除记录，有些机型即使删除了文件，相册仍然会显示
			String filepath = file.getAbsolutePath();
			Log.e("filepath", filepath);
			ContentResolver resolver = getContentResolver();
			resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"_data=?", new String[] { filepath });

		} else if (file.isDirectory()) {
			File[] childFile = file.listFiles();
			for (int i = 0; i < childFile.length; i++) {
				deleteFileInDirectory(childFile[i]);
			}
		}

	}

}
