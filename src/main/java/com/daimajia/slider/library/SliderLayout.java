/*
 * Puts a ViewPagerEx over the whole layout, fed by an adapter over the sliders list, and can lay a
 * PagerIndicator on top of it. Adding or clearing slides notifies the adapter and then redraws the
 * indicator, so the number of dots follows the list. The cycle runnable is first posted from the
 * constructor on the main looper. It turns the pager one page, wrapping at the end, and re-posts
 * itself every duration milliseconds while autoCycle stays true. stopAutoCycle clears that flag
 * and drops the pending post.
 */
package com.daimajia.slider.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.daimajia.slider.library.indicators.PagerIndicator;
import com.daimajia.slider.library.slidertype.BaseSliderView;
import com.daimajia.slider.library.transformers.BaseTransformer;
import com.daimajia.slider.library.transformers.DefaultTransformer;
import com.daimajia.slider.library.transformers.FadeTransformer;
import com.daimajia.slider.library.transformers.FlipHorizontalTransformer;
import com.daimajia.slider.library.transformers.RotateUpTransformer;
import com.daimajia.slider.library.transformers.StackTransformer;
import com.daimajia.slider.library.transformers.ZoomInTransformer;
import com.daimajia.slider.library.transformers.ZoomOutTransformer;
import com.daimajia.slider.library.tricks.ViewPagerEx;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager of slides with an indicator of dots; it moves to the next slide every duration
 * milliseconds until stopAutoCycle.
 */
public class SliderLayout extends RelativeLayout {

	/**
	 * Choices for setPresetTransformer; Default is handled by the switch's default branch.
	 */
	public enum Transformer {
		Default, Stack, ZoomOut, ZoomIn, Fade, RotateUp, FlipHorizontal
	}

	public enum PresetIndicators {
		Center_Bottom
	}

	/**
	 * Made in the constructor and handed to the indicator, which listens to it for page changes.
	 */
	private final ViewPagerEx pager;
	private final List<BaseSliderView> sliders = new ArrayList<BaseSliderView>();
	/**
	 * Bound to the main looper so cycle runs on the UI thread, where the pager may be touched.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private PagerIndicator indicator;
	/**
	 * Delay in milliseconds between automatic turns, read again each time cycle re-posts itself.
	 */
	private long duration = 4000;
	private boolean autoCycle = true;

	private final PagerAdapter adapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return sliders.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each slider builds its own view, which is added here and removed in destroyItem, so
			// the view itself is the page key that isViewFromObject compares.
			View v = sliders.get(position).getView();
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every notifyDataSetChanged drop and re-create all pages, so
			// adding or clearing sliders leaves no stale page showing.
			return POSITION_NONE;
		}
	};

	private final Runnable cycle = new Runnable() {
		@Override
		public void run() {
			// A turn needs at least two slides; with three slides at page 2 the next index is (2 +
			// 1) % 3 = 0, wrapping to the first.
			if (autoCycle && sliders.size() > 1) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % sliders.size(), true);
			}
			// The loop keeps re-posting even with zero or one slide, so slides added later start
			// cycling without a new post.
			if (autoCycle) {
				handler.postDelayed(this, duration);
			}
		}
	};

	public SliderLayout(Context context) {
		this(context, null);
	}

	public SliderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPagerEx(context);
		pager.setAdapter(adapter);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The first turn comes duration ms after construction, as autoCycle starts true.
		handler.postDelayed(cycle, duration);
	}

	public void addSlider(BaseSliderView slider) {
		sliders.add(slider);
		// The pager's adapter is updated before the indicator counts pages from it.
		adapter.notifyDataSetChanged();
		if (indicator != null) {
			indicator.redraw();
		}
	}

	public void removeAllSliders() {
		sliders.clear();
		adapter.notifyDataSetChanged();
		if (indicator != null) {
			indicator.redraw();
		}
	}

	public void setPresetTransformer(Transformer transformer) {
		BaseTransformer t;
		switch (transformer) {
		case Stack:
			t = new StackTransformer();
			break;
		case ZoomOut:
			t = new ZoomOutTransformer();
			break;
		case ZoomIn:
			t = new ZoomInTransformer();
			break;
		case Fade:
			t = new FadeTransformer();
			break;
		case RotateUp:
			t = new RotateUpTransformer();
			break;
		case FlipHorizontal:
			t = new FlipHorizontalTransformer();
			break;
		default:
			t = new DefaultTransformer();
			break;
		}
		// true draws pages in reverse order; the transformer then runs for each page on every
		// scroll.
		pager.setPageTransformer(true, t);
	}

	/** Puts the slider's own row of dots at the bottom centre, in the given colours. */
	public void setPresetIndicator(PresetIndicators preset, int selectedColor, int unselectedColor) {
		PagerIndicator pi = new PagerIndicator(getContext());
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		lp.addRule(CENTER_HORIZONTAL);
		// Added after the pager, so the dots are drawn above it, at the bottom centre.
		addView(pi, lp);
		pi.setColors(selectedColor, unselectedColor);
		// Removes an older indicator if it is still a child here, then binds this one to the
		// pager, which builds its dots.
		setCustomIndicator(pi);
	}

	public void setCustomIndicator(PagerIndicator indicator) {
		// An indicator the caller placed in another parent stays there; only one held by this
		// layout is removed.
		if (this.indicator != null && this.indicator.getParent() == this) {
			removeView(this.indicator);
		}
		this.indicator = indicator;
		indicator.setViewPager(pager);
	}

	public void setCurrentPosition(int position) {
		// Jumps straight to the page, without animation.
		pager.setCurrentItem(position, false);
	}

	public void addOnPageChangeListener(ViewPagerEx.OnPageChangeListener listener) {
		pager.addOnPageChangeListener(listener);
	}

	public void setDuration(long duration) {
		// A post already queued keeps its old delay; the new value applies from the next re-post.
		this.duration = duration;
	}

	public void stopAutoCycle() {
		autoCycle = false;
		// Both steps are needed: removing the callback cancels the queued turn, and clearing the
		// flag stops a cycle that is running from posting again.
		handler.removeCallbacks(cycle);
	}
}
