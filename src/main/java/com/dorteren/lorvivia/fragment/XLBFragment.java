/*
 * Shows a paged news list with a rotating banner of top items in a header above it.
 * onActivityCreated wires the buttons and pull-to-refresh. getInfoList then loads list pages into
 * infomationDataList, and getTopInfo builds one banner page per top item that has a picture into
 * pageritemlist. When imagecaozuo has counted every top item, initviewpager attaches MyPageAdapter
 * and starts a background loop; every 4 seconds the loop posts the next page index to mHandler,
 * which moves the ViewPager on the main thread. Pull-down resets the page counter and tears the
 * banner down before both loads run again, while pull-up appends the next list page.
 */
package com.dorteren.lorvivia.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorteren.commpv1.DcnParams.RequestParams;
import com.dorteren.lorvivia.CheckError;
import com.dorteren.lorvivia.Global;
import com.dorteren.lorvivia.LoginInformationActivity;
import com.dorteren.lorvivia.R;
import com.dorteren.lorvivia.WebActivity;
import com.dorteren.lorvivia.adapter.InfoAdapter;
import com.dorteren.lorvivia.common.MyBaseFragment;
import com.dorteren.lorvivia.model.InformationList;
import com.dorteren.lorvivia.model.JSInformationResult;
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

public class XLBFragment extends MyBaseFragment {
    DcnImageLoader dcnImageLoader;
    Button btnXLBHome;
    Button btnXLBUser;

	private PullToRefreshListView ptrInfo;
	private InfoAdapter infoAdapter;
	private List<InformationList> infomationDataList = new ArrayList<InformationList>();
	/**
	 * Next list page to request: starts at 1, goes back to 1 on pull-down, and advances only after
	 * a response that returned items; getTopInfo sends the same value.
	 */
	private int iPage = 1;
	
	private List<InformationList> topInfoList;
	private AlertDialog waitDialog;
	private JSInformationResult jsInformationResult;
	private JSInformationResult jsTopResult;
	
	private ViewGroup header;
	/**
	 * Count of top items handled in the current banner response, reset to 0 per response and
	 * raised in getTopInfo and setBitmap; when it reaches topInfoList.size(), the pager is built.
	 */
	private int imagecaozuo;
    private TextView tvTop;
    /**
     * One layout per top item with a picture, an image with a caption over it; it backs
     * MyPageAdapter and bounds the rotation loop.
     */
    private List<LinearLayout> pageritemlist=new ArrayList<>();
    private ImageView ivTop;
    private  ViewPager mViewpager;
    private MyPageAdapter pageadapter;
    /**
     * Index of the banner page on screen, written both by the page listener on swipes and by the
     * rotation thread when it wraps.
     */
    private int currentPagerid=0;
    /**
     * Created in onActivityCreated; receives the what = 0 messages that the rotation thread sends.
     */
    private static Handler mHandler;

