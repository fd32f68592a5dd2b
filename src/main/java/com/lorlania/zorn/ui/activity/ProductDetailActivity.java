/*
 * Shows one product's detail page, identified by the "shopid" intent extra. initUI binds the
 * views, then requests the product from the server; the response callback fills the text fields,
 * image slider, hot-sale strip, comments, favourite state and, for "packs" requests, the pack
 * list, while a WebView loads the product's HTML description. The title, price, spec, stock, order
 * minimum and first image are cached in fields, so the share, add-to-cart and buy-now handlers
 * wired in regUIEvent use whatever the last response stored. Buying now adds the item to the cart,
 * fetches the order data for the returned id and opens the order confirmation screen.
 */
package com.lorlania.zorn.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.slidertype.ImageSlider;
import com.daimajia.slider.library.slidertype.Type;
import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.CommonMethod;
import com.lorlania.zorn.adapter.AdapterLike;
import com.lorlania.zorn.adapter.AdapterPacksImg;
import com.lorlania.zorn.adapter.AdapterShopComment;
import com.lorlania.zorn.entity.Evaluate;
import com.lorlania.zorn.entity.GoodsInfo;
import com.lorlania.zorn.entity.interfaces.CallBackString;
import com.lorlania.zorn.entity.interfaces.OnClickCallback;
import com.lorlania.zorn.entity.shopcarutils.ShopCartAllData;
import com.lorlania.zorn.entity.shopcarutils.ShopServerDataTools;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.ui.customview.EmbeddedListView;
import com.lorlania.zorn.ui.customview.HorizontalListView;
import com.lorlania.zorn.ui.dialog.DialogAddShopCar;
import com.lorlania.zorn.ui.dialog.DialogShare;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品详情页面
 *
 */
public class ProductDetailActivity extends BaseActivityWithSwipe {

    /**
     * Labelled as a production date in setGoodsInfo but filled from the response's "vender" field.
     */
    private TextView tv_product_vender;
    // 商品图片信息
    private ArrayList<HashMap<String, String>> imgList = new ArrayList<HashMap<String, String>>();
    private TextView tv_comment_count;
    private TextView tv_product_current_price, tv_product_name;
    private TextView tv_product_original_price;
    private TextView tv_product_freight, tv_product_specifications, tv_product_single_barcode;
    /**
     * Except shopid, these stay null until the product response arrives; setGoodsInfo fills all
     * but goodImgUrl, which setAdvs sets from the first image, and the share and cart dialogs read
     * them when they open.
     */
    private String shopid, goodName, goodSpec, goodImgUrl, goodMoney, stocksNum, mmq;
    private WebView webview;
    private SliderLayout advs;
    private TextView tv_product_stock;
    private TextView tv_product_min_amount;
    private TextView tv_product_brand;
    private TextView tv_product_expiry;
    private TextView tv_product_origin;
    private TextView tv_product_refunds;
    private TextView tv_product_mmq;
    private TextView tv_xiaoliang_num;
    private TextView tv_product_remarks;
    private HorizontalListView lv_packs,lv_rexiao;
    private CheckBox cb_product_collect;
    private EmbeddedListView lvShopComment;
    private DialogShare dialogShare;

    @Override
    public int getLayout() {
        return R.layout.activity_product_detail;
    }

    @Override
    public void initUI() {
        setTitle("商品详情");
        // Read before any request is built, because both the product request and the description
        // URL need it.
        shopid = getIntent().getStringExtra("shopid");
        // Views must be bound before shopInfo starts, since its callback writes straight into
        // them.
        findid();
        shopInfo();
        setwebview(Common.imgDetails() + "?shopid=" + shopid);
    }

