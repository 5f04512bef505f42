/*
 * Shows a paged list of information items fetched from the server by POST, where pulling down
 * reloads page 1 and pulling up appends the next page. All touches are swallowed until the first
 * load ends. The first window focus starts a refresh, and a RESET pull event clears isfrist.
 * getInfoList sends iPage and, when the reply comes, either replaces or extends contextlist and
 * notifies the adapter. Each row shows title, abstract, source and a shortened date, plus an
 * optional image whose height setBitmap and setimageviewwithbitmap scale to the screen width.
 */
package com.dorteren.lorvivia;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorteren.commpv1.DcnParams.RequestParams;
import com.dorteren.lorvivia.adapter.MyBasedapter;
import com.dorteren.lorvivia.common.MyBase2Activity;
import com.dorteren.lorvivia.model.InformationList;
import com.dorteren.lorvivia.model.JSInformationResult;
import com.dorteren.lorvivia.model.MyViewHolder;
import com.dorteren.lorvivia.util.DateUtils;
import com.dorteren.lorvivia.util.LocalFilePathUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;
import dcn.libs.HttpConnection.DcnImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 国学达人
 *
 */
public class GXDRActivity extends MyBase2Activity {
    private DcnImageLoader dcnImageLoader;
    /**
     * Screen width cached by getimageviewwidth; 0 means it has not been read yet.
     */
    private int imageviewwidth;

	PullToRefreshListView pullToRefreshListView;

	/**
	 * Page number sent to the server: set to 1 on pull-down and incremented on pull-up before the
	 * request is sent.
	 */
	protected int iPage = 1;

	private BaseAdapter adapter;

