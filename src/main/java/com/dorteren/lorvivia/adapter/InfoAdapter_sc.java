/*
 * Binds a list of information items into rows that show an optional thumbnail, title, bracketed
 * abstract, date part and a star that toggles the item's collected state on the server. getView
 * fills a new or recycled row through its ViewHolder and tags the thumbnail view with its URL, so
 * setBitmap's callback draws only while the view still shows that item. It wires the star to
 * AddShoucang or DeleteShoucang according to the holder's isshoucang flag. Those requests update
 * the holder and, on success, the item's bIsCollect, which the next getView reads back; each
 * parsed response goes into the shared result_add field.
 */
package com.dorteren.lorvivia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorteren.commpv1.DcnParams.RequestParams;
import com.dorteren.lorvivia.CheckError;
import com.dorteren.lorvivia.Global;
import com.dorteren.lorvivia.R;
import com.dorteren.lorvivia.model.InformationList_yqw;
import com.dorteren.lorvivia.model.JSInformationResult_addinfo;
import com.dorteren.lorvivia.util.LocalFilePathUtil;
import com.google.gson.Gson;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;
import dcn.libs.HttpConnection.DcnImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoAdapter_sc extends BaseAdapter {
    private List<InformationList_yqw> infoList;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Used in two places: as the loader's first two numeric arguments, and as the path segment
     * between the attachment path and the file name in thumbnail URLs.
     */
    private final int fenbianlu = 150;
    DcnImageLoader dcnImageLoader;
    /**
     * Holds the last parsed response of either request; each onDone overwrites it before reading
     * it, so it carries nothing from one call to the next.
     */
    private JSInformationResult_addinfo result_add;

    public InfoAdapter_sc(List<InformationList_yqw> infoList, Context context) {
        super();
        this.infoList = infoList;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        dcnImageLoader = new DcnImageLoader(context, LocalFilePathUtil.IMAGE_PATH_H(), fenbianlu, fenbianlu, 80, 3);
    }

    @Override
    public int getCount() {
        // Counts the caller's own list, not a copy, so items added to it or removed from it change
        // the row count.
        return infoList.size();
    }

    @Override
    public Object getItem(int position) {
        return infoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order, not the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when the list view offers none to reuse; the holder is stored as
        // the view's tag and read back on reuse.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_mycollection, null);

            viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_sc_image);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_sc_title);
            viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_sc_type);
            viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_sc_date);
            viewHolder.iv_star = (ImageView) convertView.findViewById(R.id.iv_shoucang_mc);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            if (!viewHolder.isshoucang) {

            }
        }
        final InformationList_yqw info = infoList.get(position);

        // Rows whose attachment string is empty, or whose type does not end in 1, get no picture;
        // a type such as 1 or 11 takes the image branch.
        if (!info.getcAttachmentInfo().equals("")) {
            // attachment info: type#path#file name
            String[] attachinfo = info.getcAttachmentInfo().split("#");
            if (attachinfo[0].endsWith("1")) {
                // The type check reads only the first part, so the string also needs a path and a
                // file name as its second and third parts; e.g. "1#Files/img#a.jpg" gives
                // Global.baseUrl + "Files/img/150/a.jpg".
                String pUrl = Global.baseUrl + attachinfo[1] + "/" + fenbianlu + "/" + attachinfo[2];
                // The tag must be set before setBitmap runs, since its callback draws only while
                // the tag equals this exact URL.
                viewHolder.iv_image.setTag(pUrl);
                setBitmap(viewHolder.iv_image, pUrl);
            } else {
                // No image: the previous row's picture goes, and so does its tag, so that its
                // pending load cannot draw here.
                viewHolder.iv_image.setTag(null);
                viewHolder.iv_image.setImageResource(0);
            }
        } else {
            // Clears the image and tag left by the row this view showed before.
            viewHolder.iv_image.setTag(null);
            viewHolder.iv_image.setImageResource(0);
        }
        viewHolder.tv_content.setText(info.getcTitle());
        viewHolder.tv_type.setText("[" + info.getcAbstract() + "]");
        // Only the text before the first space of the creation date is shown; see strchuli.
        viewHolder.tv_date.setText(strchuli(info.getdCreationDt()));
        // Every bound row takes isshoucang and its icon from the item, whatever the recycled view
        // held: collected, unless removed here since.
        viewHolder.isshoucang = info.isbIsCollect() == 1;
        viewHolder.iv_star.setBackgroundResource(viewHolder.isshoucang ? R.drawable.qx56 : R.drawable.qx55);

        // The listener needs a final reference, and it captures this holder and this position's
        // item; a new listener replaces the old one on every bind, so a reused row's star acts on
        // the item it shows now.
        final ViewHolder holder = viewHolder;
        viewHolder.iv_star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read at click time, so once a request has finished, the next click
                // picks the opposite request.
                if (holder.isshoucang) {
                    DeleteShoucang(info, holder);
                } else {
                    AddShoucang(info, holder);
                }

            }
        });
        return convertView;
    }

    /**
     * 异步加载图片
     */
    private void setBitmap(final ImageView iv, final String url) {
        try {
            if (url != null) {
                // Only the loader gets the percent-decoded URL; the tag and the callback's check
                // keep the undecoded form.
                String m_url = URLDecoder.decode(url, "UTF-8");
                if (m_url != null && !m_url.equals("")) {
                    Bitmap cacheImage = null;

                    // Whatever the loader later passes to refresh is compared with the tag, so a
                    // row since rebound to another item, or to no image (tag null), ignores it.
                    cacheImage = dcnImageLoader.loadImage(m_url,
                            new DcnImageLoader.OnImageCallback() {
                                // 只在图片仍属于该 ImageView 时更新
                                public void refresh(Bitmap bitmap, String path) {

                                    if (bitmap != null) {
                                        if (iv.getTag() != null && iv
                                                .getTag()
                                                .equals(url)) {
                                            iv.setImageBitmap(bitmap);
                                        }
                                    } else {
                                        if (iv.getTag() != null && iv
                                                .getTag()
                                                .equals(url)) {
                                            iv.setImageResource(0);
                                        }
                                    }
                                }
                            });

                    if (cacheImage != null) {// 如果本地有缓存
                        iv.setImageBitmap(cacheImage);
                    }

                } else {
                    // An empty decoded URL clears the picture instead of loading one.
                    iv.setImageResource(0);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts Action AddUser with the info id and iType 1, and sends Session, Time and Hash in the
     * query string. The timeout argument is 15 * 1000 = 15000. Success sets qx56 and true, on the
     * item too. A network error, a non-zero DcCode or a parse failure sets qx55 and false, the
     * state before the click.
     */
    private void AddShoucang(final InformationList_yqw info, final ViewHolder viewholder) {

        // A new RequestParams is made for each request and supplies the Time and Hash values
        // placed in the query string next to the session id.
        RequestParams rp = new RequestParams();
        Map<String, String> params = new HashMap<String, String>();
        params.put("Action", "AddUser");
        params.put("iInfoID", info.getiID() + "");
        params.put("iType", "1");

        DcnHttpConnection.AsyncHttpPostStr(Global.baseUrl + "QD/Ajax/DcCdInformationManage.ashx" + "?Session=" + Global.sessionId + "&Time=" + rp.getTime() + "&Hash=" + rp.getHash(), params, "utf-8", 15 * 1000, null, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
            @Override
            public void onError(int errorCode, Exception ex) {
                Log.e("GetNewInfo", "" + ex.getMessage());
                Toast.makeText(context, "网络不给力", Toast.LENGTH_LONG).show();
                CheckError.handleExceptionError(context, errorCode, ex);
                viewholder.iv_star.setBackgroundResource(R.drawable.qx55);
                viewholder.isshoucang = false;
            }

            @Override
            public void onDone(String str) {
                try {
                    Log.e("AddShoucang()", str);
                    Gson gson = new Gson();
                    result_add = gson.fromJson(str, JSInformationResult_addinfo.class);

                    if (result_add.getDcCode() == 0) {
                        Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
                        viewholder.iv_star.setBackgroundResource(R.drawable.qx56);
                        viewholder.isshoucang = true;
                        // The flag is written to the item as well, so it survives the row
                        // scrolling away: getView reads isshoucang back from bIsCollect.
                        info.setbIsCollect(1);
                    } else {
                        Toast.makeText(context, "网络不给力", Toast.LENGTH_LONG).show();
                        CheckError.handleSvrErrorCode(context, result_add.getDcCode(), result_add.getDcMessage());
                        viewholder.iv_star.setBackgroundResource(R.drawable.qx55);
                        viewholder.isshoucang = false;
                    }
                } catch (Exception ex) {
                    // Any exception while parsing or reading the response ends here, including one
                    // from a null result, and reverts the star.
                    ex.printStackTrace();
                    viewholder.iv_star.setBackgroundResource(R.drawable.qx55);
                    viewholder.isshoucang = false;
                }

            }
        });

    }

    /**
     * Same as AddShoucang with Action DeleteUser. Success sets qx55 and false (the item's too), and
     * every failure restores qx56 and true.
     */
    private void DeleteShoucang(final InformationList_yqw info, final ViewHolder viewholder) {

        RequestParams rp = new RequestParams();
        Map<String, String> params = new HashMap<String, String>();
        params.put("Action", "DeleteUser");
        params.put("iInfoID", info.getiID() + "");
        params.put("iType", "1");

        DcnHttpConnection.AsyncHttpPostStr(Global.baseUrl + "QD/Ajax/DcCdInformationManage.ashx" + "?Session=" + Global.sessionId + "&Time=" + rp.getTime() + "&Hash=" + rp.getHash(), params, "utf-8", 15 * 1000, null, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
            @Override
            public void onError(int errorCode, Exception ex) {
                Log.e("GetNewInfo", "" + ex.getMessage());
                Toast.makeText(context, "网络不给力", Toast.LENGTH_LONG).show();
                CheckError.handleExceptionError(context, errorCode, ex);
                viewholder.iv_star.setBackgroundResource(R.drawable.qx56);
                viewholder.isshoucang = true;
            }

            @Override
            public void onDone(String str) {
                try {
                    Log.e("DeleteShoucang()", str);
                    Gson gson = new Gson();
                    result_add = gson.fromJson(str, JSInformationResult_addinfo.class);
                    // Only DcCode 0 counts as success; any other code goes to CheckError with the
                    // server's message and leaves the row marked as collected.
                    if (result_add.getDcCode() == 0) {
                        Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                        viewholder.iv_star.setBackgroundResource(R.drawable.qx55);
                        viewholder.isshoucang = false;
                        // Cleared on the item too, so a later rebind shows the star as not
                        // collected.
                        info.setbIsCollect(0);
                    } else {
                        Toast.makeText(context, "网络不给力", Toast.LENGTH_LONG).show();
                        CheckError.handleSvrErrorCode(context, result_add.getDcCode(), result_add.getDcMessage());
                        viewholder.iv_star.setBackgroundResource(R.drawable.qx56);
                        viewholder.isshoucang = true;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    viewholder.iv_star.setBackgroundResource(R.drawable.qx56);
                    viewholder.isshoucang = true;
                }

            }
        });

    }

    /**
     * Caches a row's child views and its star state; one holder lives in each inflated row's tag
     * for as long as the row is reused.
     */
    private class ViewHolder {
        ImageView iv_image, iv_star;
        TextView tv_content, tv_type, tv_date;
        /**
         * Defaults to true; getView sets it, and the icon, from the item.
         */
        boolean isshoucang = true;
    }

    /**
     * Returns the part before the first space: "a b" gives "a", a string with no space comes back
     * whole, and one that starts with a space gives an empty string.
     */
    private String strchuli(String str) {
        String[] strs = str.split(" ");
        return strs[0];
    }
}
