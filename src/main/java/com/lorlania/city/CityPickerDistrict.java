/*
 * Reads the whole JSON file from resources in the constructor and builds three equal-width
 * NumberPicker columns for province, city and district. Each column shows strings as displayed
 * values, and its value is an index into them; the getters return the string at that index. A
 * province change refills the cities, which in turn refills the districts, and a city change
 * refills the districts. setLocation restores a saved province and city from PreferenceUtil.
 */
package com.lorlania.city;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.zorn.wholesale.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Province, city and district columns, read from the app's data file res/raw/city_data.json
 * ({province: {city: [district, ...]}}); changing a column refills the columns after it.
 */
public class CityPickerDistrict extends LinearLayout {

	private final NumberPicker pView, cView, dView;
	/**
	 * Parsed once; the order of provinces and cities in the columns follows the key order of this
	 * object.
	 */
	private JSONObject data;

	public CityPickerDistrict(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		try {
			InputStream in = context.getResources().openRawResource(R.raw.city_data);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			// Decoded as UTF-8 so the names come through as text.
			data = new JSONObject(out.toString("UTF-8"));
		} catch (Exception e) {
			// A missing or unparsable file ends construction with this exception, since every
			// column is built from the data.
			throw new IllegalStateException("city_data", e);
		}
		pView = column(context);
		cView = column(context);
		dView = column(context);
		fill(pView, names(data));
		fillCities();
		pView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				fillCities();
			}
		});
		cView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				fillDistricts();
			}
		});
	}

	private NumberPicker column(Context context) {
		NumberPicker p = new NumberPicker(context);
		// Blocks focus on the picker's inner text field, so values are chosen by scrolling and not
		// typed.
		p.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		// Width 0 with weight 1 gives the three columns equal shares of the row.
		addView(p, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return p;
	}

	private static List<String> names(JSONObject o) {
		List<String> list = new ArrayList<String>();
		for (Iterator<String> it = o.keys(); it.hasNext();) {
			list.add(it.next());
		}
		return list;
	}

	private static void fill(NumberPicker p, List<String> values) {
		// Clearing the old names first keeps a shorter old array from being read past its end
		// while the range changes; with 5 cities the range becomes 0 to 4, then the 5 names are
		// set.
		p.setDisplayedValues(null);
		p.setMinValue(0);
		p.setMaxValue(values.size() - 1);
		p.setDisplayedValues(values.toArray(new String[values.size()]));
		// Each refill puts the column back on its first entry.
		p.setValue(0);
	}

	private void fillCities() {
		// Looks up the province now shown, so pView must hold its value before this runs.
		fill(cView, names(data.optJSONObject(getProvince_string())));
		fillDistricts();
	}

	private void fillDistricts() {
		JSONArray d = data.optJSONObject(getProvince_string()).optJSONArray(getCityName_string());
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < d.length(); i++) {
			list.add(d.optString(i));
		}
		fill(dView, list);
	}

	public NumberPicker getPView() {
		return pView;
	}

	public NumberPicker getCView() {
		return cView;
	}

	/** Turns the columns to the saved province and city (the place chosen before). */
	public void setLocation() {
		// A saved province not found in the data leaves all columns as they are.
		int p = names(data).indexOf(PreferenceUtil.getStringValue(getContext(), "province"));
		if (p < 0) {
			return;
		}
		pView.setValue(p);
		// The city column must be refilled for the new province before the saved city can be
		// looked up in it.
		fillCities();
		int c = names(data.optJSONObject(getProvince_string()))
				.indexOf(PreferenceUtil.getStringValue(getContext(), "city"));
		if (c >= 0) {
			cView.setValue(c);
			fillDistricts();
		}
	}

	public String getProvince_string() {
		return pView.getDisplayedValues()[pView.getValue()];
	}

	public String getCityName_string() {
		return cView.getDisplayedValues()[cView.getValue()];
	}

	public String getDistrict_string() {
		return dView.getDisplayedValues()[dView.getValue()];
	}
}
