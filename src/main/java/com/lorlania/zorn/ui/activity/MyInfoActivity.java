/*
 * Shows and edits the signed-in user's profile: nickname, sex, birthday, region, phone, password
 * and avatar. initUI looks up the views, fills the rows from values kept in PreferenceUtil, then
 * builds dialogs whose defaults are read from those rows, so those three steps must run in that
 * order. Each dialog callback sets its row text at once and calls changeInfo. changeInfo posts the
 * change to Common.modifyInfo and saves it to preferences only when the server answers result "0".
 * The avatar row opens a one-photo picker; the chosen file is shown, compressed and uploaded by
 * UploadImage to Common.modifyAvatar.
 */
package com.lorlania.zorn.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.daimajia.swipe.util.ActivitySelectPhoto;
import com.daimajia.swipe.util.ImageUtil;
import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.entity.interfaces.CallBackString;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.ui.dialog.DialogChangePhone;
import com.lorlania.zorn.ui.dialog.DialogModifyCity;
import com.lorlania.zorn.ui.dialog.DialogModifyName;
import com.lorlania.zorn.ui.dialog.DialogModifySex;
import com.lorlania.zorn.ui.dialog.DialogModifyYMD;
import com.lorlania.zorn.wholesale.R;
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

/**
 * 个人中心 个人资料界面
 */
public class MyInfoActivity extends BaseActivityWithSwipe implements View.OnClickListener {
    private RelativeLayout myinfo_name_layout, myinfo_sexlayout;
    private RelativeLayout layout_myinfo_city, layout_myinfo_phonenumber,
            layout_myinfo_ymd, layout_myinfo_password, rl_change_user_head;
    private TextView text_1, text_2, text_3, text_4, text_5;
    private ImageView iv_user_head;
    private DialogChangePhone changePhone;
    private DialogModifySex modifySex;
    private DialogModifyName modifyName;
    private DialogModifyCity modifycity;
    private DialogModifyYMD ymdcity;
    /**
     * Request code passed to startActivityForResult and checked in onActivityResult, so only the
     * picker's result starts an upload.
     */
    private static final int GET_PHOTO_CODE = 100;
    /**
     * Sent to the picker as maxSel, so only one photo can be chosen for the avatar.
     */
    private int MAX = 1;
    /**
     * Sent to the picker as the current selection and replaced by the picker's result; only
     * element 0 is shown and uploaded.
     */
    private ArrayList<String> dataList = new ArrayList<String>();
    /**
     * Directory handed to PictureUtil.compressImage along with the picked file.
     */
    private String targetPath = Environment.getExternalStorageDirectory()
            .getPath() + "/TakePhotoCaches/";
    /**
     * Holds the bytes of the last compressed avatar; the upload reads them through a
     * ByteArrayInputStream.
     */
    private byte[] imgdata = null;

    public int getLayout() {
        return R.layout.activity_myinfo;
    }

    @Override
    public void initUI() {
        setTitle("个人信息");
        // findid must come before getInfo, which writes into the looked-up TextViews. initDialog
        // runs last because several dialogs take their default from the texts getInfo has just
        // set.
        findid();
        getInfo();
        initDialog();
    }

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
     * Each row shows its stored value, or a hint when the stored string is empty. Region shows the
     * hint only when both province and city are empty; for example, a stored province with an
     * empty city shows the province alone.
     */
    private void getInfo() {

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

        if ("".equals(PreferenceUtil.getStringValue(context, "user_province")) && "".equals(PreferenceUtil.getStringValue(context, "user_city"))) {
            text_5.setText("请选择地区");
        } else {
            text_5.setText(PreferenceUtil.getStringValue(context, "user_province") + PreferenceUtil.getStringValue(context, "user_city"));
        }

        // An empty avatar leaves the image view as the layout defines it; otherwise the image is
        // loaded at 120x120 with app_logo as the placeholder.
        String avatar = PreferenceUtil.getStringValue(context, "avatar");
        if (!"".equals(avatar)) {
            ImageUtil.loadImageByURL(avatar, iv_user_head, 120, 120, context, R.drawable.app_logo);
        }
    }

    /**
     * Sends one profile field with the user's login_id. A "city" value carries province and city
     * joined by a comma and is split into two parameters, both on sending and on saving. The row
     * text was already changed by the dialog callback, so a rejected change leaves the new text
     * shown while the stored value stays unchanged.
     */
    private void changeInfo(final String infoKey, final String infoValue) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("login_id", getSaveData(context, "login_id"));
        if ("city".equals(infoKey)) {
            // infoValue must contain a comma, or region[1] throws ArrayIndexOutOfBoundsException.
            String[] region = infoValue.split(",");
            params.put("province", region[0]);
            params.put("city", region[1]);
        } else {
            params.put(infoKey, infoValue);
        }

