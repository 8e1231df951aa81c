/*
 * Shows the mall tab as a scrolling list of coupon items, filled from a saved copy of the last
 * response or from the network, with pull-to-refresh, bottom-of-list paging and a search bar whose
 * background fades in as the list scrolls. On first view creation, a cached JSON string is turned
 * back into a MallDataBean if present; otherwise requestData fetches one, caches it and renders
 * it. showView rebuilds the adapter over the shared itemList and resets pageNo, while addMoreData
 * appends later pages to that same list and raises pageNo. The scroll listeners keep totalDy as a
 * running offset that drives the search bar fade.
 */
package com.prirenia.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirenia.mobile.adapter.MallRecyAdapter;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.base.BaseFragment;
import com.prirenia.mobile.data.MallDataBean;
import com.prirenia.mobile.protocol.TaobaoDataList2Protocol;
import com.prirenia.mobile.protocol.TaobaoDataProtocol;
import com.prirenia.mobile.util.ACache;
import com.prirenia.mobile.util.LogUtils;
import com.prirenia.mobile.util.OnRecyclerViewScrollListener;
import com.prirenia.mobile.util.SystemUtil;
import com.prirenia.mobile.util.ToastUtils;
import com.prirenia.mobile.view.PullToRefreshView;
import com.prirenia.yiyi.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 商城
 */
