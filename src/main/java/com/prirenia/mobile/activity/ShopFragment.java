/*
 * Shows a shop screen: a grid of mall items under a header that holds an ad banner, a notice line
 * with an animated icon, a grid of function entries and one featured item. requestData either
 * reuses the cached homePojo (within 5 minutes) or fetches a page through ShopProtocol, and passes
 * the result to loadData, which fills FindAdapter and MyAdapter; pull-to-refresh and scrolling to
 * the bottom also end in loadData. The static needUpdate flag, set when the network is missing,
 * makes onResume or setUserVisibleHint start a fresh page-1 request. initBanner builds the banner
 * from the ads JSON in OtherConfApp, once on creation and again on each "update_banner" broadcast
 * received between onResume and onStop.
 */
package com.prirenia.mobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.deyx.framework.app.AppConfigure;
import com.deyx.framework.network.http.IProviderCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.app.UEManager;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.base.BaseFragment;
import com.prirenia.mobile.protocol.ShopProtocol;
import com.prirenia.mobile.protocol.pojo.BusinessPojo;
import com.prirenia.mobile.protocol.pojo.ShopPojo;
import com.prirenia.mobile.util.LogUtils;
import com.prirenia.mobile.util.SystemUtil;
import com.prirenia.mobile.util.YgTimer;
import com.prirenia.mobile.view.GridViewWithHeaderAndFooter;
import com.prirenia.mobile.view.MyGridView;
import com.prirenia.mobile.view.PullToRefreshView;
import com.prirenia.mobile.view.TimerView;
import com.prirenia.mobile.view.imageindicator.AutoPlayManager;
import com.prirenia.mobile.view.imageindicator.ImageIndicatorView;
import com.prirenia.yiyi.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商城
 */
public final class ShopFragment extends BaseFragment {
    private static final String TAG = "ShopFragment111";
    /**
     * Number of items asked for in every ShopProtocol request, both paged loads and
     * pull-to-refresh.
     */
    private static final int PAGE_SIZE = 10;
    private View rootView;
    private MyAdapter mAdapter;
    private PullToRefreshView mPullToRefreshView;
    private View viewErr;
    private TextView foot;
    /**
     * Static, so shared by every instance; set when requestData finds no network, cleared when a
     * page request succeeds or when a resume or visibility reload starts.
     */
    public static boolean needUpdate;
    /**
     * Last value given to setUserVisibleHint; timerlis checks it before scheduling a reload.
     */
    public static boolean isVisible;
    /**
     * Time in ms of the last successful requestData response; within 5 minutes of it requestData
     * reuses homePojo, and setting it to 0 forces a network request.
     */
    private long refreshTime;
    private ImageIndicatorView imageIndicatorView;
    private TextView tvNotice;
    private TextView tvMidName;
    private TextView tvMidDes;
    private ImageView ivMidBg;
    /**
     * 1-based page to request; the scroll listener increments it, and MyAdapter.setData reads it
     * to choose between appending (above 1) and replacing (1).
     */
    private int page_num = 1;
    /**
     * Page count from the last response; requestData only sends while page_num <= page_total, and
     * the start value 1 lets the first page through.
     */
    private int page_total = 1;
    private Handler handler;
    /**
     * Last successful response from requestData, replayed by the 5-minute cache; pull-to-refresh
     * results are not stored here.
     */
    private ShopPojo homePojo;
    /**
     * Frames the notice icon cycles through in loadData.
     */
    final int[] resIds = new int[]{R.drawable.ic_notice1,
            R.drawable.ic_notice2, R.drawable.ic_notice3};
    private FindAdapter mFindAdapter;
    private ImageView ivNotice;
    /**
     * Tracks registration so onStop unregisters the receiver only when onResume has registered it.
     */
    private boolean receiverOn;

