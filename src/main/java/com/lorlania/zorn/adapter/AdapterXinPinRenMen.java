package com.lorlania.zorn.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 热门: the pictures of the hot adverts ("image" of each row).
 */
public class AdapterXinPinRenMen extends AdapterPacksImg {

	public AdapterXinPinRenMen(Context context, ArrayList<HashMap<String, String>> list) {
		// Same layout and loading as the pack pictures; only the key differs.
		super(context, list, "image");
	}
}
