/*
 * Shows a paged, pull-to-refresh list of information items fetched from the server, and opens a
 * tapped item in WebActivity by its id. getInfo is the single load path: type 0 reloads page one
 * and binds a new adapter, type 1 reloads page one into the existing adapter, and type 2 appends
 * the next page. The page number, data list and wait dialog are fields shared between getInfo and
 * its async callback. Loads start when the view is set up, on resume when the logged-in user id
 * has changed, and when the favourites screen returns with a matching flag.
 */
package com.dorteren.lorvivia.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.dorteren.commpv1.DcnParams.RequestParams;
import com.dorteren.lorvivia.CheckError;
import com.dorteren.lorvivia.Global;
import com.dorteren.lorvivia.MyColletcionActivity;
import com.dorteren.lorvivia.R;
import com.dorteren.lorvivia.WebActivity;
import com.dorteren.lorvivia.adapter.InfoAdapter_YQW;
import com.dorteren.lorvivia.common.MyBaseFragment;
import com.dorteren.lorvivia.model.InformationList_yqw;
import com.dorteren.lorvivia.model.JSInformationResult_yqw;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YQWFragment extends MyBaseFragment {

    /**
     * Inflated once and reused each time the fragment's view is recreated.
     */
    private View mLayout;      //根布局

    private Button btn_shoucang, btn_back;
    private PullToRefreshListView lv_yqw;

    private List<InformationList_yqw> dataList = new ArrayList<>();
    private InfoAdapter_YQW adapter;

    private JSInformationResult_yqw result;    //接收信息的类

    /**
     * User id seen at the last load; onResume compares against it to detect a login change.
     */
    private int userid = 0;
    /**
     * Next page to request; reset to 1 for types 0 and 1, and increased after each successful
     * load.
     */
    private int page = 1;
    /**
     * Replaced on every getInfo call; every callback path dismisses it.
     */
    private AlertDialog waitDialog;    //等待对话框

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mLayout == null) {
            mLayout = inflater.inflate(R.layout.view_yqw, null);
        } else {
            // A view can have only one parent, so the reused layout is detached from its previous
            // container before it is returned again.
            ViewGroup parent = (ViewGroup) mLayout.getParent();
            if (parent != null) {
                parent.removeView(mLayout);
            }
        }
        return mLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be found before events are wired, because setAllEvent uses these fields and
        // starts the first load.
        setAllViewById();
        setAllEvent();
    }

    //关联控件
    private void setAllViewById() {
        lv_yqw = (PullToRefreshListView) mLayout.findViewById(R.id.lv_yqw);
        btn_shoucang = (Button) mLayout.findViewById(R.id.btn_shoucang_yiqiwan);
        btn_back = (Button) mLayout.findViewById(R.id.btn_tomainpage_YQW);
    }

    //设置监听和刷新
    private void setAllEvent() {
        // Stored before the first load, so the first onResume sees the same id and does not load a
        // second time.
        userid = Global.userLoginInfo.getiUserID();
        btn_shoucang.setOnClickListener(new View.OnClickListener() {//收藏监听
            @Override
            public void onClick(View v) {
                // Logged-out users get a notice whose button only closes the dialog.
                if (!Global.checkislogin()) {
                    new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_LIGHT)
                            .setTitle("使用收藏功能需登录")
                            .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                } else {
                    Intent intent = new Intent(getContext(), MyColletcionActivity.class);     //我的收藏
                    // Request code 0; onActivityResult reads only the "from" extra of the result.
                    startActivityForResult(intent, 0);
                }
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        lv_yqw.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {  //加载和刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getInfo(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getInfo(2);
            }
        });
        lv_yqw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions passed here count one row ahead of dataList, so position 1 maps to
                // item 0.
                int ID = dataList.get(position - 1).getiID();
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("id", ID);
                startActivity(intent);
            }
        });
        getInfo(0);         //从网上联网获取信息
    }

    //获取信息
    protected void getInfo(final int type) {
        // Only load-more keeps the current page; initial loads and pull-downs restart at page 1.
        if (type != 2) {  //非加载更多时从第一页开始
            page = 1;
        }
        waitDialog = Global.showWaitDlg(getActivity(), "加载中");
        RequestParams rp = new RequestParams();
        Map<String, String> params = new HashMap<>();
        params.put("Action", "GetMList");
        params.put("iType", "60");
        params.put("GetContent", "true");
        params.put("GetCollectCount", "true");
        params.put("page", page + "");
        params.put("rows", "20");
        params.put("sort", "mobile");

        // Session, Time and Hash go in the query string, while the other parameters go in the
        // UTF-8 form body; the request times out after 15000 ms.
        DcnHttpConnection.AsyncHttpPostStr(Global.baseUrl + "QD/Ajax/DcCdInformationManage.ashx" + "?Session=" + Global.sessionId + "&Time=" + rp.getTime() + "&Hash=" + rp.getHash(), params
                , "utf-8", 1000 * 15, null, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
            @Override
            public void onError(int errorCode, Exception ex) {
                // Skips UI work once the fragment is detached.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "网络不给力", Toast.LENGTH_LONG).show();
                CheckError.handleExceptionError(getActivity(), errorCode, ex);
                lv_yqw.onRefreshComplete();  //停止刷新
                waitDialog.dismiss();
            }

            @Override
            public void onDone(String json) {
                try {
                    Log.e("yiqiwan", json);
                    Gson gson = new Gson();
                    result = gson.fromJson(json, JSInformationResult_yqw.class);
                    if (result.getDcCode() == 0) {
                        // Refreshes replace the list; load-more appends the new page after the
                        // existing rows.
                        if (type != 2) {
                            dataList.clear();    //清除旧数据
                        }
                        if (result.getInformationList() != null) {
                            dataList.addAll(result.getInformationList());
                        }
                        // Type 0 always builds a new adapter on the same dataList; other types
                        // create one only if none exists yet, e.g. a pull-down before the first
                        // load succeeded.
                        if (type == 0 || adapter == null) {
                            adapter = new InfoAdapter_YQW(getContext(), dataList);
                            lv_yqw.setAdapter(adapter);
                        }
                        adapter.notifyDataSetChanged();
                        lv_yqw.onRefreshComplete();
                        waitDialog.dismiss();
                        // Advanced only on success: after the first load page is 2, so the first
                        // pull-up requests page 2 and then moves page to 3.
                        page++;
                    } else {
                        Toast.makeText(getContext(), "网络不给力", Toast.LENGTH_LONG).show();
                        CheckError.handleSvrErrorCode(getContext(), result.getDcCode(), result.getDcMessage());
                        lv_yqw.onRefreshComplete();  //停止刷新
                        waitDialog.dismiss();
                    }
                } catch (Exception ex) {
                    // Parse or handling failures only stop the indicators; no message is shown and
                    // page is not advanced.
                    ex.printStackTrace();
                    lv_yqw.onRefreshComplete();  //停止刷新
                    waitDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("JiaXiaoTong", "onResume");    //  这里是返回调试信息的
        // A changed user id means the login state changed, so the list is rebuilt from page one
        // with a fresh adapter.
        if (userid != Global.userLoginInfo.getiUserID()) {
            userid = Global.userLoginInfo.getiUserID();
            getInfo(0);    //登录状态改变之后从网上联网获取信息
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result intent whose "from" extra is 1 triggers a page-one refresh; a missing
        // extra reads as -1 and does nothing.
        if (data != null) {
            int flag = data.getIntExtra("from", -1);
            if (flag == 1) {
                getInfo(1);
            }
        }
    }
}
