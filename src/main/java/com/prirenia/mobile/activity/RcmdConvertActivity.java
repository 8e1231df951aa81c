/*
 * Lets the user withdraw commission to one of their saved payout accounts. The list comes from the
 * static AccountFragment.bankList into mBankList and is drawn by ConvertAdapter, and a row tap
 * stores selectedPosition. The code button sends ConvertCodeProtocol and starts the timer
 * countdown; on code 0 it also registers the SMS listener, which fills the code field through
 * onSmsReceiver. The submit button sends the amount, the code and the selected account id through
 * ConvertSubmitProtocol. Adding or editing an account opens another activity with request 1001,
 * and a RESULT_OK return reloads the list through refresh.
 */
package com.prirenia.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.deyx.framework.network.http.IProviderCallback;
import com.prirenia.mobile.app.UEManager;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.protocol.AccountProtocol;
import com.prirenia.mobile.protocol.ConvertCodeProtocol;
import com.prirenia.mobile.protocol.ConvertSubmitProtocol;
import com.prirenia.mobile.protocol.pojo.AccountPojo;
import com.prirenia.mobile.protocol.pojo.BasePojo;
import com.prirenia.mobile.util.SystemUtil;
import com.prirenia.yiyi.R;

import java.util.List;

/**
 * 佣金提现
 *
 */
public class RcmdConvertActivity extends BaseCActivity{

