/*
 * Slider pages that show one image each. Chained setters record the image source (type, uri or
 * drawable resource) and scale type, and a subclass's getView inflates a layout and stores that
 * source as a tag on its ImageView. It then calls bindImageView, which reads the tag back and
 * chooses a loader by Type. The image loader and display options are fetched once from the
 * AppContext singleton and reused for every load by this slider.
 */
package com.daimajia.slider.library.slidertype;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.swipe.util.ImageUtil;
import com.lorlania.library.imageloader.UILLoader;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.wholesale.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * When you want to make your own slider view,
 * you must extend this class
 */
public abstract class BaseSliderView {

    /**
     * Context used to show the picture.
     */
    protected Context mContext;

    /**
     * determine the background image type.
     */
    protected Type type = Type.None;

    /**
     * Source string for every type except Drawable; null means no source has been set.
     */
    protected String uri = null;

    /**
     * A value of -1 means no resource is set; subclasses skip binding when this is -1 and uri is
     * null.
     */
    protected int drawable = -1;
    /**
     * Applied to the target in bindImageView just before loading; the default stretches the image
     * to fill the view.
     */
    protected ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;
    private UILLoader imageLoader;
    private DisplayImageOptions options;

    protected BaseSliderView(Context context) {
        mContext = context;
        imageLoader = AppContext.getInstance().getImageLoader();
        options = AppContext.getInstance().getImageOption();
    }

    /**
     * Invoked when the slider is clicked.
     */
    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    /**
     * Each setter returns this so calls can be chained; the values only take effect the next time
     * getView runs.
     */
    public BaseSliderView type(Type type) {
        this.type = type;
        return this;
    }

    public BaseSliderView scaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public BaseSliderView drawable(int drawable) {
        this.drawable = drawable;
        return this;
    }

    public BaseSliderView uri(String uri) {
        this.uri = uri;
        return this;
    }

    protected Context getContext() {
        return mContext;
    }

    /**
     * The source comes from the image view's slider_image_key tag, not from the fields, so the
     * caller must tag the view first. Without a tag it returns before hiding the loading bar.
     * Drawable expects an Integer tag and every other type expects a String.
     */
    protected void bindImageView(View v, ImageView targetImageView, Type type) {
        if (v == null) return;
        if (targetImageView == null) return;
        if (targetImageView.getTag(R.id.slider_image_key) == null) return;

        // Hides the loading bar before the load starts, and only if the layout contains one.
        if (v.findViewById(R.id.loading_bar) != null) {
            v.findViewById(R.id.loading_bar).setVisibility(View.GONE);
        }

        targetImageView.setScaleType(scaleType);
        // For None no case matches, so only the scale type is applied.
        switch (type) {
            case Web:
                imageLoader.web((String) targetImageView.getTag(R.id.slider_image_key), targetImageView, options);
                break;
            case Assets:
                imageLoader.assets((String) targetImageView.getTag(R.id.slider_image_key), targetImageView, options);
                break;
            case ContentProvider:
                imageLoader.contentURI((String) targetImageView.getTag(R.id.slider_image_key), targetImageView, options);
                break;
            case Drawable:
                targetImageView.setImageBitmap(ImageUtil.readBitMap(mContext, (Integer) targetImageView.getTag(R.id.slider_image_key)));
                break;
            case File:
                imageLoader.file((String) targetImageView.getTag(R.id.slider_image_key), targetImageView, options);
                break;
            // The three Index types differ only in the pair of numbers passed to
            // ImageUtil.loadImageByURL: 400/200, 300/100 and 450/150.
            case Index:
                ImageUtil.loadImageByURL((String) targetImageView.getTag(R.id.slider_image_key), targetImageView, 400, 200, mContext);
                break;
            case IndexGood:
                ImageUtil.loadImageByURL((String) targetImageView.getTag(R.id.slider_image_key), targetImageView, 300, 100, mContext);
                break;
            case IndexBottom:
                ImageUtil.loadImageByURL((String) targetImageView.getTag(R.id.slider_image_key), targetImageView, 450, 150, mContext);
                break;
        }
    }

    /**
     * the extended class have to implement getView(),
     * every extended class response for render their own view.
     */
    public abstract View getView();

}
