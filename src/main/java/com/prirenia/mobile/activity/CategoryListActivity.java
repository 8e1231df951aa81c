/*
 * Shows a paged list of coupon items loaded from the server, either for a category id or for a
 * search term from the intent. requestData sends the list protocol with the current sort key and
 * page number, parses the JSON "data" array into beans and appends them to the list that the
 * adapter shows. Pull-to-refresh and the sort buttons clear that list and restart at page 1, while
 * reaching the bottom asks for the next page and appends it.
 */
package com.prirenia.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirenia.mobile.adapter.MallItemAdapter;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.data.MallDataBean;
import com.prirenia.mobile.protocol.TaobaoDataList2Protocol;
import com.prirenia.mobile.util.OnRecyclerViewScrollListener;
import com.prirenia.mobile.util.SystemUtil;
import com.prirenia.mobile.util.ToastUtils;
import com.prirenia.mobile.view.PullToRefreshView;
import com.prirenia.yiyi.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城分类列表页面
 * 按分类 id 或搜索词加载商品列表
 */
public class CategoryListActivity extends BaseActivity {

    private PullToRefreshView mRefreshView;
    private RecyclerView mCate_recy;

    private MallItemAdapter mAdapter;
    private String mId, mTitle;
    /**
     * The page number starts at 1 and is sent as a string with a fixed page size of "10".
     */
    private int pageNo = 1;
    /**
     * The same list instance is handed to the adapter, so changing it in place and calling
     * notifyDataSetChanged updates the screen.
     */
    private List<MallDataBean.CouponListBean> data = new ArrayList<>();

    /**
     * Overwritten in init with the "search" extra, which may be null; this null check picks id "0"
     * or the category id in every request.
     */
    private String mSearchName = "";
    /**
     * The starting key matches discountUpToDown being true, which is descending coupon amount.
     */
    private String sortTypeDef = "coupon_amount_des";
    private int type = 0;
    /**
     * Set to 1 for a non-empty search term and 0 otherwise, and sent as the protocol's first
     * argument.
     */
    private int requestType = 0;

