/*
 * Sets the splash layout and hands its image view to the subclass. The subclass then calls
 * startTask, which posts loadingFinish after the delay through a Handler on the calling thread.
 */
package com.lorlania.library.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.lorlania.library.R;

/**
 * Launch screen: shows one image, and calls loadingFinish once the delay given to startTask ends.
 */
public abstract class SplashBaseActivity extends Activity {

	public abstract void setupImageView(ImageView imageView);

	public abstract void loadingFinish();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);
		setupImageView((ImageView) findViewById(R.id.iv_splash));
	}

	public void startTask(int delayMillis) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Skips loadingFinish when the screen is already finishing, for instance after the
				// user backed out during the delay.
				if (!isFinishing()) {
					loadingFinish();
				}
			}
		}, delayMillis);
	}
}
