/*
 * Builds a list of brands where each MallBrand row shows a name, an image slider and a grid of
 * shops, and routes taps to a BrandCallBack. getView recycles rows through ViewHolder. getData
 * then sets up the slider and gives the grid a fresh AdapterBrandGv, and regUIEvent wires the grid
 * and header clicks. addAdvs adds one slide per BrandSlide, and a tap on a slide picks a callback
 * from that slide's fields.
 */
package com.lorlania.zorn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.slidertype.BaseSliderView;
import com.daimajia.slider.library.slidertype.ImageSlider;
import com.daimajia.slider.library.slidertype.Type;
import com.lorlania.library.view.MyGridView;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.entity.BrandSlide;
import com.lorlania.zorn.entity.MallBrand;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;

public class AdapterBrand extends BaseAdapter {
	private Context context;
	private ArrayList<MallBrand> mallBrandList = new ArrayList<MallBrand>();
	/**
	 * Overwritten on every bind, so it only holds the grid adapter of the row bound last; each
	 * grid keeps its own adapter.
	 */
	private AdapterBrandGv gvAdapter;
	private BrandCallBack callback;

	public AdapterBrand(Context context, ArrayList<MallBrand> mallBrandList,BrandCallBack callback) {
		super();
		this.context = context;
		this.mallBrandList = mallBrandList;
		this.callback=callback;
	}

	@Override
	public int getCount() {
		return mallBrandList == null ? 0 : mallBrandList.size();
	}

	@Override
	public Object getItem(int position) {
		return mallBrandList.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mall_brand, parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.item_tv_mall_brand_name);
			holder.slider = (SliderLayout) convertView.findViewById(R.id.item_mall_brand_slider);
			holder.gv = (MyGridView) convertView.findViewById(R.id.item_mall_brand_gv);
			holder.rl = (RelativeLayout) convertView.findViewById(R.id.item_mall_brand_rl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MallBrand mallBrand = mallBrandList.get(position);
		getData(holder, mallBrand);
		regUIEvent(holder,mallBrand);
		return convertView;
	}

	private void regUIEvent(final ViewHolder holder, final MallBrand mallBrand) {
		// The grid position indexes mallBrand.getBrandList(), the same list given to that grid's
		// AdapterBrandGv, so a tap maps to the shop shown in the tapped cell.
		holder.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				callback.goods(mallBrand.getBrandList().get(position).getShopid());
			}
		});
		// The header layout's tap calls cate with no arguments, whichever brand the row shows.
		holder.rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				callback.cate();
			}
		});
	}

	private void getData(final ViewHolder holder, final MallBrand mallBrand) {
		holder.name.setText(mallBrand.getName());
		gvAdapter = new AdapterBrandGv(context, mallBrand.getBrandList());
		holder.gv.setAdapter(gvAdapter);
		// The slider spans the screen width and is one third of it tall, e.g. a width of 1080
		// gives a height of 360.
		ViewGroup.LayoutParams lpt = holder.slider.getLayoutParams();
		lpt.width = AppContext.getInstance().getwidth();
		lpt.height = AppContext.getInstance().getwidth() / 3;
		holder.slider.setLayoutParams(lpt);
		// Clearing first keeps a recycled row from stacking its old slides on top of the new
		// brand's.
		holder.slider.removeAllSliders();
		// With no slides, a single placeholder image is shown and auto-cycling is stopped, so the
		// lone slide stays put.
		if (mallBrand.getSlideList().size() == 0) {
			holder.slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom, context.getResources().getColor(R.color.title_clor), context.getResources().getColor(com.lorlania.library.R.color.white));
            holder.slider.addSlider(new ImageSlider(context).type(Type.IndexBottom).drawable(R.drawable.no_picture).scaleType(ImageView.ScaleType.CENTER_CROP));
            holder.slider.setPresetTransformer(SliderLayout.Transformer.ZoomOut);
            holder.slider.setDuration(3000);
            holder.slider.stopAutoCycle();
		} else {
			for (int i = 0; i < mallBrand.getSlideList().size(); i++) {
				addAdvs(mallBrand.getSlideList(), holder.slider, i);
			}
		}
	}

	/**
	 * Indicator, transformer and duration are set again for each slide added; they apply to the
	 * whole slider, so repeated calls just restate the same values.
	 */
	private void addAdvs(final ArrayList<BrandSlide> slideList, SliderLayout slider, final int position) {
		slider.addSlider(new ImageSlider(context).event(new BaseSliderView.OnSliderClickListener() {

			@Override
			public void onSliderClick(BaseSliderView slider) {
				// Tap order: a shop id other than "0" calls goShopDetails. Failing that, a
				// non-empty campaign number calls goManjian. Failing that, a non-empty title calls
				// goWeb with the title and image. A slide that matches none of these does nothing.
				if (!"0".equals(slideList.get(position).getShopid())) {
					callback.goShopDetails(slideList.get(position).getShopid());
				} else if (!"".equals(slideList.get(position).getCampaign_number())) {
					callback.goManjian();
				} else if (!slideList.get(position).getTitle().isEmpty()) {
					callback.goWeb(slideList.get(position).getTitle(),slideList.get(position).getImage());
				}
			}

		}).type(Type.IndexBottom).uri(slideList.get(position).getImage()).scaleType(ImageView.ScaleType.CENTER_CROP));
		slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom, context.getResources().getColor(R.color.title_clor), context.getResources().getColor(com.lorlania.library.R.color.white));
		slider.setPresetTransformer(SliderLayout.Transformer.ZoomOut);
		slider.setDuration(3000);
	}

	private class ViewHolder {
		private TextView name;
		private SliderLayout slider;
		private MyGridView gv;
		private RelativeLayout rl;
	}
	
	/**
	 * 品牌条目的点击回调接口
	 */
	public interface BrandCallBack {
		void cate();
		void goManjian();
		void goShopDetails(String shopid);
		void goWeb(String url, String img);
		void goods(String shopid);
	}

}
