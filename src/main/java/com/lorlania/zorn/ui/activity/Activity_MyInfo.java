/*
 * Shows and edits the signed-in user's profile (nickname, sex, birthday, region, phone, password
 * link and avatar) on a swipe-back screen. initUI looks up the views and fills them from stored
 * preferences. Each click rebuilds the edit dialogs from the values currently on screen and then
 * opens the one for the tapped row. A dialog's callback updates its text view and calls
 * changeInfo, which posts the change and writes it back to preferences only when the server
 * answers result "0". Picking an avatar goes through the photo picker, onActivityResult,
 * UploadImage and getBytes, and the returned avatar URL is stored in preferences.
 */
package com.lorlania.zorn.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.zorn.entity.interfaces.CallBackString;
import com.daimajia.swipe.util.ActivitySelectPhoto;
import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.ui.dialog.DialogChangePhone;
import com.lorlania.zorn.ui.dialog.DialogModifyCity;
import com.lorlania.zorn.ui.dialog.DialogModifyName;
import com.lorlania.zorn.ui.dialog.DialogModifySex;
import com.lorlania.zorn.ui.dialog.DialogModifyYMD;
import com.lorlania.zorn.wholesale.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shz.photosel.util.PictureUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class Activity_MyInfo extends BaseActivityWithSwipe implements
		View.OnClickListener {

	private DialogModifyName modifyName;
	private RelativeLayout myinfo_name_layout, myinfo_sexlayout,
			layout_myinfo_city, layout_myinfo_phonenumber, layout_myinfo_ymd,
			layout_myinfo_password, rl_change_user_head;
	private TextView text_1, text_2, text_3, text_4, text_5;
	private DialogModifyCity modifycity;
	private DialogChangePhone changePhone;
	private DialogModifySex modifySex;
	private DialogModifyYMD ymdcity;
	/**
	 * 用户头像
	 */
	private ImageView iv_user_head;
	/**
	 * 最大选择图片数目
	 */
	private int MAX = 1;
	/**
	 * 选择的图片的地址集合
	 */
	private ArrayList<String> dataList = new ArrayList<>();
	/**
	 * Request code checked in onActivityResult to recognise the picker's result.
	 */
	private static final int GET_PHOTO_CODE = 100;
	/**
	 * Output directory passed to PictureUtil.compressImage for the compressed copy that gets
	 * uploaded.
	 */
	private String targetPath = Environment.getExternalStorageDirectory()
			.getPath() + "/TakePhotoCaches/";
	/**
	 * 最后上传的图片数据
	 */
	private byte imgdata[] = null;

	@Override
	public int getLayout() {

		return R.layout.activity_myinfo;
	}

	@Override
	public void initUI() {

		setTitle("个人信息");
		// The views must be looked up before getInfo writes text into them.
		findid();
		getInfo();
	}

	/**
	 * 获取Id控件
	 */
	private void findid() {
		rl_change_user_head = viewId(R.id.rl_change_user_head);
		myinfo_name_layout = viewId(R.id.myinfo_name_layout);
		myinfo_sexlayout = viewId(R.id.layout_myinfo_sex);
		layout_myinfo_city = viewId(R.id.layout_myinfo_city);
		layout_myinfo_phonenumber = viewId(R.id.layout_myinfo_phonenumber);
		layout_myinfo_ymd = viewId(R.id.layout_myinfo_ymd);
		layout_myinfo_password = viewId(R.id.layout_myinfo_password);
		iv_user_head = viewId(R.id.iv_user_head);
		text_1 = viewId(R.id.text_1);
		text_2 = viewId(R.id.text_2);
		text_3 = viewId(R.id.text_3);
		text_4 = viewId(R.id.text_4);
		text_5 = viewId(R.id.text_5);
	}

	/**
	 * 从偏好设置获取用户信息
	 */
	private void getInfo() {

		// Each field below shows a prompt when its stored value is the empty string, and the
		// stored value otherwise.
		text_4.setText(PreferenceUtil.getStringValue(context, "mobile"));
		
		if ("".equals(PreferenceUtil.getStringValue(context, "nickname"))) {
			text_1.setText("请输入昵称");
		} else {
			text_1.setText(PreferenceUtil.getStringValue(context, "nickname"));
		}
		if ("".equals(PreferenceUtil.getStringValue(context, "sex"))) {
			text_2.setText("请选择性别");
		} else {
			text_2.setText(PreferenceUtil.getStringValue(context, "sex"));
		}
		if ("".equals(PreferenceUtil.getStringValue(context, "birthday"))) {
			text_3.setText("请选择生日");
		} else {
			text_3.setText(PreferenceUtil.getStringValue(context, "birthday"));
		}
		// The prompt appears only when both province and city are empty; otherwise the two are
		// joined with no separator, so "P" and "C" display as "PC".
		if ("".equals(PreferenceUtil.getStringValue(context, "user_province"))
				&& "".equals(PreferenceUtil.getStringValue(context,
						"user_city"))) {
			text_5.setText("请选择地区");
		} else {
			text_5.setText(PreferenceUtil
					.getStringValue(context, "user_province")
					+ PreferenceUtil.getStringValue(context, "user_city"));
		}
		if (!"".equals(PreferenceUtil.getStringValue(context, "avatar"))) {
			ImageLoader.getInstance().displayImage(
					PreferenceUtil.getStringValue(context, "avatar"),
					iv_user_head);
		}

	}

	/**
	 * 修改个人信息
	 */
	private void changeInfo(String infoKey, String infoValue) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id",
				PreferenceUtil.getStringValue(context, "login_id"));
		if ("city".equals(infoKey)) {
			String[] region = infoValue.split(",");
			params.put("province", region[0]);
			params.put("city", region[1]);
		} else {
			params.put(infoKey, infoValue);
		}
		aq.progress(getProgressDialog("正在修改...", true)).ajax(
				Common.modifyInfo(), params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						super.callback(url, object, status);
						// object is null when the request fails.
						AppContext.LogInfo("个人资料修改接口", String.valueOf(object));
						if (object == null) {
							toastShort("访问失败，请确认您的网络已连接");
							return;
						}
						// Preferences change only on result "0", so a failed save leaves the old
						// stored value, while the text view already shows the new one.
						if ("0".equals(object.optString("result"))) {
							if ("city".equals(infoKey)) {
								PreferenceUtil.setStringValue(context, "user_province", infoValue.split(",")[0]);
								PreferenceUtil.setStringValue(context, "user_city", infoValue.split(",")[1]);
							} else {
								PreferenceUtil.setStringValue(context, infoKey, infoValue);
							}
							toastShort("修改成功");
						} else {
							toastShort(object.optString("msg"));
						}
					}
				});
	}

	@Override
	public void regUIEvent() {
		// All seven rows go to onClick, which tells them apart by view id.
		myinfo_name_layout.setOnClickListener(this);
		myinfo_sexlayout.setOnClickListener(this);
		layout_myinfo_city.setOnClickListener(this);
		layout_myinfo_phonenumber.setOnClickListener(this);
		layout_myinfo_ymd.setOnClickListener(this);
		layout_myinfo_password.setOnClickListener(this);
		rl_change_user_head.setOnClickListener(this);
	}

	/**
	 * Recreated on every click so each dialog starts from the text currently shown, including
	 * edits made earlier on this screen.
	 */
	private void initDialog() {
		if ("".equals(text_4.getText().toString())) {
			changePhone = new DialogChangePhone(this, "");
		} else {
			// Passes the characters at indexes 7 to 10 of the trimmed number; for an 11-digit
			// number those are the last four digits.
			changePhone = new DialogChangePhone(this, text_4.getText()
					.toString().trim().substring(7, 11));
		}
		modifySex = new DialogModifySex(this, new CallBackString() {
			@Override
			public void callBackStr(String str) {
				Activity_MyInfo.this.text_2.setText(str);
				changeInfo("sex", str);
			}
		});
		modifycity = new DialogModifyCity(this, new CallBackString() {

			@Override
			public void callBackStr(String str) {
				// The dialog returns "province,city"; it is shown joined and forwarded unchanged,
				// so changeInfo can split it again.
				String[] diqu = str.split(",");
				text_5.setText(diqu[0] + diqu[1]);
				changeInfo("city", str);
			}
		});
		ymdcity = new DialogModifyYMD(this, text_3.getText().toString().trim(), new CallBackString() {

			@Override
			public void callBackStr(String str) {
				// A value such as "2000-01-02" is shown as "2000.01.02" but saved with dashes,
				// which getInfo then shows as-is next time.
				String[] ymd = str.split("-");
				Activity_MyInfo.this.text_3.setText(ymd[0] + "." + ymd[1] + "."
						+ ymd[2]);
				changeInfo("birthday", str);
			}
		});
		modifyName = new DialogModifyName(this, text_1.getText().toString()
				.trim(), new CallBackString() {

			@Override
			public void callBackStr(String str) {
				Activity_MyInfo.this.text_1.setText(str);
				changeInfo("nickname", str);
			}
		});
	}

	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public void onClick(View arg0) {
		// Builds every dialog before the switch, even for rows such as the avatar or password rows
		// that use none of them.
		initDialog();
		switch (arg0.getId()) {
		case R.id.rl_change_user_head:
			getPhotoIntent();
			break;
		case R.id.myinfo_name_layout:
			modifyName.show();
			break;
		case R.id.layout_myinfo_sex:
			modifySex.show();
			break;
		case R.id.layout_myinfo_ymd:
			ymdcity.show();
			break;
		case R.id.layout_myinfo_city:
			modifycity.show();
			break;
		case R.id.layout_myinfo_password:
			goActivity(PasswordModifyActivity.class);
			break;
		case R.id.layout_myinfo_phonenumber:
			changePhone.show();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取图片
	 */
	private void getPhotoIntent() {
		Intent intent = new Intent(getApplicationContext(),
				ActivitySelectPhoto.class);
		intent.putExtra("dataList", dataList);
		intent.putExtra("maxSel", MAX);
		startActivityForResult(intent, GET_PHOTO_CODE);
	}

	/**
	 * On RESULT_OK the picker's list replaces dataList; a null list leaves the previous selection
	 * and skips the upload.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == GET_PHOTO_CODE && resultCode == Activity.RESULT_OK) {
			// 这会返回选择点图片的地址，paths
			ArrayList<String> tDataList = (ArrayList<String>) data.getExtras()
					.getSerializable("dataList");
			if (tDataList != null) {
				dataList.clear();
				dataList.addAll(tDataList);
				try {
					// Shows the chosen file at once; any exception while showing it or uploading
					// is caught and ignored here.
					aq.id(R.id.iv_user_head).image(dataList.get(0), false,
							true);
					AppContext.LogInfo("dataList", dataList.get(0));
					UploadImage();
				} catch (Exception e) {

				}

			}
		}
	}

	/**
	 * Sends the compressed image as a stream under "avatar" together with login_id; the bytes are
	 * also kept in imgdata.
	 */
	private void UploadImage() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		try {
			imgdata = getBytes(PictureUtil.compressImage(
					getApplicationContext(), new File(dataList.get(0)),
					targetPath, 60, false));
			params.put("login_id",
					PreferenceUtil.getStringValue(context, "login_id"));
			params.put("avatar", new ByteArrayInputStream(imgdata));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		AQuery aQuery = aq.progress(getProgressDialog("正在上传...", true));
		aQuery.ajax(Common.modifyAvatar(), params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						AppContext.LogInfo("修改头像接口", String.valueOf(json));
						if (json == null) {
							toastShort("访问失败，请确认您的网络已连接");
							return;
						}
						// On success the server's data.avatar URL is stored, and getInfo loads it
						// the next time the screen opens.
						if ("0".equals(json.optString("result")))// 成功
						{
							PreferenceUtil.setStringValue(Activity_MyInfo.this.context, "avatar",
									json.optJSONObject("data").optString(
											"avatar"));
							toastShort(json.optString("msg"));
						} else {
							toastShort(json.optString("msg"));
						}

					}
				});

	}

	/**
	 * Reads the whole file in 1000-byte chunks: a 2500-byte file reads 1000, 1000 and 500, then -1
	 * ends the loop. Returns null if opening or reading fails.
	 */
	private byte[] getBytes(String filePath) {

		byte[] buffer = null;

		try {
			File file = new File(filePath);

			FileInputStream fis = new FileInputStream(file);

			ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);

			byte[] b = new byte[1000];

			int n;

			while ((n = fis.read(b)) != -1) {

				bos.write(b, 0, n);

			}

			fis.close();

			bos.close();

			buffer = bos.toByteArray();

		} catch (FileNotFoundException e) {

			e.printStackTrace();

		} catch (IOException e) {

			e.printStackTrace();

		}

		return buffer;

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
