/*
 * Lists server records as plain text lines. onCreate wires the ListView to an empty-text view and
 * a string adapter, then calls request(), which subclasses override to fetch a different list.
 * ListCallback turns a code 0 reply into rows through onList and any other outcome into a toast.
 */
package com.prirenia.mobile.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.deyx.framework.network.http.IProviderCallback;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.protocol.IotOrdersProtocol;
import com.prirenia.mobile.protocol.pojo.BasePojo;
import com.prirenia.mobile.protocol.pojo.IotOrdersPojo;
import com.prirenia.mobile.util.SystemUtil;
import com.prirenia.yiyi.R;

/**
 * 我的订单：向服务器取订单列表，没有订单时显示空列表提示（收货地址同样列出）
 */
public class FlowOrderActivity extends BaseActivity {
	protected ArrayAdapter<String> mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flow_empty);
		ListView lv = (ListView) findViewById(R.id.lv_flow_list);
		lv.setEmptyView(findViewById(R.id.tv_empty));
		// The adapter must exist before request() runs, since overrides add to mAdapter in their
		// callbacks.
		lv.setAdapter(mAdapter = new ArrayAdapter<String>(this, R.layout.item_list_flow_text));
		request();
	}

	protected void request() {
		setTitle(R.string.flow_frm_lb1, R.drawable.ic_back, 0, this);
		((TextView) findViewById(R.id.tv_empty)).setText(R.string.flow_order_empty);
		new IotOrdersProtocol(UserConfApp.getUid(this), UserConfApp.getPwd(this), new ListCallback<IotOrdersPojo>() {
			@Override
			void onList(IotOrdersPojo pojo) {
				// express_status is used directly as an index into the flow_order_status string
				// array.
				String[] status = getResources().getStringArray(R.array.flow_order_status);
				for (IotOrdersPojo.Order o : pojo.data_list)
					mAdapter.add(getString(R.string.flow_order_item, o.goodsname, o.nums, SystemUtil.decimal(o.ordermoney),
							status[o.express_status], o.orderno));
			}
		}).send();
	}

	/** 列表请求的回调：code 为 0 时填列表，否则提示 */
	abstract class ListCallback<T extends BasePojo> implements IProviderCallback<T> {
		/**
		 * Called only for a non-null reply with code 0.
		 */
		abstract void onList(T pojo);

		@Override
		public void onSuccess(T pojo) {
			// A null reply shows the generic request error; a non-zero code shows the server
			// message.
			if (pojo == null || pojo.code != 0)
				showToast(pojo == null ? getString(R.string.net_request_err) : pojo.msg);
			else
				onList(pojo);
		}

		@Override
		public void onFailed(int code, String msg, Object obj) {
			// Any transport failure, whatever its code, shows the network error.
			showToast(R.string.net_error);
		}

		@Override
		public void onCancel() {
		}
	}
}
