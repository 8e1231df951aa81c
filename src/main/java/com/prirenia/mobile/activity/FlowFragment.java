/*
 * Shows data-traffic goods in one list whose header holds three grids and whose body holds card
 * goods. On the first onCreateView it builds the views and four adapters, fills them from the
 * cached OtherConfApp.iotPojo through updateUI, and then sends IotGoodsProtocol. The request
 * callback only stops the pull-to-refresh spinner and may show a toast; the adapters are refilled
 * only when an IotRefreshEvent reaches onEvent. The subscription to that event lasts from onCreate
 * to onDestroy. Each grid adapter shows or hides its own header section depending on whether its
 * list is empty.
 */
package com.prirenia.mobile.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.deyx.framework.log.NLog;
import com.deyx.framework.network.http.IProviderCallback;
import com.deyx.framework.notification.NotificationCenter;
import com.deyx.framework.notification.Subscriber;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.prirenia.mobile.adapter.MallGridAdapter;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.base.BaseFragment;
import com.prirenia.mobile.data.IotRefreshEvent;
import com.prirenia.mobile.data.base.BaseEvent;
import com.prirenia.mobile.protocol.IotGoodsProtocol;
import com.prirenia.mobile.protocol.pojo.IotGoodsPojo;
import com.prirenia.mobile.view.MyGridView;
import com.prirenia.mobile.view.PullToRefreshView;
import com.prirenia.yiyi.R;

import java.util.ArrayList;

public class FlowFragment extends BaseFragment implements Subscriber<BaseEvent> {
    /**
     * Bundle keys that newInstance writes and onCreate reads back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    /**
     * Root view kept across onCreateView calls, so the views, adapters and listeners are built
     * only once per fragment instance. onEvent also uses it as the sign that the adapters exist.
     */
    private View group;
    private GridView gvFlow;
    private GridView gvFlowf;
    private GridView baseFlowGrid;
    private FlowAdapter flowAdapter;
    private IotAdapter iotAdapter;
    private FlowfAdapter flowfAdapter;
    private FlowBaseAdapter mFlowBaseAdapter;

    /**
     * Header sections that the adapters toggle: mBlock1 with FlowAdapter, mBlock2 with
     * FlowBaseAdapter, mBlock3 with FlowfAdapter.
     */
    private View mBlock1;
    private View mBlock2;
    private View mBlock3;
    private PullToRefreshView mPullToRefreshView;
    private View vFlow;
    private View vFlowf;
    private View base_meal_txt;

    public static FlowFragment newInstance(String param1, String param2) {
        FlowFragment fragment = new FlowFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public FlowFragment() {
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // Subscribed for the fragment's whole life, not just the view's, so events can arrive
        // before onCreateView; the unsubscribe in onDestroy must stay paired with this call.
        NotificationCenter.defaultCenter().subscriber(IotRefreshEvent.class, this);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached root may still be attached to the previous container. A view can have only one
        // parent, so it is detached here before being returned for the new container to add.
        if (group != null) {
            ViewGroup parent = (ViewGroup) group.getParent();
            if (parent != null) {
                parent.removeView(group);
            }
        } else {
            // Reached only on the first call, when group is null; everything in this branch sets
            // up state that later calls reuse.
            group = inflater.inflate(R.layout.fragment_flow, null);
            setTitle(group, R.string.tab_flow, R.drawable.ic_back, 0, this);
            View head = inflater.inflate(R.layout.include_lv_flow_head, null);
            mBlock1 = head.findViewById(R.id.block1);
            mBlock2 = head.findViewById(R.id.block2);
            mBlock3 = head.findViewById(R.id.block3);

            ImageView back = (ImageView) group.findViewById(R.id.iv_title_left);
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(this);
            head.findViewById(R.id.tv_flow_frm1).setOnClickListener(this);
            head.findViewById(R.id.tv_flow_frm2).setOnClickListener(this);
            head.findViewById(R.id.tv_flow_frm3).setOnClickListener(this);
            head.findViewById(R.id.tv_flow_frm4).setOnClickListener(this);
            head.findViewById(R.id.tv_flow_frm5).setOnClickListener(this);
            gvFlow = (GridView) head.findViewById(R.id.gv_flow);
            gvFlowf = (GridView) head.findViewById(R.id.gv_flow_f);
            baseFlowGrid = (GridView) head.findViewById(R.id.base_meal_grid);
            vFlow = head.findViewById(R.id.label_1);
            vFlowf = head.findViewById(R.id.label_f);
            base_meal_txt = head.findViewById(R.id.base_meal);
            ListView lvIot = (ListView) group.findViewById(R.id.lv_flow_center);
            // The header is added as a non-selectable row, so it takes list position 0 and every
            // body row is shifted by one; lvItemClickLis relies on that offset.
            lvIot.addHeaderView(head, null, false);
            // A transparent selector removes the pressed highlight from the grid cells.
            gvFlow.setSelector(new ColorDrawable(Color.TRANSPARENT));
            // Adapters are assigned to the fields inline, because updateUI at the end of this
            // branch calls notify on each of them.
            gvFlow.setAdapter(flowAdapter = new FlowAdapter());
            gvFlowf.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gvFlowf.setAdapter(flowfAdapter = new FlowfAdapter());
            baseFlowGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
            baseFlowGrid.setAdapter(mFlowBaseAdapter = new FlowBaseAdapter());
            lvIot.setAdapter(iotAdapter = new IotAdapter());
            gvFlow.setOnItemClickListener(gvItemClickLis);
            gvFlowf.setOnItemClickListener(gvfItemClickLis);
            baseFlowGrid.setOnItemClickListener(flowBaseItemClickLis);
            lvIot.setOnItemClickListener(lvItemClickLis);

            mPullToRefreshView = (PullToRefreshView) group.findViewById(R.id.pull_to_refresh);
            mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
                @Override public void onRefresh() {
                    // A pull passes auto=false, so request shows toasts for errors or server
                    // messages.
                    request(false);
                }
            });
            // Order matters here: cached data is drawn first, then the network request starts with
            // auto=true, so this first automatic load shows no toast.
            updateUI();
            request(true);
        }