	private ListView lvConvert;
	private EditText etCode, etMoney;
	private TextView btncode;
	private ConvertAdapter mAdapter;
	/**
	 * Created on the thread that constructs the activity and used only to run timer; onDestroy
	 * removes its pending runs.
	 */
	private Handler handler = new Handler();
	/**
	 * Seconds left in the resend countdown; timer lowers it once per run and puts it back to 60
	 * when it reaches 1.
	 */
	private int time = 60;
    /**
     * The same list object as AccountFragment.bankList, not a copy; initData reassigns it after
     * each refresh.
     */
    private List<AccountPojo.Accounts> mBankList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rcmd_convert);
		setTitle(getString(R.string.convert_title), R.drawable.ic_back, getString(R.string.auth_add), this);
		lvConvert = (ListView) findViewById(R.id.lv_rcmd_convret);
		lvConvert.setAdapter(mAdapter = new ConvertAdapter());
        // initData has to run before the empty check, because it is what fills mBankList.
        initData();
		if (mBankList == null || mBankList.size() == 0) {
			// finish() does not return from onCreate, so the view lookups and listeners below are
			// still set up before the activity closes.
			finish();
		}
		etCode = (EditText) findViewById(R.id.et_convert_code);
		etMoney = (EditText) findViewById(R.id.et_convert_money);
		btncode = (TextView) findViewById(R.id.bt_convert_code);
		btncode.setOnClickListener(this);
		findViewById(R.id.bt_convert).setOnClickListener(this);
        lvConvert.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the index is stored; the submit handler reads mBankList.get(selectedPosition), so
                // this must stay within the current list size.
                selectedPosition = position;
                mAdapter.notifyDataSetChanged();
            }
        });
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.bt_convert_code:
			// The amount is required even for the code request, because that request sends the
			// amount too.
			if (etMoney.length() == 0) {
				showToast(R.string.input_convert_money);
				break;
			}
			convertCodeAction(etMoney.getText().toString());
			break;
		case R.id.bt_convert:
			if (etMoney.length() == 0) {
				showToast(R.string.input_convert_money);
				break;
			}
			if (etCode.length() == 0) {
				showToast(R.string.input_verification_code);
				break;
			}
			// The chosen account id goes to the server as a string; initData keeps selectedPosition on a
			// row, and a refresh may have left none.
			if (mAdapter.getCount() == 0) {
				showToast(R.string.bank_add_tip);
				break;
			}
			convertAction(etMoney.getText().toString(),etCode.getText().toString(),mBankList.get(selectedPosition).id + "");
			break;
			case R.id.tv_title_right:
				// Request code 1001 is shared with the edit button on each row, so both adding and
				// editing lead to refresh on RESULT_OK.
				gotoActivity(new Intent(this, BankInfoEditActivity.class), 1001);
				break;
		default:
			break;
		}
	}
	@Override
	protected void onSmsReceiver(String code) {
		// Called once addSmsListener has been registered after a code-0 reply; the received code
		// replaces whatever was typed.
		etCode.setText(code);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled returns from the editors leave the list as it was.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
				case 1001:
					refresh();
					break;
			default:
				break;
			}
		}
	}

	/**
	 * Fetches the accounts again with the stored uid and password. On code 0 it overwrites the
	 * static AccountFragment.bankList, so the other screen sees the new list too, then redraws
	 * here through initData. A non-zero code shows the server's msg, which may be null.
	 */
	private void refresh() {
		(new AccountProtocol(UserConfApp.getUid(this), UserConfApp.getPwd(this) , new IProviderCallback<AccountPojo>() {

			@Override
			public void onSuccess(AccountPojo pojo) {
				String msg = null;
				if (pojo != null) {
					msg = pojo.msg;
					if (pojo.code == 0) {
						AccountFragment.bankList = pojo.banks;
						initData();
						msg = getString(R.string.refresh_success);
					}
				}else {
					msg = getString(R.string.refresh_fail);
				}
				showToast(msg);
			}

			@Override
			public void onFailed(int code, String msg, Object obj) {
				if (TextUtils.isEmpty(msg)) {
					msg = getString(R.string.refresh_fail);
				}
				showToast(msg);
			}

			@Override
			public void onCancel() {
				showToast(R.string.refresh_fail);
			}
		})).send();
	}
	
	/**
	 * 提现获取验证码
	 * @param money 提现金额
	 */
	private void convertCodeAction(String money) {
		// loadingDialog is one shared field; each callback below dismisses it if it is still
		// showing, however the request ends.
		loadingDialog = SystemUtil.createLoadingDialog(this, getString(R.string.getvcode));
		loadingDialog.show();
		// Opens an analytics event that every callback closes with onEventEnd, tagged with the
		// result code or with "null", "fail" or "cancel".
		UEManager.onHttpEvent("convertcode");
		(new ConvertCodeProtocol(UserConfApp.getUid(this), UserConfApp.getPwd(this), money , new IProviderCallback<BasePojo>() {

			@Override
			public void onSuccess(BasePojo obj) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog.cancel();
				}
				// The countdown starts on every success callback, even for a non-zero code or a
				// null body, and keeps the button disabled until it ends.
				handler.post(timer);
				String msg = null;
				try {
					if (obj != null) {
						// An empty server message becomes null, so the final toast is skipped
						// unless there is text.
						msg = TextUtils.isEmpty(obj.msg)? null : obj.msg;
						if (obj.code == 0) {
							addSmsListener();
						}
						UEManager.onEventEnd("convertcode", obj.code);
					}else {
						showToast(R.string.net_request_err);
						UEManager.onEventEnd("convertcode", "null");
					}
				} catch (Exception e) {
					msg = getString(R.string.convert_error);
					e.printStackTrace();
				}
				if (msg != null) {
					showToast(msg);
				}
			}
			
			@Override
			public void onFailed(int code, String msg, Object obj) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog.cancel();
				}
				// Code -6 gets the net_error text; every other failure code gets the generic
				// convert_error text.
				if (code == -6) {
					showToast(R.string.net_error);
				}else {
					showToast(R.string.convert_error);
				}
				UEManager.onEventEnd("convertcode", "fail");
			}
			
			@Override
			public void onCancel() {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog.cancel();
				}
				UEManager.onEventEnd("convertcode", "cancel");
			}
		})).send();
	}

	/**
	 * 提现 
	 * @param money 提现金额(元)
	 * @param code 验证码
	 */
	private void convertAction(String money, String code, String bankid) {
		loadingDialog = SystemUtil.createLoadingDialog(this, getString(R.string.convert_loading));
		loadingDialog.show();
		// The amount string gets two zeros appended before sending, so an input of 50 goes out as
		// 5000; bankid already arrives as a string.
		UEManager.onHttpEvent("convertsub");
		(new ConvertSubmitProtocol(UserConfApp.getUid(this), UserConfApp.getPwd(this), money + "00", code, bankid, new IProviderCallback<BasePojo>() {

			@Override
			public void onSuccess(BasePojo obj) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog.cancel();
				}
				String msg = null;
				// Only code 0 counts as success. A missing server message is then replaced by
				// convert_success, and the activity closes after the toast.
				boolean success = false;
				try {
					if (obj != null) {
						msg = TextUtils.isEmpty(obj.msg)? null : obj.msg;
						if (obj.code == 0) {
							if (msg == null) {
								msg = getString(R.string.convert_success);
							}
							success = true;
						}
						UEManager.onEventEnd("convertsub", obj.code);
					}else {
						msg = getString(R.string.convert_error);
						UEManager.onEventEnd("convertsub", "null");
					}
				} catch (Exception e) {
					msg = getString(R.string.convert_error);
					e.printStackTrace();
				}
				showToast(msg);
				if (success) {
					finish();
				}
			}
			
			@Override
			public void onFailed(int code, String msg, Object obj) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog.cancel();
				}
				if (code == -6) {
					showToast(R.string.net_error);
				}else {
					showToast(R.string.convert_error);
				}
				UEManager.onEventEnd("convertsub", "fail");
			}
			
			@Override
			public void onCancel() {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog.cancel();
				}
				UEManager.onEventEnd("convertsub", "cancel");
			}
		})).send();
	}
	
	/**
	 * Countdown for the code button. Each run either lowers time, shows it and posts itself again
	 * one second later, or, when time is 1, restores the label, re-enables the button and resets
	 * time to 60. Starting from 60, the label shows 59 down to 1 over 59 runs, and the 60th run
	 * does the reset.
	 */
	private Runnable timer = new Runnable() {

		@Override
		public void run() {
			if (time == 1) {
				time = 60;
				btncode.setEnabled(true);
				btncode.setText(getResources().getString(R.string.login_code));
				// Also drops any other pending post of this runnable.
				handler.removeCallbacks(this);
			}else {
				time--;
				btncode.setEnabled(false);
				btncode.setText(getResources().getString(R.string.login_code) + "("+time+")");
				handler.postDelayed(this, 1000);
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Stops the countdown so that it no longer updates btncode once the activity is gone.
			handler.removeCallbacks(timer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
  
	/**
	 * Re-reads the shared static list and redraws. It is called from onCreate and after a
	 * successful refresh; getCount already reflects the new list when the selection is checked.
	 */
	private void initData(){
        mBankList = AccountFragment.bankList;
        // A shorter list moves the selection back to the first row.
        if (selectedPosition >= mAdapter.getCount())
            selectedPosition = 0;
        // An empty or null list is shown too, so rows drawn earlier are cleared.
        if(mBankList == null || mBankList.size() <= 0) {
            mAdapter.notifyDataSetChanged();
            return;
        }
        mAdapter.notifyDataSetChanged();
	}

    /**
     * Index into mBankList of the highlighted account. It starts at the first row and is read by
     * getView and by the submit handler.
     */
    private int selectedPosition = 0;

    /**
     * Draws one row per account in mBankList. getItem and getItemId return only the position, so
     * other code reads mBankList directly.
     */
    class ConvertAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list counts as zero rows, so getView is never asked to draw it.
			return mBankList == null? 0 : mBankList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder ;
			// Rows are recycled: a view is inflated only when none is offered, and its child views
			// are cached in a ViewHolder kept as the tag.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = RelativeLayout.inflate(RcmdConvertActivity.this, R.layout.item_list_convert, null);
				holder.tvTypeName = (TextView) convertView.findViewById(R.id.tv_convert_type);
				holder.tvAccount = (TextView) convertView.findViewById(R.id.tv_convert_account);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_convert_name);
				holder.tvBank = (TextView) convertView.findViewById(R.id.tv_convert_bank);
				holder.tvBankBranch = (TextView) convertView.findViewById(R.id.tv_convert_bank_branch);
				holder.tvTip = (TextView) convertView.findViewById(R.id.tv_convert_tip);
				holder.edit = (TextView)convertView.findViewById(R.id.edit);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			final AccountPojo.Accounts account = mBankList.get(position);
			
			// A bank name containing this literal switches the icon and the account and name label
			// formats to the ic_alipay1 variants.
			boolean isAlipay = account.bank_name.contains("支付宝"); 
			// Set on every bind, so a recycled row that was highlighted before goes back to white.
			convertView.setBackgroundResource(selectedPosition == position ? R.drawable.item_bg : R.drawable.white);
			holder.tvTypeName.setText(account.bank_name);
			holder.tvTypeName.setCompoundDrawablesWithIntrinsicBounds(
					isAlipay ? R.drawable.ic_alipay1 : R.drawable.ic_bank, 0,
					0, 0);
			holder.tvAccount.setText(getString(isAlipay ? R.string.convert_account : R.string.convert_banknum , account.bank_account));
			holder.tvName.setText(getString(isAlipay ? R.string.convert_name : R.string.convert_bankname , account.user_name));
			holder.tvTip.setText(getString(R.string.tip_convert_item , account.tips ));
			// A new listener is set on each bind, so a recycled row edits the account it now
			// shows, not the one it held before.
			holder.edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This test compares the whole name with equals, unlike the contains test
					// above, so a name that only contains the literal opens the bank editor.
					if ("支付宝".equals(account.bank_name)) {
						Intent intent = new Intent(RcmdConvertActivity.this, AlipayInfoEditActivity.class);
						intent.putExtra("bankID",account.id);
						intent.putExtra("bankAccount", account.bank_account);
						intent.putExtra("userName", account.user_name);
						RcmdConvertActivity.this.gotoActivity(intent, 1001);
					} else {
						Intent intent = new Intent(RcmdConvertActivity.this, BankInfoEditActivity.class);
						intent.putExtra("bankID",account.id);
						intent.putExtra("bankAccount", account.bank_account);
						intent.putExtra("userName", account.user_name);
						intent.putExtra("bankName", account.bank_name);
						RcmdConvertActivity.this.gotoActivity(intent, 1001);
					}
				}
			});
			return convertView;
		}
		
		/**
		 * Holds the row's child views, which are found once when the row is inflated.
		 */
		class ViewHolder{
			TextView tvTypeName , tvAccount ,tvName , tvBank , tvBankBranch , tvTip,edit;
		}
	
	}

}