    /**
     * The content argument is not used; each call returns a new fragment.
     */
    public static ShopFragment newInstance(String content) {
        return new ShopFragment();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is matched with endsWith, so any action ending in "update_banner"
            // rebuilds the banner.
            if (intent.getAction().endsWith("update_banner")) {
                initBanner();
                LogUtils.d(TAG, "完成数据处理,刷新广告位");
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is built only once per fragment object; when the fragment's view is recreated,
        // the cached rootView is returned without re-requesting data or rebuilding the banner.
        if (rootView != null) {
            // 缓存的rootView需要判断是否已经被加过parent，
            // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_shop, null);

            viewErr = rootView.findViewById(R.id.rl_net_err);
            viewErr.setOnClickListener(clicklis);
            viewErr.findViewById(R.id.tv_set_net).setOnClickListener(clicklis);
            ((TextView) rootView.findViewById(R.id.tv_title))
                    .setText(R.string.tab_squre);
            GridViewWithHeaderAndFooter gvGoods = (GridViewWithHeaderAndFooter) rootView
                    .findViewById(R.id.gv_yg_goods);

            // The header view carries the banner, notice, function grid and featured item, and
            // scrolls with the goods grid.
            View headView = inflater
                    .inflate(R.layout.include_shop_head, null);
            imageIndicatorView = (ImageIndicatorView) headView
                    .findViewById(R.id.ad_yg_home);
            tvNotice = (TextView) headView.findViewById(R.id.tv_shop_notice);
            tvMidName = (TextView) headView.findViewById(R.id.tv_name);
            tvMidDes = (TextView) headView.findViewById(R.id.tv_des);
            ivMidBg = (ImageView) headView.findViewById(R.id.iv_shop_bg);
            ivNotice = (ImageView) headView.findViewById(R.id.iv_notice);
            handler = new Handler();
            MyGridView gvFind = (MyGridView) headView.findViewById(R.id.gv_shop);
            gvFind.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gvFind.setOnItemClickListener(itemlis);
            mFindAdapter = new FindAdapter();
            gvFind.setAdapter(mFindAdapter);
            gvGoods.addHeaderView(headView);

            // Footer text shown while the next page loads; the scroll listener shows it and a
            // successful page request hides it.
            foot = new TextView(getActivity());
            foot.setGravity(Gravity.CENTER);
            foot.setText(R.string.net_loading);
            foot.setVisibility(View.INVISIBLE);
            gvGoods.addFooterView(foot);
            gvGoods.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gvGoods.setOnItemClickListener(itemMallis);
            gvGoods.setOnScrollListener(scrolLis);

            mAdapter = new MyAdapter();
            gvGoods.setAdapter(mAdapter);
            mPullToRefreshView = (PullToRefreshView) rootView
                    .findViewById(R.id.pull_to_refresh);
            mPullToRefreshView.setOnRefreshListener(pullRefresh);
            // page_num is 1 here, so this asks for the first page, or replays homePojo if it is
            // fresh.
            requestData(page_num);
            initBanner();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume and removed in onStop, so broadcasts sent while stopped are
        // missed.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_banner");
        getContext().registerReceiver(receiver, intentFilter);
        receiverOn = true;
        // Resetting page_num and refreshTime makes requestData skip the cache and fetch page 1.
        if (needUpdate) {
            needUpdate = false;
            page_num = 1;
            refreshTime = 0;
            requestData(page_num);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (receiverOn) {
            getContext().unregisterReceiver(receiver);
            receiverOn = false;
        }
    }

    /**
     * Reads the "013" array from the stored ads JSON; each element maps ad_type to top_flag, url
     * to url and img to icon, with missing keys becoming "". If parsing throws partway, the
     * entries added before the failure are still shown.
     */
    private void initBanner() {

        final List<BusinessPojo> listBusinessBanner = new ArrayList<BusinessPojo>();
        String ads = OtherConfApp.getADS(AppConfigure.getAppContext());
        LogUtils.d("ininBanner", "ads: " + ads);
        if (!TextUtils.isEmpty(ads)) {
            try {
                JSONObject json = new JSONObject(ads);
                if (!json.isNull("013")) {
                    JSONArray array = json.getJSONArray("013");
                    if (array != null && array.length() > 0) {
                        int size = array.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject adjson = array.getJSONObject(i);
                            BusinessPojo bp = new BusinessPojo();
                            bp.top_flag = (adjson.isNull("ad_type") ? ""
                                    : adjson.getString("ad_type"));
                            bp.url = (adjson.isNull("url") ? "" : adjson
                                    .getString("url"));
                            bp.icon = (adjson.isNull("img") ? "" : adjson
                                    .getString("img"));
                            listBusinessBanner.add(bp);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A non-empty list shows the banner and auto-plays it every 3 s; an empty list, including
        // unset or unparsable ads, hides it.
        if (listBusinessBanner != null && listBusinessBanner.size() > 0) {

            imageIndicatorView.setBanners(listBusinessBanner);
            imageIndicatorView.show();
            imageIndicatorView.setVisibility(View.VISIBLE);
            // Each call creates a new AutoPlayManager for the same indicator view.
            AutoPlayManager autoBrocastManager = new AutoPlayManager(imageIndicatorView);
            autoBrocastManager.setBroadcastEnable(true);
            autoBrocastManager.setBroadcastTimeIntevel(3 * 1000, 3 * 1000);
            autoBrocastManager.loop();
            imageIndicatorView
                    .setOnItemClickListener(new ImageIndicatorView.OnItemClickListener() {
                        @Override
                        public void OnItemClick(View v, int position) {

                            // Clicks with a url shorter than 10 characters do nothing; "inner" ads
                            // open in WebViewActivity, others go out as an ACTION_VIEW intent, and
                            // each opened ad logs an "ad" click event.
                            BusinessPojo bp = listBusinessBanner.get(position);
                            if (!TextUtils.isEmpty(bp.url)
                                    && bp.url.length() >= 10) {

                                if ("inner".equals(bp.top_flag)) {
                                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                    intent.putExtra("url", bp.url);
                                    gotoActivity(intent);
                                } else {
                                    Intent intent = new Intent(
                                            Intent.ACTION_VIEW, Uri
                                            .parse(bp.url));
                                    gotoActivity(intent);
                                }
                                UEManager.onClickEvent("ad");
                            }
                        }
                    });
        } else {
            imageIndicatorView.setVisibility(View.GONE);
        }

    }

    /**
     * Checks run in a fixed order: cache, then network, then page bound. Example: 2 minutes after
     * a success with homePojo set, the cached response is reloaded and nothing is sent. The page
     * argument is only the request page; the bound check uses the page_num field, so once page_num
     * passes page_total no request goes out.
     */
    private void requestData(int page) {

        if (System.currentTimeMillis() - refreshTime < 5 * 60 * 1000
                && homePojo != null) {
            page_total = homePojo.total;
            viewErr.setVisibility(View.GONE);
            loadData(homePojo, false);
            return;
        }

        // Offline: the error view is shown and needUpdate is set, so the next resume or visibility
        // change retries page 1.
        if (!SystemUtil.isNetworkAvailable()) {
            viewErr.setVisibility(View.VISIBLE);
            needUpdate = true;
            return;
        }
        if (page_num <= page_total) {
            // loadingDialog is not declared in this class; it is shown here and closed in all
            // three callbacks.
            loadingDialog = SystemUtil.createLoadingDialog(getActivity(),
                    getString(R.string.net_loading));
            loadingDialog.show();
            new ShopProtocol(UserConfApp.getUid(getActivity()),
                    UserConfApp.getPwd(getActivity()), page, PAGE_SIZE,
                    new IProviderCallback<ShopPojo>() {
                        @Override
                        public void onSuccess(ShopPojo pojo) {
                            if (loadingDialog != null
                                    && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog.cancel();
                            }
                            foot.setVisibility(View.INVISIBLE);
                            if (pojo != null) {
                                // Code 0 means success: the response, its time and its page total
                                // are kept for the cache and the bound check. Any other code, or a
                                // null response, shows the error view.
                                if (pojo.code == 0) {
                                    needUpdate = false;
                                    refreshTime = System.currentTimeMillis();
                                    homePojo = pojo;
                                    page_total = pojo.total;
                                    viewErr.setVisibility(View.GONE);
                                    loadData(pojo, true);
                                } else {
                                    viewErr.setVisibility(View.VISIBLE);
                                }
                            } else {
                                viewErr.setVisibility(View.VISIBLE);
                            }
                        }

                        // On failure the error view is shown; onCancel below only closes the
                        // dialog.
                        @Override
                        public void onFailed(int errorCode, String msg, Object extra) {
                            if (loadingDialog != null
                                    && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog.cancel();
                            }
                            viewErr.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onCancel() {
                            if (loadingDialog != null
                                    && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog.cancel();
                            }
                        }
                    }).send();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears YgTimer tasks and the notice animation posted on handler so neither runs after
        // the fragment is gone.
        YgTimer.getInstance().removeAll();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        LogUtils.d("ininBanner", "onDestroy: ");

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // Same reset as onResume, so a reload that waited on needUpdate happens when the tab
        // becomes visible.
        if (needUpdate && isVisibleToUser) {
            needUpdate = false;
            page_num = 1;
            refreshTime = 0;
            requestData(page_num);
        }
    }

    /**
     * Always asks for page 1, with no cache or network check. On success it resets page_num to 1
     * before loadData so MyAdapter replaces rather than appends; homePojo, refreshTime and
     * page_total are left unchanged. The spinner stops on every outcome.
     */
    PullToRefreshView.OnRefreshListener pullRefresh = new PullToRefreshView.OnRefreshListener() {
        @Override
        public void onRefresh() {

            new ShopProtocol(UserConfApp.getUid(getActivity()),
                    UserConfApp.getPwd(getActivity()), 1, PAGE_SIZE,
                    new IProviderCallback<ShopPojo>() {
                        @Override
                        public void onSuccess(ShopPojo pojo) {
                            mPullToRefreshView.setRefreshing(false);
                            if (pojo != null && pojo.code == 0) {
                                page_num = 1;
                                loadData(pojo, true);
                            }
                        }

                        @Override
                        public void onFailed(int errorCode, String msg, Object extra) {
                            mPullToRefreshView.setRefreshing(false);
                        }

                        @Override
                        public void onCancel() {
                            mPullToRefreshView.setRefreshing(false);
                        }
                    }).send();
        }
    };
    /**
     * onScroll marks when the last item is visible; the next change to the idle state then loads
     * the following page. Example: 10 items, first visible 6, 4 visible gives 6 + 4 = 10, so
     * isLastRow becomes true.
     */
    AbsListView.OnScrollListener scrolLis = new AbsListView.OnScrollListener() {
        boolean isLastRow = false;

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // Zeroing refreshTime makes requestData skip the cache, which would otherwise
                // replay page 1.
                refreshTime = 0;
                requestData(++page_num);
                foot.setVisibility(View.VISIBLE);
            }
            // Cleared after every state change, so each further page needs a new scroll to the
            // bottom.
            isLastRow = false;

        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            if ((firstVisibleItem + visibleItemCount == totalItemCount)
                    && (totalItemCount > 0)) {
                isLastRow = true;
            }

        }
    };

    /**
     * Also attached to the error view itself, whose id matches no case, so taps there do nothing.
     */
    View.OnClickListener clicklis = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_set_net://网络设置
                    if (SystemUtil.isNetworkAvailable()) {
                        page_num = 1;
                        // Setting page_total to 2 makes the bound check pass for page 1 whatever
                        // the last total was.
                        page_total = 2;
                        refreshTime = 0;
                        requestData(page_num);
                    } else {
                        startActivity(new Intent(Settings.ACTION_SETTINGS));
                    }
                    break;
                case R.id.iv_shop_bg://Mall广告位
                    // The tag is set in MyAdapter.setData; with no tag, String.valueOf gives
                    // "null", 4 characters, which fails the length check.
                    String url = String.valueOf(v.getTag());
                    if (!TextUtils.isEmpty(url) && url.length() >= 10) {
                        Intent intent = new Intent(
                                v.getContext(), WebViewActivity.class);
                        intent.putExtra("url", url);
                        v.getContext().startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }


    };

    /**
     * Handles the function grid, reading the tags set by FindAdapter.getView. A type of "webview"
     * opens WebViewActivity; any other type, including a missing one read as "null", goes out as
     * an ACTION_VIEW intent.
     */
    AdapterView.OnItemClickListener itemlis = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View v,
                                int position, long id) {
            String url = String.valueOf(v.getTag(R.string.tag_adurl));
            if (!TextUtils.isEmpty(url) && url.length() >= 10) {
                String type = String.valueOf(v.getTag(R.string.tag_adtype));
                Log.i("OnItemClickListener", "urlf " + url + "type:  " + type);
                if (type.equals("webview")) {
                    Intent intent = new Intent(
                            v.getContext(), WebViewActivity.class);
                    intent.putExtra("url", url);
                    v.getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(
                            Intent.ACTION_VIEW, Uri
                            .parse(url));
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * Handles the goods grid; any view without a url tag yields "null" and is skipped by the
     * length check.
     */
    AdapterView.OnItemClickListener itemMallis = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View v,
                                int position, long id) {
            String url = String.valueOf(v.getTag(R.string.tag_adurl));
            if (!TextUtils.isEmpty(url) && url.length() >= 10) {
                    Intent intent = new Intent(
                            v.getContext(), WebViewActivity.class);
                    intent.putExtra("url", url);
                startActivity(intent);
            }
        }
    };

    /**
     * When a countdown ends while the tab is visible, a page-1 reload is scheduled 500 ms later;
     * removing the pending message first merges several endings within that window into one
     * reload.
     */
    TimerView.OnTimerDone timerlis = new TimerView.OnTimerDone() {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                page_num = 1;
                refreshTime = 0;
                requestData(page_num);
            }
        };

        @Override
        public void onTimerDone() {
            if (isVisible) {
                this.handler.removeMessages(2011);
                this.handler.sendEmptyMessageDelayed(2011, 500);
            }

        }
    };

    /**
     * The first item of a page-1 list is shown in the header as the featured entry, and the grid
     * shows only the items after it.
     */
    class MyAdapter extends BaseAdapter {

        private ArrayList<ShopPojo.MallItems> db_list;

        public void setData(ArrayList<ShopPojo.MallItems> dblist) {
            // A null or empty list leaves the previous items and header content in place.
            // notifyDataSetChanged still runs, so the grid redraws with the old data.
            // Later pages go below the earlier ones; page 1 replaces them and fills the header.
            if (dblist != null && dblist.size() > 0 && page_num > 1 && db_list != null) {
                db_list.addAll(dblist);
            } else if (dblist != null && dblist.size() > 0) {
                ShopPojo.MallItems item = dblist.get(0);
                tvMidName.setText(item.title);
                tvMidDes.setText(item.des);
                ImageLoader.getInstance().displayImage(item.icon, ivMidBg, options);
                ivMidBg.setOnClickListener(clicklis);
                ivMidBg.setTag(item.url);
                db_list = dblist;

            }
            this.notifyDataSetChanged();
        }

        /**
         * Images are cached on disk and in memory; an empty or failed URL shows the default
         * banner.
         */
        private DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .showImageForEmptyUri(R.drawable.bg_default_banner)
                .showImageOnFail(R.drawable.bg_default_banner).build();

        @Override
        public int getCount() {
            // Example: 10 items give 9 grid cells, and position 0 maps to item 1 in getItem; after
            // a 10-item page 2 is appended the count is 19.
            return db_list == null ? 0 : db_list.size() - 1;
        }

        @Override
        public ShopPojo.MallItems getItem(int position) {
            return db_list.get(position + 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New cells get their child views looked up once and stored in a ViewHolder; recycled
            // cells reuse it.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = RelativeLayout.inflate(getActivity(), R.layout.item_gridview_shop, null);

                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvDes = (TextView) convertView.findViewById(R.id.tv_des);
                holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ShopPojo.MallItems fi = getItem(position);
            ImageLoader.getInstance().displayImage(fi.icon, holder.ivIcon, options);
            holder.tvName.setText(fi.title);
            holder.tvDes.setText(fi.des);
            // Read back by itemMallis when the cell is tapped.
            convertView.setTag(R.string.tag_adurl, fi.url);
            return convertView;
        }

        class ViewHolder {
            TextView tvName;
            TextView tvDes;
            ImageView ivIcon;
        }
    }

    /**
     * Unlike MyAdapter, each setData replaces the whole list; a null list gives a count of 0.
     */
    class FindAdapter extends BaseAdapter {

        private List<ShopPojo.ShopItems> listFinds;

        public void setData(ArrayList<ShopPojo.ShopItems> dblist) {
            listFinds = dblist;
            this.notifyDataSetChanged();
        }

        private DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .showImageForEmptyUri(R.drawable.ic_shop)
                .showImageOnFail(R.drawable.ic_shop).build();

        @Override
        public int getCount() {
            return listFinds == null ? 0 : listFinds.size();
        }

        @Override
        public ShopPojo.ShopItems getItem(int position) {
            return listFinds.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = RelativeLayout.inflate(getActivity(), R.layout.item_gridview_find, null);

                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.pb = (ProgressBar) convertView.findViewById(R.id.progressBar1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ShopPojo.ShopItems fi = getItem(position);
            ImageLoader.getInstance().displayImage(fi.icon, holder.ivIcon, options);
            holder.tvName.setText(fi.title);
            // Read back by itemlis to pick the url and how to open it.
            convertView.setTag(R.string.tag_adurl, fi.url);
            convertView.setTag(R.string.tag_adtype, fi.type);
            return convertView;
        }

        class ViewHolder {
            TextView tvName;
            ImageView ivIcon;
            ProgressBar pb;
        }
    }

    /**
     * Removing every handler callback first stops the notice animation an earlier call started.
     * The notice row is hidden when msg is empty. MyAdapter.setData reads the page_num field, so
     * callers must set page_num before calling this.
     */
    private void loadData(ShopPojo pojo, boolean update) {
        handler.removeCallbacksAndMessages(null);
        if (TextUtils.isEmpty(pojo.msg)) {
            tvNotice.setVisibility(View.GONE);
            ivNotice.setVisibility(View.GONE);
        } else {
            tvNotice.setVisibility(View.VISIBLE);
            ivNotice.setVisibility(View.VISIBLE);
            tvNotice.setText(pojo.msg);
            // After 1 s, the notice icon cycles through resIds every 500 ms: 0, 1, 2, 0, and so
            // on. Each loadData call first removes the loop an earlier call started.
            handler.postDelayed(new Runnable() {
                int i = 0;

                @Override
                public void run() {
                    ivNotice.setImageResource(resIds[i++ % resIds.length]);
                    handler.postDelayed(this, 500);
                }
            }, 1000);
        }


        // The function grid is replaced on every load, including later pages, so a page without
        // func_list empties it.
        mFindAdapter.setData(pojo.func_list);
        mAdapter.setData(pojo.mall_list);
    }
}