        return group;
    }

    /**
     * Maps the cached goods onto the adapters: base_goods to the base grid, pkg_goods to the
     * package grid, acct_goods to gvFlow, and card_goods to the list body. When the cache is null
     * nothing is notified, so the grids keep their layout visibility and their counts stay at
     * zero.
     */
    private void updateUI() {
        IotGoodsPojo pojo = OtherConfApp.iotPojo;
        if(pojo != null) {
            mFlowBaseAdapter.notify(pojo.data.base_goods);
            flowfAdapter.notify(pojo.data.pkg_goods);
            flowAdapter.notify(pojo.data.acct_goods);
            iotAdapter.notify(pojo.data.card_goods);
        }
    }

    /**
     * The back icon finishes the host activity rather than popping the fragment. The header
     * buttons open their screens through gotoActivity, except tv_flow_frm4.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                getActivity().finish();
                break;
            case R.id.tv_flow_frm1:
                gotoActivity(FlowOrderActivity.class);
                break;
            case R.id.tv_flow_frm3:
                gotoActivity(FlowAdrsActivity.class);
                break;
            case R.id.tv_flow_frm2:
                gotoActivity(FlowMyActivity.class);
                break;
            case R.id.tv_flow_frm4:
                // This screen is started through the host activity with request code 100, so its
                // result goes to the activity and not to this fragment. The slide animation is
                // applied by hand here.
                Intent intent = new Intent(getActivity(), FlowInfoActivity.class);
                getActivity().startActivityForResult(intent, 100);
                getActivity().overridePendingTransition(R.anim.fling_in_right2left, R.anim.fling_out_right2left);
                break;
            case R.id.tv_flow_frm5:
                gotoActivity(ExchangeActivity.class);
                break;
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        NotificationCenter.defaultCenter().unsubscribe(IotRefreshEvent.class, this);
    }

    /**
     * Passes the tapped item's price, goods_id and f_name to FlowActivity without a "type" extra,
     * unlike the package and base grids.
     */
    private AdapterView.OnItemClickListener gvItemClickLis = new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getActivity(), FlowActivity.class);
            intent.putExtra("price", flowAdapter.getItem(position).price);
            intent.putExtra("goods_id", flowAdapter.getItem(position).goodsid);
            intent.putExtra("f_name", flowAdapter.getItem(position).name);
            gotoActivity(intent);
        }
    };
    /**
     * Same extras as gvItemClickLis, but it opens FlowChooseActivity and tags the choice with type
     * "pack".
     */
    private AdapterView.OnItemClickListener gvfItemClickLis = new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getActivity(), FlowChooseActivity.class);
            intent.putExtra("price", flowfAdapter.getItem(position).price);
            intent.putExtra("goods_id", flowfAdapter.getItem(position).goodsid);
            intent.putExtra("f_name", flowfAdapter.getItem(position).name);
            intent.putExtra("type", "pack");
            gotoActivity(intent);
        }
    };

    /**
     * Opens FlowChooseActivity with type "base_meal"; the other extras are taken from the base
     * grid's item.
     */
    private AdapterView.OnItemClickListener flowBaseItemClickLis = new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getActivity(), FlowChooseActivity.class);
            intent.putExtra("price", mFlowBaseAdapter.getItem(position).price);
            intent.putExtra("goods_id", mFlowBaseAdapter.getItem(position).goodsid);
            intent.putExtra("f_name", mFlowBaseAdapter.getItem(position).name);
            intent.putExtra("type", "base_meal");
            gotoActivity(intent);
        }
    };

    private AdapterView.OnItemClickListener lvItemClickLis = new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // -1: Include head view
            Intent intent = new Intent(getActivity(), FlowDActivity.class);
            // IotAdapter always has exactly one row, so its only body row sits at position 1 and
            // sends flow_d 0.
            intent.putExtra("flow_d", position-1);
            gotoActivity(intent);
        }
    };

    /**
     * Forwards only while a listener is set; onDetach clears it, so calls after detach do nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    @Override public void onEvent(BaseEvent event) {
        NLog.d("FlowFragment", "onEvent %s", event);
        // Only a refresh event redraws; any other event is logged and ignored. updateUI uses the
        // adapters, which exist only after onCreateView has run once; until then the view draws
        // the cached data when it is made.
        if(event instanceof IotRefreshEvent && group != null) {
            updateUI();
        }
    }

    /**
     * The auto flag only decides whether a toast is shown. Every callback path, whether success,
     * failure or cancel, stops the refresh spinner so a pull never stays spinning.
     */
    private void request(boolean auto) {
        // Credentials are read from UserConfApp on each call, so a pull always uses the current
        // stored user.
        new IotGoodsProtocol(UserConfApp.getUid(getActivity()), UserConfApp.getPwd(getActivity()), new IProviderCallback<IotGoodsPojo>() {
            @Override
            public void onSuccess(IotGoodsPojo pojo) {
                mPullToRefreshView.setRefreshing(false);
                // The message chosen follows the reply. Code 0 clears msg to null. Any other code
                // passes the server's msg. A null pojo passes the refresh_fail string. For
                // example, code 3 with msg "x" on a pull toasts "x".
                String msg = null;
                if(pojo != null) {
                    msg = pojo.msg;
                    if(pojo.code == 0) {
                        msg = null;
                    }
                } else {
                    msg = getString(R.string.refresh_fail);
                }

                if(!auto) {
                    showToast(msg);
                }
            }
            @Override
            public void onFailed(int errorCode, String errorMsg, Object extra) {
                mPullToRefreshView.setRefreshing(false);

                // A null or empty errorMsg falls back to refresh_fail, so a manual pull never
                // toasts a blank failure.
                if(TextUtils.isEmpty(errorMsg)) {
                    errorMsg = getString(R.string.refresh_fail);
                }

                if(!auto) {
                    showToast(errorMsg);
                }
            }

            @Override
            public void onCancel() {
                // Cancel only stops the spinner and shows no message, even on a manual pull.
                mPullToRefreshView.setRefreshing(false);
            }
        }).send();
    }

    /**
     * 流量buy的适配器
     */
    private class FlowAdapter extends BaseAdapter {
        /**
         * Holds the list reference passed to notify. Null counts as empty.
         */
        private ArrayList<IotGoodsPojo.AcctGoods> data;
        /**
         * Replaces the list, then shows gvFlow, label_1 and mBlock1 when the list has items and
         * hides all three when it is null or empty.
         */
        public void notify(ArrayList<IotGoodsPojo.AcctGoods> data) {
            this.data = data;
            notifyDataSetChanged();
            if(getCount() == 0) {
                gvFlow.setVisibility(View.GONE);
                vFlow.setVisibility(View.GONE);
                mBlock1.setVisibility(View.GONE);
            } else {
                gvFlow.setVisibility(View.VISIBLE);
                vFlow.setVisibility(View.VISIBLE);
                mBlock1.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public IotGoodsPojo.AcctGoods getItem(int position) {
            // Valid only for positions below getCount. The grid and gvItemClickLis call it only
            // for cells that exist.
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled cells are reused, and only the price text is rebound for each position.
                convertView = RelativeLayout.inflate(getActivity(), R.layout.item_gridview_flow, null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.tv_flow_money);
            // The cast applies to price before the division, so integer division truncates: a
            // price of 1999 shows as 19 followed by the 元 suffix.
            tv.setText(((int)getItem(position).price / 100) + "元");
            return convertView;
        }
    }

    /**
     * 流量包的适配器
     */
    private class FlowfAdapter extends BaseAdapter {
        private ArrayList<IotGoodsPojo.AcctGoods> data;
        /**
         * Same pattern as FlowAdapter.notify, but it toggles gvFlowf, label_f and mBlock3.
         */
        public void notify(ArrayList<IotGoodsPojo.AcctGoods> data) {
            this.data = data;
            notifyDataSetChanged();
            if(getCount() == 0) {
                gvFlowf.setVisibility(View.GONE);
                vFlowf.setVisibility(View.GONE);
                mBlock3.setVisibility(View.GONE);
            } else {
                gvFlowf.setVisibility(View.VISIBLE);
                vFlowf.setVisibility(View.VISIBLE);
                mBlock3.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public IotGoodsPojo.AcctGoods getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = RelativeLayout.inflate(getActivity(), R.layout.item_gridview_flow, null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.tv_flow_money);
            // Package cells show the item's name rather than a price.
            tv.setText(getItem(position).name);
            return convertView;
        }
    }

    /**
     * 云卡的适配器
     */
    private class IotAdapter extends BaseAdapter {

        private ArrayList<IotGoodsPojo.CardGoods> data;
        /**
         * Image options that cache on disk and in memory and fall back to the default banner when
         * a URI is empty or loading fails.
         */
        private DisplayImageOptions options = new DisplayImageOptions.Builder().
                cacheOnDisk(true).cacheInMemory(true)
                .showImageForEmptyUri(R.drawable.bg_default_banner)
                .showImageOnFail(R.drawable.bg_default_banner)
                .build();

        /**
         * Only stores the list and redraws. This adapter never hides any section.
         */
        public void notify(ArrayList<IotGoodsPojo.CardGoods> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Fixed at one row whatever the data, because the whole card list is drawn inside that
            // single row's nested grid. The row appears even when data is null.
            return 1;
        }

        @Override
        public IotGoodsPojo.CardGoods getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Caches the nested grid lookup so a recycled row skips findViewById.
         */
        private class ViewHolder {
            MyGridView mMyGridView;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_list_flow_center, null);
                holder = new ViewHolder();
                holder.mMyGridView = (MyGridView) convertView.findViewById(R.id.grid);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            // A new MallGridAdapter is built on every getView with the current list.
            // notifyDataSetChanged therefore reaches the inner grid through this rebind, and no
            // inner adapter is kept.
            MallGridAdapter adapter = new MallGridAdapter(getContext(), data);
            holder.mMyGridView.setAdapter(adapter);
            holder.mMyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), FlowDActivity.class);
                    // The inner grid has no header, so its position already matches the card list
                    // index and is sent unshifted. Tapping the third card sends flow_d 2.
                    intent.putExtra("flow_d", position);
                    gotoActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * 流入套餐的适配器
     */
    private class FlowBaseAdapter extends BaseAdapter {
        private ArrayList<IotGoodsPojo.AcctGoods> data;
        /**
         * Same pattern as the other grid adapters, but it toggles mBlock2, the base_meal label and
         * baseFlowGrid together.
         */
        public void notify(ArrayList<IotGoodsPojo.AcctGoods> data) {
            this.data = data;
            notifyDataSetChanged();
            if(getCount() == 0) {
                mBlock2.setVisibility(View.GONE);
                base_meal_txt.setVisibility(View.GONE);
                baseFlowGrid.setVisibility(View.GONE);
            } else {
                mBlock2.setVisibility(View.VISIBLE);
                base_meal_txt.setVisibility(View.VISIBLE);
                baseFlowGrid.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public IotGoodsPojo.AcctGoods getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = RelativeLayout.inflate(getActivity(), R.layout.item_gridview_flow, null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.tv_flow_money);
            // Base meal cells show the name as well, in the same cell layout as the price grid.
            tv.setText(getItem(position).name);
            return convertView;
        }
    }
}
