package com.daimajia.swipe.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/** Image helpers over Universal Image Loader. */
public class ImageUtil {

	public static void loadImageByURL(String url, ImageView iv, int width, int height, Context context) {
		// Cached in memory and on disk, and decoded down toward width x height.
		ImageLoader.getInstance().displayImage(url, new ImageViewAware(iv),
				new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build(),
				new ImageSize(width, height), null, null);
	}

	/** As above, showing defRes while loading and when the address fails. */
	public static void loadImageByURL(String url, ImageView iv, int width, int height, Context context, int defRes) {
		// defRes shows while loading, for an empty address and on failure.
		ImageLoader.getInstance().displayImage(url, new ImageViewAware(iv),
				new DisplayImageOptions.Builder().showImageOnLoading(defRes).showImageForEmptyUri(defRes)
						.showImageOnFail(defRes).cacheInMemory(true).cacheOnDisk(true).build(),
				new ImageSize(width, height), null, null);
	}

	/** Decodes a drawable resource in 16-bit colour, which halves its memory. */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Two bytes a pixel with no alpha: a 1000x1000 image takes 2 MB instead of 4 MB, and
		// transparent parts lose their transparency.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		// BitmapFactory returns null when the resource cannot be decoded.
		return BitmapFactory.decodeStream(context.getResources().openRawResource(resId), null, opt);
	}

	/** The bytes of the file at path; one that cannot be read counts as not found. */
	public static byte[] getBytes(String path) throws FileNotFoundException {
		try {
			InputStream in = new FileInputStream(path);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				// read returns -1 at the end of the file, which ends the loop.
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				return out.toByteArray();
			} finally {
				// Closed in finally, so it is closed whether reading succeeded or threw.
				in.close();
			}
		} catch (FileNotFoundException e) {
			// Callers only handle FileNotFoundException; other read errors become one, keeping the
			// path and message.
			throw e;
		} catch (IOException e) {
			throw new FileNotFoundException(path + ": " + e.getMessage());
		}
	}
}
