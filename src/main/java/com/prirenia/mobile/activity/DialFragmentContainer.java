/*
 * Hosts the dial pad and the call log as two child fragments in one container, switching between
 * them with hide/show transactions and keeping the tab highlights and the activity's tab text in
 * step. The number field takes no keyboard input; digits arrive through setInputText and
 * deleteInput, which strip spaces, edit the raw digits and write back a reformatted string. Each
 * text change goes through the watcher to DialFragment's contact filter and toggles the banner and
 * area label. dialPhone checks the stripped digits before opening the call-wait screen.
 */
package com.prirenia.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prirenia.mobile.app.ContactManager;
import com.prirenia.mobile.base.BaseFragment;
import com.prirenia.mobile.data.ContactBean;
import com.prirenia.mobile.util.LogUtils;
import com.prirenia.mobile.util.PhoneUtil;
import com.prirenia.mobile.util.SystemUtil;
import com.prirenia.yiyi.R;

import java.util.List;

public class DialFragmentContainer extends BaseFragment {

    private MainTabActivity mActivity;
    private Fragment[] mFragments;

    private DialFragment mDialFragment;
    private DialLogFragment mRecordFragment;

    private EditText etCallNumber;
    private TextView tvArea;

    private TextView mDial;
    private TextView mCalllog;
    private View dial;
    private View call_record;

