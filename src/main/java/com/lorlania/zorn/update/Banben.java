/*
 * Runs an in-app update. It first shows a non-cancelable notice with the new version and its
 * notes. On confirm it shows a progress dialog and downloads the APK on a background thread into
 * the app's external files directory. The thread posts progress through a shared field and Handler
 * messages that run on the thread that built this object; these update the bar and, when the
 * stream ends, close the dialog, start the package installer and exit the process. When type is
 * "1", cancelling either dialog finishes all activities through AppManager.
 */
package com.lorlania.zorn.update;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorlania.zorn.wholesale.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Banben {
	/* 提示框 */
	private Dialog noticeDialog;

	/* 下载对话框 */
	private Dialog downloadDialog;

	/* 保存apk文件夹：应用自己的外部目录，别的应用换不了安装包 */
	private final String savePath;

	/* apk保存全路径 */
	private final String saveFileName;

	/* 进度条 */
	private ProgressBar mProgress;

	private TextView mProgressText;

	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;

	private String apkUrl = "";

	/* 记录进度条数量 */
	private int progress;

	private String version = "";

	/* 是否取消更新 */
	private boolean interceptFlag = false;

	/* 下载线程 */
	private Thread downLoadThread;

	private Context mContext;

	public Banben(Context context) {
		super();
		mContext = context;
		// Both paths are fixed at construction: the download thread creates savePath if it is
		// absent and writes saveFileName, which installApk later opens.
		savePath = context.getExternalFilesDir(null) + "/lorlania_app/";
		saveFileName = savePath + "YayiApp.apk";
	}

	/**
	 * This is the entry point. vs is the message body, version goes into both dialog titles, and
	 * type decides whether cancelling closes all activities.
	 */
	public void checkUpdateInfo(String url, String vs, String version,
			String type) {
		apkUrl = url;
		this.version = version;
		showNoticeDialog(url, vs, type);
	}

	private void showNoticeDialog(final String url, String vs,
			final String type) {
		// AlertDialog here is the class in this package, not the platform one, which is why
		// showDownloadDialog names android.app.AlertDialog in full.
		final AlertDialog dialog = new AlertDialog(mContext).builder();
		dialog.setTitle("检测到新版本" + version);
		dialog.setMsg(vs);
		dialog.setMsgPositionLeft(Gravity.LEFT);
		apkUrl = url;
		dialog.setPositiveButton("更新", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				apkUrl = url;
				showDownloadDialog(type);
			}
		});
		dialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type.equals("1")) {
					AppManager.getAppManager().finishAllActivity();
				}
				dialog.dismiss();
			}
		});
		dialog.setCancelable(false);
		dialog.show();

	}

	private void showDownloadDialog(final String type) {

		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
		builder.setTitle("" + version);

		final LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.progressbar, null);
		mProgress = (ProgressBar) v.findViewById(com.lorlania.library.R.id.progress);
		mProgressText = (TextView) v.findViewById(R.id.update_progress_text);
		builder.setView(v);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The download loop checks interceptFlag after each write, so the thread stops at
				// the next block rather than at once.
				interceptFlag = true;
				if (type.equals("1")) {
					AppManager.getAppManager().finishAllActivity();
				}
			}
		});
		downloadDialog = builder.create();
		downloadDialog.show();
		downloadDialog.setCancelable(false);
		downloadApk();
	}

	private void downloadApk() {
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	private Runnable mdownApkRunnable = new Runnable() {
		public void run() {
			try {
				URL url = new URL(apkUrl);

				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				// Asking for an identity encoding keeps the body uncompressed, so getContentLength
				// matches the bytes actually read and the percentage lines up.
				conn.setRequestProperty("Accept-Encoding", "identity");
				conn.connect();
				int length = conn.getContentLength();
				System.out.println("length ==" + length);
				InputStream is = conn.getInputStream();

				File file = new File(savePath);
				if (!file.exists()) {
					file.mkdir();
				}
				FileOutputStream fos = new FileOutputStream(new File(saveFileName));

				int count = 0;
				byte buf[] = new byte[1024];

				// The loop reads 1024-byte blocks and scales count to 0–100; for example, 512000
				// of 1024000 bytes gives 50.
				do {
					int numread = is.read(buf);
					count += numread;
					progress = (int) (((float) count / length) * 100);
					// 更新进度
					mHandler.sendEmptyMessage(DOWN_UPDATE);
					// read returns -1 at the end of the stream, which sends DOWN_OVER and leaves
					// the loop before anything is written.
					if (numread <= 0) {
						// 下载完成通知安装
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					fos.write(buf, 0, numread);
				} while (!interceptFlag);// 点击取消就停止下载.

				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// The views are only touched here, on the Handler's thread, never in the download thread.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				mProgressText.setText(progress + "%");
				break;
			case DOWN_OVER:
				downloadDialog.cancel();
				Log.e("system", "安装");
				installApk();
				// installApk returns without starting anything if the file is missing, and the
				// process exits either way.
				System.exit(0);
				break;
			default:
				break;
			}
		};
	};

	//开始安装apk
	private void installApk() {
		File apkfile = new File(saveFileName);
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);

	}

}
