/*
 * Banner page showing one image that reports clicks to a listener and carries a link string,
 * readable through getOpenUrl. getView inflates the layout, tags and binds the image through the
 * base class, and then makes the whole page clickable.
 */
package com.daimajia.slider.library.slidertype;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lorlania.zorn.wholesale.R;

/**
 * These are several default type of slider
 * which extended from the BaseSliderView
 */

public class ImageSlider extends BaseSliderView {

    // 轮播图跳转链接
    private String openUrl = "";
    /**
     * Read when the click happens, so calling event after getView still takes effect.
     */
    private OnSliderClickListener listener;

    public ImageSlider(Context context) {
        super(context);
    }

    public ImageSlider openUrl(String url) {
        openUrl = url;
        return this;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public ImageSlider event(OnSliderClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public View getView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.render_type_image, null);
        ImageView target = (ImageView) v.findViewById(R.id.iv_image);
        // With no type or no source, the view comes back without a click listener, so clicks on it
        // are not reported.
        if (type == Type.None) return v;
        if (drawable == -1 && uri == null) return v;

        switch (type) {
            case Drawable:
                target.setTag(R.id.slider_image_key, drawable);
                break;
            default:
                target.setTag(R.id.slider_image_key, uri);
                break;
        }
        bindImageView(v, target, type);
        // The listener is attached to the root view, so a tap anywhere on the page counts.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSliderClick(ImageSlider.this);
                }
            }
        });

        return v;
    }
}
