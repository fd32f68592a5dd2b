/*
 * A customer-service screen that only sets its title and shows its layout; it registers no events
 * and ignores messages.
 */
package com.lorlania.zorn.ui.activity;

import android.os.Message;

import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.wholesale.R;

public class ServiceActivity extends BaseActivityWithSwipe {



    @Override
    public void updateUI(Message msg) {

    }

    @Override
    public void initUI() {
        setTitle("客服");
    }

    @Override
    public void regUIEvent() {

    }

    @Override
    public int getLayout() {
        return R.layout.activity_service;
    }
}
