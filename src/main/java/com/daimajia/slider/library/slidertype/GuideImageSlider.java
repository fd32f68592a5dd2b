/*
 * Full-screen page for a launch guide, showing one image with an optional start button. Call
 * showStartButton before getView, because getView reads the flag once while it builds the view.
 * Image binding follows the base class: tag the image view, then call bindImageView.
 */
package com.daimajia.slider.library.slidertype;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lorlania.zorn.wholesale.R;

/**
 * 轮播图-引导启动页
 */

public class GuideImageSlider extends BaseSliderView {

    private ButtonCallback callback;
    private Button startButton;
    private boolean show;

    public GuideImageSlider(Context context) {
        super(context);
    }

    /**
     * Must run before getView to affect the view that getView returns.
     */
    public void showStartButton(ButtonCallback callback) {
        show = true;
        this.callback = callback;
    }

    public interface ButtonCallback {
        void onClick();
    }

    @Override
    public View getView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.render_type_guideimage, null);
        ImageView target = (ImageView) v.findViewById(R.id.iv_image);
        startButton = (Button) v.findViewById(R.id.ib_go);
        // When the flag is off, the button keeps whatever visibility the layout gives it.
        if (show) {
            startButton.setVisibility(View.VISIBLE);
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onClick();
                    }
                }
            });
        }
        // These early returns come after the button setup, so the button still works when no image
        // is set.
        if (type == Type.None) return v;
        if (drawable == -1 && uri == null) return v;

        // Drawable tags an Integer and all other types tag the uri String, matching the casts in
        // bindImageView.
        switch (type) {
            case Drawable:
                target.setTag(R.id.slider_image_key, drawable);
                break;
            default:
                target.setTag(R.id.slider_image_key, uri);
                break;
        }
        bindImageView(v, target, type);

        return v;
    }
}
