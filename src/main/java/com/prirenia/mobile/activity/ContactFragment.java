/*
 * Shows a searchable contact list with an alphabet index and keeps its data in step with
 * ContactManager, to which the fragment subscribes from onCreate until onDestroy. The view tree is
 * inflated once and kept in group; later onCreateView calls only detach it from its old parent so
 * it can be attached again. Text typed into the search box goes through the TextWatcher to
 * searchText, which puts the adapter in search mode. Letters picked on the AlphaView ruler jump
 * the list to that letter's row. Tapping a row opens ContactCallDetailActivity with the adapter
 * item and its position.
 */
package com.prirenia.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.deyx.framework.log.NLog;
import com.deyx.framework.notification.Subscriber;
import com.deyx.framework.util.AndroidUtil;
import com.prirenia.mobile.adapter.ContactAdapter;
import com.prirenia.mobile.app.ContactManager;
import com.prirenia.mobile.base.BaseFragment;
import com.prirenia.mobile.data.ContactEvent;
import com.prirenia.mobile.data.ContactInfo;
import com.prirenia.mobile.data.base.BaseEvent;
import com.prirenia.mobile.view.AlphaView;
import com.prirenia.yiyi.R;

import java.util.ArrayList;
import java.util.List;

public class ContactFragment extends BaseFragment implements Subscriber<BaseEvent> {

    private static final String TAG = "ContactFragment";

    /**
     * Static, so every instance of this fragment shares one list; onCreateView and onEvent both
     * replace it with the manager's sorted list.
     */
    private static List<ContactInfo> mListContact = new ArrayList<>();
    private List<ContactInfo> filterList;

    private TextView tvLetter;
    private AlphaView alphaView;

    private ListView lvContacts;
    private EditText etSearch;
    private View vDelSearch;

    private View group;

    private ContactAdapter mContactAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filterList = new ArrayList<>();
        ContactManager.getInstance().subscriber(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A view must have no parent before it can be added to a container again, so the cached
        // tree is removed from the one it was last attached to.
        if (group != null) {
            ViewGroup parent = (ViewGroup) group.getParent();
            if (parent != null) {
                parent.removeView(group);
            }
        } else {
            group = inflater.inflate(R.layout.fragment_contact, null);

            etSearch = (EditText) group.findViewById(R.id.et_search);
            etSearch.addTextChangedListener(searchWacher);
            etSearch.setOnTouchListener(onTouchLis);
            vDelSearch = group.findViewById(R.id.bt_search_del);
            vDelSearch.setOnClickListener(this);

            tvLetter = (TextView) group.findViewById(R.id.tv_alpha);
            alphaView = (AlphaView) group.findViewById(R.id.alpha);
            alphaView.setOnRulerChangedListener(rulerLis);

            lvContacts = (ListView) group.findViewById(R.id.lv_contact);
            lvContacts.setOnTouchListener(onTouchLis);
            lvContacts.setOnItemClickListener(itemClickLis);

            mContactAdapter = new ContactAdapter();
            lvContacts.setAdapter(mContactAdapter);
            mListContact = ContactManager.getInstance().getSortedContactList();
            // When contacts are already loaded, the adapter is told to redraw 80 ms later, once
            // the list has been set up; an empty list skips this.
            if (mListContact.size() != 0) {
                lvContacts.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mContactAdapter.notifyDataSetChanged();
                    }
                }, 80);
            }
        }
        return group;
    }

    AdapterView.OnItemClickListener itemClickLis = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                Intent intent = new Intent(getActivity(), ContactCallDetailActivity.class);
                // The detail screen gets both the clicked item and its position under these two
                // extra keys; any exception while building or starting the intent is only printed.
                intent.putExtra("extra_name_contact_info", mContactAdapter.getItem(position));
                intent.putExtra("extra_name_contact_index", position);
                gotoActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    View.OnTouchListener onTouchLis = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns false for the list and the search box so their own touch handling, such as
            // scrolling or placing the cursor, still runs; any other view has the event consumed.
            boolean consumed = false;
            if (v.getId() == R.id.lv_contact) {
                AndroidUtil.closeKeyBoard(getActivity());
                etSearch.clearFocus();
            } else if (v.getId() == R.id.et_search) {
                etSearch.clearFocus();
                AndroidUtil.openKeyBoard(getActivity());
            } else {
                consumed = true;
            }

            return consumed;
        }
    };

    private void searchText(String text) {
        mContactAdapter.setSearchMode(text);

        // With text, the jump to the first row is posted so it runs on a later pass of the message
        // loop, after the adapter has switched to the new search; an empty search jumps at once.
        if (!TextUtils.isEmpty(text)) {
            lvContacts.post(new Runnable() {

                @Override
                public void run() {
                    lvContacts.setSelection(0);
                }
            });
        } else {
            lvContacts.setSelection(0);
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
            // The clear button shows only while the box holds text, e.g. typing "a" shows it and
            // deleting back to empty hides it.
            vDelSearch.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            searchText(s.toString());
        }
    };

    AlphaView.OnRulerChangedListener rulerLis = new AlphaView.OnRulerChangedListener() {

        @Override
        public void onTextChanged(char text) {
            AndroidUtil.closeKeyBoard(getActivity());
            if (mContactAdapter == null) {
                return;
            }
            // The ruler reports a char; appending "" turns it into the String key the adapter
            // looks up.
            int index = mContactAdapter.getAlphaIndexed(text + "");
            // -10 means the letter has no entry in the list
            if (index != -10) {
                tvLetter.setText(text + "");
                tvLetter.setVisibility(View.VISIBLE);
                lvContacts.setSelection(index);
            }
        }

        @Override
        public void onActionChanged(boolean press) {
            // Releasing the ruler hides the letter overlay 500 ms later, so the last letter stays
            // on screen briefly.
            if (!press) {
                tvLetter.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        tvLetter.setVisibility(View.GONE);
                    }
                }, 500);
            }

        }

        @Override
        public void onSearchPressed() {
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_search_del:
                // Emptying the box fires afterTextChanged, which hides this button and passes the
                // empty string to searchText.
                etSearch.setText("");
                break;
        }
    }

    @Override
    public void onEvent(BaseEvent event) {
        NLog.d(TAG, "onEvent %s", event);
        // Any ContactEvent whose code is not 203 reloads the sorted list into the shared static
        // field; other event types are only logged.
        if (event instanceof ContactEvent){
            if (((ContactEvent) event).eventCode != 203)
                mListContact = ContactManager.getInstance().getSortedContactList();
        }
    }

    @Override
    public void onDestroy() {
        // Mirrors the subscribe in onCreate so the manager stops delivering events to a destroyed
        // fragment.
        ContactManager.getInstance().unsubscriber(this);
        super.onDestroy();
    }
}