        aq.progress(getProgressDialog("正在修改...", true)).ajax(
                Common.modifyInfo(), params, JSONObject.class,
                new AjaxCallback<JSONObject>() {
                    public void callback(String url, JSONObject object,
                                         AjaxStatus status) {
                        AppContext.LogInfo("个人资料修改接口",
                                String.valueOf(object));
                        // A null object means the request brought no JSON, so only the network
                        // toast is shown and nothing is saved.
                        if (object == null) {
                            toastShort("访问失败，请确认您的网络已连接");
                        } else {

                            // Only result "0" saves the field under infoKey, the same key getInfo
                            // reads later; any other result shows the server's msg.
                            if ("0".equals(object.optString("result"))) {
                                if ("city".equals(infoKey)) {
                                    String[] region = infoValue.split(",");
                                    PreferenceUtil.setStringValue(context, "user_province", region[0]);
                                    PreferenceUtil.setStringValue(context, "user_city", region[1]);
                                } else {
                                    PreferenceUtil.setStringValue(context,infoKey, infoValue);
                                }
                                toastShort("修改成功");
                            } else {
                                toastShort(object.optString("msg"));

                            }

                        }
                    }
                });
    }

    /**
     * Every row uses this activity as its listener; onClick tells the rows apart by view id.
     */
    public void regUIEvent() {
        myinfo_name_layout.setOnClickListener(this);
        myinfo_sexlayout.setOnClickListener(this);
        layout_myinfo_city.setOnClickListener(this);
        layout_myinfo_phonenumber.setOnClickListener(this);
        layout_myinfo_ymd.setOnClickListener(this);
        layout_myinfo_password.setOnClickListener(this);
        rl_change_user_head.setOnClickListener(this);

    }

    /**
     * Each dialog is built once here and reused by every click. The name and birthday dialogs get
     * the current row text as their default, which may be the hint text when nothing is stored.
     */
    private void initDialog() {
        if ("".equals(text_4.getText().toString())) {
            changePhone = new DialogChangePhone(this, "");
        } else {
            // Takes the characters at indexes 7 to 10, e.g. "01234567890" gives "7890". The phone
            // text needs at least 11 characters, or substring throws.
            changePhone=new DialogChangePhone(this, text_4.getText().toString().trim()
                    .substring(7, 11));
        }
         modifySex = new DialogModifySex(this,new CallBackString(
            ) {
                @Override
                public void callBackStr(String flagStr) {
                    text_2.setText(flagStr);
                    changeInfo("sex", flagStr);
                }
            });

        modifycity = new DialogModifyCity(this, new CallBackString(
            ) {

                @Override
                public void callBackStr(String flagStr) {
                    // flagStr is "province,city"; the row shows both joined without the comma, and
                    // the same comma string goes to changeInfo.
                    String[] diqu = flagStr.split(",");
                    text_5.setText(diqu[0] + diqu[1]);
                    changeInfo("city", flagStr);
                }
            });

        ymdcity=new DialogModifyYMD(this, text_3.getText().toString().trim(),
                new CallBackString() {

                    @Override
                    public void callBackStr(String flagStr) {
                        text_3.setText(flagStr);
                        changeInfo("birthday", flagStr);
                    }
                });

         modifyName=new DialogModifyName(this,text_1.getText()
                .toString().trim(), new CallBackString( ) {

            @Override
            public void callBackStr(String flagStr) {
                text_1.setText(flagStr);
                changeInfo("nickname", flagStr);
            }
        });
    }

    public void updateUI(Message what) {
    }

    @Override
    public void onClick(View v) {

        // Each row either opens its prepared dialog, opens the picker for the avatar, or goes to
        // PasswordModifyActivity for the password.
        switch (v.getId()) {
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
                // Only the birthday dialog is shown with a gravity, anchored to the bottom.
                ymdcity.show(Gravity.BOTTOM);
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
     * Opens ActivitySelectPhoto with the current selection and the one-photo limit, under
     * GET_PHOTO_CODE.
     */
    private void getPhotoIntent() {
        Intent intent = new Intent(getApplicationContext(),
                ActivitySelectPhoto.class);
        intent.putExtra("dataList", dataList);
        intent.putExtra("maxSel", MAX);
        startActivityForResult(intent, GET_PHOTO_CODE);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests, and a cancelled picker, are ignored.
        if (requestCode == GET_PHOTO_CODE && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            ArrayList<String> tDataList = (ArrayList<String>) extras
                    .getSerializable("dataList");
            // The selection is replaced only when the picker returns a list; a missing list keeps
            // the old dataList.
            if (tDataList != null) {
                dataList.clear();
                dataList.addAll(tDataList);
                try {
                    // The picked file is shown in the avatar view before the upload starts, so the
                    // new picture appears while the request runs.
                    aq.id(R.id.iv_user_head).image(dataList.get(0), false, true);
                    AppContext.LogInfo("dataList", dataList.get(0));
                    // Any exception from showing the picture or from UploadImage is caught here,
                    // so the upload simply does not happen.
                    UploadImage();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Compresses the picked file, reads the result into imgdata, and posts it with login_id to
     * Common.modifyAvatar.
     */
    private void UploadImage() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        try {
            // compressImage returns a path string, which getBytes reads into a byte array.
            imgdata = getBytes(PictureUtil.compressImage(
                    getApplicationContext(), new File(dataList.get(0)),
                    targetPath, 60, false));
            params.put("login_id", getSaveData(context, "login_id"));
            params.put("avatar", new ByteArrayInputStream(imgdata));
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }

        aq.progress(getProgressDialog("正在上传...", true)).ajax(
                Common.modifyAvatar(), params, JSONObject.class,
                new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json,
                                         AjaxStatus status) {
                        AppContext.LogInfo("修改头像接口",
                                String.valueOf(json));
                        if (json == null) {
                            toastShort("访问失败，请确认您的网络已连接");
                        } else {
                            // On success the returned data.avatar is saved, so getInfo loads it
                            // the next time the screen is built; msg is toasted whether or not the
                            // result was "0".
                            if ("0".equals(json.optString("result"))) {
                                PreferenceUtil.setStringValue(context, "avatar", json.optJSONObject("data").optString("avatar"));
                            }
                            toastShort(json.optString("msg"));
                        }
                    }
                });

    }

    /**
     * Reads the whole file in 1000-byte chunks into memory. It returns null when the file cannot
     * be opened or read, after printing the stack trace.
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

}
