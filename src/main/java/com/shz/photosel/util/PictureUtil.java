package com.shz.photosel.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/** Makes a picture small enough to upload. */
public class PictureUtil {

	/** The longest side a compressed picture keeps, in pixels. */
	private static final int MAX_SIDE = 1280;

	/**
	 * Writes the picture, scaled down to MAX_SIDE and as a JPEG of the given quality, into the
	 * folder targetDir under the same name; deletes the source when deleteSource is set.
	 *
	 * @return the path of the written picture
	 */
	public static String compressImage(Context context, File source, String targetDir, int quality,
			boolean deleteSource) throws FileNotFoundException {
		if (!source.exists()) {
			throw new FileNotFoundException(source.getPath());
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Reads only the picture's size first, so the picture is never decoded at full size.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(source.getPath(), opts);
		int sample = 1;
		// Doubles the sample until the longest side fits. A 4000×3000 picture gets sample 4 and
		// decodes to 1000×750.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), opts);
		// An unreadable source stops here, before the target folder or file is made.
		if (bitmap == null) {
			throw new FileNotFoundException("not a picture: " + source.getPath());
		}
		File dir = new File(targetDir);
		dir.mkdirs();
		File target = new File(dir, source.getName());
		FileOutputStream out = new FileOutputStream(target);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
		} catch (IOException e) {
			throw new FileNotFoundException(target.getPath() + ": " + e.getMessage());
		}
		if (deleteSource) {
			source.delete();
		}
		return target.getPath();
	}
}
