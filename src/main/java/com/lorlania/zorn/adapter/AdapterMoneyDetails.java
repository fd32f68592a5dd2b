package com.lorlania.zorn.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/** 余额明细: the balance records, shown as the points records are. */
public class AdapterMoneyDetails extends MyrebatDetailsAdapter {

	/**
	 * Same rows and sign rule as MyrebatDetailsAdapter: only "type" "1" shows +.
	 */
	public AdapterMoneyDetails(ArrayList<HashMap<String, String>> list, Context context) {
		super(list, context);
	}
}
