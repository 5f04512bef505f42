/*
 * Fills rows for the teacher members of a group chat with a round avatar, a name, a head-teacher
 * label, a subject line and a phone number. getView builds the avatar URL, tags the image view
 * with it and hands it to setBitmap. setBitmap shows the local loader's bitmap when one comes back
 * at once and otherwise downloads the URL with Picasso. Every text field is set on each bind,
 * blank when there is nothing to show, so a reused row keeps nothing from its previous member.
 */
package com.dorteren.lorvivia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorteren.lorvivia.Global;
import com.dorteren.lorvivia.R;
import com.dorteren.lorvivia.model.QunliaoMemberInfo;
import com.dorteren.lorvivia.util.CircleImageView;
import com.dorteren.lorvivia.util.LocalFilePathUtil;
import com.squareup.picasso.Picasso;

import dcn.libs.HttpConnection.DcnImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * 群聊相关 老师Adapter
 */
public class QunliaoLaoshiAdapter extends BaseAdapter {

    private List<QunliaoMemberInfo> dataList;
    private LayoutInflater inflater;
    private Context context;
    private DcnImageLoader dcnImageLoader;

    public QunliaoLaoshiAdapter(List<QunliaoMemberInfo> dataList, Context context) {
        super();
        this.dataList = dataList;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        // Each adapter builds its own loader over LocalFilePathUtil.IMAGE_PATH_H(); setBitmap is
        // its only user.
        dcnImageLoader = new DcnImageLoader(context, LocalFilePathUtil.IMAGE_PATH_H(), 72, 72, 80, 3);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_bjls, null);

            viewHolder.tv_phonenumber = (TextView) convertView.findViewById(R.id.tv_phonenum_teacher);
            viewHolder.tv_isbzr = (TextView) convertView.findViewById(R.id.tv_bzr);
            viewHolder.tv_kemu = (TextView) convertView.findViewById(R.id.tv_kemu_teacher);
            viewHolder.tv_teaname = (TextView) convertView.findViewById(R.id.tv_teacher_name);
            viewHolder.iv_teaIron = (CircleImageView) convertView.findViewById(R.id.iv_TeacherIron);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        QunliaoMemberInfo info = dataList.get(position);
        // 500 sits between path and file name; e.g. path "Head/t" and name "q.png" give
        // Global.baseUrl + "Head/t/500/q.png".
        String pUrl = Global.baseUrl + info.getcFilePath() + "/500/" + info.getcFileName();
        // The tag must hold this URL before setBitmap runs, since the loader callback draws only
        // while the tag matches.
        viewHolder.iv_teaIron.setTag(pUrl);
        setBitmap(viewHolder.iv_teaIron, pUrl);
        viewHolder.tv_teaname.setText(info.getcUserChiName());
        // The label is cleared for other members, because a reused row may still show it from a
        // head teacher.
        if (info.isbIsMaster()) {
            viewHolder.tv_isbzr.setText("(班主任)");
        } else {
            viewHolder.tv_isbzr.setText("");
        }
        // A null or empty description leaves the subject blank; otherwise 科 is appended, e.g. 数学
        // becomes 数学科.
        if (info.getcDescription() != null && !info.getcDescription().equals("")) {
            viewHolder.tv_kemu.setText(info.getcDescription() + "科");
        } else {
            viewHolder.tv_kemu.setText("");
        }
        // Unlike the subject, the phone number is shown after its label without an empty check.
        viewHolder.tv_phonenumber.setText("电话: " + info.getcMobileNO());
        return convertView;
    }

    /**
     * 异步加载图片
     */
    private void setBitmap(final ImageView iv, String url) {
        try {
            if (url != null) {
                String m_url = URLDecoder.decode(url, "UTF-8");
                if (m_url != null && !m_url.equals("")) {
                    Bitmap cacheImage = null;
                    cacheImage = dcnImageLoader.loadImage(m_url, new DcnImageLoader.OnImageCallback() {
                        @Override
                        public void refresh(Bitmap bitmap, String path) {
                            if (bitmap != null) {
                                // The callback's path argument is matched against the tag, so a
                                // result for a different path leaves the view as it is.
                                if (iv.getTag() != null && iv.getTag().equals(path)) {
                                    iv.setImageBitmap(bitmap);
                                }
                            } else {
                                if (iv.getTag() != null && iv.getTag().equals(path)) {
                                    iv.setImageResource(0);
                                }
                            }
                        }
                    });
                    if (cacheImage != null) {// 如果本地有缓存
                        // A download still pending for the view's earlier member must not replace
                        // this image.
                        Picasso.with(context).cancelRequest(iv);
                        iv.setImageBitmap(cacheImage);
                    } else {// 下载
                        // On a loader miss, Picasso downloads the undecoded URL into the view,
                        // which also ends any earlier Picasso request on it.
                        Picasso.with(context).load(url).into(iv);
                    }
                } else {
                    iv.setImageResource(0);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Child views of one teacher row, held in the row's tag while the row is reused.
     */
    private class ViewHolder {
        TextView tv_kemu, tv_teaname, tv_phonenumber, tv_isbzr;
        CircleImageView iv_teaIron;
    }

}
