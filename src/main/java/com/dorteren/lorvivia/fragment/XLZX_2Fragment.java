/*
 * Shows a pull-to-refresh list of public questions and answers, topped by a header block that
 * lists the experts on duty. The header is a title TextView plus a NoScrollListView bound to
 * headlist. Both are added as header views of the refreshable ListView, so they scroll together
 * with the question rows bound to plist. A pull-down clears both lists and fetches the experts and
 * the first question page; a pull-up appends the next question page. getInfoList posts to the
 * server, and its async callback turns each returned row into a string map, appends it and
 * notifies the matching adapter.
 */
package com.dorteren.lorvivia.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dorteren.commpv1.DcnParams.RequestParams;
import com.dorteren.lorvivia.CheckError;
import com.dorteren.lorvivia.Global;
import com.dorteren.lorvivia.R;
import com.dorteren.lorvivia.XLZXActivity;
import com.dorteren.lorvivia.model.Consultlist;
import com.dorteren.lorvivia.model.JSConsult;
import com.dorteren.lorvivia.model.JSProfessional;
import com.dorteren.lorvivia.model.ProfessionalList;
import com.dorteren.lorvivia.util.MySetImageUtils;
import com.dorteren.lorvivia.util.NoScrollListView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XLZX_2Fragment extends Fragment {
    private View myxlzxbutton;
    private NoScrollListView noScrollListView1;
    Context context;
    PullToRefreshListView pListView;
    private MySetImageUtils imageUtils;
    /**
     * Next question page to request; it is reset to 1 on pull-down and increased only after a page
     * comes back with code 0, so a failed page is asked for again on the next pull-up.
     */
    private int iPage = 1;  //页数

    /**
     * Rows of the question list, keyed by the columns plistadapter binds; cReply is always
     * present, either empty or holding the formatted reply.
     */
    private List<Map<String, String>> plist = new ArrayList<>();

    private SimpleAdapter headadapter;
    private SimpleAdapter plistadapter;

    /**
     * True until the first pull-down runs; the layout listener starts the initial load only while
     * it is still true.
     */
    protected boolean isfrist = true;
    /**
     * Kept so the initial load can call the pull-down handler directly, taking the same path as a
     * user pull.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener;
    /**
     * Rows of the on-duty expert header list, keyed by message, time and image.
     */
    protected List<Map<String, String>> headlist = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getContext();
        View view = inflater.inflate(R.layout.view_xlzx_4, null);
        // Built in code rather than in the layout, because it is later added as a header view of
        // pListView's inner ListView.
        noScrollListView1 = new NoScrollListView(getActivity());

        pListView = (PullToRefreshListView) view.findViewById(R.id.pxMsg2);

        myxlzxbutton = view.findViewById(R.id.relativelayout);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        imageUtils = new MySetImageUtils(context);

        // The host must be an XLZXActivity, or the cast in the click handler throws.
        myxlzxbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((XLZXActivity) getActivity()).startmyxlzxactivity();

            }
        });

        // The image column value is a URL string built in onDone; setViewImage is overridden so
        // SimpleAdapter passes it to imageUtils instead of treating it as a resource id or URI.
        headadapter = new SimpleAdapter(context, headlist, R.layout.item_xlzx_4_1, new String[]{"message", "time", "image"}, new int[]{R.id.textView2, R.id.textView3, R.id.imageView2}) {
            private int count = 0;

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Log.i("hhhhhhhhh111111111", count + "");
                return super.getView(position, convertView, parent);
            }

            @Override
            public void setViewImage(ImageView v, String value) {
                Log.i("hhhhhhhhh", count + "");
                count++;
                imageUtils.setBitmap(v, value);


            }
        };


        noScrollListView1.setAdapter(headadapter);
        TextView theheadtext = new TextView(context);
        theheadtext.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        theheadtext.setTextColor(0xff74be64);
        theheadtext.setText("【本周值班专家】");
        theheadtext.setTextSize(18);
        theheadtext.setBackgroundColor(0xffffffff);
        theheadtext.setPadding(5, 5, 10, 10);
        // Both header views are added before the adapter is set further down, which ListView
        // requires on platform versions before API 19; the title is added first, so it sits above
        // the expert rows.
        pListView.getRefreshableView().addHeaderView(theheadtext);
        pListView.getRefreshableView().addHeaderView(noScrollListView1);

        // Columns map in order to views, e.g. cTitle to textView1 and cContent to textView4;
        // dReplyDt is absent for rows without a reply, and SimpleAdapter then binds an empty
        // string.
        plistadapter = new SimpleAdapter(context, plist, R.layout.item_xlzx_4_2, new String[]{"cTitle", "cCreatedUser", "cContent", "dCreationDt", "cReply", "dReplyDt"}
                , new int[]{R.id.textView1, R.id.textView2, R.id.textView4, R.id.textView3, R.id.textView5, R.id.textView6}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                View replyLayout = view.findViewById(R.id.pulicreplylayout);

                // Rows are recycled, so visibility is set in both directions to stop a reused row
                // keeping the previous row's reply block.
                boolean isempty = plist.get(position).get("cReply").trim().equals("");
                replyLayout.setVisibility(isempty ? View.GONE : View.VISIBLE);
                return view;
            }
        };
        pListView.setOnRefreshListener(refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Once any pull-down has run, the automatic first load in the layout listener is
                // skipped.
                isfrist = false;
                // Lists are cleared and adapters notified before the requests go out, so stale
                // rows never mix with the fresh rows that onDone appends.
                headlist.clear();
                headadapter.notifyDataSetChanged();
                getInfoList(1);   //专家
                // iPage must be reset before the question request, because getInfoList reads it
                // when building the parameters; the expert request always asks for page 1.
                iPage = 1;
                plist.clear();
                plistadapter.notifyDataSetChanged();
                getInfoList(2);   //公共问答

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Appends page iPage to plist without clearing it.
                getInfoList(2);

            }
        });


        pListView.setAdapter(plistadapter);


        // Two chained one-shot listeners: the first waits for pListView's layout, the second for
        // the next layout of the fragment root, and only then is the refresh started. Each
        // listener removes itself first, so this happens at most once per call of this method.
        pListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.i("hhhhhhh", "111111111");
                pListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // on first layout, trigger the initial refresh once the fragment view is laid out
                if (isfrist) {
                    getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Log.i("hhhhhhh", "222222222");
                            getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);

                            pListView.setRefreshing();
                            // setRefreshing only shows the header; the pull-down loads the lists
                            refreshListener.onPullDownToRefresh(pListView);
                        }
                    });
                }
            }
        });
        pListView.setFocusable(false);
    }

    /**
     * Type 1 requests the on-duty experts, 10 rows, always page 1; any other value requests
     * questions, 5 rows at page iPage, sorted by iID descending.
     */
    protected void getInfoList(final int type) {
        RequestParams rp = new RequestParams();
        String path;
        Map<String, String> params = new HashMap<>();
        if (type == 1) {
            params.put("action", "GetExpertList");
            params.put("bIsDuty", "true");
            path = "QD/Ajax/DcCdUserExManage.ashx";
            params.put("rows", "10");
            params.put("page", "1");

        } else {
            params.put("action", "GetPublicList");
            path = "QD/Ajax/DcCdCounselingManage.ashx";
            params.put("rows", "5");
            params.put("page", iPage + "");
            params.put("sort", "iID desc");
        }
        // Session, Time and Hash travel in the form body with the other parameters; Time and Hash
        // come from the same RequestParams instance.
        params.put("Session", Global.sessionId + "");
        params.put("Time", rp.getTime());
        params.put("Hash", rp.getHash());
        // Posts as UTF-8 with a 15000 ms timeout; both callbacks end the pull-to-refresh
        // indicator.
        DcnHttpConnection.AsyncHttpPostStr(Global.baseUrl + path, params, "utf-8", 1000 * 15, null, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
            @Override
            public void onError(int errorCode, Exception ex) {
                // Skips all UI work once the fragment is no longer attached to an activity.
                if (getActivity() == null) {
                    return;
                }
                Log.e("ex", "" + ex.getMessage());
                Global.showMsgDlg(context, "网络通讯失败!");
                CheckError.handleExceptionError(context, errorCode, ex);
                pListView.onRefreshComplete();

            }

            @Override
            public void onDone(String json) {


                try {
                    Log.i("1111111111111", json);
                    Gson gson = new Gson();
                    if (type == 1) {  //专家
                        JSProfessional jsResult = gson.fromJson(json, JSProfessional.class);
                        if (jsResult.getDcCode() == 0) {

                            List<ProfessionalList> list = jsResult.getRows();
                            for (ProfessionalList pro : list) {

                                Map<String, String> map = new HashMap<>();
                                map.put("message", "名称 ："
                                        + pro.getcUserChiName()
                                        + "\n职称 : "
                                        + pro.getcTitle()
                                        + "\n擅长领域 ："
                                        + pro.getcSkill());
                                map.put("time", pro.getcDutyTime());
                                // Example: with cFilePath "upload/exp" and cFileName "a.jpg", the
                                // image URL is baseUrl + "upload/exp/150/a.jpg".
                                map.put("image", Global.baseUrl + pro.getcFilePath() + "/" + "150" + "/" + pro.getcFileName());
                                headlist.add(map);
                                Log.i("111111111", "put" + map.get("message"));

                            }
                            headadapter.notifyDataSetChanged();
                        } else {
                            // A nonzero code leaves headlist unchanged, which after a pull-down
                            // means empty.
                            Global.showMsgDlg(context, "请求错误" + "1");
                        }

                    } else { //公共问答
                        JSConsult jsResult = gson.fromJson(json, JSConsult.class);
                        if (jsResult.getDcCode() == 0) {
                            List<Consultlist> list = jsResult.getRows();
                            // Advanced only when the code is 0, before the rows are added: after a
                            // pull-down, page 1 loads and iPage becomes 2, so the next pull-up
                            // asks for page 2.
                            iPage++;
                            for (Consultlist con : list) {

                                Map<String, String> map = new HashMap<>();

                                map.put("cTitle", "标题：" + con.getcTitle());
                                map.put("cCreatedUser", con.getcCreatedUser());
                                map.put("cContent", "留言：" + con.getcContent());
                                map.put("dCreationDt", con.getdCreationDt());
                                String replyman;
                                // An empty replier name falls back to a fixed label.
                                if ("".equals(con.getcUserChiName())) {
                                    replyman = "专家";
                                } else {
                                    replyman = con.getcUserChiName();
                                }

                                // A blank reply stores an empty cReply and no dReplyDt, which
                                // getView uses to hide the reply block.
                                if (con.getcReply().trim().equals("")) {
                                    map.put("cReply", "");
                                } else {
                                    map.put("cReply", replyman + " 回复 ：" + con.getcReply());
                                    map.put("dReplyDt", con.getdReplyDt());
                                }


                                plist.add(map);
                                Log.i("222222222222", map.get("cTitle"));


                            }
                            plistadapter.notifyDataSetChanged();
                        } else {
                            Global.showMsgDlg(context, "请求错误" + "2");
                        }


                    }


                } catch (Exception ex) {

                    // Any failure while parsing or building rows, including absent fields, ends
                    // here with a toast; rows already appended stay in the list.
                    ex.printStackTrace();
                    Log.i("22222222222", "" + ex.getMessage());
                    Toast.makeText(context, "网络不给力" + "1", Toast.LENGTH_LONG).show();
                } finally {
                    // Runs on every outcome of onDone, so the refresh header is always dismissed.
                    pListView.onRefreshComplete();
                }


            }


        });
    }
}
