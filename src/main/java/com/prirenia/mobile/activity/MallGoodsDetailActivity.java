/*
 * Shows one coupon item passed in the launching Intent: a square image banner as wide as the
 * screen, then price, sales count and title. The detail button opens the item's page through
 * AlibcTrade. The exchange button asks for confirmation, then pay sends the item's me value to the
 * server and on code 0 opens the item's coupon link through AlibcTrade. Click handling goes
 * through this activity's onClick, which both buttons and the title bar are wired to.
 */
package com.prirenia.mobile.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.deyx.framework.network.http.IProviderCallback;
import com.youth.banner.Banner;
import com.prirenia.mobile.DemoTradeCallback;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.data.MallDataBean;
import com.prirenia.mobile.protocol.TaobaoRechargeProtocol;
import com.prirenia.mobile.protocol.pojo.BasePojo;
import com.prirenia.mobile.util.GlideImageLoader;
import com.prirenia.mobile.util.SystemUtil;
import com.prirenia.mobile.util.ToastUtils;
import com.prirenia.mobile.view.UIAlertView;
import com.prirenia.yiyi.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MallGoodsDetailActivity extends BaseActivity {
    private static final String TAG = "MallGoodsDetailActivity";
    /**
     * Default display width in pixels, used for both banner sides.
     */
    private int mWidth;
    private Banner mBanner;
    private TextView mPrice, mSeal_num, name;
    private MallDataBean.CouponListBean mData;
    private List<String> mBannerList;
    /**
     * Confirmation text for the exchange dialog; initData replaces it with the item's own alert
     * text when an item is passed.
     */
    private String mMe_alert = "是否兑换优惠券？";
    /**
     * Item value sent with the exchange request in pay.
     */
    private String mMe;
    private float mCoupon_amount;
    /**
     * Item id as a string, built from num_iid for the detail page.
     */
    private String mItemId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        setTitle(R.string.goods_detail, R.drawable.ic_back, 0, this);

        // Both buttons route to onClick through this activity as listener.
        findViewById(R.id.btn_recharge).setOnClickListener(this);
        findViewById(R.id.btn_detail).setOnClickListener(this);
        mBanner = (Banner) findViewById(R.id.banner);
        mPrice = (TextView) findViewById(R.id.price);
        mSeal_num = (TextView) findViewById(R.id.seal_num);
        name = (TextView) findViewById(R.id.name);

        // initData must run first, since initView reads mWidth, mBannerList and mData.
        initData();
        initView();
    }

    private void initData() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mWidth = wm.getDefaultDisplay().getWidth();
        // Reads the item from the "data" extra; the fields below are set only when it is present.
        mData = getIntent().getParcelableExtra("data");
        if (mData != null) {
            mItemId = "" + mData.num_iid;
            mBannerList = mData.small_images.string;

            mMe = mData.me;
            mCoupon_amount = mData.coupon_amount;
            mMe_alert = mData.me_alert;
        }
    }

    private void initView() {
        ViewGroup.LayoutParams layoutParams = mBanner.getLayoutParams();
        // Equal width and height make the banner square, e.g. a 1080 px wide display gives a 1080
        // x 1080 banner.
        layoutParams.height = mWidth;
        layoutParams.width = mWidth;
        mBanner.setLayoutParams(layoutParams);

        // Builds the banner from the item's small image URLs, loaded through GlideImageLoader.
        mBanner.setImages(mBannerList)
                .setImageLoader(new GlideImageLoader())
                .start();
        // Price and sales count are put into the taobao_price and seal_num string resources with
        // String.format.
        mPrice.setText(String.format(getString(R.string.taobao_price), mData.zk_final_price));
        mSeal_num.setText(String.format(getString(R.string.seal_num), mData.volume + ""));

        name.setText(mData.title);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The left title icon registered through setTitle acts as back.
            case R.id.iv_title_left:
                onBackPressed();
                break;
            case R.id.btn_recharge:
                showTipDialog();
                break;
            case R.id.btn_detail:
                // Opens the item's detail page by id, with OpenType.Auto letting the trade library
                // pick how to show it.
                AlibcBasePage alibcBasePage = new AlibcDetailPage(mItemId);
                AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.Auto, false);
                Map<String, String> exParams = new HashMap<>();
                exParams.put("isv_code", "appisvcode");
                exParams.put("alibaba", "阿里巴巴");
                AlibcTrade.show(this, alibcBasePage, alibcShowParams, null, exParams, new DemoTradeCallback());
                break;
        }

    }

    private void showTipDialog() {
        // Left button cancels; right button confirms the exchange.
        final UIAlertView dialog = new UIAlertView(this, "提示", mMe_alert, "取消", "确定");
        dialog.show();
        dialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
            @Override
            public void doLeft() {
                dialog.dismiss();
            }

            @Override
            public void doRight() {

                // pay only starts an asynchronous request, so the dialog closes before any result
                // comes back.
                pay();

                dialog.dismiss();
            }
        });
    }

    /**
     * 确认兑换后发起兑换请求,成功后跳转到淘宝页面
     */
    private void pay() {
        loadingDialog = SystemUtil.createLoadingDialog(this, getString(R.string.net_request));
        loadingDialog.show();
        // Sends the user's credentials and mMe; the result decides whether the coupon page is
        // opened.
        new TaobaoRechargeProtocol(UserConfApp.getUid(this), UserConfApp.getPwd(this), mMe,
                new IProviderCallback<BasePojo>() {
                    @Override
                    public void onSuccess(BasePojo result) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog.cancel();
                        }
                        // A null result only closes the loading dialog, with no message.
                        if (result != null) {
                            if (result.code == 0) {
                                //跳转到淘宝页面
                                String url = mData.coupon_click_url;
                                AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.Auto, false);
                                Map<String, String> exParams = new HashMap<>();
                                exParams.put("isv_code", "appisvcode");
                                exParams.put("alibaba", "阿里巴巴");
                                AlibcTrade.show(MallGoodsDetailActivity.this, new AlibcPage(url), alibcShowParams, null,
                                        exParams, new DemoTradeCallback());
                            } else {
                                // A non-zero code shows the server's message and opens nothing.
                                ToastUtils.showShort(MallGoodsDetailActivity.this, result.msg);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String msg, Object obj) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog.cancel();
                        }
                        // Error code -6 shows the net_error message; every other code shows
                        // net_request_err.
                        showToast(errorCode == -6 ? R.string.net_error : R.string.net_request_err);
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling only closes the loading dialog, with no message.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog.cancel();
                        }
                    }
                }).send();
    }


}
