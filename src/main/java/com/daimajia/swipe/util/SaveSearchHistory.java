package com.daimajia.swipe.util;

import android.content.Context;

import com.lorlania.zorn.entity.SearchRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/** Keeps a list of search records on the device, in a file of the app's own. */
public class SaveSearchHistory {

	public static final String USER_SEARCH_RECORD = "user_search_record";

	public static void saveObject(Context context, String key, ArrayList<SearchRecord> records) {
		try {
			// The file named by key in the app's files directory is replaced on each save.
			// writeObject needs every record to be Serializable; any failure is only printed, and
			// the caller is not told.
			ObjectOutputStream out = new ObjectOutputStream(
					new FileOutputStream(new File(context.getFilesDir(), key)));
			out.writeObject(records);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The saved list, or null when none was saved. */
	@SuppressWarnings("unchecked")
	public static ArrayList<SearchRecord> getObject(Context context, String key) {
		File file = new File(context.getFilesDir(), key);
		if (!file.exists()) {
			// Callers get null both for a missing file and for one that cannot be read back.
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			ArrayList<SearchRecord> records = (ArrayList<SearchRecord>) in.readObject();
			in.close();
			return records;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
