/*
 * Stand-in for the barcode scanner (a device with its camera, not rebuilt here): a plain screen
 * that opens and closes, scanning nothing.
 */
package com.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("扫一扫：本机没有摄像头");
		setContentView(text);
	}
}
