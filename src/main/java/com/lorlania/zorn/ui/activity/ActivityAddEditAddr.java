/*
 * Lets the user create a new delivery address or change an existing one, then submits it to the
 * server. editAndDelete picks the mode from the EXTRA_TYPE extra. TYPE_ADD, which is also the
 * default, posts to Common.addAddress(); any other value prefills the form from the serialized
 * "addr" map and posts to Common.modifyAddress() along with its id. Province, city and district
 * are kept in fields that are set from that map or from the region dialog opened in regUIEvent,
 * and editAddress validates the form before sending. onActivityResult fills name and phone from a
 * contact result that arrives with request code 100.
 */
package com.lorlania.zorn.ui.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.zorn.entity.interfaces.CallBackString;
import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.library.toolkit.TextUtil;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.ui.dialog.DialogModifyCityDistrict;
import com.lorlania.zorn.wholesale.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 添加/编辑收货地址
 */
public class ActivityAddEditAddr extends BaseActivityWithSwipe {
    private CheckBox ck_add_address;
    private EditText et_name;
    private EditText et_tel;
    private EditText et_detail_address;

    /**
     * The region parts start empty and are filled from the edited address or from the region
     * dialog; they are sent to the server as three separate parameters.
     */
    private String province = "";
    private String city = "";
    private String district = "";

    private DialogModifyCityDistrict citydistrict;
    private TextView tv_area;
    private LinearLayout ll_add_address_area;
    /**
     * Server id of the address being edited; it is set only in edit mode and sent only to the
     * modify endpoint.
     */
    private String address_id;

    /**
     * Key under which callers pass TYPE_ADD or TYPE_EDIT; ActivityAddressModify uses it when it
     * opens this screen.
     */
    public static String EXTRA_TYPE = "extra_type";
    public static final int TYPE_ADD = 1;
    public static final int TYPE_EDIT = 2;
    private int type;


    @Override
    public int getLayout() {
        return R.layout.activity_add_edit_addr_layout;
    }

    @Override
    public void updateUI(Message msg) {

    }

    @Override
    public void initUI() {

        // findid has to run first so the views exist before editAndDelete prefills them in edit
        // mode.
        findid();
        editAndDelete();


    }

    private void findid() {

        ck_add_address = viewId(R.id.ck_add_address);
        et_name = viewId(R.id.et_name);
        et_tel = viewId(R.id.et_tel);
        et_detail_address = viewId(R.id.et_detail_address);
        tv_area = viewId(R.id.tv_area);
        ll_add_address_area = viewId(R.id.ll_add_address_area);

    }

    private void editAndDelete() {
        // A missing extra falls back to TYPE_ADD, and any value other than TYPE_ADD takes the edit
        // branch, not only TYPE_EDIT.
        type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_ADD);
        if (type == TYPE_ADD) {
            setTitle("添加收货地址");
            showRightTextView("完成", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    editAddress(v, Common.addAddress());
                }
            });
        } else {
            setTitle("编辑收货地址");
            @SuppressWarnings("unchecked")
            HashMap<String, String> addr = (HashMap<String, String>) getIntent().getSerializableExtra("addr");
            // If the map is absent, the form stays empty and address_id stays null.
            if (addr != null) {
                address_id = addr.get("id");
                province = addr.get("province");
                city = addr.get("city");
                district = addr.get("district");
                et_name.setText(addr.get("name"));
                et_tel.setText(addr.get("mobile"));
                // The area label joins the three parts with no separator, e.g. province A, city B
                // and district C show as "ABC".
                tv_area.setText(province + city + district);
                et_detail_address.setText(addr.get("address"));
                // Only the string "1" marks the default address; any other value, including a
                // missing key, leaves the box unchecked.
                if ("1".equals(addr.get("default"))) {
                    ck_add_address.setChecked(true);
                } else {
                    ck_add_address.setChecked(false);
                }
            }
            showRightTextView("修改", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    editAddress(v, Common.modifyAddress());
                }
            });
        }
    }

    /**
     * apiUrl decides between add and modify. The checks run in order and stop at the first
     * failure, which shows a toast and, where a field applies, focuses it; nothing is sent in that
     * case.
     */
    private void editAddress(final View v, final String apiUrl) {
        HashMap<String, String> params = new HashMap<String, String>();
        // login_id is taken from preferences before validation, but the request is sent only when
        // every check passes.
        params.put("login_id",
                PreferenceUtil.getStringValue(context, "login_id"));
        if (!TextUtil.checkIsInput(et_name)) {
            toastShort("请填写收货人");
            et_name.requestFocus();
        } else if (!TextUtil.isMobileNumber(getEditTextString(et_tel))) {
            toastShort("手机格式不正确");
            et_tel.requestFocus();

        } else if ("".equals(province) && "".equals(province)
                && "".equals(province)) {
            // The region counts as missing while province is still the empty string it starts
            // with.
            toastShort("地址有误，请重新输入");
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
            // The checkbox maps to "1" or "0", the same values that edit mode reads back into it.
            if (ck_add_address.isChecked()) {
                params.put("default", "1");
            } else {
                params.put("default", "0");
            }
            // Comparing the URL string decides the mode here, so the id is sent only to the modify
            // endpoint.
            if (apiUrl.equals(Common.modifyAddress())) {
                params.put("id", address_id);
            }
            AppContext.LogInfo("地址参数",params.toString());
            aq.progress(getProgressDialog("正在添加...", true)).ajax(apiUrl, params,
                    JSONObject.class, new AjaxCallback<JSONObject>() {

                        @Override
                        public void callback(String url, JSONObject object,
                                             AjaxStatus status) {
                            // The superclass callback runs before the response is examined.
                            super.callback(url, object, status);
                            AppContext.LogInfo("添加地址接口",String.valueOf(object));
                            if (object == null) {
                                toastShort("访问失败，请确认您的网络已连接");
                                return;
                            }
                            if ("0".equals(object.optString("result"))) {
                                // The screen closes only on success, with result code 3 so the
                                // address list reloads; msg is shown as a toast in both cases.
                                setResult(3);
                                back(v);
                            }
                            toastShort(object.optString("msg"));

                        }
                    });
        }
    }

    @Override
    public void regUIEvent() {
        ll_add_address_area.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new dialog is built on each click, and its callback writes straight into the
                // region fields that editAddress sends.
                citydistrict = new DialogModifyCityDistrict(
                        ActivityAddEditAddr.this, new CallBackString() {

                    @Override
                    public void callBackStr(String str) {
                        // The dialog returns the region as one comma-separated string, e.g.
                        // "A,B,C" gives province A, city B and district C; the string needs at
                        // least three parts.
                        String[] address = str.split(",");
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 100 is handled, and its intent supplies the
        // chosen contact's URI.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            String username, usernumber;
            ContentResolver contentResolver = getContentResolver();
            Uri contactData = data.getData();
            // managedQuery leaves the cursor's lifecycle to the activity; the first row supplies
            // the display name and the contact id.
            Cursor cursor = managedQuery(contactData, null, null, null, null);
            cursor.moveToFirst();
            username = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            String contactId = cursor
                    .getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            // Phone rows are looked up by that contact id to find a number for the contact.
            Cursor phone = contentResolver.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
                            + contactId, null, null);
            // 只取联系人的第一个号码
            if (phone.moveToNext()) {
                usernumber = phone
                        .getString(phone
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // The fields are set through aq by view id; these are the same views held in
                // et_name and et_tel. They are filled only when the contact has a number,
                // otherwise the form is left unchanged.
                aq.id(R.id.et_name).text(username);
                aq.id(R.id.et_tel).text(usernumber);
            }


        }
    }
}
