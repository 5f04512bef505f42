/*
 * Shows the entries returned by GetExpertList in a pull-to-refresh list, 8 rows per page. The
 * first load starts from layout listeners: after the list's first layout, a listener on the
 * fragment's root view shows the refresh header and calls the pull-down handler directly. That
 * handler sets page 1 and clears isfrist, so later layouts trigger no further loads. Pull-down
 * reloads from page 1, and pull-up appends page iPage.
 */
package com.dorteren.lorvivia.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.Toast;

import com.dorteren.commpv1.DcnParams.RequestParams;
import com.dorteren.lorvivia.CheckError;
import com.dorteren.lorvivia.Global;
import com.dorteren.lorvivia.R;
import com.dorteren.lorvivia.adapter.XLZX_Adapter;
import com.dorteren.lorvivia.model.JSProfessional;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.HashMap;
import java.util.Map;

public class XLZX_1Fragment extends Fragment {
    private XLZX_Adapter adapter;
    private Context context;
    PullToRefreshListView pullToRefreshListView;
    /**
     * True until the first pull-down runs; while it is true, a layout of the root view starts a
     * load.
     */
    protected boolean isfrist=true;
    private  int iPage=1;
    /**
     * Kept so the layout listener can call the pull-down handler directly.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context=getContext();
        View view = View.inflate(context, R.layout.view_xlzx_3,null);
        view.setBackgroundColor(Color.alpha(255));
        pullToRefreshListView=(PullToRefreshListView)view.findViewById(R.id.ptr_hbb);
        adapter=new XLZX_Adapter(context);
        pullToRefreshListView.setAdapter(adapter);



        pullToRefreshListView.setOnRefreshListener(refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.i("44444444","444444444");
                iPage=1;
                isfrist=false;
                getInfoList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.i("11111111","44444444");
                getInfoList();
            }
        });
        return view;
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pullToRefreshListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Makes only the list's first layout pass register the root-view listener, rather than
            // adding a new one on every pass.
            Boolean isfrist1 = true;
            @Override
            public void onGlobalLayout() {
                Log.i("1111111","999999layout");
                if (isfrist1) {
                    getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Log.i("111111","9999999viewlayout");
                            // After the first pull-down sets isfrist to false, root relayouts no
                            // longer reload.
                            if (isfrist) {
                                pullToRefreshListView.setRefreshing();
                                // setRefreshing only shows the header; the pull-down loads page 1
                                refreshListener.onPullDownToRefresh(pullToRefreshListView);
                            }

                        }
                    });
                }
                isfrist1 = false;
            }
        });
    }



    /**
     * Sends every parameter, including session, time and hash, in the POST body. On success, page
     * 1 replaces the adapter's list and later pages are appended; iPage advances after every
     * successful response, even one with no rows.
     */
    protected  void getInfoList()
    {

        RequestParams rp = new RequestParams();
        Map<String, String> params = new HashMap<String, String>();
        params.put("action","GetExpertList");
        params.put("Session", Global.sessionId+"");
        params.put("Time",rp.getTime());
        params.put("Hash", rp.getHash());
        params.put("rows",String.valueOf(8));
        params.put("page", ""+iPage);
        DcnHttpConnection.AsyncHttpPostStr(Global.baseUrl + "QD/Ajax/DcCdUserExManage.ashx", params, "utf-8", 15000, null, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
            @Override
            public void onError(int errorCode, Exception ex){
                if (getActivity() == null) {
                    return;
                }
                Log.e("ex","" + ex.getMessage());
                pullToRefreshListView.onRefreshComplete();
                Global.showMsgDlg(context,"网络通讯失败!");
                CheckError.handleExceptionError(context, errorCode, ex);
            }
            @Override
            public void onDone(String str) {
                try {
                    Log.i("1111111111111",str);
                   Gson gson =new Gson();
                    JSProfessional jsResult = gson.fromJson(str,JSProfessional.class);
                    if(jsResult.getDcCode()==0) {
                        // A refresh clears the old rows: 16 shown plus a page 1 response of 8
                        // leaves 8.
                        if(iPage==1&&!adapter.getprofessionlist().isEmpty()){
                            adapter.getprofessionlist().clear();
                        }
                        iPage++;
                        adapter.getprofessionlist().addAll(jsResult.getRows());
                        adapter.notifyDataSetChanged();
                    }
                    else{
                        Global.showMsgDlg(context,"请求错误");
                    }
                } catch(Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(context, "网络不给力", Toast.LENGTH_LONG).show();
                } finally {
                    // Ends the refresh animation on success, on a server error code and when
                    // parsing throws.
                    pullToRefreshListView.onRefreshComplete();

                }
            }
        });
    }
}
