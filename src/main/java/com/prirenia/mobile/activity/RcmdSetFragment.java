/*
 * Lists the user's withdrawal accounts, each an Alipay account or a bank card, and lets the user
 * add, edit, refresh and delete them. The list object is shared through the static
 * AccountFragment.bankList: onCreate and onEvent read it from there, and refresh and delBank write
 * it back. Add and edit screens start with request code 1001, and a RESULT_OK return triggers
 * refresh(true), which reloads the list through AccountProtocol. A long press asks for
 * confirmation, then deletes through BankDelProtocol. The RcmdRefreshEvent subscription made in
 * onCreate is removed in onDestroy.
 */
package com.prirenia.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.deyx.framework.network.http.IProviderCallback;
import com.deyx.framework.notification.NotificationCenter;
import com.deyx.framework.notification.Subscriber;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.data.RcmdRefreshEvent;
import com.prirenia.mobile.data.TipInfo;
import com.prirenia.mobile.protocol.AccountProtocol;
import com.prirenia.mobile.protocol.BankDelProtocol;
import com.prirenia.mobile.protocol.pojo.AccountPojo;
import com.prirenia.mobile.protocol.pojo.BasePojo;
import com.prirenia.mobile.util.SystemUtil;
import com.prirenia.mobile.view.CustomDialog;
import com.prirenia.mobile.view.MyListView;
import com.prirenia.mobile.view.PullToRefreshView;
import com.prirenia.mobile.view.TipView;
import com.prirenia.yiyi.R;

import java.util.List;

/**
 * 提现设置
 */
public class RcmdSetFragment extends BaseActivity implements Subscriber<RcmdRefreshEvent> {
    /**
     * Created once in onCreate; every data change is signalled through its notifyDataSetChanged.
     */
    private AccountAdapter mAdatper;
    /** 账户列表 */
    private MyListView accountListView;
    private TextView nodataTextView;

    private PullToRefreshView mPullToRefreshView;
    private TipView tipView;
    /**
     * After onCreate this is the same list object as AccountFragment.bankList, so a removal in
     * delBank also changes the list reachable through that field. A null or empty list shows the
     * no-data text.
     */
    private List<AccountPojo.Accounts> accountsList = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationCenter.defaultCenter().subscriber(RcmdRefreshEvent.class, this);
        setContentView(R.layout.fragment_recomd_set);
        setTitle(R.string.convert_card, R.drawable.ic_back, 0, this);

        findViewById(R.id.rl_add_alipay).setOnClickListener(this);
        findViewById(R.id.rl_add_bank).setOnClickListener(this);
        nodataTextView = (TextView) findViewById(R.id.tv_no_data);

