/*
 * Collects a salesman's name, ID card number and front and back ID photos, and submits them as an
 * upgrade request. Each photo image opens ActivitySelectPhoto, with request code 1 for the front
 * and 2 for the back. onActivityResult stores the returned path list and shows a preview. The
 * title-bar submit button validates the text fields, then promoteBusiness compresses the chosen
 * photos and posts everything. When started with extra "shenhe" equal to "true", it loads the
 * earlier submission into the form and shows a notice dialog.
 */
package com.lorlania.zorn.ui.activity;

import android.content.Intent;
import android.os.Environment;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.daimajia.swipe.util.ActivitySelectPhoto;
import com.daimajia.swipe.util.ImageUtil;
import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.library.toolkit.TextUtil;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.ui.dialog.DialogExamine;
import com.lorlania.zorn.wholesale.R;
import com.shz.photosel.util.PictureUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * @describe 业务员资料
 */
public class SalesmanActivity extends BaseActivityWithSwipe {
	private EditText edt_salesman_name;
	private EditText edt_id_card;
	private ImageView img_id_card_front;
	private ImageView img_id_card_back;
	private String rightStr;
	/**
	 * Paths returned by the picker. Each list is passed back in on the next pick and replaced
	 * wholesale by a non-empty result; only index 0 is uploaded or previewed.
	 */
	private ArrayList<String> dataFrontList = new ArrayList<String>();
	private ArrayList<String> dataBackList = new ArrayList<String>();
	/**
	 * Sent to the picker as "maxSel", limiting each side to one photo.
	 */
	private int MAX = 1;
	/**
	 * Filled only in promoteBusiness with the compressed JPEG-quality-60 bytes of the matching
	 * photo.
	 */
	private byte[] imgFrontData = null;
	private byte[] imgBackData = null;
	/**
	 * Compressed copies of the selected photos are written under this external-storage folder.
	 */
	private String targetPath = Environment.getExternalStorageDirectory()
			.getPath() + "/TakePhotoCaches/";

	@Override
	public void updateUI(Message msg) {
	}