public class Mall2Fragment extends BaseFragment {
    private static final String TAG = "Mall2Fragment";
    private View group;
    private PullToRefreshView mPullToRefreshView;
    private MallRecyAdapter mAdapter;
    private RecyclerView mRecy;
    private Context mContext;
    private int pageSize = 10;//每页数量
    /**
     * Last page loaded. It starts at 0, each load-more request asks for the page after it, and it
     * is raised once that page arrives; a new first page sets it back to 0.
     */
    private int pageNo = 0;//页码
    /**
     * Holds every coupon row shown. showView passes it to each new adapter, and addMoreData
     * appends to it and then notifies the adapter.
     */
    private List<MallDataBean.CouponListBean> itemList = new ArrayList<>();//主列表
    /**
     * Running sum of every vertical scroll delta since the listener was attached, used as the
     * list's scroll offset for the fade.
     */
    private int totalDy = 0;
    /**
     * Scroll distance over which the search bar fades from transparent to fully white.
     */
    private int bannerHeight = 500;  //广告栏的高度
    private TextView mSearch;
    private ACache mACache;
    private LinearLayout ll_search;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the network callbacks and listeners, which all use this context rather than
        // looking one up again.
        mContext = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation; it must be removed from its old parent
        // before being returned, since a view can have only one parent. Data and listeners from
        // the first pass are kept, so none are added twice.
        if (group != null) {
            ViewGroup parent = (ViewGroup) group.getParent();
            if (parent != null) {
                parent.removeView(group);
            }
        } else {
            // Inflated without a parent so it can be detached and handed back on later calls.
            group = inflater.inflate(R.layout.fragment_mall, null);
            mACache = ACache.get(mContext);
            //初始化view
            mPullToRefreshView = (PullToRefreshView) group.findViewById(R.id.pull_to_refresh);
            mRecy = (RecyclerView) group.findViewById(R.id.mall_recy);
            mSearch = (TextView) group.findViewById(R.id.edit_search);
            ll_search = (LinearLayout) group.findViewById(R.id.ll_search);

            // The same "mallCache" key is written by addCache after a successful fetch.
            String mallCacheJson = mACache.getAsString("mallCache");

            // A cache hit renders at once with no request; a miss fetches the first page. Either
            // way initListener runs once, right after.
            if (mallCacheJson != null) {
                readCache(mallCacheJson);
            } else {
                //请求网络数据
                requestData();
            }

            //添加监听
            initListener();
        }
        return group;
    }

    /**
     * Attaches pull-to-refresh, the search click, bottom-of-list paging and the scroll handling
     * that fades the search bar and calls the adapter's requestFouse.
     */
    private void initListener() {
        //下拉刷新
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads the whole first page, which replaces the list and resets paging
                // in showView.
                requestData();
            }
        });

        //进入搜索界面
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, SearchActivity.class));
            }
        });

        //滑动到底部时加载下一页
        mRecy.addOnScrollListener(new OnRecyclerViewScrollListener() {
            @Override
            public void onBottom() {
                super.onBottom();
                // The page number is raised only when the page arrives, so a failed page is asked
                // for again.
                addMoreData(pageNo + 1);
            }
        });

        // Fades the search bar background by scroll offset. For example, totalDy 250 with
        // bannerHeight 500 gives ratio 0.5, a colour halfway between transparent and white.
        mRecy.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalDy += dy;  //y轴滚动的距离
                if (totalDy <= bannerHeight) {  //分颜色渐变
                    float ratio = (float) totalDy / bannerHeight;
                    ll_search.setBackgroundColor(ColorUtils.blendARGB(Color.TRANSPARENT, ContextCompat.getColor(mContext, R.color.white), ratio));
                } else {
                    // Past bannerHeight the ratio is pinned at 1, so the bar stays fully white
                    // instead of going past it.
                    ll_search.setBackgroundColor(ColorUtils.blendARGB(Color.TRANSPARENT, ContextCompat.getColor(mContext, R.color.white), 1f));
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LogUtils.i(TAG, "newState: " + newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // showView always sets a LinearLayoutManager, so this check passes once data is
                // shown.
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    //获取第一个可见 item 位置
                    int firstItemPosition = linearManager.findFirstVisibleItemPosition();
                    // Called only when the top row (position 0) is visible at a scroll state
                    // change.
                    if (firstItemPosition == 0) { //第一个条目可见时获取焦点
                        mAdapter.requestFouse();
                    }
                }
            }
        });
    }

    /**
     * 请求网络加载更多数据
     *
     * @param pageNo
     */
    private void addMoreData(final int pageNo) {
        // Shows a loading dialog for the page request; each of the three callbacks below dismisses
        // it.
        loadingDialog = SystemUtil.createLoadingDialog(mContext, getString(R.string.net_request));
        loadingDialog.show();
        // Page size and page number are sent as strings, so with pageSize 10 and pageNo 2 the
        // request carries "10" and "2".
        new TaobaoDataList2Protocol(0, "", UserConfApp.getUid(mContext), UserConfApp.getPwd(mContext), "", "16,18", "0", pageSize + "", pageNo + "",
                new IProviderCallback<String>() {
                    @Override
                    public void onSuccess(String resp) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog.cancel();
                        }
                        try {
                            JSONObject obj = new JSONObject(resp);
                            int code = obj.getInt("code");
                            // Only code 0 adds rows; any other code leaves the list and pageNo
                            // unchanged, so the next bottom scroll asks for the same page again.
                            if (code == 0) {
                                String data = obj.getString("data");
                                List<MallDataBean.CouponListBean> couponListBeen = new Gson().fromJson(data, new TypeToken<List<MallDataBean.CouponListBean>>() {
                                }.getType());
                                // Appended to the list the adapter was built with, so
                                // notifyDataSetChanged shows the new rows below the existing ones.
                                itemList.addAll(couponListBeen);
                                // Records the page just loaded, not pageNo + 1, because the
                                // parameter already holds the requested page.
                                Mall2Fragment.this.pageNo = pageNo;
                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String msg, Object obj) {
                        // A failed or cancelled page only closes the dialog; pageNo is unchanged,
                        // so paging retries that page.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog.cancel();
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog.cancel();
                        }
                    }
                }).send();
    }


    /**
     * 请求网络获得广告和主列表数据
     */
    private void requestData() {
        // Fetches the first page together with the rest of MallDataBean; every outcome stops the
        // refresh spinner.
        new TaobaoDataProtocol(UserConfApp.getUid(getContext()), UserConfApp.getPwd(getActivity()), new IProviderCallback<MallDataBean>() {
            @Override
            public void onSuccess(MallDataBean bean) {
                mPullToRefreshView.setRefreshing(false);
                // On code 0 the bean is cached before it is shown, so the next view creation can
                // render it without a request.
                if (bean.code == 0) {
                    addCache(bean);
                    showView(bean);
                } else {
                    // A non-zero code keeps whatever is already on screen and shows the server's
                    // message.
                    ToastUtils.showShort(mContext, bean.msg);
                }
            }

            @Override
            public void onFailed(int errorCode, String msg, Object obj) {
                mPullToRefreshView.setRefreshing(false);
            }

            @Override
            public void onCancel() {
                mPullToRefreshView.setRefreshing(false);
            }
        }).send();
    }

    /**
     * 展示数据
     *
     * @param bean
     */
    private void showView(MallDataBean bean) {
        // Clears and refills the shared list rather than replacing it, since addMoreData appends
        // to this same field.
        itemList.clear();
        itemList.addAll(bean.coupon_list);
        // Back to page 0, so the next bottom scroll requests page 1.
        pageNo = 0;
        // A new adapter gets the whole bean along with the row list, and setting it replaces any
        // earlier adapter.
        mAdapter = new MallRecyAdapter(mContext, bean, itemList);
        mRecy.setLayoutManager(new LinearLayoutManager(mContext));
        mRecy.setAdapter(mAdapter);
    }

    /**
     * 缓存数据到本地
     *
     * @param bean
     */
    private void addCache(MallDataBean bean) {
        // Stores the whole bean as JSON so readCache can rebuild it with the same class.
        Gson gson = new Gson();
        String json = gson.toJson(bean, MallDataBean.class);
        // 7200 is passed as the cache's third argument along with the key onCreateView reads.
        mACache.put("mallCache", json, 7200);
        LogUtils.i(TAG, "添加缓存数据");
    }

    /**
     * 读取本地缓存数据
     *
     * @param mallCacheJson
     */
    private void readCache(String mallCacheJson) {
        Gson gson = new Gson();
        // Parsed back into the bean addCache serialized and rendered through the same showView
        // path as a network result.
        MallDataBean mallDataBean = gson.fromJson(mallCacheJson, MallDataBean.class);
        showView(mallDataBean);
        LogUtils.i(TAG, "读取缓存数据");
    }


}