        accountListView = (MyListView) findViewById(R.id.lv_account);
        // Takes the list already loaded elsewhere; nothing is fetched until a pull or a returned
        // edit.
        accountsList = AccountFragment.bankList;
        accountListView.setAdapter(mAdatper = new AccountAdapter());

        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A manual pull already shows the spinner, hence false.
                refresh(false);
                // The first pull also retires the pull guide. Storing -1 keeps the tip from
                // showing again and lets the back key work again.
                if (null != tipView) {
                    OtherConfApp.savePullGuide(RcmdSetFragment.this, -1);
                    tipView.onDestroy();
                }
            }
        });

        // A guide value of 1 means the pull-to-refresh tip is still pending; the tip is pointed at
        // v_pull_refresh2.
        if (OtherConfApp.getPullGuide(this) == 1) {
            tipView = (TipView) findViewById(R.id.tip_pull_refresh2);
            tipView.changeGoal(new TipInfo
                    (findViewById(R.id.v_pull_refresh2),
                            TipView.Page.PULL_REFRESH_2,
                            getString(R.string.pull_refresh2), null));

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;

            case R.id.rl_add_alipay:
                Intent intent = new Intent(this, AlipayInfoEditActivity.class);
                // Add and edit screens share request code 1001, so any of them returning RESULT_OK
                // reloads the list.
                gotoActivity(intent, 1001);
                break;

            case R.id.rl_add_bank:
                intent = new Intent(this, BankInfoEditActivity.class);
                gotoActivity(intent, 1001);
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While the pull guide is pending (value 1), the back key is ignored. The title bar back
        // button still calls finish directly.
        if (OtherConfApp.getPullGuide(this) != 1) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationCenter.defaultCenter().unsubscribe(RcmdRefreshEvent.class, this);
    }

    @Override
    public void onEvent(RcmdRefreshEvent event) {
        // Only the bank refresh code is handled. The list is re-read because the static field may
        // hold a new object after a reload.
        if (event.eventCode == RcmdRefreshEvent.EVENT_CODE_REFRESH_BANK) {
            accountsList = AccountFragment.bankList;
            mAdatper.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An edit that is cancelled leaves the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    // 刷新账户
                    refresh(true);

                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Reloads the accounts from the server. isAuto true also shows the spinner, since no pull
     * gesture did. Each of the three callbacks hides the spinner.
     */
    private void refresh(boolean isAuto) {
        if (isAuto) {
            mPullToRefreshView.setRefreshing(isAuto);
        }
        new AccountProtocol(UserConfApp.getUid(this), UserConfApp.getPwd(this), new
                IProviderCallback
                        <AccountPojo>() {
                    @Override
                    public void onSuccess(AccountPojo pojo) {
                        mPullToRefreshView.setRefreshing(false);
                        String msg;
                        // A null pojo toasts refresh_fail. A nonzero code keeps the old list and
                        // toasts the server msg. Code 0 swaps in the new banks and toasts
                        // refresh_success.
                        if (pojo != null) {
                            msg = pojo.msg;
                            if (pojo.code == 0) {
                                // Both the static field and the local field get the new list, so
                                // onEvent and this screen read the same object.
                                AccountFragment.bankList = accountsList = pojo.banks;
                                mAdatper.notifyDataSetChanged();
                                msg = getString(R.string.refresh_success);
                            }
                        } else {
                            msg = getString(R.string.refresh_fail);
                        }

                        showToast(msg);
                    }

                    @Override
                    public void onFailed(int code, String message, Object extra) {
                        mPullToRefreshView.setRefreshing(false);
                        showToast(TextUtils.isEmpty(message) ? getString(R.string.refresh_fail)
                                : message);
                    }

                    @Override
                    public void onCancel() {
                        mPullToRefreshView.setRefreshing(false);
                        // A cancelled request is reported as a failed refresh.
                        showToast(R.string.refresh_fail);
                    }
                }).send();
    }

    /**
     * 删除银行卡
     * 
     * @param bankId 银行卡ID
     * @param position 列表项索引
     */
    private void delBank(final String bankId, final int position) {
        // The spinner stays up until one of the three callbacks dismisses it.
        loadingDialog = SystemUtil.createLoadingDialog(this, getString(R.string.del_bank));
        loadingDialog.show();

        new BankDelProtocol(UserConfApp.getUid(this), UserConfApp.getPwd(this), bankId,
                new IProviderCallback<BasePojo>() {

                    @Override
                    public void onSuccess(BasePojo pojo) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog.cancel();
                        }
                        // The server msg is toasted both on success and on a nonzero code.
                        String reason = null;

                        if (pojo != null) {
                            reason = pojo.msg;
                            if (pojo.code == 0) {
                                // The position was captured when the row was bound; it is used
                                // only while it still holds this account, as a refresh may have
                                // replaced the list while the delete was pending.
                                if (position < accountsList.size() && bankId.equals(accountsList.get(position).id))
                                    accountsList.remove(position);
                                // Written back even when the guard above skipped the removal,
                                // which keeps the static field pointing at this list.
                                AccountFragment.bankList = accountsList;
                                mAdatper.notifyDataSetChanged();
                            }
                        }
                        showToast(reason);
                    }

                    @Override
                    public void onFailed(int code, String message, Object extra) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog.cancel();
                        }

                        // Code -6 gets the net_error text; any other failure gets the generic
                        // request error.
                        if (code == -6) {
                            showToast(R.string.net_error);
                        } else {
                            showToast(R.string.net_request_err);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancellation only closes the spinner, with no toast.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog.cancel();
                        }
                    }
                }).send();
    }

    /**
     * 账户列表Adapter
     */
    public class AccountAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Also toggles the no-data text, so its visibility follows each count query. The count
            // is 0 for a null or empty list, otherwise the list size.
            int count = 0;
            if (accountsList == null || accountsList.size() == 0) {
                nodataTextView.setVisibility(View.VISIBLE);
            } else {
                nodataTextView.setVisibility(View.GONE);
                count = accountsList.size();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Items are identified only by position; getView reads the account straight from
            // accountsList.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // Rows are inflated once and then reused. The ViewHolder tag saves the findViewById
            // lookups on reuse.
            if (convertView == null) {
                convertView = RelativeLayout.inflate(RcmdSetFragment.this, R.layout.item_list_account, null);

                viewHolder = new ViewHolder();
                viewHolder.iconImageView = (ImageView) convertView.findViewById(R.id.iv_bank_image);
                viewHolder.bankNameTextView = (TextView) convertView.findViewById(R.id.tv_bankname);
                viewHolder.accountTextView = (TextView) convertView.findViewById(R.id.tv_account);
                viewHolder.itemLayout = (RelativeLayout) convertView
                        .findViewById(R.id.rl_bank_layout);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final AccountPojo.Accounts accountInfo = accountsList.get(position);
            final String bankName = accountInfo.bank_name;
            viewHolder.bankNameTextView.setText(bankName);
            viewHolder.accountTextView.setText(accountInfo.bank_account);
            // A fixed bank name literal marks the Alipay entry and selects its icon. The click
            // handler below makes the same test to choose the edit screen.
            if ("\u652f\u4ed8\u5b9d".equals(bankName)) {
                viewHolder.iconImageView.setImageResource(R.drawable.ic_alipay_image);
            } else {
                viewHolder.iconImageView.setImageResource(R.drawable.ic_bank_image);
            }

            // Listeners are set again on every bind, so a reused row acts on the account and
            // position bound last.
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("\u652f\u4ed8\u5b9d".equals(bankName)) {
                        Intent intent = new Intent(RcmdSetFragment.this, AlipayInfoEditActivity.class);
                        intent.putExtra("bankID", accountInfo.id);
                        intent.putExtra("bankAccount", accountInfo.bank_account);
                        intent.putExtra("userName", accountInfo.user_name);
                        gotoActivity(intent, 1001);
                    } else {
                        // Bank cards also pass bankName; the Alipay editor gets only the id,
                        // account and user name.
                        Intent intent = new Intent(RcmdSetFragment.this, BankInfoEditActivity.class);
                        intent.putExtra("bankID", accountInfo.id);
                        intent.putExtra("bankAccount", accountInfo.bank_account);
                        intent.putExtra("userName", accountInfo.user_name);
                        intent.putExtra("bankName", accountInfo.bank_name);
                        gotoActivity(intent, 1001);
                    }
                }
            });

            viewHolder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    CustomDialog dialog = new CustomDialog(v.getContext());
                    dialog.setJustTitle(getString(R.string.bank_del, bankName));
                    dialog.setCancelButton(R.string.com_cancel);
                    dialog.setOtherButtons(new int[] {
                            R.string.com_ok
                    });
                    dialog.setListener(new CustomDialog.ActionListener() {
                        @Override
                        public void onClick(CustomDialog dialog, int buttonIndex) {
                            // Only button index 1 starts the delete; any other index does nothing
                            // here.
                            if (buttonIndex == 1) {
                                delBank(accountInfo.id, position);
                            }
                        }
                    });

                    dialog.show();
                    // Consumed, so lifting the finger does not also open the edit screen.
                    return true;
                }
            });

            return convertView;
        }

        /**
         * Holds the four child views of one row, looked up once when the row is inflated.
         */
        private class ViewHolder {
            /** bank logo */
            ImageView iconImageView;
            /** bankname */
            TextView bankNameTextView;
            /** account */
            TextView accountTextView;
            /** 条目布局 */
            RelativeLayout itemLayout;
        }
    }
}
