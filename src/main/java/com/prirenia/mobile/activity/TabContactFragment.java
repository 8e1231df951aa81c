/*
 * Contacts tab that lists the shared contact list, with an alphabet ruler for jumping by letter
 * and a search box that filters as the user types; tapping a row opens its detail screen. The
 * fragment subscribes to ContactManager in onCreate and unsubscribes in onDestroy. Its onEvent
 * either reloads the adapter from ContactManager.CONTACTLIST or shows the loading layout,
 * depending on the event code. The root view is inflated once and reused across onCreateView
 * calls, while the adapter and listeners are rebound each time.
 */
package com.prirenia.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.deyx.framework.notification.Subscriber;
import com.deyx.framework.util.AndroidUtil;
import com.prirenia.mobile.adapter.ContactAdapter;
import com.prirenia.mobile.app.ContactManager;
import com.prirenia.mobile.base.BaseFragment;
import com.prirenia.mobile.data.ContactBean;
import com.prirenia.mobile.data.ContactEvent;
import com.prirenia.mobile.data.base.BaseEvent;
import com.prirenia.mobile.view.AlphaView;
import com.prirenia.yiyi.R;

import java.util.List;

public class TabContactFragment extends BaseFragment implements Subscriber<BaseEvent> {

    private static final String TAG = "TabContactFragment";

    private View group;

    private EditText etSearch;

    private List<ContactBean> mListFilter;
    /**
     * Holds the same list object as ContactManager.CONTACTLIST, not a copy, and is what the
     * adapter falls back to when the search box is cleared.
     */
    private List<ContactBean> mListContact;
    private ContactAdapter mContactAdapter;
    private AlphaView alphaView;
    private TextView tvLetter;

    private ListView lvContacts;

    private View vDelSearch;

    private LinearLayout mLoad_layout;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribing here rather than in onCreateView keeps one subscription per fragment
        // instance even though views are rebuilt; it is paired with unsubscriber in onDestroy.
        ContactManager.getInstance().subscriber(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused root may still be attached to its previous container, and an Android view can
        // have only one parent, so it is detached before being returned again.
        if (group != null) {
            ViewGroup viewGroup = (ViewGroup) group.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(group);
            }
        } else {
            group = inflater.inflate(R.layout.tab_fragment_contact, null);
        }
        TextView tvTitle = (TextView) group.findViewById(R.id.tv_title);
        tvTitle.setText("通讯录");
        lvContacts = (ListView) group.findViewById(R.id.lv_contact);
        lvContacts.setOnTouchListener(onTouchLis);
        lvContacts.setOnItemClickListener(itemClickLis);
        mLoad_layout = (LinearLayout) group.findViewById(R.id.load_contact_ll);

        etSearch = (EditText) group.findViewById(R.id.et_search);
        etSearch.addTextChangedListener(searchWacher);
        etSearch.setOnTouchListener(onTouchLis);
        tvLetter = (TextView) group.findViewById(R.id.tv_alpha);
        vDelSearch = group.findViewById(R.id.bt_search_del);
        vDelSearch.setOnClickListener(this);
        alphaView = (AlphaView) group.findViewById(R.id.alpha);
        alphaView.setOnRulerChangedListener(rulerLis);
        mContactAdapter = new ContactAdapter();
        lvContacts.setAdapter(mContactAdapter);

        mListContact = ContactManager.CONTACTLIST;
        if (mListContact.size() != 0) {
            mContactAdapter.onDataChanged(mListContact);
        }
        return group;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ContactManager.isloadContact) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    private void hideLoading() {
        if (mLoad_layout != null) {
            mLoad_layout.setVisibility(View.GONE);
        }
    }

    //加载中布局
    private void showLoading() {
        if (mLoad_layout != null) {
            mLoad_layout.setVisibility(View.VISIBLE);
        }
    }

    View.OnTouchListener onTouchLis = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.lv_contact) {
                AndroidUtil.closeKeyBoard(getActivity());
            } else if (v.getId() == R.id.et_search) {
                AndroidUtil.openKeyBoard(getActivity());
            }
            // Returning false lets the touch carry on to the list's scrolling and item clicks and
            // to the field's own focus handling.
            return false;
        }
    };

    AdapterView.OnItemClickListener itemClickLis = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item comes from the adapter, so while a search is active it is the filtered
            // entry, and the index sent is its position in that filtered list.
            ContactBean data = mContactAdapter.getItem(position);
            Intent intent = new Intent(getActivity(), ContactCallDetailActivity.class);
            intent.putExtra("extra_name_contact_info", data);
            intent.putExtra("extra_name_contact_index", position);
            gotoActivity(intent);
        }
    };

    AlphaView.OnRulerChangedListener rulerLis = new AlphaView.OnRulerChangedListener() {

        @Override
        public void onSearchPressed() {

        }

        @Override
        public void onTextChanged(char text) {
            AndroidUtil.closeKeyBoard(getActivity());
            if (mContactAdapter == null) {
                return;
            }
            String key = text + "";
            // getAlphaIndexed answers -10 when the letter has no entry; in that case the overlay
            // letter and the list position are left unchanged.
            int position = mContactAdapter.getAlphaIndexed(key);
            if (position != -10) {
                tvLetter.setText(key);
                tvLetter.setVisibility(View.VISIBLE);
                lvContacts.setSelection(position);
            }
        }

        @Override
        public void onActionChanged(boolean isActionDown) {
            if (!isActionDown) {
                tvLetter.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        tvLetter.setVisibility(View.GONE);
                    }
                }, 500);
            }
        }
    };

    @Override
    public void onEvent(BaseEvent event) {
        // Codes 201, 205 and 207 reload the full shared list and hide the loading layout, while
        // 206 shows it; a reload replaces whatever the adapter showed, including search results.
        if (event instanceof ContactEvent) {
            if (((ContactEvent) event).eventCode == 207) {
                mContactAdapter.onDataChanged(ContactManager.CONTACTLIST);
                hideLoading();
            } else if ((((ContactEvent) event).eventCode) == 206) {
                showLoading();
            } else if (((ContactEvent) event).eventCode == 205) {
                mContactAdapter.onDataChanged(ContactManager.CONTACTLIST);
                hideLoading();
            } else if (((ContactEvent) event).eventCode == 201) {
                mContactAdapter.onDataChanged(ContactManager.CONTACTLIST);
                hideLoading();
            }
        }
    }

    private TextWatcher searchWacher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            vDelSearch.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            searchText(s.toString());
        }
    };

    private void searchText(String text) {
        mContactAdapter.setSearchMode(text);
        if (!TextUtils.isEmpty(text)) {
            lvContacts.post(new Runnable() {

                @Override
                public void run() {
                }
            });
            // Each change to the text runs a fresh keyword search on the manager; the results
            // replace the adapter data and the list scrolls back to the top.
            mListFilter = ContactManager.getInstance().searchByKeyword(text);
            mContactAdapter.onDataChanged(mListFilter);
            lvContacts.setSelection(0);
        } else {
            mContactAdapter.onDataChanged(mListContact);
            lvContacts.setSelection(0);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_search_del:
                // Clearing the text fires afterTextChanged, which hides this button and restores
                // the full list.
                etSearch.setText("");
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ContactManager.getInstance().unsubscriber(this);
    }
}