    /**
     * 商品评论
     */
    private void setComment(JSONArray evaluate_list) {
        // A new list is built on each call, so the comment adapter only ever shows this response's
        // entries.
        List<Evaluate> listEvaluate = new ArrayList<Evaluate>();
        listEvaluate.clear();
        for (int i = 0; i < evaluate_list.length(); i++) {
            Evaluate mEvaluate = new Evaluate();
            JSONObject jsonObject = evaluate_list.optJSONObject(i);
            mEvaluate.setContent(jsonObject.optString("content"));
            mEvaluate.setTime(jsonObject.optString("time"));
            mEvaluate.setLevel(jsonObject.optString("level"));
            mEvaluate.setAvatar(jsonObject.optString("avatar"));
            mEvaluate.setNickname(jsonObject.optString("nickname"));
            mEvaluate.setImages(jsonObject.optJSONArray("images"));
            listEvaluate.add(mEvaluate);
        }
        // The 1-pixel divider drawn from the gray background color separates the comment rows.
        lvShopComment.setAdapter(new AdapterShopComment(context, listEvaluate));
        lvShopComment.setDivider(getResources().getDrawable(R.color.gray_bg));
        lvShopComment.setDividerHeight(1);
    }

    /**
     * 热销商品
     */
    private void setRexiao(JSONArray hot) {
        // Final so the click listener below can look up the tapped product by position.
        final List<GoodsInfo> listGoodsInfo = new ArrayList<GoodsInfo>();
        listGoodsInfo.clear();
        for (int i = 0; i < hot.length(); i++) {
            GoodsInfo mGoodsInfo = new GoodsInfo();
            JSONObject jsonObject = hot.optJSONObject(i);
            mGoodsInfo.setMoney(jsonObject.optString("money"));
            mGoodsInfo.setThumb(jsonObject.optString("thumb"));
            mGoodsInfo.setTitle(jsonObject.optString("title"));
            mGoodsInfo.setShopid(jsonObject.optString("shopid"));
            listGoodsInfo.add(mGoodsInfo);
        }
        lv_rexiao.setAdapter(new AdapterLike(context, listGoodsInfo));
        lv_rexiao.registerListItemClickListener(new HorizontalListView.OnListItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                // Opens the tapped hot-sale product in a fresh instance of this screen and
                // finishes this one, so browsing between products does not stack pages; no "type"
                // extra is passed, so the new page hides its pack list.
                goActivity(new Intent(ProductDetailActivity.this, ProductDetailActivity.class).putExtra("shopid",
                        listGoodsInfo.get(position).getShopid()));
                finish();
            }
        });
    }

    /**
     * 设置幻灯片
     */
    private void setAdvs(JSONArray images) {
        // With no images a single placeholder slide is shown and auto-cycling stops, because there
        // is nothing to rotate through.
        if (images.length() == 0) {
            advs.addSlider(new ImageSlider(context).type(Type.Web).drawable(R.drawable.no_picture).scaleType(ImageView.ScaleType.CENTER_CROP));
            advs.setPresetTransformer(SliderLayout.Transformer.Default);
            advs.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom, color(R.color.title_clor), color(com.lorlania.library.R.color.white));
            advs.stopAutoCycle();// 停止自动播放

        } else {
            for (int i = 0; i < images.length(); i++) {
                // Only the first URL is kept as the product image for sharing and the cart dialog;
                // with three URLs, three slides are added and goodImgUrl holds the first.
                if (i == 0) {
                    goodImgUrl = images.optString(i);
                }
                advs.addSlider(new ImageSlider(context).type(Type.Web).scaleType(ImageView.ScaleType.FIT_XY).uri(images.optString(i)));
            }
            advs.setPresetTransformer(SliderLayout.Transformer.Stack);
            advs.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom, color(R.color.title_clor), color(com.lorlania.library.R.color.white));
            // Starts the slider on the first image after all slides are added.
            advs.setCurrentPosition(0);

        }
    }

    /**
     * 商品详情
     */
    private void shopInfo() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Login id, city and district come from saved preferences, so the server can tailor the
        // response to the logged-in user's area.
        params.put("login_id", getSaveData(context, "login_id"));
        params.put("shopid", shopid);
        params.put("city", getSaveData(context, "city"));
        params.put("district", getSaveData(context, "district"));
        // The progress dialog passed to aq is tied to this request.
        aq.progress(getProgressDialog("正在加载...", true)).ajax(Common.shopInfo(), params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                AppContext.LogInfo("商品详情接口", String.valueOf(object));
                // A null object means the request produced no parsable JSON, which is reported as
                // a network failure.
                if (object == null) {
                    toastShort("访问失败，请确认您的网络已连接");
                } else {
                    // "0" in "result" means success; any other value shows the server's "msg".
                    if ("0".equals(object.optString("result"))) {
                        JSONObject data = object.optJSONObject("data");
                        // The pack strip is filled only when this page was opened with type
                        // "packs"; otherwise it is hidden.
                        if ("packs".equals(getIntent().getStringExtra("type"))) {
                            packsList(data.optJSONArray("packs_list"));
                        } else {
                            lv_packs.setVisibility(View.GONE);
                        }
                        // Product fields are cached here before the slider runs; setAdvs then sets
                        // goodImgUrl.
                        setGoodsInfo(data);
                        setAdvs(data.optJSONArray("images"));
                        setRexiao(data.optJSONArray("hot"));
                        setComment(data.optJSONArray("evaluate_list"));
                        tv_comment_count.setText(data.optString("evaluate"));
                        // "0" means not yet collected; any other value, including a missing key,
                        // shows the box as checked.
                        if ("0".equals(data.optString("collection"))) {
                            cb_product_collect.setChecked(false);
                        } else {
                            cb_product_collect.setChecked(true);
                        }
                    } else {
                        toastShort(object.optString("msg"));
                    }
                }
            }
        });
    }

    /**
     * 商品包装
     */
    private void packsList(JSONArray jsonArray) {
        // Appends to imgList rather than replacing it, keeping list positions in step with the
        // adapter built right after.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("shopid", jsonObject.optString("shopid"));
            hashMap.put("thumb", jsonObject.optString("thumb"));
            imgList.add(hashMap);
        }
        lv_packs.setAdapter(new AdapterPacksImg(context, imgList));
    }


    /**
     * 收藏/取消收藏商品
     */
    private void collectGood() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("login_id", getSaveData(context, "login_id"));
        // 商品ID
        params.put("shopid", shopid);
        // The checkbox state has already flipped by the time the click listener runs, so a checked
        // box here means the user is collecting; the branches read the new state.
        if (cb_product_collect.isChecked()) {
            // The message shown depends on the direction of the change, read from the box's new
            // state.
            showProgressDialog("正在收藏...", true);
        } else {
            showProgressDialog("正在取消收藏...", true);
        }
        aq.ajax(Common.collection(), params, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                AppContext.LogInfo("收藏商品/取消收藏接口", String.valueOf(object));
                dismissProgressDialog();
                // A failed request puts the box back to the state it had before the tap.
                if (object == null) {
                    toastShort("访问失败，请确认您的网络已连接");
                    cb_product_collect.toggle();
                } else {
                    // A non-zero result also reverts the box, while the server's message is shown
                    // either way.
                    if (!"0".equals(object.optString("result"))) {
                        cb_product_collect.toggle();
                    }
                    toastShort(object.optString("msg"));
                }
            }

        });
    }

    /**
     * Every view is looked up once here; other methods use these fields and assume this ran first.
     */
    private void findid() {
        lv_packs = viewId(R.id.lv_packs);
        lvShopComment = viewId(R.id.lv_shop_comment);
        lv_rexiao = viewId(R.id.lv_rexiao);
        webview = viewId(R.id.web_goods);
        advs = viewId(R.id.slider);
        cb_product_collect = viewId(R.id.cb_product_collect);
        tv_comment_count = viewId(R.id.tv_comment_count);
        tv_product_specifications = viewId(R.id.tv_product_specifications);
        tv_product_single_barcode = viewId(R.id.tv_product_single_barcode);
        tv_product_name = viewId(R.id.tv_product_name);
        tv_product_current_price = viewId(R.id.tv_product_current_price);
        tv_product_original_price = viewId(R.id.tv_product_original_price);
        tv_xiaoliang_num = viewId(R.id.tv_xiaoliang_num);
        tv_product_remarks = viewId(R.id.tv_product_remarks);
        tv_product_mmq = viewId(R.id.tv_product_mmq);
        tv_product_freight = viewId(R.id.tv_product_freight);
        tv_product_stock = viewId(R.id.tv_product_stock);
        tv_product_min_amount = viewId(R.id.tv_product_min_amount);
        tv_product_brand = viewId(R.id.tv_product_brand);
        tv_product_expiry = viewId(R.id.tv_product_expiry);
        tv_product_origin = viewId(R.id.tv_product_origin);
        tv_product_refunds = viewId(R.id.tv_product_refunds);
        tv_product_vender = viewId(R.id.tv_product_vender);
    }

    /**
     * Left empty; this screen updates its views directly in the request callbacks.
     */
    @Override
    public void updateUI(Message msg) {

    }

    private void setwebview(String strUrl) {
        WebSettings webSettings = webview.getSettings();
        // 设置WebView属性，能够执行Javascript脚本
        webSettings.setJavaScriptEnabled(true);//设置是否支持Javascript
        webSettings.setAllowFileAccess(false); //设置不可以访问文件
        webSettings.setBuiltInZoomControls(false); //关闭内置缩放控件
        if((strUrl != null) && (!strUrl.trim().equals(""))){
            String url = "";
            if(!strUrl.startsWith("http://"))
                url = "http://" + strUrl;
            else
                url = strUrl;
            webview.loadUrl(url);
        }
        // The client is attached after loadUrl, which only affects how later navigation is
        // handled.
        webview.setWebViewClient(new webViewClient()); //设置Web视图
    }

    private class webViewClient extends WebViewClient {

        /**
         * Loading the URL in the same view and returning true keeps link taps inside this WebView
         * rather than handing them to another app.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);   //载入网页
            return true;
        }
    }

    private void setGoodsInfo(JSONObject data) {
        // Title, price, spec, minimum order quantity and stock are stored for the cart and share
        // dialogs, not just displayed.
        goodName = data.optString("title");
        goodMoney = data.optString("money");
        goodSpec = data.optString("specifications");
        mmq = data.optString("mmq");
        stocksNum = data.optString("stocks");
        tv_product_single_barcode.setText("商品条码:" + data.optString("barcode"));
        tv_product_specifications.setText("售卖规格：" + goodSpec);
        // Shows the minimum order quantity followed by the pieces-minimum label, e.g. "10件起订".
        tv_product_mmq.setText(mmq + "件起订");
        tv_product_name.setText(goodName);
        tv_product_current_price.setText("￥" + goodMoney);
        tv_product_original_price.setText("￥" + data.optString("price"));
        tv_xiaoliang_num.setText("已售" + data.optString("total"));
        tv_product_freight.setText("运费：<" + data.optString("freight") + ">");
        tv_product_stock.setText("库存：" + data.optString("stocks"));
        tv_product_min_amount.setText("满<" + data.optString("min_amount") + ">免运费");
        tv_product_brand.setText("品牌：" + data.optString("brand"));
        tv_product_expiry.setText("保质期：" + data.optString("expiry"));
        tv_product_origin.setText("原产地：" + data.optString("origin"));
        tv_product_vender.setText("生产日期:" + data.optString("vender"));
        tv_product_refunds.setText("可退换：" + data.optString("refunds"));
        // optString gives "" for a missing or empty "remarks", so the remarks line is hidden in
        // both cases.
        if ("".equals(data.optString("remarks"))) {
            tv_product_remarks.setVisibility(View.GONE);
        } else {
            tv_product_remarks.setText(data.optString("remarks"));
            tv_product_remarks.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void regUIEvent() {
        // 收藏按钮
        cb_product_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is recorded as the string "1" in preferences; any other value counts as
                // logged out.
                if ("1".equals(PreferenceUtil.getStringValue(context, "isLogin"))) {
                    collectGood();
                } else {
                    // The tap has already checked the box, so it is cleared before going to the
                    // login page when the user is not logged in.
                    cb_product_collect.setChecked(false);
                    goActivity(LoginActivity.class);
                }
            }
        });
        // 分享按钮
        aq.id(R.id.ib_share).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share dialog is built once with the name and image known at the first tap
                // and reused afterwards, so later taps do not pick up changed values.
                if (dialogShare == null) {
                    dialogShare = new DialogShare(ProductDetailActivity.this, goodName, goodImgUrl);
                }
                dialogShare.show(Gravity.BOTTOM);
            }
        });
        aq.id(R.id.btn_add_shopcar).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog collects a quantity from the user and passes it back as a string to
                // the callback.
                if ("1".equals(PreferenceUtil.getStringValue(context, "isLogin"))) {
                    // 添加到购物车
                    new DialogAddShopCar(ProductDetailActivity.this, goodImgUrl, goodName, goodSpec, goodMoney, stocksNum, mmq,
                            new CallBackString() {
                                @Override
                                public void callBackStr(String str) {
                                    // The shared cart helper sends the add request; the value it
                                    // reports back is saved as "new_shop_cart_count" in
                                    // preferences.
                                    CommonMethod.addShopCart(context, shopid, aq, pd, str, new OnClickCallback() {
                                        @Override
                                        public void OnClick(int position) {
                                            PreferenceUtil.setIntValue(context, "new_shop_cart_count", position);
                                        }
                                    });
                                }
                            }).show(Gravity.BOTTOM);
                } else {
                    goActivity(LoginActivity.class);
                }
            }
        });
        // 立即购买按钮
        aq.id(R.id.btn_go_buy_now).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(PreferenceUtil.getStringValue(context, "isLogin"))) {
                    nowBuy();
                } else {
                    goActivity(LoginActivity.class);
                }
            }
        });
        // 评论详情
        aq.id(R.id.rl_show_allcomment).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Passes the product id so the comments page can load the full list.
                goActivity(new Intent(ProductDetailActivity.this, CommentsMoreActivity.class).putExtra("shopid", shopid));
            }
        });
        lv_packs.registerListItemClickListener(new HorizontalListView.OnListItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                // Reopens this screen for the tapped pack with type "packs", so the new page shows
                // its own pack list too, and finishes the current one.
                goActivity(new Intent(context, ProductDetailActivity.class).putExtra("shopid", imgList.get(position).get("shopid"))
                        .putExtra("type", "packs"));
                finish();
            }

        });
    }

    /**
     * 立即购买
     */
    private void nowBuy() {
        // 添加到购物车
        new DialogAddShopCar(ProductDetailActivity.this, goodImgUrl, goodName, goodSpec, goodMoney, stocksNum, mmq, new CallBackString() {
            @Override
            public void callBackStr(String str) {
                // Same login_id, shopid and num parameters as a plain add-to-cart; the difference
                // is what happens on success.
                HashMap<String, String> params = new HashMap<String, String>();
                // 用户ID
                params.put("login_id", PreferenceUtil.getStringValue(context, "login_id"));
                // 商品ID
                params.put("shopid", shopid);
                // 商品数量
                params.put("num", str);
                AppContext.LogInfo("立即购买", params.toString());
                aq.progress(getProgressDialog("正在加载...", true)).ajax(Common.addShopCard(), params, JSONObject.class,
                        new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject object, AjaxStatus status) {
                                AppContext.LogInfo("添加购物车接口", String.valueOf(object));
                                if (object == null) {
                                    toastShort("访问失败，请确认您的网络已连接");
                                } else {
                                    // On success "data" holds the cart entry's id, which becomes
                                    // the listid for the order lookup.
                                    if ("0".equals(object.optString("result"))) {
                                        // 添加进购物车成功后获取某组订单商品的服务器数据
                                        postGoodData(object.optString("data"));
                                    } else {
                                        toastShort(object.optString("msg"));
                                    }
                                }
                            }
                        });
            }
        }).show(Gravity.BOTTOM);
    }

    /**
     * 立即购买，添加进购物车成功后获取某组订单商品的服务器数据
     */
    private void postGoodData(final String listid) {
        // Login is checked again here because this method only receives a cart id and runs from a
        // network callback.
        if ("1".equals(PreferenceUtil.getStringValue(context, "isLogin"))) {
            showProgressDialog("正在提交数据", true);
            // PostShop posts the cart id and reports success as a boolean together with the
            // response JSON.
            ShopServerDataTools.PostShop(this, listid, new ShopServerDataTools.URLCallback() {
                @Override
                public void callback(boolean istrue, JSONObject jsonObject) {
                    dismissProgressDialog();
                    // On failure the dialog is simply dismissed and the user stays on this page.
                    if (istrue) {
                        // The order data is parsed from the response and sent with the cart id to
                        // the confirmation screen, which needs both.
                        ShopCartAllData data = ShopServerDataTools.GetOrderData(jsonObject);
                        goActivity(new Intent(ProductDetailActivity.this, OrderConfirmActivity.class).putExtra("allData", data)
                                .putExtra("listid", listid));
                    }
                }
            });
        } else {
            goActivity(LoginActivity.class);
        }
    }

}