    private View vMeetCall;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View group = inflater.inflate(R.layout.fragment_dial_container, null);
        // initData must run first because initView adds or shows the fragments it resolves, and
        // initListener needs the views that initView finds.
        initData();
        initView(group);
        initListener();
        return group;
    }

    private void initData() {
        // Children the child manager still holds (restored after recreation, or kept while only
        // the view was rebuilt) are reused instead of adding new ones on top.
        mDialFragment = (DialFragment) getChildFragmentManager().findFragmentByTag("dial");
        mRecordFragment = (DialLogFragment) getChildFragmentManager().findFragmentByTag("calllog");
        if (mDialFragment == null) {
            mDialFragment = new DialFragment();
            mRecordFragment = new DialLogFragment();
        }

        mFragments = new Fragment[]{mDialFragment, mRecordFragment};
        mActivity = (MainTabActivity) getActivity();
    }

    private void initView(View group) {
        dial =  group.findViewById(R.id.tv_calllog);
        call_record = group.findViewById(R.id.tv_contact);
        etCallNumber = (EditText) group.findViewById(R.id.et_call_num);
        // A hidden cursor and TYPE_NULL keep the soft keyboard off this field, so digits are set
        // through setInputText, deleteInput and clearInput.
        etCallNumber.setCursorVisible(false);
        etCallNumber.setInputType(InputType.TYPE_NULL);

        vMeetCall = group.findViewById(R.id.v_meetcall);
        vMeetCall.setSelected(true);

        // These wrap the same views as dial and call_record; this pair carries the selected
        // highlight and that pair the click listeners.
        mDial = (TextView) group.findViewById(R.id.tv_calllog);
        mCalllog = (TextView) group.findViewById(R.id.tv_contact);
        mDial.setSelected(true);
        mCalllog.setSelected(false);

        tvArea = (TextView) group.findViewById(R.id.tv_area_dial);

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Both children are added under the tags initData looks up, and only when they are not yet
        // attached, so a rebuilt view does not stack duplicates.
        if (!mDialFragment.isAdded()) {
            ft.add(R.id.dial_contianer, mFragments[0], "dial").add(R.id.dial_contianer, mFragments[1], "calllog");
        }
        // Whether reused or new, the call log is hidden and the dial pad shown, matching the
        // highlights set above; commitAllowingStateLoss avoids the exception a plain commit throws
        // after state has been saved.
        ft.hide(mFragments[1]).show(mFragments[0]).commitAllowingStateLoss();
    }

    private void initListener() {
        dial.setOnClickListener(this);
        call_record.setOnClickListener(this);

        etCallNumber.addTextChangedListener(watcher);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_calllog:
                showFragment(0);
                mActivity.changeTabTv(0);
                vMeetCall.setSelected(true);
                mDial.setSelected(true);
                mCalllog.setSelected(false);
                break;
            case R.id.tv_contact:
                showFragment(1);
                mActivity.changeTabTv(1);
                vMeetCall.setSelected(false);
                mDial.setSelected(false);
                mCalllog.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * Hides both children and then shows index which (0 dial pad, 1 call log), so the outcome does
     * not depend on what was visible before.
     */
    private void showFragment(int which) {
        FragmentManager fm = getChildFragmentManager();
        fm.beginTransaction()
                .hide(mFragments[0]).hide(mFragments[1])
                .show(mFragments[which])
                .commitAllowingStateLoss();
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field rather than s and strips the grouping spaces, so the filter gets raw
            // digits, e.g. "138 0013" becomes "1380013".
            String callNum = etCallNumber.getText().toString().replaceAll(" ", "");
            LogUtils.d("callNum", "callNum: " + callNum);
            mDialFragment.filterContact(callNum);

            etCallNumber.setSelection(etCallNumber.length());
            try {
                // count is how many characters replaced the old text; setText rewrites the whole
                // field, so after setInputText, deleteInput or clearInput it equals the new length
                // and zero means the field is now empty, e.g. deleting the only digit brings back
                // the banner and clears the area label.
                if (count == 0) {
                    vMeetCall.setVisibility(View.VISIBLE);
                    tvArea.setText("");
                    tvArea.setVisibility(View.INVISIBLE);
                    mDialFragment.setBannerVisible(true);
                } else {
                    vMeetCall.setVisibility(View.GONE);
                    mDialFragment.setBannerVisible(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Appends to the spaceless digits and reformats the whole number, e.g. "138 0" plus "1" passes
     * "13801" to phoneSubsection; the setText then fires the watcher.
     */
    public void setInputText(String cnum) {
        String number = etCallNumber.getText().toString().replaceAll(" ", "");
        etCallNumber.setText(PhoneUtil.phoneSubsection(number + cnum));
    }

    public void setTvArea(boolean foreign, String area) {
        if (foreign) {
            tvArea.setVisibility(View.INVISIBLE);
        } else {
            tvArea.setVisibility(View.VISIBLE);
            tvArea.setText(area);
        }
    }

    public void addNewContact() {
        String phone = etCallNumber.getText().toString().replaceAll(" ", "");
        ContactManager.addNewContact(getActivity(), phone, "");
    }

    public void addOldContact() {
        String phone = etCallNumber.getText().toString().replaceAll(" ", "");
        ContactManager.addOldContact(getContext(), phone);
    }

    public void deleteInput() {
        // Drops the last digit of the spaceless number before reformatting, e.g. "138 0013"
        // becomes "138001"; an empty field is left as it is.
        String number = etCallNumber.getText().toString().replaceAll(" ", "");
        int length = number.length();
        if (length > 0) {
            String temp = number.substring(0, length - 1);
            etCallNumber.setText(PhoneUtil.phoneSubsection(temp));
        }
    }

    public void dialPhone(List<ContactBean> mListFilter) {

        String callNum = etCallNumber.getText().toString().replaceAll(" ", "");
        // Checks run in order and the first failure shows its toast: fewer than 7 digits unless it
        // is the one listed literal, a leading 1 failing isMobilePhone, a leading 0 failing
        // isLocalPhone, then no network; e.g. "12345" stops at the length check.
        if ((callNum.length() < 7) && (!"10089".equals(callNum))) {
            showToast(getString(R.string.short_num));
        } else if ((callNum.startsWith("1")) && (!PhoneUtil.isMobilePhone(callNum)) && (!"10089".equals(callNum))) {
            showToast(getString(R.string.tip_errormobile));
        } else if ((callNum.startsWith("0")) && (!PhoneUtil.isLocalPhone(callNum))) {
            showToast(getString(R.string.tip_errorphone));
        } else if (!SystemUtil.isNetworkAvailable()) {
            showToast(getString(R.string.net_error));
        } else {
            Intent intent = new Intent(getActivity(), CallWaitActivity.class);

            // Exactly one filtered contact whose number equals the typed digits is passed whole
            // under "conatct"; otherwise, including a null list, only the number goes under
            // "phone".
            if (mListFilter != null && mListFilter.size() == 1
                    && (callNum.equals(mListFilter.get(0).mContactPhoneNumber))) {
                intent.putExtra("conatct", mListFilter.get(0));
            } else {
                intent.putExtra("phone", callNum);
            }

            gotoActivity(intent);
        }
    }

    public void clearInput() {
        etCallNumber.setText("");
    }

    /**
     * Same switch and highlights as the tab clicks, but the activity's tab text is left unchanged.
     */
    public void showDialFragment(boolean show){
        if (show){
            showFragment(0);
            vMeetCall.setSelected(true);
            mDial.setSelected(true);
            mCalllog.setSelected(false);
        }else {
            showFragment(1);
            vMeetCall.setSelected(false);
            mDial.setSelected(false);
            mCalllog.setSelected(true);
        }
    }
}
