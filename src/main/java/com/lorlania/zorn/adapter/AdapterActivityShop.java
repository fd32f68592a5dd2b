/*
 * Feeds a staggered grid of goods. Each row inflates item_index_shops and shows the goods title
 * and thumbnail. Its image gets a height ratio between 1.0 and 1.5, drawn at random once per
 * position and then cached. A click on a row's root layout reports that row's position to the
 * optional callback set through setOnItemClickCallback. The image loader and its display options
 * are taken from the application-wide AppContext in the constructor.
 */
package com.lorlania.zorn.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.etsy.android.grid.util.DynamicHeightImageView;
import com.lorlania.library.imageloader.UILLoader;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.entity.GoodsInfo;
import com.lorlania.zorn.wholesale.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;
import java.util.Random;

/**
 * 活动专区图片h瀑布流适配器
 *
 */
public class AdapterActivityShop extends BaseAdapter {
    /**
     * A simple inner cache of position -> height ratio.
     */
    private static final SparseArray<Double> sPositionHeightRatios = new SparseArray<Double>();

    /**
     * ImageLoader.
     */
    private UILLoader imageLoader;
    /**
     * ImageOption.
     */
    private DisplayImageOptions options;
    /**
     * getCount, getItem and getView all use this list directly, so it must not be null.
     */
    private List<GoodsInfo> listGoodsInfo;
    private Context mContext;
    /**
     * Random.
     */
    private final Random mRandom = new Random();
    private OnItemClickCallback onItemClickCallback;

    public interface OnItemClickCallback {
        void onItemClick(int id);
    }

    public void setOnItemClickCallback(OnItemClickCallback onItemClickCallback) {
        this.onItemClickCallback = onItemClickCallback;
    }

    public AdapterActivityShop(Context context,
                               List<GoodsInfo> listGoodsInfo) {
        mContext = context;
        this.listGoodsInfo = listGoodsInfo;
        imageLoader = AppContext.getInstance().getImageLoader();
        // Builds the display options with the user_head drawable passed in all three image slots.
        options = imageLoader.getOption(R.drawable.user_head, R.drawable.user_head, R.drawable.user_head, false);
    }

    @Override
    public int getCount() {
        return listGoodsInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return listGoodsInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_index_shops, parent, false);
            mViewHolder.llItemIndex = (LinearLayout) convertView.findViewById(R.id.ll_item_index_root);
            mViewHolder.itemsIcon = (DynamicHeightImageView) convertView.findViewById(R.id.list_item_iv_shop_image);
            mViewHolder.shopName = (TextView) convertView.findViewById(com.lorlania.library.R.id.list_item_tv_shop_name);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // The position is stored on the root layout on every bind, recycled views included, so the
        // click listener reads the row's current position rather than the one the view was
        // inflated for.
        mViewHolder.llItemIndex.setTag(position);
        // Taken from the position cache, so a position gets the same image height each time it is
        // bound again.
        double positionHeight = getPositionRatio(position);
        GoodsInfo goodsInfo = listGoodsInfo.get(position);
        mViewHolder.itemsIcon.setHeightRatio(positionHeight);
        mViewHolder.shopName.setText(goodsInfo.getTitle());
        imageLoader.web(goodsInfo.getThumb(), mViewHolder.itemsIcon, options);
        mViewHolder.llItemIndex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds an Integer boxed from position, and the cast unboxes it. The
                // callback therefore gets the list position.
                if (onItemClickCallback != null)
                    onItemClickCallback.onItemClick((int) v.getTag());
            }
        });
        return convertView;
    }

    /**
     * Returns the cached height ratio for a position, generating one if absent.
     */
    private double getPositionRatio(final int position) {
        // A missing key returns the default 0.0. Generated ratios are always at least 1.0, so 0
        // can only mean that no ratio exists yet. The cache is static, so ratios outlive a single
        // adapter instance and stay tied to positions, not to goods.
        double ratio = sPositionHeightRatios.get(position, 0.0);
        // if not yet done generate and stash the columns height
        if (ratio == 0) {
            ratio = getRandomHeightRatio();
            sPositionHeightRatios.append(position, ratio);
        }
        return ratio;
    }

    private double getRandomHeightRatio() {
        // nextDouble returns a value in [0, 1), so 0.6 gives 0.3 + 1.0 = 1.3. Results run from 1.0
        // up to, but not including, 1.5.
        return (mRandom.nextDouble() / 2.0) + 1.0; // height will be 1.0 - 1.5
        // the width
    }

    static class ViewHolder {
        DynamicHeightImageView itemsIcon;
        LinearLayout llItemIndex;
        TextView shopName;
    }
}
