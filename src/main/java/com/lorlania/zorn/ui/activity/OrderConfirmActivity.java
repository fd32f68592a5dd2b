/*
 * Shows an order-confirmation screen built from a cart snapshot passed in the launching intent,
 * then posts the order and moves on to payment. initUI reads the snapshot, binds the per-shop
 * list, and fills in the address and totals, while regUIEvent wires up the clicks. The list's
 * remark edits are written back into the same shop objects. Address and coupon choices come back
 * through onActivityResult under request codes 100 and 3 and update addressId, backCid and
 * backMoney. On submit, those fields, the remarks and the displayed total feed both the request
 * and the hand-off to the payment screen.
 */
package com.lorlania.zorn.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.view.MyListView;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.adapter.AdapterComfirmShop;
import com.lorlania.zorn.entity.interfaces.OrderClickCallbak;
import com.lorlania.zorn.entity.shopcarutils.ShopCartAllData;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.wholesale.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderConfirmActivity extends BaseActivityWithSwipe {
    /**
     * Cart snapshot from the "allData" extra. Its shop list is shared with the adapter, so remarks
     * typed in the list land here and are read back by getRemarks.
     */
    private ShopCartAllData allData;
    private MyListView lv_confirm_order_shop;
    private AdapterComfirmShop adapter;
    private Button btn_submit_order;
    /**
     * Empty string when the cart has no address, and replaced by the id returned from the address
     * screen.
     */
    private String addressId;
    private TextView tv_confirm_youhuijuan, tv_confirm_fullcut_price, tv_orders_amount_confirm_price, tv_freight_info, tv_no_addr;
    /**
     * Coupon id and discount amount from the coupon screen, both null until a coupon is picked.
     * backMoney must parse as a double because it is subtracted from the total.
     */
    private String backCid, backMoney;
    private LinearLayout ll_confirm_youhuijuan, ll_addr;
    private CheckBox cb_confirm_youhuijuan;
    /**
     * Sum of all shops' freight. It starts at 0.0 and is only added to in orderInfo, which initUI
     * calls once.
     */
    private double freight;

    @Override
    public void updateUI(Message msg) {

    }

    @Override
    public int getLayout() {
        return R.layout.activity_order_confirm;
    }


    @Override
    public void initUI() {
        setTitle("确认订单 ");
        findid();
        // Runs after findid and before everything below, since every later step reads allData.
        allData = (ShopCartAllData) getIntent().getSerializableExtra("allData");
        // The callback stores each remark on the shop entry at the same list position.
        adapter = new AdapterComfirmShop(context, allData.getShopInfo(), new OrderClickCallbak() {
            @Override
            public void orderCallback(int position, String str) {
                allData.getShopInfo().get(position).setRemarks(str);
            }
        });
        lv_confirm_order_shop.setAdapter(adapter);

        if (allData.getAddress() != null) {
            addressId = allData.getAddress().getId();
        } else {
            addressId = "";
        }
        addressInfo();
        orderInfo();
    }

    private void orderInfo() {
        tv_confirm_fullcut_price.setText("￥" + allData.getFullcut());
        tv_orders_amount_confirm_price.setText("￥" + allData.getMoney());
        // Each shop's freight is a string parsed with Double.valueOf, so a non-numeric or null
        // value throws here. For freights "5" and "0" the sum is 5.0 and the label shows the
        // included-freight text with ￥5.0; a total of exactly zero shows the free-freight label
        // instead.
        for (int i = 0; i < allData.getShopInfo().size(); i++) {
            freight = freight + Double.valueOf(allData.getShopInfo().get(i).getFreight());
        }
        if (freight == 0) {
            tv_freight_info.setText("(免运费)");
        } else {
            tv_freight_info.setText("(含运费：￥" + freight + ")");
        }
    }

    private void findid() {
        lv_confirm_order_shop = viewId(R.id.lv_confirm_order_shop);
        tv_confirm_youhuijuan = viewId(R.id.tv_confirm_youhuijuan);
        ll_confirm_youhuijuan = viewId(R.id.ll_confirm_youhuijuan);
        btn_submit_order = viewId(R.id.btn_submit_order);
        ll_addr = viewId(R.id.ll_addr);
        tv_no_addr = viewId(R.id.tv_no_addr);
        tv_freight_info = viewId(R.id.tv_freight_info);
        tv_confirm_fullcut_price = viewId(R.id.tv_confirm_fullcut_price);
        cb_confirm_youhuijuan = viewId(R.id.cb_confirm_youhuijuan);
        tv_orders_amount_confirm_price = viewId(R.id.tv_orders_amount_confirm_price);
        // Starts unchecked so no discount is shown or sent until a coupon is returned.
        cb_confirm_youhuijuan.setChecked(false);
    }

    /**
     * Leaves exactly one of ll_addr and tv_no_addr visible, and submit_order later treats a
     * visible tv_no_addr as meaning no address is set.
     */
    private void addressInfo() {
        if (allData.getAddress() != null) {
            showView(ll_addr);
            hideView(tv_no_addr);
            aq.id(R.id.tv_confirm_order_name).text(allData.getAddress().getName());
            aq.id(R.id.tv_confirm_order_phone).text(allData.getAddress().getMobile());
            aq.id(R.id.tv_confirm_order_addr).text(allData.getAddress().getProvince() + allData.getAddress().getCity()
                    + allData.getAddress().getDistrict() + allData.getAddress().getAddress());
        } else {
            showView(tv_no_addr);
            hideView(ll_addr);
        }
    }

    @Override
    public void regUIEvent() {
        ll_addr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 100 is matched in onActivityResult to take the chosen address.
                startActivityForResult(new Intent(context, AddressModifyActivity.class).putExtra("addressList",
                        "order"), 100);
            }
        });
        tv_no_addr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(context, AddressModifyActivity.class).putExtra("addressList",
                        "order"), 100);
            }
        });
        ll_confirm_youhuijuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty coupon list only shows a toast; otherwise the list goes to the coupon
                // screen under request code 3.
                if (allData.getCouponData().size()==0){
                    toastShort("没有可用优惠卷");
                }else {
                    Intent intent = new Intent(OrderConfirmActivity.this, CouponListActivity.class);
                    intent.putExtra("coupon", allData.getCouponData());
                    startActivityForResult(intent, 3);
                }
            }
        });
        btn_submit_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit_order();
            }
        });
        cb_confirm_youhuijuan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When checked with a non-empty backMoney, the total shows money minus the
                // discount, so money 100 and backMoney "20" give ￥80.0. With no discount the label
                // is left as it is, and unchecking restores the full money.
                if (isChecked) {
                    if (backMoney != null && !"".equals(backMoney)) {
                        tv_orders_amount_confirm_price.setText("￥" + String.valueOf(allData.getMoney() -
                                Double.valueOf(backMoney)));
                    }
                } else {
                    tv_orders_amount_confirm_price.setText("￥" + allData.getMoney());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sets the three address lines and addressId from the returned extras, then shows the
        // address block, which also lets submit_order go ahead.
        if (100 == requestCode && resultCode == RESULT_OK) {
            hideView(tv_no_addr);
            aq.id(R.id.tv_confirm_order_name).text(data.getStringExtra("name"));
            aq.id(R.id.tv_confirm_order_phone).text(data.getStringExtra("mobile"));
            aq.id(R.id.tv_confirm_order_addr).text(data.getStringExtra("address"));
            addressId = data.getStringExtra("id");
            showView(ll_addr);
        }
        // The coupon screen answers with result code 3 instead of RESULT_OK, so both codes must be
        // 3 for the coupon to apply. Checking the box here fires the checked listener, which shows
        // the discounted total; it is unchecked first so that a second coupon fires it too.
        if (3 == requestCode && resultCode == 3) {
            backCid = data.getStringExtra("backCid");
            backMoney = data.getStringExtra("backMoney");
            cb_confirm_youhuijuan.setChecked(false);
            cb_confirm_youhuijuan.setChecked(true);
            tv_confirm_youhuijuan.setText("优惠券：" + data.getStringExtra("backStr"));
            toastShort("已选：" + data.getStringExtra("backStr"));
        }
    }

    private void submit_order() {
        // A visible no-address prompt blocks submission and reopens the address screen instead.
        if (tv_no_addr.getVisibility() == View.VISIBLE) {
            toastShort("请选择收货地址");
            startActivityForResult(new Intent(context, AddressModifyActivity.class).putExtra("addressList",
                    "order"), 100);
        } else {
            submitOrder();
        }
    }

    private void submitOrder() {
        HashMap<String, Object> params = new HashMap<>();
        // listid is forwarded unchanged from the launching intent.
        params.put("login_id", getSaveData(context, "login_id"));
        params.put("listid", getIntent().getStringExtra("listid"));
        params.put("address", addressId);
        // The coupon id is sent only while the box is checked, so unchecking it drops the coupon
        // from the order even after one was chosen.
        if (backCid != null && cb_confirm_youhuijuan.isChecked()) {
            params.put("cid", backCid);
        }
        params.put("remarks", getRemarks());
        AppContext.LogInfo("提交订单参数", params.toString());
        aq.progress(getProgressDialog("正在加载...", true)).ajax(Common.postOrder(), params, JSONObject.class,
                new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        AppContext.LogInfo("订单提交接口", json + "");
                        // A null json means no usable response arrived. A result of "0" is the
                        // success case, and any other value shows the server's msg.
                        if (json == null) {
                            toastShort("访问失败，请确认您的网络已连接");
                        } else if ("0".equals(json.optString("result"))) {
                            // The amount passed on is the displayed total with its leading ￥ cut
                            // off by substring(1), so it includes any coupon discount currently
                            // shown.
                            goActivity(new Intent(OrderConfirmActivity.this, PayModeActivity.class)
                                    .putExtra("orderid", json.optJSONObject("data").optString("orderid"))
                                    .putExtra("money", tv_orders_amount_confirm_price.getText().toString().substring(1))
                                    .putExtra("type", "orderConfirm"));
                            // Finishing here takes this screen off the back stack once the order
                            // exists.
                            finish();
                        } else {
                            toastShort(json.optString("msg"));
                        }
                    }
                });
    }

    /**
     * Builds one JSON entry per shop, keyed by supplier id with that shop's remark as the value,
     * so a later shop with the same supplier id replaces the earlier remark. An entry whose put
     * fails is printed and skipped while the rest are still added.
     */
    private JSONObject getRemarks() {
        JSONObject json = new JSONObject();
        for (int i = 0; i < allData.getShopInfo().size(); i++) {
            try {
                json.put(allData.getShopInfo().get(i).getSupplier_id(),
                        allData.getShopInfo().get(i).getRemarks());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return json;
    }
}