    /**
     * Keeps the rotation loop running; stopthread clears it to end the loop.
     */
    private boolean islunbo=false;
    private Thread lunboThread=null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent so it can be added as a list header in onActivityCreated; the
        // banner ViewPager is found inside it.
        header = (ViewGroup) inflater.inflate(R.layout.header_xlb,null);
        return  inflater.inflate(R.layout.view_xlb,container,false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must exist before getTopInfo runs, because setBitmap loads banner images through it.
        dcnImageLoader = new DcnImageLoader(getActivity(), LocalFilePathUtil.IMAGE_PATH_M(), 500, 500, 80,1);
        btnXLBHome = (Button) getActivity().findViewById(R.id.btnXLBHome);
        btnXLBUser = (Button) getActivity().findViewById(R.id.btnXLBUser);
        btnXLBHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        btnXLBUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =  new Intent(getActivity(),LoginInformationActivity.class);
                startActivity(intent);
            }
        });
        ptrInfo = (PullToRefreshListView) getActivity().findViewById(R.id.ptr_xlb);
        // Added before getInfoList(0) calls setAdapter, so the header is in place when the list
        // first gets its adapter.
        ptrInfo.getRefreshableView().addHeaderView(header);
        ptrInfo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page goes back to 1 and the banner is cleared before both requests, so the list
                // and banner are rebuilt from scratch; type 1 makes getInfoList replace the old
                // items.
                iPage = 1;
                resetViewpager();
                getInfoList(1);
                getTopInfo();

            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Type 2 keeps the items already shown and appends page iPage to them.
                getInfoList(2);
            }
        });
        ptrInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Turns a list position into a data index by subtracting 2, so list position 2
                // opens infomationDataList item 0.
                int index=position-2;
                Intent i = new Intent(getActivity(), WebActivity.class);
                i.putExtra("id", infomationDataList.get(index).getiID());
                i.putExtra("title",infomationDataList.get(index).getcTitle());
                getActivity().startActivity(i);
            }
        });
        // Built here on the main thread, so setCurrentItem runs on the UI thread even though the
        // rotation thread sends the messages.
        mHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 0:
                        mViewpager.setCurrentItem(msg.arg1);
                        break;
                }
            }

        };

        // The banner pager lives inside the list header, not in the fragment layout.
        mViewpager =(ViewPager)header.findViewById(R.id.viewpager_xlb);
        infoAdapter = new InfoAdapter(getActivity());
        // Type 0 is the first load; only this type attaches infoAdapter to the list.
        getInfoList(0);
        getTopInfo();
    }




    /**
     * The first call creates the adapter and the swipe listener, and later calls only notify the
     * existing adapter. Either way the banner returns to page 0, and rotation starts only when
     * there are at least two pages.
     */
    private void initviewpager()
    {

        if( pageadapter==null) {
            pageadapter = new MyPageAdapter();
            mViewpager.setAdapter(pageadapter);
            mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }
                @Override
                public void onPageSelected(int position) {
                    // Keeps currentPagerid in step with manual swipes, so rotation continues from
                    // the page the user chose.
                    currentPagerid=position;
                }
                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
        else
        {
            pageadapter.notifyDataSetChanged();
        }
        currentPagerid=0;
        mViewpager.setCurrentItem(currentPagerid);
        if(pageritemlist.size()>1) {
            startthread();
        }
    }


    /**
     * Posts a request for 20 non-top rows at page iPage; ciType 0 is the first load, 1 a refresh
     * and 2 an append. On success the items are stored and the adapter is notified; every branch
     * ends the refresh animation and dismisses the wait dialog.
     */
    private void getInfoList(int ciType) {
        waitDialog = Global.showWaitDlg(getActivity(), "加载中");
        RequestParams rp = new RequestParams();
        Map<String, String>  params = new HashMap<String, String>();
        params.put("action", "GetMList");
        params.put("sort", "mobile");
        params.put("bIsTop", "0");
        // Session, time and hash from RequestParams go in the query string, while action, sort and
        // bIsTop go in the POST body.
        DcnHttpConnection.AsyncHttpPostStr(Global.baseUrl + "QD/Ajax/DcCdInformationManage.ashx"
                + "?Session=" + Global.sessionId
                + "&Time=" + rp.getTime()
                + "&Hash=" + rp.getHash()
                + "&rows=" + 20 + "&page=" + iPage
                + "&iType="+10, params, "utf-8", 15000, null, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
            @Override
            public void onError(int errorCode, Exception ex) {
                // Stops if the fragment is no longer attached, because the Toast and CheckError
                // need an activity.
                if (getActivity() == null) {
                    return;
                }
                Log.e("GetNewInfo", "" + ex.getMessage());
                Toast.makeText(getActivity(), "网络不给力", Toast.LENGTH_LONG).show();
                CheckError.handleExceptionError(getActivity(), errorCode, ex);
                ptrInfo.onRefreshComplete();
                waitDialog.dismiss();
            }

            @Override
            public void onDone(String str) {
                try {
                    Log.e("str", str);
                    Gson gson = new Gson();
                    jsInformationResult = gson.fromJson(str, JSInformationResult.class);
                    if (jsInformationResult.getDcCode() == 0) {

                        // Only an append keeps old rows: with 20 shown, a pull-up that returns 20
                        // leaves 40, while a refresh leaves the new 20.
                        if (ciType != 2) {
                            infomationDataList.clear();
                        }
                        // An empty page does not advance the counter, so if page 3 comes back
                        // empty, the next pull-up asks for page 3 again.
                        if (jsInformationResult.getInformationList() != null && jsInformationResult.getInformationList().size() > 0) {
                            iPage++;
                        }
                        if (jsInformationResult.getInformationList() != null) {
                            infomationDataList.addAll(jsInformationResult.getInformationList());
                        }

                        // Later loads reuse the adapter that the first load attached and only
                        // notify it.
                        if(ciType==0) {
                            infoAdapter.setData(infomationDataList);
                            ptrInfo.setAdapter(infoAdapter);
                        }
                        infoAdapter.notifyDataSetChanged();
                        ptrInfo.onRefreshComplete();
                        waitDialog.dismiss();
                    } else {
                        Toast.makeText(getActivity(), "网络不给力", Toast.LENGTH_LONG).show();
                        CheckError.handleSvrErrorCode(getActivity(), jsInformationResult.getDcCode(), jsInformationResult.getDcMessage());
                        ptrInfo.onRefreshComplete();
                        waitDialog.dismiss();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ptrInfo.onRefreshComplete();
                    waitDialog.dismiss();
                }
            }
        });

    }

    /**
     * Stops any earlier loop first, so this method never leaves two rotation threads running. Each
     * pass sleeps 4000 ms and then sends the next index; an interrupt during the sleep is caught
     * and the loop checks islunbo again.
     */
    private void startthread()
    {
        stopthread();
        lunboThread = new Thread(new Runnable() {
            @Override
            public void run() {
                islunbo = true;
                while (islunbo) {
                    try {
                        Thread.sleep(4000);
                        Message msg = new Message();
                        msg.what = 0;
                        // Wraps after the last page: with 3 pages and page 2 on screen,
                        // currentPagerid becomes -1 and arg1 becomes 0.
                        if (currentPagerid == pageritemlist.size() - 1) {
                            currentPagerid = -1;
                        }
                        msg.arg1 = currentPagerid+1;
                        mHandler.sendMessage(msg);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        lunboThread.start();
    }

    /**
     * Clears the flag before interrupting, so a thread woken from its sleep sees false and leaves
     * the loop; the reference is dropped so the next startthread creates a new thread.
     */
    private  void stopthread()
    {
        if(lunboThread!=null)
        {
            islunbo=false;
            lunboThread.interrupt();
            lunboThread=null;

        }
    }

    /**
     * Requests top items with bIsTop 1, sorted by iID descending, using the current iPage. Each
     * item with a picture becomes a banner page, and the pager is built once every item has been
     * counted.
     */
    private void getTopInfo() {
        RequestParams rp = new RequestParams();
        Map<String, String>  params = new HashMap<String, String>();
        params.put("action", "GetMList");
        params.put("sort", "iID desc");
        params.put("bIsTop", "1");
        DcnHttpConnection.AsyncHttpPostStr(Global.baseUrl + "QD/Ajax/DcCdInformationManage.ashx"
                + "?Session=" + Global.sessionId
                + "&Time=" + rp.getTime()
                + "&Hash=" + rp.getHash()
                + "&rows=" + 20 + "&page=" + iPage
                + "&iType="+10, params, "utf-8", 15000, null, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
            @Override
            public void onError(int errorCode, Exception ex) {
                if (getActivity() == null) {
                    return;
                }
                Log.e("GetNewInfo", "" + ex.getMessage());
                Toast.makeText(getActivity(), "网络不给力", Toast.LENGTH_LONG).show();
                CheckError.handleExceptionError(getActivity(), errorCode, ex);
                ptrInfo.onRefreshComplete();
                waitDialog.dismiss();
            }

            @Override
            public void onDone(String str) {
                try {
                    Gson gson = new Gson();
                    Log.e("Topinfo",str);
                    jsTopResult = gson.fromJson(str, JSInformationResult.class);
                    if (jsTopResult.getDcCode() == 0) {
                         // Kept in a field because setBitmap compares its count against this
                         // list's size.
                         topInfoList = jsTopResult.getInformationList();
                        if (topInfoList != null && topInfoList.size() > 0) {
                            // Restarts the count for this response before the loop counts each
                            // item once.
                            imagecaozuo=0;
                            for(final  InformationList info:topInfoList) {
                                LinearLayout layout = new LinearLayout(getContext());
                                layout.setOrientation(LinearLayout.VERTICAL);
                                // Each page is a vertical layout holding a 180dp image, followed
                                // by a 30dp caption strip.
                                ViewGroup.LayoutParams param_layout=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                                layout.setLayoutParams(param_layout);
                                TextView textview = new TextView(getContext());
                                LinearLayout.LayoutParams param_tv=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Global.dip2px(getContext(),30));
                                // The -30dp top margin pulls the caption up over the bottom 30dp
                                // of the image.
                                param_tv.setMargins(0,Global.dip2px(getContext(),-30),0,0);
                                textview.setLayoutParams(param_tv);

                                textview.setPadding(Global.dip2px(getContext(),10),0,0,0);
                                // Alpha applies to the whole view, so the black strip and its
                                // white text are both drawn at 0.4 opacity.
                                textview.setAlpha(0.4f);
                                textview.setBackgroundColor(Color.parseColor("#000000"));
                                textview.setGravity(Gravity.CENTER_VERTICAL);
                                textview.setTextColor(Color.parseColor("#ffffff"));
                                textview.setText(info.getcTitle());
                                final  ImageView imageView = new ImageView(getContext());
                                LinearLayout.LayoutParams param_iv=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Global.dip2px(getContext(),180));
                                imageView.setLayoutParams(param_iv);
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getActivity(), WebActivity.class);
                                        intent.putExtra("id", info.getiID());
                                        intent.putExtra("title", info.getcTitle());
                                        getActivity().startActivity(intent);

                                    }
                                });
                                 // The attachment string is split on '#'. Only items whose first
                                 // field ends with "1" get a page, and fields 1 and 2 build the
                                 // image URL: for "x1#a#b" it is baseUrl + "a/500/b".
                                 String[] strarray = info.getcAttachmentInfo().split("#");
                                if(strarray[0].endsWith("1")){
                                    String pUrl = Global.baseUrl+strarray[1]+"/500/"+strarray[2];
                                    // The tag holds the URL so the asynchronous image callback in
                                    // setBitmap can check that this view still expects this image.
                                    imageView.setTag(pUrl);
                                    layout.addView(imageView);
                                    layout.addView(textview);
                                    pageritemlist.add(layout);

                                    // setBitmap also counts this item toward building the pager.
                                    setBitmap(imageView,pUrl);
                                } else {
                                    // An item without a picture gets no page but is counted, so
                                    // the pager is still built after the last item.
                                    imagecaozuo++;
                                    if(imagecaozuo==topInfoList.size()) {
                                        initviewpager();
                                    }
                                }
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), "网络不给力", Toast.LENGTH_LONG).show();
                        CheckError.handleSvrErrorCode(getActivity(), jsTopResult.getDcCode(), jsTopResult.getDcMessage());
                        waitDialog.dismiss();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    waitDialog.dismiss();
                }
            }
        });

    }

    /**
     * Decodes the URL and asks the loader for the image; a cached bitmap is shown at once,
     * otherwise the callback sets it when the load finishes. It then counts the item and builds
     * the pager when it is the last one.
     */
    private  void setBitmap(final ImageView iv, final String url)
    {
        if (url != null){
            String m_url;
            try
            {
                m_url = URLDecoder.decode(url, "UTF-8");

                if (m_url != null && !m_url.equals(""))
                {
                    Bitmap cacheImage = dcnImageLoader.loadImage(m_url, new DcnImageLoader.OnImageCallback()
                    {
                        @Override
                        public void refresh(Bitmap mbitmap, String imageUrl) {
                            if (mbitmap != null) {
                                // Compares against url, the undecoded string, because that is what
                                // getTopInfo stored as the tag.
                                if (iv.getTag() != null && iv.getTag().equals(url)) {
                                    iv.setImageBitmap(mbitmap);
                                }
                            }
                            else {
                                // A failed load clears the image, but only on a view whose tag
                                // still matches.
                                if (iv.getTag() != null && iv.getTag().equals(url)) {
                                    iv.setImageResource(0);
                                }
                            }
                        }
                    });
                    if (cacheImage != null) {
                        iv.setImageBitmap(cacheImage);
                    }
                    // This counts banner items that reached setBitmap, whether or not the image is
                    // ready; getTopInfo counts the items without a picture. The pager is built
                    // once the count equals topInfoList.size(), after the last page exists.
                    imagecaozuo++;
                    if(imagecaozuo==topInfoList.size()) {
                        initviewpager();
                    }
                }
                else
                {
                    iv.setImageResource(0);
                }
            } catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }
    }






    /**
     * Serves the prebuilt layouts in pageritemlist as pages, so the page count always follows that
     * list's size.
     */
    public class MyPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageritemlist.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
        @Override
        public void destroyItem(View container, int position, Object object) {
            // Skips positions past the end of the list, as happens after resetViewpager has
            // emptied it.
            if (position <= pageritemlist.size() - 1) {
                LinearLayout linearLayout = pageritemlist.get(position);
                ((ViewPager) container).removeView(linearLayout);
            }
        }

        @Override
        public Object instantiateItem(View container, int position) {
            LinearLayout linearLayout = pageritemlist.get(position);
            // A layout can still sit in the pager from an earlier instantiate; a view that has a
            // parent cannot be added again, so it is detached first.
            ViewGroup parent = (ViewGroup) linearLayout.getParent();
            if (parent != null) {
                parent.removeView(linearLayout);
            }
            ((ViewPager) container).addView(linearLayout);
            return pageritemlist.get(position);
        }
        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes every notifyDataSetChanged rebuild all pages, so the
            // pager reflects the list after it is cleared or refilled.
            return POSITION_NONE;
        }
    }

    /**
     * Stops rotation, empties both banner lists and notifies the adapter, so the pager shows no
     * pages until getTopInfo rebuilds them.
     */
    public void resetViewpager()
    {
        stopthread();
        pageritemlist.clear();
        if(topInfoList!=null) {
            topInfoList.clear();
        }
        if(pageadapter!=null){
           pageadapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onDestroy() {
        // Ends the rotation loop so it stops sending messages to mHandler once the fragment is
        // destroyed.
        stopthread();
        super.onDestroy();
    }
}
