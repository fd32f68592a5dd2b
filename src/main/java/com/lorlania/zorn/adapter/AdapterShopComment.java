/*
 * Renders product reviews, each from an Evaluate supplying nickname, time, text, avatar, star
 * level and a set of picture URLs. getView reuses the cached holder, then getDatas fills the text,
 * avatar and star image, and setCommentImg gives the row's grid its own new CommentImgAdapter. A
 * recycled row's text, avatar and pictures are always replaced.
 */
package com.lorlania.zorn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.util.ImageUtil;
import com.daimajia.swipe.util.RoundAngleImageView;
import com.lorlania.zorn.entity.Evaluate;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品评论Adapter
 */
public class AdapterShopComment extends BaseAdapter {
    private Context context;
    private List<Evaluate> listEvaluate = new ArrayList<>();
    /**
     * Replaced on every getView, so it refers only to the grid adapter of the row bound last.
     */
    private CommentImgAdapter gridViewAdapter;

    public AdapterShopComment(Context context, List<Evaluate> listEvaluate) {
        this.context = context;
        this.listEvaluate = listEvaluate;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return listEvaluate == null ? 0 : listEvaluate.size();
    }

    @Override
    public Object getItem(int position) {
        return listEvaluate.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_comment, parent, false);
            holder.gv_images = (GridView) convertView.findViewById(R.id.gv_images);//评论图片
            holder.comment_avatar = (RoundAngleImageView) convertView.findViewById(R.id.comment_avatar);//头像
            holder.iv_evaluate = (ImageView) convertView.findViewById(R.id.iv_evaluate);//评价
            holder.comment_nickname = (TextView) convertView.findViewById(R.id.comment_nickname);//用户昵称
            holder.comment_time = (TextView) convertView.findViewById(R.id.comment_time);//评论时间
            holder.comment_content = (TextView) convertView.findViewById(R.id.comment_content);//评论内容

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The review is picked by position on every bind, whether the row is new or recycled.
        Evaluate mEvaluate = listEvaluate.get(position);

        getDatas(holder, mEvaluate);

        setCommentImg(holder, mEvaluate);
        return convertView;
    }

    /**
     * 获取数据
     */
    private void getDatas(ViewHolder holder,Evaluate mEvaluate) {
        holder.comment_nickname.setText(mEvaluate.getNickname());
        holder.comment_time.setText(mEvaluate.getTime());
        holder.comment_content.setText(mEvaluate.getContent());

        // An avatar is loaded only for a non-empty URL; an empty one shows the placeholder rather
        // than a recycled row's previous image.
        if (!"".equals(mEvaluate.getAvatar())) {
            ImageUtil.loadImageByURL(mEvaluate.getAvatar(), holder.comment_avatar, 200, 200, context);
        } else {
            holder.comment_avatar.setImageResource(R.drawable.no_picture);
        }

        // The level string "0" to "5" picks the matching star image. Any other value, null
        // included, leaves the image as it was, so a recycled row keeps the previous review's
        // stars.
        if ("0".equals(mEvaluate.getLevel())) {
            holder.iv_evaluate.setImageResource(R.drawable.icon_evaluate_star_0);
        } else if ("1".equals(mEvaluate.getLevel())) {
            holder.iv_evaluate.setImageResource(R.drawable.icon_evaluate_star_1);
        } else if ("2".equals(mEvaluate.getLevel())) {
            holder.iv_evaluate.setImageResource(R.drawable.icon_evaluate_star_2);
        } else if ("3".equals(mEvaluate.getLevel())) {
            holder.iv_evaluate.setImageResource(R.drawable.icon_evaluate_star_3);
        } else if ("4".equals(mEvaluate.getLevel())) {
            holder.iv_evaluate.setImageResource(R.drawable.icon_evaluate_star_4);
        } else if ("5".equals(mEvaluate.getLevel())) {
            holder.iv_evaluate.setImageResource(R.drawable.icon_evaluate_star_5);
        }
    }

    /**
     * 设置评论图片
     */
    private void setCommentImg(ViewHolder holder,Evaluate mEvaluate) {
        // A fresh URL list and adapter are built on every bind, so the grid never shows another
        // review's pictures. optString(j) turns each entry into a string, and an empty image set
        // gives an empty grid.
        ArrayList<String> imgUrl = new ArrayList<>();
        for (int j = 0; j < mEvaluate.getImages().length(); j++) {
            imgUrl.add(mEvaluate.getImages().optString(j));
        }
        gridViewAdapter = new CommentImgAdapter(context, imgUrl);
        holder.gv_images.setAdapter(gridViewAdapter);
    }

    /**
     * 优化内存
     */
    static class ViewHolder {
        private RoundAngleImageView comment_avatar;//头像
        private ImageView iv_evaluate;//评价
        private TextView comment_nickname;//用户昵称
        private TextView comment_time;//评论时间
        private TextView comment_content;//评论内容
        private GridView gv_images;//评论图片

        ViewHolder() {
        }
    }
}
