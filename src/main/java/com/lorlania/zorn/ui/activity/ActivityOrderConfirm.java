/*
 * Shows an order summary built from the ShopCartAllData passed in as the "allData" extra, then
 * places the order. initUI flattens every shop's goods into one list for the adapter, fills the
 * price labels, adds up per-shop freight and shows either the default address or a prompt to pick
 * one. Picking an address opens the address screen with request code 100, and onActivityResult
 * copies the chosen name, phone, address and id back. Submitting posts the "listid" extra with the
 * chosen address id, then opens the payment screen and closes this one.
 */
package com.lorlania.zorn.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.view.MyListView;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.adapter.AdapterComfirmGoods;
import com.lorlania.zorn.entity.shopcarutils.ShopCartAllData;
import com.lorlania.zorn.entity.shopcarutils.ShopCartGoodInfo;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ActivityOrderConfirm extends BaseActivityWithSwipe implements View.OnClickListener {
    private LinearLayout ll_addr;
    private Button btn_submit_order;
    private MyListView lv_confirm_order_shop;
    private TextView tv_no_addr;
    private AdapterComfirmGoods adapter;
    /**
     * Holds all goods of every shop, flattened in shop order for the single confirm list.
     */
    private ArrayList<ShopCartGoodInfo> goodInfo = new ArrayList<ShopCartGoodInfo>();

    // 运费
    private double freight = 0;
    private EditText et_dikou_count;

    private ShopCartAllData allData;
    /**
     * Sent as the order's address; it is empty when there is no default address and is replaced
     * whenever the address screen returns one.
     */
    private String addressId;

    @Override
    public int getLayout() {
        return R.layout.activity_order_confirm;
    }

    @Override
    public void initUI() {
        setTitle("确认订单 ");
        findid();
        allData = (ShopCartAllData) getIntent().getSerializableExtra("allData");

        // With no default address the id starts as an empty string rather than null.
        if (allData.getAddress() != null) {
			addressId = allData.getAddress().getId();
		} else {
			addressId = "";
		}
        lv_confirm_order_shop= (MyListView) findViewById(R.id.lv_confirm_order_shop);
        for (int i = 0; i < allData.getShopInfo().size() ; i++) {
            for (int j = 0; j < allData.getShopInfo().get(i).getGoodInfo().size(); j++) {
                goodInfo.add(allData.getShopInfo().get(i).getGoodInfo().get(j));
            }
        }
        adapter=new AdapterComfirmGoods(context,false,goodInfo);
        lv_confirm_order_shop.setAdapter(adapter);
        // The first label adds fullcut back onto money, the next shows money itself, and the
        // discount label shows fullcut with a minus sign.
        aq.id(R.id.tv_confirm_total_price).text("￥" + (allData.getMoney()+allData.getFullcut()));
        aq.id(R.id.tv_orders_amount_confirm_price).text("￥" + allData.getMoney());
        aq.id(R.id.tv_confirm_youhui_price).text("-￥" + allData.getFullcut());
        aq.id(R.id.tv_confirm_jifen_dikou).text("-" + allData.getScore() + "分");
        for (int i = 0; i < allData.getShopInfo().size(); i++) {
            // Each shop's freight goes through Double.valueOf and is summed; freights of 5 and 0
            // give 5.0, which is shown as "-￥5.0".
            freight += Double.valueOf(allData.getShopInfo().get(i).getFreight());
        }
        // An exact zero total shows the free-shipping text instead of an amount.
        if (freight == 0) {
            aq.id(R.id.tv_yunfei).text("免运费");
		} else {
			aq.id(R.id.tv_yunfei).text("-￥" + freight);
        }

        // Exactly one of the address block and the no-address prompt is visible; submit_order
        // relies on the prompt's visibility to tell whether an address has been chosen.
        if (allData.getAddress() != null) {
            showView(ll_addr);
            hideView(tv_no_addr);
            aq.id(R.id.tv_confirm_order_name).text(allData.getAddress().getName());
            aq.id(R.id.tv_confirm_order_phone).text(allData.getAddress().getMobile());
            aq.id(R.id.tv_confirm_order_addr).text(allData.getAddress().getProvince() + allData.getAddress().getCity()
                    + allData.getAddress().getDistrict());
        } else {
            showView(tv_no_addr);
            hideView(ll_addr);
        }
    }

    private void findid() {
        btn_submit_order = viewId(R.id.btn_submit_order);
        et_dikou_count = viewId(R.id.et_dikou_count);
        ll_addr = viewId(R.id.ll_addr);
        tv_no_addr = viewId(R.id.tv_no_addr);
    }

    @Override
    public void regUIEvent() {
        ll_addr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both address views and submit_order use request code 100, which is the only code
                // onActivityResult handles.
                startActivityForResult(new Intent(context, ActivityAddressModify.class).putExtra("addressList", "order"),
                        100);
            }
        });
        tv_no_addr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(context, ActivityAddressModify.class).putExtra("addressList", "order"),
                        100);
            }
        });
        // The coupon screen is opened with goActivity, and onActivityResult here handles only
        // request code 100.
        aq.id(R.id.rl_youhuiquan).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(MyYouhuiquanActivity.class);
            }
        });
        btn_submit_order.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the address screen leaves the previous address and id unchanged.
        if (100 == requestCode && resultCode == Activity.RESULT_OK) {
			// The address block replaces the prompt, so submit_order then treats an address as
			// chosen.
			hideView(tv_no_addr);
			aq.id(R.id.tv_confirm_order_name).text(data.getStringExtra("name"));
			aq.id(R.id.tv_confirm_order_phone).text(data.getStringExtra("mobile"));
			aq.id(R.id.tv_confirm_order_addr).text(data.getStringExtra("address"));
			addressId = data.getStringExtra("id");
			showView(ll_addr);
		}
    }

    @Override
    public void updateUI(Message msg) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit_order:
                submit_order();
                break;
        }
    }

    /**
     * 提交订单
     */
    private void submit_order() {
        // A visible prompt means no address was ever chosen, so the address screen opens instead
        // of posting the order.
        if (tv_no_addr.getVisibility() == View.VISIBLE) {
            toastShort("请选择收货地址");
            startActivityForResult(new Intent(context, ActivityAddressModify.class).putExtra("addressList", "order"),
                    100);
        } else {
            // The order is placed first; payment reads its orderid, the money and the type.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("login_id", getSaveData(context, "login_id"));
            // The "listid" extra tells the server which cart items to order.
            params.put("listid", getIntent().getStringExtra("listid"));
            params.put("address", addressId);
            aq.progress(getProgressDialog("正在提交...", true)).ajax(Common.postOrder(), params, JSONObject.class,
                    new AjaxCallback<JSONObject>() {
                        @Override
                        public void callback(String url, JSONObject json, AjaxStatus status) {
                            if (json == null) {
                                toastShort("访问失败，请确认您的网络已连接");
                            } else if ("0".equals(json.optString("result"))) {
                                // The payment screen receives the new orderid, the money shown on
                                // this screen, and "orderConfirm" as the caller type.
                                goActivity(new Intent(ActivityOrderConfirm.this, PayModeActivity.class)
                                        .putExtra("orderid", json.optJSONObject("data").optString("orderid"))
                                        .putExtra("money", allData.getMoney() + "")
                                        .putExtra("type", "orderConfirm"));
                                // Finishing here means Back from the payment screen does not
                                // return to this screen.
                                finish();
                            } else {
                                toastShort(json.optString("msg"));
                            }
                        }
                    });
        }
    }


}