	/**
	 * True until the pull state first returns to RESET; dispatchTouchEvent and
	 * onWindowFocusChanged both read it.
	 */
	boolean isfrist = true;
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    // Consumes every touch while the first load is pending, so the list cannot be pulled or
	    // tapped before it has data.
	    if (isfrist) {
		return true;
	    }
	    return super.dispatchTouchEvent(ev);
	}
		@Override
		public void onWindowFocusChanged(boolean hasFocus) {
			super.onWindowFocusChanged(hasFocus);
			// This runs on every focus gain until isfrist is cleared. setRefreshing() only shows
			// the header, so the pull-down listener is called to load page 1.
			if(hasFocus&&isfrist&&!pullToRefreshListView.isRefreshing()){
				pullToRefreshListView.setRefreshing();
				refreshListener.onPullDownToRefresh(pullToRefreshListView);
			}
		}
	/**
	 * Shared by the adapter, which reads it by position, and by getInfoList's callback, which
	 * clears and fills it.
	 */
	private List<InformationList> contextlist = new ArrayList<InformationList>();
	/**
	 * Kept in a field so onWindowFocusChanged can call the pull-down handler directly.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dcnImageLoader = new DcnImageLoader(this, LocalFilePathUtil.IMAGE_PATH_H(), 72, 72, 80, 3);
		setContentView(R.layout.activity_gxdr);
		setthetittle("国学达人");
		setfunctionimage("qx14", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GXDRActivity.this,LoginInformationActivity.class);
				startActivity(intent);

			}
		});
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.ptr_hbb);
		adapter = new MyBasedapter(contextlist) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				MyViewHolder holder;
				List<InformationList> list = contextlist;
				// A new row view is inflated only when none is recycled, and its child views are
				// kept in a MyViewHolder tag so reuse skips findViewById.
				if (convertView == null) {
					convertView = View.inflate(GXDRActivity.this, R.layout.item_gxdr, null);
					holder = new MyViewHolder();
					holder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
					holder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
					holder.textView3 = (TextView) convertView.findViewById(R.id.textView3);
					holder.textView4 = (TextView) convertView.findViewById(R.id.textView4);
					holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
					convertView.setTag(holder);
				} else {
					holder = (MyViewHolder) convertView.getTag();
				}
				// A failure here, such as a date that does not parse, is only printed, so the row
				// is still returned; any setText after the failing one is skipped. A creation time
				// with seconds is shown without them, "yyyy-MM-dd HH:mm".
				try{	
				holder.textView1.setText(list.get(position).getcTitle());
				holder.textView2.setText(list.get(position).getcAbstract());

				holder.textView3.setText(list.get(position).getcSource());
				holder.textView4.setText(DateUtils.format(DateUtils.parse(list.get(position).getdCreationDt(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm"));
				}catch(Exception e){
					e.printStackTrace();
				}
				// attachment info: "<flag>#<path>#<file>", flag ending in 1 means an image
				if(!list.get(position).getcAttachmentInfo().equals("")){
					// For "01#img/a#b.jpg" the URL is Global.baseUrl + "img/a/500/b.jpg"; fewer
					// than three fields throws here, since this is outside the try.
					String[] info=list.get(position).getcAttachmentInfo().split("#");
					if(info[0].endsWith("1")){
						String pUrl = Global.baseUrl + info[1] +"/500/"+info[2];
						// setBitmap replaces this tag with the decoded URL.
						holder.imageView1.setTag(pUrl);
						setBitmap(holder.imageView1, pUrl);
					}
				}

				return convertView;

			}

		};
		pullToRefreshListView.setAdapter(adapter);

		pullToRefreshListView.setOnRefreshListener(refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Passing 1 makes onDone clear the list before adding, so a reload replaces the
				// rows.
				iPage = 1;
				getInfoList(1);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page number goes out through iPage; the argument 2 only tells onDone to
				// append.
				iPage++;
				getInfoList(2);

			}
		});

		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list's positions count the refresh header at 0, so subtracting 1 gives the
				// index into contextlist.
				int pos=position-1;
				Intent intent = new Intent(GXDRActivity.this, WebActivity.class);
				intent.putExtra("id", contextlist.get(pos).getiID());
				intent.putExtra("title", contextlist.get(pos).getcTitle());
				startActivity(intent);

			}
		});
		pullToRefreshListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
				// RESET follows onRefreshComplete, which both error and success paths call, so the
				// touch block ends after the first load whatever its outcome.
				if (state == PullToRefreshBase.State.RESET) {
				          isfrist = false;
				        }
				
			}
		});

	}
	/**
	 * The view's tag holds the decoded URL it currently shows. The async callback draws only when the tag
	 * still equals the reported URL, so a recycled row is not given another row's image. A bitmap
	 * returned at once from the cache is drawn directly.
	 */
	protected void setBitmap(final ImageView iv, String url) {
		try {
			String m_url=URLDecoder.decode(url,"UTF-8");
			if(m_url!=null&&!m_url.equals("")){
				iv.setTag(m_url);
				// loadImage either returns a cached bitmap now or calls refresh later with the URL
				// it loaded.
				Bitmap cacheImage =dcnImageLoader.loadImage(m_url, new DcnImageLoader.OnImageCallback() {
					
					@Override
					public void refresh(Bitmap m_bitmap, String m_url) {
						if(m_bitmap != null){
							if (iv.getTag() != null && iv.getTag().equals(m_url)){
								setimageviewwithbitmap(iv, m_bitmap);
							}
						}else{
							if(iv.getTag()!= null){
								if (iv.getTag().equals(m_url)){
									
								}
							}
						}
						
					}
				});
				if (cacheImage != null) {
					setimageviewwithbitmap(iv, cacheImage);
				}
			}else{
				// An empty decoded URL clears the image.
				iv.setImageResource(0);
			}
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		

	}
	/**
	 * Sets the view height from the bitmap's aspect ratio and the screen width: a 400×300 bitmap
	 * on a 1080-pixel screen gives 0.75 × 1080 = 810.
	 */
	public void setimageviewwithbitmap(ImageView iv, Bitmap bitmap) {
		float bs = (float)bitmap.getHeight()/bitmap.getWidth();
		float h =getimageviewwidth(iv)*bs;
		ViewGroup.LayoutParams laParams = iv.getLayoutParams();
		laParams.height = (int) h;
		iv.setImageBitmap(bitmap);
	}
	/**
	 * Uses the screen width, not the view's measured width, read once and reused.
	 */
	private int getimageviewwidth(ImageView iv) {
		if (imageviewwidth == 0) {
			imageviewwidth = Global.getScreenWidth(this);
		}
		return imageviewwidth;
	}
	/**
	 * page only chooses replace (1) or append (other); the server's page number comes from iPage.
	 * Each request asks for 4 rows of type 42, newest iID first, with content included, signed by
	 * the Time and Hash from RequestParams.
	 */
	protected void getInfoList(final int page) {
		RequestParams rp = new RequestParams();
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "GetMList");
		params.put("Session", Global.sessionId+"");
		params.put("Time", rp.getTime());
		params.put("Hash", rp.getHash());
		params.put("rows", "4");
		params.put("page", iPage + "");
		params.put("iType", "42");
		params.put("GetContent", "true");
		params.put("sort", "iID desc");
		DcnHttpConnection.AsyncHttpPostStr(Global.baseUrl + "QD/Ajax/DcCdInformationManage.ashx", params, "utf-8", 15000, null, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
			@Override
			public void onError(int errorCode, Exception ex) {
				// Ends the refresh too, so the header hides and the first-load touch block clears.
				Log.e("ex", "" + ex.getMessage());
				Global.showMsgDlg(GXDRActivity.this, "网络通讯失败!");
				CheckError.handleExceptionError(GXDRActivity.this,
						errorCode, ex);
				pullToRefreshListView.onRefreshComplete();

			}

			@Override
			public void onDone(String json) {
				try {
					Gson gson = new Gson();
					JSInformationResult jsResult = gson.fromJson(json, JSInformationResult.class);
					// A DcCode of 0 means success; any other code shows a message dialog and
					// leaves the list unchanged.
					if (jsResult.getDcCode() == 0) {
						if (page == 1) {
							contextlist.clear();
						}
						contextlist.addAll(jsResult.getInformationList());
						adapter.notifyDataSetChanged();
					} else {
						Global.showMsgDlg(GXDRActivity.this, "用户名密码验证失败，请重新输入！");
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_LONG).show();
				} finally {
					// Runs on every reply so the refresh header never stays visible.
					pullToRefreshListView.onRefreshComplete();
				}

			}
		});

	}

}