	@Override
	public void initUI() {
		setTitle("填写资料");
		edt_salesman_name = viewId(R.id.edt_salesman_name);
		edt_id_card = viewId(R.id.edt_id_card);
		img_id_card_front = viewId(R.id.img_id_card_front);
		img_id_card_back = viewId(R.id.img_id_card_back);
		showRightTextView("提交", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The name must pass TextUtil.isPersonName, while the ID card is only checked for
				// being non-empty.
				if (!TextUtil.isPersonName(getEditTextString(edt_salesman_name))) {
					toastShort("请输入您的姓名");
					edt_salesman_name.requestFocus();
				} else if (!TextUtil.checkIsInput(edt_id_card)) {
					toastShort("身份证不能为空");
					edt_id_card.requestFocus();
				} else {
					promoteBusiness();
				}
			}
		});
		// Comparing against the literal "true" means an absent extra (null) skips loading and the
		// dialog.
		if ("true".equals(getIntent().getStringExtra("shenhe"))) {
			promoteDetails();
			DialogExamine examine = new DialogExamine(this, "客户正在审核，请耐心等候。我们将在三天之内答复！");
			examine.setCancelable(false);
			int gravity = Gravity.CENTER;
			examine.show(gravity);
		}
	}

	private void promoteDetails() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The request is keyed by the login_id kept in saved data.
		params.put("login_id", getSaveData(context, "login_id"));
		aq.progress(getProgressDialog("正在加载...", true)).ajax(
				Common.upgradeInfoDetails(), params, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						AppContext.LogInfo("业务员升级详情", String.valueOf(object));
						if (object == null) {
							toastShort("访问失败，请确认您的网络已连接");
						} else if ("0".equals(object.optString("result"))) {
							setInfo(object);
						} else {
							toastShort(object.optString("msg"));
						}
					}

				});
	}

	private void setInfo(JSONObject object) {
		JSONObject data = object.optJSONObject("data");
		edt_salesman_name.setText(data.optString("name"));
		edt_id_card.setText(data.optString("idcard"));
		// An empty URL skips loading and keeps the current image; non-empty URLs load at 240x240.
		if (!"".equals(data.optString("front"))) {
			ImageUtil.loadImageByURL(
					data.optString("front"),
					img_id_card_front, 240, 240, context);
		}
		if (!"".equals(data.optString("back"))) {
			ImageUtil.loadImageByURL(
					data.optString("back"),
					img_id_card_back, 240, 240, context);
		}
	}

	private void promoteBusiness() {
		// Values are typed Object because text fields go as strings and photos as
		// ByteArrayInputStream.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("login_id", getSaveData(context, "login_id"));
		params.put("idcard", getEditTextString(edt_id_card));
		params.put("name", getEditTextString(edt_salesman_name));
		try {
			// Both sides must be chosen. With either list empty, both "front" and "back" are sent
			// as empty strings, so a single photo is not uploaded.
			if (dataFrontList.size() > 0 && dataBackList.size() > 0) {
				// compressImage writes a quality-60 copy into targetPath, and getBytes reads it
				// back into memory.
				imgFrontData = ImageUtil.getBytes(PictureUtil.compressImage(
						getApplicationContext(),
						new File(dataFrontList.get(0)), targetPath, 60, false));
				imgBackData = ImageUtil.getBytes(PictureUtil.compressImage(
						getApplicationContext(), new File(dataBackList.get(0)),
						targetPath, 60, false));
				params.put("front", new ByteArrayInputStream(imgFrontData));
				params.put("back", new ByteArrayInputStream(imgBackData));
			} else {
				params.put("front", "");
				params.put("back", "");
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			toastShort("上传身份证照片失败");
		}
		AppContext.LogInfo("商家升级资料提交", params.toString());
		aq.progress(getProgressDialog("正在提交...", true)).progress(
				getString(com.lorlania.library.R.string.picture_image_loading))
				.ajax(Common.submitUpgradeInfo(), params, JSONObject.class,
						new AjaxCallback<JSONObject>() {

							@Override
							public void callback(String url,
									JSONObject object, AjaxStatus status) {
								// The base AjaxCallback handling runs before this screen's own
								// checks.
								super.callback(url, object, status);
								AppContext.LogInfo("商家升级资料提交接口",
										String.valueOf(object));
								if (object == null) {
									toastShort("访问失败，请确认您的网络已连接");
									return;
								}
								// On success the "yewuyuan" preference is set to "1" and the
								// screen closes. The server's "msg" is toasted in both the success
								// and failure cases.
								if ("0".equals(object.optString("result"))) {
									PreferenceUtil.setStringValue(context,
											"yewuyuan", "1");
									finish();
								}
								toastShort(object.optString("msg"));
							}

						});
	}

	@Override
	public void regUIEvent() {
		viewId(R.id.img_id_card_front).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								ActivitySelectPhoto.class);
						intent.putExtra("dataList", dataFrontList);
						intent.putExtra("maxSel", MAX);
						// Code 1 ties this pick to the front-image branch in onActivityResult.
						startActivityForResult(intent, 1);
					}
				});
		viewId(R.id.img_id_card_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								ActivitySelectPhoto.class);
						intent.putExtra("dataList", dataBackList);
						intent.putExtra("maxSel", MAX);
						// Code 2 ties this pick to the back-image branch in onActivityResult.
						startActivityForResult(intent, 2);
					}
				});
	}

	@Override
	public int getLayout() {
		return R.layout.salesman_info;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick (no RESULT_OK) leaves the earlier selection untouched.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			ArrayList<String> list = (ArrayList<String>) data.getExtras()
					.getSerializable("dataList");
			// An empty returned list also keeps the previous selection and preview.
			if (list.size() > 0) {
				dataFrontList.clear();
				dataFrontList.addAll(list);
				// AQuery shows the local file with memory caching off and file caching on.
				aq.id(R.id.img_id_card_front).image(list.get(0), false, true);
			}
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			ArrayList<String> list = (ArrayList<String>) data.getExtras()
					.getSerializable("dataList");
			if (list.size() > 0) {
				dataBackList.clear();
				dataBackList.addAll(list);
				aq.id(R.id.img_id_card_back).image(list.get(0), false, true);
			}
		}
	}

}