    private TextView mNum,mDiscount,mPrice;
    private ImageView mIcon_num,mIcon_disc,mIcon_price;
    //折扣优惠默认先降序
    private boolean discountUpToDown = true;
    //价格默认先升序
    private boolean priceUpToDown = false;
    //销量默认先升序
    private boolean numUpToDown = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cate_list);

        mRefreshView = findViewById(R.id.pull_to_refresh);
        mCate_recy = findViewById(R.id.cate_recy);

        findViewById(R.id.ll_order_price).setOnClickListener(this);
        findViewById(R.id.ll_order_discount).setOnClickListener(this);
        findViewById(R.id.ll_order_num).setOnClickListener(this);

        mNum = findViewById(R.id.txt_num);
        mIcon_num = findViewById(R.id.imag_num);
        mDiscount = findViewById(R.id.txt_discount);
        mIcon_disc = findViewById(R.id.imag_discount);
        mPrice = findViewById(R.id.txt_price);
        mIcon_price = findViewById(R.id.imag_price);

        // init must run first because it reads the extras and sets requestType, and initView must
        // come before any response arrives so the adapter exists.
        init();

        initView();

        initListener();

        // Any non-null search extra, even an empty one, takes this path. It is URL-encoded once
        // and stored back, so later refresh, paging and sort requests reuse the encoded form.
        if (mSearchName != null) {
            try {
                mSearchName = URLEncoder.encode(mSearchName,"UTF-8");
                requestData("0",mSearchName);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else {
            requestData(mId,mSearchName);
        }


    }

    private void init() {
        Intent intent = getIntent();
        mTitle = intent.getStringExtra("title");
        mId = intent.getStringExtra("id");
        mSearchName = getIntent().getStringExtra("search");
        // A non-empty search term becomes the title and switches requestType to search; otherwise
        // the "title" extra is shown.
        if(mSearchName!=null && mSearchName.length()>0){
            setTitle(mSearchName,R.drawable.ic_back, 0, this);
            requestType = 1;
        }else {
            setTitle(mTitle,R.drawable.ic_back, 0, this);
            requestType = 0;
        }
    }

    private void requestData(String id,String searchName) {
        // Each call creates a new dialog in the shared field, and whichever callback fires
        // dismisses the one the field currently holds.
        loadingDialog = SystemUtil.createLoadingDialog(this, getString(R.string.net_request));
        loadingDialog.show();
        // The arguments are request type, sort key, user id, password, search term, an empty
        // string, category id, page size and page number.
        new TaobaoDataList2Protocol(requestType, sortTypeDef, UserConfApp.getUid(this), UserConfApp.getPwd(this)
                , searchName, "", id, "10", pageNo + "",
                new IProviderCallback<String>() {
                    @Override
                    public void onSuccess(String resp) {
                        mRefreshView.setRefreshing(false);
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog.cancel();
                        }
                        try {
                            JSONObject obj = new JSONObject(resp);
                            // The response must be a JSON object with "code" and "msg"; a missing
                            // field throws JSONException, which is only logged.
                            int code = obj.getInt("code");
                            String msg = obj.getString("msg");
                            if (code == 0) {
                                String dataS = obj.getString("data");
                                List<MallDataBean.CouponListBean> couponListBeen = new Gson().fromJson(dataS, new TypeToken<List<MallDataBean.CouponListBean>>() {
                                }.getType());
                                // Results are appended rather than replacing the list, so every
                                // caller that wants a fresh list clears data first.
                                data.addAll(couponListBeen);
                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // A non-zero code shows the server's message and leaves the list
                                // unchanged.
                                ToastUtils.showShort(CategoryListActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg, Object obj) {
                        mRefreshView.setRefreshing(false);
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog.cancel();
                        }

                    }

                    @Override
                    public void onCancel() {
                        mRefreshView.setRefreshing(false);
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog.cancel();
                        }
                    }
                }
        ).send();
    }

    private void initView() {
        mAdapter = new MallItemAdapter(this, data);
        mCate_recy.setLayoutManager(new LinearLayoutManager(this));
        mCate_recy.setAdapter(mAdapter);
    }

    private void initListener() {
        //下拉刷新
        mRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh starts over: the list is emptied and page 1 is requested with the same
                // id-or-search choice.
                data.clear();
                pageNo = 1;
                if (mSearchName != null) {
                    requestData("0",mSearchName);
                }else {
                    requestData(mId,mSearchName);
                }
            }
        });

        mCate_recy.addOnScrollListener(new OnRecyclerViewScrollListener() {
            @Override
            public void onBottom() {
                super.onBottom();
                // Reaching the bottom asks for the next page, which is appended after the current
                // items.
                pageNo++;
                if (mSearchName != null) {
                    requestData("0",mSearchName);
                }else {
                    requestData(mId,mSearchName);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                onBackPressed();
                break;
            // Each sort tap flips that column's direction, shows its arrow, marks it red, resets
            // the other two columns and reloads. For example, the first discount tap turns true
            // into false, so resetSort(0, false) selects "coupon_amount_asc".
            case R.id.ll_order_discount:
                type = 0;
                if(discountUpToDown){//折扣优惠默认先降序
                    discountUpToDown = false;
                    mIcon_disc.setImageResource(R.drawable.down_top);
                }else {
                    discountUpToDown = true;
                    mIcon_disc.setImageResource(R.drawable.top_down);
                }
                mIcon_num.setImageResource(R.drawable.sort_price);
                mIcon_price.setImageResource(R.drawable.sort_price);
                mDiscount.setTextColor(getResources().getColor(R.color.red));
                mPrice.setTextColor(getResources().getColor(R.color.title_text));
                mNum.setTextColor(getResources().getColor(R.color.title_text));

                resetSort(type,discountUpToDown);

                break;
            case R.id.ll_order_price:
                type = 1;
                // Price starts false, so the first tap sets it to true and resetSort(1, true)
                // selects "zk_final_price_des".
                if(priceUpToDown){//价格优惠默认先升序
                    priceUpToDown = false;
                    mIcon_price.setImageResource(R.drawable.down_top);
                }else {
                    priceUpToDown = true;
                    mIcon_price.setImageResource(R.drawable.top_down);
                }
                mIcon_num.setImageResource(R.drawable.sort_price);
                mIcon_disc.setImageResource(R.drawable.sort_price);
                mDiscount.setTextColor(getResources().getColor(R.color.title_text));
                mPrice.setTextColor(getResources().getColor(R.color.red));
                mNum.setTextColor(getResources().getColor(R.color.title_text));

                resetSort(type,priceUpToDown);
                break;
            case R.id.ll_order_num:
                type = 2;
                if(numUpToDown){//销量默认先升序
                    numUpToDown = false;
                    mIcon_num.setImageResource(R.drawable.down_top);
                }else {
                    numUpToDown = true;
                    mIcon_num.setImageResource(R.drawable.top_down);
                }
                mIcon_disc.setImageResource(R.drawable.sort_price);
                mIcon_price.setImageResource(R.drawable.sort_price);
                mDiscount.setTextColor(getResources().getColor(R.color.title_text));
                mPrice.setTextColor(getResources().getColor(R.color.title_text));
                mNum.setTextColor(getResources().getColor(R.color.red));

                resetSort(type,numUpToDown);
                break;
        }
    }

    /**
     * Maps the sort type (0 coupon, 1 price, 2 volume) and direction to the sort key sent to the
     * server. The list is then cleared and paging restarts at page 1, so results from the old and
     * new orders do not mix.
     */
    private void resetSort(int type, boolean upToDown) {
        // A type outside 0 to 2 leaves the previous sort key unchanged.
        switch (type) {
            //优惠
            case 0:
                sortTypeDef = upToDown ? "coupon_amount_des" : "coupon_amount_asc";
                break;
            //价格
            case 1:
                sortTypeDef = upToDown ? "zk_final_price_des" : "zk_final_price_asc";
                break;
            //销量
            case 2:
                sortTypeDef = upToDown ? "volume_des" : "volume_asc";
                break;
        }

        data.clear();
        pageNo = 1;
        // Notifying before the request removes the old items from the screen at once, while the
        // new page is still loading.
        mAdapter.notifyDataSetChanged();
        if (mSearchName != null) {
            requestData("0",mSearchName);
        }else {
            requestData(mId,mSearchName);
        }
    }
}
