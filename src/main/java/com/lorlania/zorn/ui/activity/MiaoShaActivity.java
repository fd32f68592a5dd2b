/*
 * Shows a list of sale time slots in a horizontal strip, with a pull-to-refresh list of the goods
 * for the selected slot. initUI requests the slot list. Its callback builds the slot rows, marks
 * the first one as selected, stores that slot's seckill_id and then requests its goods. Tapping a
 * slot moves the selection mark, stores the tapped slot's id and reloads the goods. Pull-down
 * reloads the goods for the slot already in seckill_id and stamps the refresh label. seckill_id is
 * the state these paths share: each caller sets it before seckillShop reads it.
 */
package com.lorlania.zorn.ui.activity;

import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.adapter.AdapterMiaoShaList;
import com.lorlania.zorn.adapter.AdapterMiaoShaTimeList;
import com.lorlania.zorn.entity.interfaces.OnClickCallback;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.ui.customview.HorizontalListView;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshBase;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshListView;
import com.lorlania.zorn.wholesale.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 秒杀
 */

public class MiaoShaActivity extends BaseActivityWithSwipe {

    /**
     * Pull-to-refresh goods list; regUIEvent gives an action only to pull-down.
     */
    private PullToRefreshListView lv_miaosha_list;
    /**
     * Horizontal strip of time slots, filled from listTime.
     */
    private HorizontalListView lv_miaosha_time;
    private AdapterMiaoShaList list_adapter;
    private AdapterMiaoShaTimeList time_adapter;
    /**
     * One map per slot with keys bg, seckill_start, text and seckill_id; bg is "1" only on the
     * selected slot and "0" on the others.
     */
    private ArrayList<HashMap<String, String>> listTime = new ArrayList<>();
    /**
     * Goods rows of the current slot, cleared and refilled on each successful seckillShop reply.
     */
    private ArrayList<HashMap<String, String>> listData = new ArrayList<>();
    /**
     * Id of the selected slot that seckillShop sends; it stays empty until the slot list has
     * loaded.
     */
    private String seckill_id = "";

    @Override
    public void updateUI(Message msg) {

    }

    @Override
    public void initUI() {
        setTitle("秒杀");
        lv_miaosha_list = viewId(R.id.lv_miaosha);
        lv_miaosha_time = viewId(R.id.lv_miaosha_time);

        // Only the slot request starts here; the goods request follows from its callback, because
        // it needs a seckill_id first.
        seckillTime();
    }

