/*
 * Binds a caller-owned list of StudentShenpiInfo records into item_sdshenpi rows. Each row shows
 * an avatar, the student name, and either a date or the phone number. Rows whose iType is 0 offer
 * two buttons, which post Approve or Reject with the record's iID to the same server handler. On a
 * zero DcCode, the buttons update the row's views and set iType to 1 or 2, so later binds draw the
 * row as handled. Tapping a row opens StudentDetailActivity with the avatar URL, name and phone.
 * The waitDialog field is reassigned by each request and dismissed on each callback path.
 */
package com.dorteren.lorvivia.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorteren.commpv1.DcnParams.RequestParams;
import com.dorteren.lorvivia.CheckError;
import com.dorteren.lorvivia.Global;
import com.dorteren.lorvivia.R;
import com.dorteren.lorvivia.StudentDetailActivity;
import com.dorteren.lorvivia.model.JSInformationResult_addinfo;
import com.dorteren.lorvivia.model.StudentShenpiInfo;
import com.dorteren.lorvivia.util.CircleImageView;
import com.dorteren.lorvivia.util.LocalFilePathUtil;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;
import dcn.libs.HttpConnection.DcnImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudentManageAdapter extends BaseAdapter{
	/**
	 * Kept by reference, not copied: getView reads it on every bind, and the approve and reject
	 * callbacks change its items' iType in place.
	 */
	private List<StudentShenpiInfo> dataList;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Assigned at the start of each approve or reject request; the callbacks dismiss whatever
	 * dialog this field holds when they run.
	 */
	private AlertDialog waitDialog;
	private DcnImageLoader dcnImageLoader;
	
	 public StudentManageAdapter(List<StudentShenpiInfo> dataList,Context context){
		this.dataList = dataList;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		// One loader per adapter, shared by every row's setBitmap call.
		dcnImageLoader = new DcnImageLoader(context, LocalFilePathUtil.IMAGE_PATH_H(), 72, 72,80, 3);
	}
	  
	@Override
	public int getCount()
	{
		return dataList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are plain positions, so they shift whenever the list's order or length changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final ViewHolder viewHolder;
		// Views are recycled: the holder is built and stored in the tag once per inflated view,
		// and reused views only rebind data.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_sdshenpi, null);
			viewHolder.iv_iron = (CircleImageView) convertView.findViewById(R.id.iv_studentIron);//头像
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_student_name); //学生名
			viewHolder.tv_phonenum = (TextView)convertView.findViewById(R.id.tv_paremt_number);//电话或申请日期
			viewHolder.btn_jieshou = (Button)convertView.findViewById(R.id.btn_shenpiPass);//审批通过
			viewHolder.btn_jujue = (Button)convertView.findViewById(R.id.btn_shenpiFail);//审批未通过
			viewHolder.layout_shenpi = convertView.findViewById(R.id.layout_shenpi);//审核布局
			viewHolder.tv_shenpiresult = (TextView)convertView.findViewById(R.id.tv_showshenpi);//显示审批结果
			viewHolder.layout_daishen = convertView.findViewById(R.id.layout_daishen);//待审批按钮布局
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final StudentShenpiInfo info = dataList.get(position);
		  int type =info.getiType();
		  // iType 0 is a pending request: white row, both buttons, no result text, and the second
		  // line shows the part of dCreationDt before its first space plus the fixed application
		  // text.
		  if (type==0) {
			viewHolder.layout_shenpi.setBackgroundColor(Color.parseColor("#ffffff"));
			// A recycled view may come from a row whose callback set the buttons GONE, so the
			// pending branch must show them again.
			viewHolder.layout_daishen.setVisibility(View.VISIBLE);
			viewHolder.btn_jieshou.setVisibility(View.VISIBLE);
			viewHolder.btn_jujue.setVisibility(View.VISIBLE);
			viewHolder.tv_shenpiresult.setVisibility(View.GONE);
			viewHolder.tv_phonenum.setText(strchuli(info.getdCreationDt())+"申请加入班级");
		} else {
			viewHolder.layout_shenpi.setBackgroundColor(Color.parseColor("#eeeeee"));
			viewHolder.layout_daishen.setVisibility(View.INVISIBLE);
			viewHolder.tv_phonenum.setText(info.getcTelNo());
		}
		// Example: cFilePath "p/q" and cFileName "a.jpg" give baseUrl + "p/q/500/a.jpg"; the same
		// string is passed to the detail screen.
		final String imgstr = Global.baseUrl + info.getcFilePath() + "/500/" + info.getcFileName();
		Log.e("imgstr", imgstr);
		setBitmap(viewHolder.iv_iron, imgstr);
		  
		viewHolder.tv_name.setText(info.getcStudentName());
		// Listeners are replaced on every bind, so a recycled row acts on the item now at this
		// position through the captured info and viewHolder.
		viewHolder.btn_jieshou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			   Shenpi_Pass(info,viewHolder);
			}
		});
		  
		viewHolder.btn_jujue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Shenpi_Fail(info,viewHolder);
			}
		});
		  
		viewHolder.layout_shenpi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,StudentDetailActivity.class);
				intent.putExtra("imgurl", imgstr);
				intent.putExtra("name",info.getcStudentName());
				intent.putExtra("phone",info.getcTelNo());
				context.startActivity(intent);
			}
		});
		 
		return convertView;
	}
	private class ViewHolder
	{
		Button btn_jieshou,btn_jujue;
		CircleImageView iv_iron;
		TextView tv_name,tv_phonenum,tv_shenpiresult;
		View layout_shenpi,layout_daishen;
	}
	
	  /**
	   * Percent-decodes the URL as UTF-8 and asks the shared loader for it. A non-null return is a
	   * cached bitmap shown at once. On a miss, Picasso loads the original, undecoded url into the
	   * view. The loader callback only touches the view when the view's tag equals the callback's
	   * URL.
	   */
	  private void setBitmap(final ImageView iv, String url) {
			try {
				if (url != null) {
					String m_url = URLDecoder.decode(url, "UTF-8");
					if (m_url != null && !m_url.equals("")) {
						Bitmap cacheImage = dcnImageLoader.loadImage(m_url,
								new DcnImageLoader.OnImageCallback() {
									@Override
									public void refresh(Bitmap bitmap, String imgUrl) {
										if (bitmap != null) {
											if (iv.getTag() != null
													&& iv.getTag().equals(imgUrl)) {
												iv.setImageBitmap(bitmap);
											}
										} else {
											if (iv.getTag() != null
													&& iv.getTag().equals(imgUrl)) {
												iv.setImageResource(0);
											}
										}
									}
								});
						if (cacheImage != null) {
							// A download still pending for the view's earlier item must not
							// replace this image.
							Picasso.with(context).cancelRequest(iv);
							iv.setImageBitmap(cacheImage);
						} else {
							  // Cache miss: Picasso receives the url as passed in, not m_url.
							  Picasso.with(context)
							    .load(url)
							    .into(iv);
							
					}} else {
						// An empty decoded URL clears the image.
						iv.setImageResource(0);
					}
				}
            } catch (UnsupportedEncodingException e) {
				// An encoding failure only prints the trace and leaves the view's image unchanged.
				e.printStackTrace();
		      }
	 }
	  
	  /**
	   * Shows the wait dialog, then posts form fields Action=Approve and cIDList to the handler.
	   * The query carries Session, Time and Hash, the last two read from a fresh RequestParams.
	   */
	  private void Shenpi_Pass(final StudentShenpiInfo info,final ViewHolder viewHolder){
		  waitDialog = Global.showWaitDlg(context, "请稍等");
		  RequestParams rp = new RequestParams();
			Map<String, String> params = new HashMap<String, String>();
			params.put("Action", "Approve");
			// A single id as a decimal string, e.g. iID 42 gives "42".
			params.put("cIDList", info.getiID()+"");
			DcnHttpConnection.AsyncHttpPostStr(
					Global.baseUrl + "QD/Ajax/DcCdStudentApplyManage.ashx" + "?Session="
							+ Global.sessionId + "&Time=" + rp.getTime()
							+ "&Hash=" + rp.getHash(), params, "utf-8", 15000,
					null, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
						@Override
						public void onError(int errorCode, Exception ex) {
							Log.e("GetNewInfo", "" + ex.getMessage());
							Toast.makeText(context, "网络不给力",
									Toast.LENGTH_LONG).show();
							CheckError.handleExceptionError(context, errorCode,
									ex);
						    waitDialog.dismiss();
						}

						@Override
						public void onDone(String response) {
							// An unparsable body, or an empty one that Gson turns into null, ends
							// in the catch, which only dismisses the dialog.
							try {
								Log.e("getZhidingImage()", response);
								Gson gson = new Gson();
								JSInformationResult_addinfo result_add = gson.fromJson(
										response, JSInformationResult_addinfo.class);
								// DcCode 0 means success; the row is updated through the captured
								// holder without waiting for a rebind.
								if (result_add.getDcCode() == 0) {
									viewHolder.btn_jieshou.setVisibility(View.GONE);
									viewHolder.btn_jujue.setVisibility(View.GONE);
									viewHolder.tv_shenpiresult.setText("已通过审核");
									viewHolder.tv_shenpiresult.setVisibility(View.VISIBLE);
									viewHolder.layout_shenpi.setBackgroundColor(Color.parseColor("#eeeeee"));
									// The item is no longer pending (1, approved), so a later bind
									// does not offer it again.
									info.setiType(1);
									waitDialog.dismiss();
									Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(context,
											"网络不给力", Toast.LENGTH_LONG)
											.show();
									CheckError.handleSvrErrorCode(context,
											result_add.getDcCode(),
											result_add.getDcMessage());
								    waitDialog.dismiss();
								}
							} catch (Exception e) {
								e.printStackTrace();
								waitDialog.dismiss();
							}
						}
					});
	  }
	  
	  /**
	   * Same request as Shenpi_Pass with Action=Reject, and the same dialog handling on each path.
	   */
	  private void Shenpi_Fail(final StudentShenpiInfo info,final ViewHolder viewHolder){
		  waitDialog = Global.showWaitDlg(context, "请稍等");
		  RequestParams rp = new RequestParams();
		  Map<String,String> params = new HashMap<String, String>();
		  params.put("Action", "Reject");
		  params.put("cIDList", info.getiID()+"");
		  DcnHttpConnection.AsyncHttpPostStr(
					Global.baseUrl + "QD/Ajax/DcCdStudentApplyManage.ashx" + "?Session="
							+ Global.sessionId + "&Time=" + rp.getTime()
							+ "&Hash=" + rp.getHash(), params, "utf-8", 15000,
					null, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
						@Override
						public void onError(int errorCode, Exception ex) {
							Log.e("GetNewInfo", "" + ex.getMessage());
							Toast.makeText(context, "网络不给力",
									Toast.LENGTH_LONG).show();
							CheckError.handleExceptionError(context, errorCode,
									ex);
						    waitDialog.dismiss();
						}

						@Override
						public void onDone(String response) {
							try {
								Log.e("fail", response);
								Gson gson = new Gson();
								JSInformationResult_addinfo result_reject = gson.fromJson(
										response, JSInformationResult_addinfo.class);
								// Unlike approval, success here leaves the background as it is;
								// the next bind turns the row grey because iType is then 2.
								if (result_reject.getDcCode() == 0) {
									viewHolder.btn_jieshou.setVisibility(View.GONE);
									viewHolder.btn_jujue.setVisibility(View.GONE);
									viewHolder.tv_shenpiresult.setText("已拒绝审核");
									viewHolder.tv_shenpiresult.setVisibility(View.VISIBLE);
									// 2, rejected: no longer pending either.
									info.setiType(2);
									waitDialog.dismiss();
									Toast.makeText(context, "拒绝成功", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(context,
											"网络不给力", Toast.LENGTH_LONG)
											.show();
									CheckError.handleSvrErrorCode(context,
											result_reject.getDcCode(),
											result_reject.getDcMessage());
								    waitDialog.dismiss();
								}
							} catch (Exception e) {
								e.printStackTrace();
								waitDialog.dismiss();
							}
						}
					});
	  }
	  
	  
	  /**
	   * Returns the text before the first space: "X Y" gives "X", text without a space comes back
	   * whole, and "" gives "".
	   */
	  private String strchuli(String text){
		  return text.split(" ")[0];
	  }
}
