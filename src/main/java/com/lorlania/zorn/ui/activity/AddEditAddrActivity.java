/*
 * Runs one screen for both adding and editing a delivery address, chosen by the extra_type intent
 * extra, where 1 or a missing extra means add. In edit mode the serialized addr map fills the form
 * and supplies address_id. The province, city and district fields come either from that map or
 * from the comma-separated string returned by DialogModifyCityDistrict. The right-hand title
 * button calls editAddress with the add or modify endpoint, which validates the fields in order
 * and posts them; on result "0" the screen returns result code 3 and finishes.
 */
package com.lorlania.zorn.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.toolkit.TextUtil;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.entity.interfaces.CallBackString;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.ui.dialog.DialogModifyCityDistrict;
import com.lorlania.zorn.wholesale.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 添加、编辑收货地址
 */
public class AddEditAddrActivity extends BaseActivityWithSwipe {
    
    private CheckBox ck_add_address;
    private EditText et_name;
    private EditText et_tel;
    private TextView tv_area;
    private EditText et_detail_address;
    private LinearLayout ll_add_address_area;
    
    private DialogModifyCityDistrict citydistrict;
    
    /**
     * The three area fields start empty and are set together, from the edit map or the area
     * dialog; editAddress treats all three empty as no area chosen.
     */
    private String province = "";// 省份
    private String city = "";// 城市
    private String district = "";// 区域
    private int type;
    /**
     * Set only in edit mode and sent only with the modify endpoint.
     */
    private String address_id;

    @Override
    public void updateUI(Message msg) {
    }

    @Override
    public void initUI() {
        findid();
        editAndDelete();
    }
    
    /**
     * 找到id
     */
    private void findid() {
        ck_add_address = viewId(R.id.ck_add_address);
        et_name = viewId(R.id.et_name);
        et_tel = viewId(R.id.et_tel);
        et_detail_address = viewId(R.id.et_detail_address);
        tv_area = viewId(R.id.tv_area);
        ll_add_address_area = viewId(R.id.ll_add_address_area);
    }
    
    /**
     * 根据类型设置添加或编辑界面
     */
    private void editAndDelete() {
        // Any value other than 1 selects edit mode, e.g. 2 loads the addr extra; a missing extra
        // defaults to add.
        type = getIntent().getIntExtra("extra_type", 1);
        if (type == 1) {// 添加
            setTitle("添加收货地址");
            showRightTextView("完成", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    editAddress(Common.addAddress());
                }
            });
        } else {
            setTitle("编辑收货地址");
            @SuppressWarnings("unchecked")
            HashMap<String, String> addr = (HashMap<String, String>)
                    getIntent().getSerializableExtra("addr");
            // If addr is absent the form stays blank and address_id stays null, while the modify
            // button is still shown.
            if (addr != null) {
                address_id = addr.get("id");
                province = addr.get("province");
                city = addr.get("city");
                district = addr.get("district");
                et_name.setText(addr.get("name"));
                et_tel.setText(addr.get("mobile"));
                // The area label joins the three parts with no separator.
                tv_area.setText(province + city + district);
                et_detail_address.setText(addr.get("address"));
                // Only the string "1" under default checks the box.
                if ("1".equals(addr.get("default"))) {
                    ck_add_address.setChecked(true);
                } else {
                    ck_add_address.setChecked(false);
                }
            }
            showRightTextView("修改", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    editAddress(Common.modifyAddress());
                }

            });
        }
    }

    /**
     * 输出信息提交到服务器
     */
    private void editAddress(String addrUrl) {
        HashMap<String, String> params = new HashMap<String, String>();
        // login_id goes into params before validation, but the request is sent only once every
        // check passes.
        params.put("login_id", getSaveData(context, "login_id"));
        // Checks stop at the first failure and move focus to that field; the area check has no
        // field to focus, so it only shows a toast.
        if (!TextUtil.checkIsInput(et_name)) {
            toastShort("请填写收货人");
            et_name.requestFocus();
        } else if (!TextUtil.isMobileNumber(getEditTextString(et_tel))) {
            toastShort("手机格式不正确");
            et_tel.requestFocus();
        } else if ("".equals(province) && "".equals(city) && "".equals(district)) {
            toastShort("请选择您所在的地区");
        } else if (!TextUtil.checkIsInput(et_detail_address)) {
            toastShort("详细地址不能为空");
            et_detail_address.requestFocus();
        } else {
            params.put("name", getEditTextString(et_name));
            params.put("province", province);
            params.put("city", city);
            params.put("district", district);
            params.put("address", getEditTextString(et_detail_address));
            params.put("mobile", getEditTextString(et_tel));
            if (ck_add_address.isChecked()) {
                params.put("default", "1");
            } else {
                params.put("default", "0");
            }
            // The endpoint string decides whether the record id is added, so only modify requests
            // carry it.
            if (addrUrl.equals(Common.modifyAddress())) {
                params.put("id", address_id);
            }
            AppContext.LogInfo("地址参数", params.toString());
            aq.progress(getProgressDialog("正在添加...", true)).ajax(addrUrl, params, JSONObject.class, new AjaxCallback<JSONObject>() {

                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    AppContext.LogInfo("添加地址接口", String.valueOf(object));
                    if (object == null) {
                        toastShort("访问失败，请确认您的网络已连接");
                    } else {
                        if ("0".equals(object.optString("result"))) {
                            Intent intent = new Intent(AddEditAddrActivity.this, AddressModifyActivity.class);
                            // Result code 3 is set and the screen finishes only on success; the
                            // intent carries no extras.
                            setResult(3, intent);
                            finish();
                        }
                        // The server's msg is shown for both success and failure replies.
                        toastShort(object.optString("msg"));
                    }
                }
            });

        }
    }
    
    @Override
    public void regUIEvent() {
        ll_add_address_area.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A new dialog is built on each tap.
                citydistrict = new DialogModifyCityDistrict(AddEditAddrActivity.this,
                        new CallBackString() {

                            @Override
                            public void callBackStr(String areaStr) {
                                // The callback string is split on commas and read as province,
                                // city, district in that order, e.g. "A,B,C" gives A, B and C; it
                                // must hold at least three parts.
                                String[] address = areaStr.split(",");
                                province = address[0];
                                city = address[1];
                                district = address[2];
                                tv_area.setText(province + city + district);
                            }
                        });
                citydistrict.show();
            }
        });
    }
    
    @Override
    public int getLayout() {
        return R.layout.activity_add_edit_addr_layout;
    }

}