    /**
     * 秒杀时间列表
     */
    private void seckillTime() {
        HashMap<String, String> params = new HashMap<>();
        params.put("login_id", getSaveData(context, "login_id"));

        // The request runs asynchronously; the callback gets a null object when the request or the
        // JSON parsing failed.
        aq.progress(getProgressDialog("正在加载...", true)).ajax(Common.seckillTimeList(), params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                AppContext.LogInfo("秒杀时间列表接口", object + "");
                if (object == null) {
                    toastShort("访问失败，请确认您的网络已连接");
                    return;
                }

                // A "result" of "0" marks success; any other value shows the server's "msg" as a
                // toast.
                if ("0".equals(object.optString("result"))) {
                    JSONArray data = object.optJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jsonObject = data.optJSONObject(i);
                        HashMap<String, String> hashMap = new HashMap<>();
                        // The first slot starts out selected; for example, three slots get bg
                        // values 1, 0, 0.
                        if (i == 0) {
                            hashMap.put("bg", "1");
                        } else {
                            hashMap.put("bg", "0");
                        }
                        hashMap.put("seckill_start", jsonObject.optString("seckill_start"));
                        hashMap.put("text", jsonObject.optString("text"));
                        hashMap.put("seckill_id", jsonObject.optString("seckill_id"));
                        listTime.add(hashMap);
                    }
                    // A new adapter is built over the same listTime on every successful reply.
                    time_adapter = new AdapterMiaoShaTimeList(context, listTime);
                    lv_miaosha_time.setAdapter(time_adapter);

                    // With no slots, no goods request is made and seckill_id keeps its previous
                    // value.
                    if (time_adapter.isEmpty()) {
                        toastShort("没有更多数据");
                    } else {
                        if (listTime != null) {
                            // The first slot is the one marked bg "1" above, so the goods that
                            // load match the highlighted slot.
                            seckill_id = listTime.get(0).get("seckill_id");
                            seckillShop();
                        }
                    }

                } else {
                    toastShort(object.optString("msg"));
                }
            }
        });
    }

    /**
     * 秒杀时间段商品列表
     */
    private void seckillShop() {
        // Besides the slot, the request carries the "city" and "district" values saved through
        // PreferenceUtil, so the goods returned also depend on the saved location.
        HashMap<String, String> params = new HashMap<>();
        params.put("login_id", getSaveData(context, "login_id"));
        params.put("city", PreferenceUtil.getStringValue(context, "city"));
        params.put("district", PreferenceUtil.getStringValue(context, "district"));
        params.put("seckill_id", seckill_id);

        aq.progress(getProgressDialog("正在加载...", true)).ajax(Common.seckillShop(), params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                AppContext.LogInfo("秒杀时间段商品列表", object + "");
                if (object == null) {
                    toastShort("访问失败，请确认您的网络已连接");
                    // The refresh indicators are reset on failure too; otherwise a pull-down would
                    // stay in its refreshing state.
                    lv_miaosha_list.onPullDownRefreshComplete();
                    lv_miaosha_list.onPullUpRefreshComplete();
                    return;
                }

                if ("0".equals(object.optString("result"))) {
                    JSONArray data = object.optJSONArray("data");
                    // The list is cleared only on success, so a failed reply leaves the previous
                    // slot's goods on screen.
                    listData.clear();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jsonObject = data.optJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("num", jsonObject.optString("num"));
                        map.put("title", jsonObject.optString("title"));
                        map.put("shopid", jsonObject.optString("shopid"));
                        map.put("price", jsonObject.optString("price"));
                        map.put("sell", jsonObject.optString("sell"));
                        map.put("money", jsonObject.optString("money"));
                        map.put("thumb", jsonObject.optString("thumb"));
                        listData.add(map);
                    }
                    // The item click callback is empty, so taps on goods do nothing.
                    list_adapter = new AdapterMiaoShaList(context, listData, new OnClickCallback() {
                        @Override
                        public void OnClick(int position) {

                        }
                    });
                    // A new adapter is set on each reply instead of notifying the old one.
                    lv_miaosha_list.getRefreshableView().setAdapter(list_adapter);
                } else {
                    toastShort(object.optString("msg"));
                }
                // Both refresh indicators are reset, because this request serves both the
                // initial load and pull-down refresh, whatever its reply.
                lv_miaosha_list.onPullDownRefreshComplete();
                lv_miaosha_list.onPullUpRefreshComplete();
            }
        });
    }

    @Override
    public void regUIEvent() {
        lv_miaosha_time.registerListItemClickListener(new HorizontalListView.OnListItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                // The tapped position gets bg "1" and every other slot gets "0"; for example,
                // tapping position 2 of four slots gives 0, 0, 1, 0.
                for (int i = 0; i < listTime.size(); i++) {
                    if (i == position) {
                        listTime.get(i).put("bg", "1");
                    } else {
                        listTime.get(i).put("bg", "0");
                    }
                }
                // Setting the same adapter again makes the strip redraw with the new bg values.
                lv_miaosha_time.setAdapter(time_adapter);
                if (listTime != null) {
                    // The tapped slot's id replaces seckill_id before seckillShop reads it.
                    seckill_id = listTime.get(position).get("seckill_id");
                    seckillShop();
                }
            }
        });

        lv_miaosha_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reloads the goods of the slot held in seckill_id. The label is stamped when the
                // pull starts, not when the reply arrives.
                seckillShop();
                setLastUpdateTime();
            }

            // Pull-up has no action here.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    private void setLastUpdateTime() {
        // The label shows the current time as month-day hour:minute, for example "03-07 14:05",
        // with no year.
        lv_miaosha_list.setLastUpdatedLabel(formatDateTime(System.currentTimeMillis()));
    }

    private String formatDateTime(long time) {
        // A time of zero gives an empty label instead of a formatted epoch date.
        if (0 == time) {
            return "";
        }
        return mDateFormat.format(new Date(time));
    }

    /**
     * This is an instance field, so it is set up at construction, before any refresh can reach
     * formatDateTime.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

    @Override
    public int getLayout() {
        return R.layout.activity_miaosha;
    }
}
