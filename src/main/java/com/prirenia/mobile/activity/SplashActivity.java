/*
 * Shows a full-screen splash with a background image and an ad view, then after two seconds routes
 * to the guide, login or main screen and finishes itself. A message with what 153, posted with a
 * 2000 ms delay in onCreate, drives the routing. Message 136 removes that pending 153 so no jump
 * happens, and 119 makes the background visible. The same handler is passed to the ad view's
 * initad. The back key is swallowed, and onDestroy clears every queued message so a destroyed
 * splash never routes.
 */
package com.prirenia.mobile.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.util.SystemUtil;
import com.prirenia.mobile.view.AdsViewFliper;
import com.prirenia.yiyi.R;

/**
 * @Description 闪屏页
 */

public class SplashActivity extends BaseActivity {


    private ImageView ivBg;
    private ImageView ivBottom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        OtherConfApp.adSplashTime = System.currentTimeMillis();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        // When no account is stored, an attempt is made to restore one before the later routing
        // check reads account validity.
        if (!UserConfApp.hasAccount(this)) {
            SystemUtil.restoreAccount();
        }
        ivBg = (ImageView) findViewById(R.id.loading);
        //内存不足时不加载背景图，改用纯白背景色
        try{
            ivBg.setImageResource(R.drawable.bg_guide1);
        }catch (OutOfMemoryError e){
            ivBg.setImageResource(0);
            ivBg.setBackgroundColor(Color.WHITE);
            e.printStackTrace();
        }

        adsview = (AdsViewFliper) findViewById(R.id.vf_ads_load);

        // When initad returns true the background is forced visible; a false result leaves the
        // layout's own visibility in place.
        if (adsview.initad("003", this, null, handler) == true) {
            ivBg.setVisibility(View.VISIBLE);
        }
        handler.sendEmptyMessageDelayed(153, 2000);
    }






    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private AdsViewFliper adsview;

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 153) {
                if (!UserConfApp.getAccountValid(SplashActivity.this)) {
                    // The splash flag is cleared before the guide opens, so later launches without
                    // a valid account go to login unless the flag is set again.
                    if (OtherConfApp.getSplash(SplashActivity.this) == true) {
                        OtherConfApp.setSplash(SplashActivity.this, false);
                        //引导页
                        gotoActivity(GuideActivity.class);
                    } else {
                        //登录界面
                        gotoActivity(LoginActivity.class);
                    }
                } else {
                    //主页面
                    gotoActivity(MainTabActivity.class);
                }
                // finish() runs for all three destinations, so the splash is not left behind in
                // the back stack.
                finish();
            } else if (msg.what == 136) {
                handler.removeMessages(153);
            } else if (msg.what == 119) {
                ivBg.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The background drawable is released before the activity is torn down to free the large
        // bitmap, and pending jumps are dropped so a destroyed splash routes nowhere.
        ivBg.setImageResource(0);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        adsview.onDestroy();
    }
}
