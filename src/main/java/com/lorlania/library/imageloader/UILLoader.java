package com.lorlania.library.imageloader;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/** Loads images from the web, the app's assets, a content provider or a file. */
public class UILLoader {

	/**
	 * Held once per UILLoader; every instance points at the library's single loader.
	 */
	private final ImageLoader loader = ImageLoader.getInstance();

	public void web(String url, ImageView iv, DisplayImageOptions options) {
		loader.displayImage(url, iv, options);
	}

	public void assets(String path, ImageView iv, DisplayImageOptions options) {
		loader.displayImage("assets://" + path, iv, options);
	}

	public void contentURI(String uri, ImageView iv, DisplayImageOptions options) {
		loader.displayImage(uri, iv, options);
	}

	public void file(String path, ImageView iv, DisplayImageOptions options) {
		loader.displayImage("file://" + path, iv, options);
	}
}
