/*
 * Shows the call log in a swipe-menu list backed by CallLogAdapter and opens a detail screen for a
 * tapped entry. It stays subscribed to CallLogManager from onCreate to onDestroy. On each
 * CallLogEvent it either redraws the rows it holds or reloads the list from the manager.
 */
package com.prirenia.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.deyx.framework.notification.Subscriber;
import com.deyx.framework.util.AndroidUtil;
import com.prirenia.mobile.adapter.CallLogAdapter;
import com.prirenia.mobile.app.CallLogManager;
import com.prirenia.mobile.base.BaseFragment;
import com.prirenia.mobile.data.CallLogData;
import com.prirenia.mobile.data.CallLogEvent;
import com.prirenia.mobile.data.base.BaseEvent;
import com.prirenia.mobile.util.LogUtils;
import com.prirenia.swipelistview.SwipeMenuListView;
import com.prirenia.yiyi.R;

import java.util.List;

public class DialLogFragment extends BaseFragment implements Subscriber<BaseEvent> {

    private View mGroup;

    private CallLogAdapter mCallLogAdapter;
    private SwipeMenuListView lvCallLog;

    private List<CallLogData> mListCallLog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribing here rather than in onCreateView keeps a single subscription across view
        // rebuilds; onDestroy removes it.
        CallLogManager.getInstance().subscriber(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mGroup = inflater.inflate(R.layout.dial_record_fragment, null);
        initData();
        initView();
        initListener();
        return mGroup;
    }

    private void initData() {
        mCallLogAdapter = new CallLogAdapter(getActivity());
    }

    private void initView() {
        lvCallLog = (SwipeMenuListView) mGroup.findViewById(R.id.lv_calllog);
        lvCallLog.setAdapter(mCallLogAdapter);

        mListCallLog = CallLogManager.getInstance().getCallLogData();
        // An empty list only refreshes the adapter; otherwise the list fetched from the manager is
        // handed to it.
        if (mListCallLog.size() == 0) {
            mCallLogAdapter.notifyDataSetChanged();
        } else {
            mCallLogAdapter.onDataChanged(mListCallLog);
        }
    }

    private void initListener() {
        lvCallLog.setOnItemClickListener(itemClickLisCallLog);
        lvCallLog.setOnTouchListener(onTouchLis);
    }

    AdapterView.OnItemClickListener itemClickLisCallLog = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                CallLogData data = mCallLogAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), ContactCallDetailActivity.class);
                intent.putExtra("extra_calllog_name", data);
                intent.putExtra("extra_calllog_index", position);
                gotoActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnTouchListener onTouchLis = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.lv_contact) {
                AndroidUtil.closeKeyBoard(getActivity());
            } else if (v.getId() == R.id.et_search) {
                AndroidUtil.openKeyBoard(getActivity());
            }
            return false;
        }
    };

    @Override
    public void onEvent(BaseEvent event) {
        if (event instanceof CallLogEvent) {
            // 202: home-location lookup for the call log has finished
            if (((CallLogEvent) event).eventCode == 202) {
                LogUtils.i("onChange", "接受通话记录归属地完成通知");
                mCallLogAdapter.notifyDataSetChanged();
            } else {
                // Any other call-log event reloads the full list from the manager before handing
                // it to the adapter, whereas the 202 case only redraws the rows already held.
                mListCallLog = CallLogManager.getInstance().getCallLogData();
                mCallLogAdapter.onDataChanged(mListCallLog);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CallLogManager.getInstance().unsubscriber(this);
    }
}
