/*
 * Runs a dial-pad screen: digit keys build a space-formatted number in a read-only field, and each
 * change T9-filters the contacts, looks up an area name and swaps the call-log list for the
 * filtered contact list. Two tabs switch between call history and a full contact book with keyword
 * search and an alphabet ruler. Dial-pad visibility is driven by DialPadStateEvent: goneDialpad
 * publishes one, and onEvent, as a subscriber registered in onCreate, plays the show or hide
 * animation and records the state in mIsDialpadShow. Call-log and contact managers also report
 * through onEvent to refresh both adapters and the loading panel. The inflated view is built once
 * and reused, a banner is filled from stored ad JSON, and a receiver registered in onResume and
 * removed in onStop rebuilds that banner on request.
 */
package com.prirenia.mobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.deyx.framework.app.AppConfigure;
import com.deyx.framework.log.NLog;
import com.deyx.framework.notification.NotificationCenter;
import com.deyx.framework.notification.Subscriber;
import com.deyx.framework.util.AndroidUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirenia.mobile.adapter.CallLogAdapter;
import com.prirenia.mobile.adapter.ContactAdapter;
import com.prirenia.mobile.app.CallLogManager;
import com.prirenia.mobile.app.ContactManager;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.app.UEManager;
import com.prirenia.mobile.base.BaseFragment;
import com.prirenia.mobile.data.CallLogData;
import com.prirenia.mobile.data.CallLogEvent;
import com.prirenia.mobile.data.ClearDialPadNumEvent;
import com.prirenia.mobile.data.ContactBean;
import com.prirenia.mobile.data.ContactEvent;
import com.prirenia.mobile.data.DialPadStateEvent;
import com.prirenia.mobile.data.base.BaseEvent;
import com.prirenia.mobile.protocol.pojo.BusinessPojo;
import com.prirenia.mobile.util.KeyVoiceUtil;
import com.prirenia.mobile.util.LogUtils;
import com.prirenia.mobile.util.PhoneUtil;
import com.prirenia.mobile.util.SystemUtil;
import com.prirenia.mobile.util.VsLocalNameFinder;
import com.prirenia.mobile.view.AlphaView;
import com.prirenia.mobile.view.imageindicator.AutoPlayManager;
import com.prirenia.mobile.view.imageindicator.ImageIndicatorView;
import com.prirenia.swipelistview.SwipeMenu;
import com.prirenia.swipelistview.SwipeMenuCreator;
import com.prirenia.swipelistview.SwipeMenuItem;
import com.prirenia.swipelistview.SwipeMenuListView;
import com.prirenia.yiyi.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 拨号盘.主要有： <br>
 * 1. 拨出的电话记录，通过电话号码搜索的联系人姓名，以及广告栏 <br>
 * 2. 电话簿页，分字母索引查找 <br>
 * 3. 添加联系人等菜单 <br>
 * 4. 通讯簿变更后，响应状态改变
 */
public class DialFragment2 extends BaseFragment implements Subscriber<BaseEvent>, View.OnClickListener {

    private static final String TAG = "DialFragment1111";
    private View group;
    private AlphaView alphaView;
    TextView tvLetter;
    /**
     * Maps a digit key's tag to the digit it types. Tags 0 to 8 come from keys 1 to 9 in order, so
     * tag 0 types 1 and tag 8 types 9, while tag 9 belongs to the zero key and types 0.
     */
    private static final int KEYS[] = {1, 2, 3, 4, 5, 6, 7,
            8, 9, 0};
    /**
     * True while the dial pad is shown or being shown. onEvent compares incoming requests against
     * it, so a show request while the pad is already shown plays no animation, and goneDialpad
     * only publishes a hide event while it is true.
     */
    private boolean mIsDialpadShow = true;
    /**
     * Set together with isShowContact by the two tabs: the contacts tab sets both true, while the
     * call-log tab and the show animation set isRight false. The hide animation keeps the contact
     * panel visible with an empty number only when both are true.
     */
    private boolean isRight = false;
    private boolean isShowContact = false;

    private SwipeMenuListView lvCallLog;
    private ListView lvContacts;
    private EditText etCallNumber;
    private View vCallLog, vContact;

    private View vMeetCall;

    private View vDelSearch;
    private TextView tvArea;

    private View vDialPad;

    //查找联系人
    private View rlContact;
    private View rlSearch;
    private EditText etSearch;

    /**
     * Call-log entries currently shown. Swipe deletion removes from it by the same position used
     * to read the adapter, and onEvent replaces it with a fresh list from CallLogManager for most
     * call-log events.
     */
    private List<CallLogData> mListCallLog;
    private List<ContactBean> mListContact;
    /**
     * Latest search result, written by both the T9 filter and the keyword search. Dial-out reads
     * it to attach a matching contact, and the show animation reloads the contact adapter from it.
     */
    private List<ContactBean> mListFilter;
    private ContactAdapter mContactAdapter;

    private SwipeMenuCreator creator;

    private ImageIndicatorView imageIndicatorView;

    private ImageView ivDialPad;
    private CallLogAdapter mCallLogAdapter;
    /**
     * Thirteen key views: indices 0 to 9 are the digit keys in idsDigit order, 10 is delete, 11 is
     * settings and 12 is the call button; onResume restyles every entry.
     */
    private View[] keyViews;

    private LinearLayout mAdd_contact, mAdd_new_phone;
    private LinearLayout mLoading, mAdd_phone;

    /**
     * Last keyboard background value applied; onResume reloads the image and the key styles only
     * when the configured value differs from it.
     */
    String currBoardBg = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Subscriptions are made once per fragment instance, before any view exists, so events can
        // arrive before onCreateView has run. onDestroy removes each of these four registrations
        // and releases the key tones initialised below.
        super.onCreate(savedInstanceState);
        //注册消息和状态事件
        NotificationCenter.defaultCenter().subscriber(DialPadStateEvent.class, this);
        NotificationCenter.defaultCenter().subscriber(ClearDialPadNumEvent.class, this);
        CallLogManager.getInstance().subscriber(this);
        ContactManager.getInstance().subscriber(this);
        KeyVoiceUtil.getInstance().init(getActivity());
        LogUtils.d(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreateView");
        // The view tree is kept in group across view recreations. Since a View can have only one
        // parent, a cached group is first detached from the container it was last added to, and
        // none of the setup below runs a second time.
        if (group != null) {
            ViewGroup parent = (ViewGroup) group.getParent();
            if (parent != null) {
                parent.removeView(group);
            }
        } else {
            group = inflater.inflate(R.layout.fragment_dial_backup, null);
            // initView must run before initListener and before the adapters are attached below,
            // because both read the fields it assigns, such as lvContacts.
            initView();
            initListener();

            int[] idsDigit = new int[]{R.id.ll_dial_1, R.id.ll_dial_2, R.id.ll_dial_3, R.id.ll_dial_4, R.id.ll_dial_5, R.id.ll_dial_6, R.id.ll_dial_7, R.id.ll_dial_8, R.id.ll_dial_9, R.id.ll_dial_0};
            keyViews = new View[13];
            for (int i = 0, size = idsDigit.length; i < size; i++) {
                keyViews[i] = group.findViewById(idsDigit[i]);
                keyViews[i].setOnClickListener(mClickLisForDigit);
                // Each digit key's tag is its index in idsDigit, which the digit listener uses to
                // look up KEYS; for example the zero key at index 9 gets tag 9 and types KEYS[9] =
                // 0.
                keyViews[i].setTag(i);
            }
            // Slots 10 to 12 hold the non-digit keys so onResume can restyle them along with the
            // digits. Delete clears the whole number on a long press and removes one digit on a
            // short one, and settings opens DialSetActivity.
            keyViews[12] = group.findViewById(R.id.fl_dial_call);
            keyViews[10] = group.findViewById(R.id.ll_dial_del);
            keyViews[11] = group.findViewById(R.id.ll_dial_set);
            keyViews[10].setOnLongClickListener(mLongClickLis);
            keyViews[10].setOnClickListener(this);
            keyViews[11].setOnClickListener(this);

            //拨出
            group.findViewById(R.id.iv_dialout).setOnClickListener(this);

            lvCallLog = (SwipeMenuListView) group.findViewById(R.id.lv_calllog);
            lvCallLog.setOnItemClickListener(itemClickLisCallLog);
            // Touching the call log while the dial pad is shown hides the pad; the touch listener
            // returns false, so scrolling and item clicks still proceed.
            lvCallLog.setOnTouchListener(onTouchLis);
// create a SwipeMenuCreator
            creator = new SwipeMenuCreator() {

                @Override
                public void create(SwipeMenu menu) {
                    // create "delete" item
                    SwipeMenuItem deleteItem = new SwipeMenuItem(
                            getActivity());
                    // set item background
                    Drawable drawable = getResources().getDrawable(R.drawable.sl_callog_delmenu);
                    deleteItem.setBackground(drawable);
                    // The swipe delete button is 80 dp wide, converted to pixels for the current
                    // screen density; at a density of 2.0 that is 160 pixels.
                    int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
                    deleteItem.setWidth(width);
                    deleteItem.setTitle(getString(R.string.callog_del));
                    deleteItem.setTitleSize(14);
                    deleteItem.setTitleColor(Color.WHITE);
                    // add to menu
                    menu.addMenuItem(deleteItem);
                }
            };
            // set creator
            lvCallLog.setMenuCreator(creator);
            lvCallLog.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                    // The entry is read from the adapter first so its phone number can be passed
                    // to CallLogManager, which deletes records by phone. The same position is then
                    // removed from mListCallLog and the list is redrawn.
                    CallLogData data = mCallLogAdapter.getItem(position);
                    CallLogManager.getInstance().delByPhone(data.getPhone());
                    mListCallLog.remove(position);
                    mCallLogAdapter.notifyDataSetChanged();
                }
            });
            mCallLogAdapter = new CallLogAdapter(getActivity());
            lvCallLog.setAdapter(mCallLogAdapter);
            mListCallLog = CallLogManager.getInstance().getCallLogData();

            // An empty call log only triggers a redraw, while a non-empty one is handed to the
            // adapter through onDataChanged.
            if (mListCallLog.size() == 0) {
                mCallLogAdapter.notifyDataSetChanged();
            } else {
                mCallLogAdapter.onDataChanged(mListCallLog);
            }


            //联系人
            mContactAdapter = new ContactAdapter();
            lvContacts.setAdapter(mContactAdapter);
            // The shared contact list from ContactManager is handed to the adapter only when it
            // already has entries; otherwise the list is filled later, when a ContactEvent reports
            // it loaded.
            mListContact = ContactManager.CONTACTLIST;
            if (mListContact.size() != 0) {
                mContactAdapter.onDataChanged(mListContact);
            }

            //广告栏
            initBanner();
        }

        return group;
    }

    private void initView() {
        vMeetCall = group.findViewById(R.id.v_meetcall);
        vCallLog = group.findViewById(R.id.tv_calllog);
        vContact = group.findViewById(R.id.tv_contact);
        vMeetCall.setSelected(true);
        vCallLog.setSelected(true);
        vContact.setSelected(false);

        mAdd_contact = (LinearLayout) group.findViewById(R.id.add_contact);
        mAdd_new_phone = (LinearLayout) group.findViewById(R.id.add_new_phone);
        mAdd_phone = (LinearLayout) group.findViewById(R.id.add_phone);
        etCallNumber = (EditText) group.findViewById(R.id.et_call_num);
        // The number field shows no cursor and takes input type TYPE_NULL, so tapping it opens no
        // soft keyboard. Digits only enter through the on-screen keys, which rewrite the whole
        // text.
        etCallNumber.setCursorVisible(false);
        //关闭输入法
        etCallNumber.setInputType(InputType.TYPE_NULL);
        tvArea = (TextView) group.findViewById(R.id.tv_area_dial);

        rlContact = group.findViewById(R.id.rl_contact);
        rlSearch = group.findViewById(R.id.rl_search);
        etSearch = (EditText) group.findViewById(R.id.et_search);
        etSearch.addTextChangedListener(searchWacher);
        etSearch.setOnTouchListener(onTouchLis);
        vDelSearch = group.findViewById(R.id.bt_search_del);
        vDelSearch.setOnClickListener(this);
        tvLetter = (TextView) group.findViewById(R.id.tv_alpha);
        alphaView = (AlphaView) group.findViewById(R.id.alpha);
        lvContacts = (ListView) group.findViewById(R.id.lv_contact);
        ivDialPad = (ImageView) group.findViewById(R.id.dialpad_bg);

        vDialPad = group.findViewById(R.id.dialpad);
        mLoading = (LinearLayout) group.findViewById(R.id.load_contact_ll);

    }

    /**
     * 搜索联系人
     *
     * @param text
     */
    private void searchText(final String text) {
        // The adapter gets the keyword as its search mode even when it is empty. A non-empty
        // keyword is searched in a Runnable posted to the contact list, so the query, the adapter
        // update and the scroll to the top run after this text callback returns. An empty keyword
        // restores the full contact book at once.
        mContactAdapter.setSearchMode(text);
        //如果不为空，搜索
        if (!TextUtils.isEmpty(text)) {
// 搜索即将要做的事情
            lvContacts.post(new Runnable() {
                @Override
                public void run() {
                    mListFilter = ContactManager.getInstance().searchByKeyword(text);
                    mContactAdapter.onDataChanged(mListFilter);
                    lvContacts.setSelection(0);
                }
            });
        } else {
            //显示电话簿
            mContactAdapter.onDataChanged(mListContact);
            lvContacts.setSelection(0);
        }

    }

    /**
     * 注册监听器
     */
    private void initListener() {
        // Listeners attach to views found in initView, so this must follow it. The number field's
        // watcher drives the T9 filter, the alphabet ruler scrolls the contact list, and touches
        // on the contact list hide the dial pad.
        vCallLog.setOnClickListener(this);
        vContact.setOnClickListener(this);

        //添加联系人
        group.findViewById(R.id.iv_addcontact).setOnClickListener(this);
        // Both add buttons take the current number with spaces removed: one creates a new contact,
        // the other adds the number to an existing one.
        mAdd_new_phone.setOnClickListener(this);
        mAdd_phone.setOnClickListener(this);
        //键盘
        etCallNumber.addTextChangedListener(watcher);
        //字母表
        alphaView.setOnRulerChangedListener(rulerLis);
        lvContacts.setOnTouchListener(onTouchLis);
        //联系人监听
        lvContacts.setOnItemClickListener(itemClickLis);

        vDialPad.setOnClickListener(this);

    }

    //注册广告刷新广播，更换键盘皮肤
    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered on every resume and unregistered in onStop, so banner
        // refreshes are handled between those two calls.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_banner");
        getContext().registerReceiver(receiver, intentFilter);
        LogUtils.d(TAG, "onResume");
        try {
            // Reloads the configured keyboard background: a value starting with "draw" gives every
            // key sl_bg_key, any other value gives sl_bg_key2. Any exception from loading or
            // styling is caught so that resuming continues.
            String cbg = OtherConfApp.getKeyBoardBg(getActivity());
            if (currBoardBg != cbg) {
                currBoardBg = cbg;
                ImageLoader.getInstance().displayImage(cbg, ivDialPad);
                //更换键盘样式
                for (View v : keyViews) {
                    v.setBackgroundResource(currBoardBg.startsWith("draw") ? R.drawable.sl_bg_key : R.drawable.sl_bg_key2);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //广告位初始化
    private void initBanner() {
        imageIndicatorView = (ImageIndicatorView) group.findViewById(R.id.ad_dailpad);

        // Ads are read from stored configuration as JSON whose "001" entry is an array. Each
        // element becomes a BusinessPojo with ad_type, url and img copied into top_flag, url and
        // icon, and a missing or null field becomes an empty string. Malformed JSON is caught,
        // keeping whatever elements were added before the failure.
        final List<BusinessPojo> listBusinessBanner = new ArrayList<BusinessPojo>();
        String ads = OtherConfApp.getADS(AppConfigure.getAppContext());
        LogUtils.d("initBanner", "ads: " + ads);
        if (!TextUtils.isEmpty(ads)) {
            try {
                JSONObject json = new JSONObject(ads);
                if (!json.isNull("001")) {
                    JSONArray array = json.getJSONArray("001");
                    if (array != null && array.length() > 0) {
                        int size = array.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject adjson = array.getJSONObject(i);
                            BusinessPojo bp = new BusinessPojo();
                            bp.top_flag = adjson.isNull("ad_type") ? "" : adjson.getString("ad_type");
                            bp.url = adjson.isNull("url") ? "" : adjson.getString("url");
                            bp.icon = adjson.isNull("img") ? "" : adjson.getString("img");
                            listBusinessBanner.add(bp);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With at least one ad, the banner is shown and set to auto-advance with both interval
        // values at 3000; with none, including empty or unreadable configuration, it is hidden.
        // Each call builds a new AutoPlayManager, and this happens again whenever the refresh
        // broadcast arrives.
        if (listBusinessBanner != null && listBusinessBanner.size() > 0) {
            imageIndicatorView.setBanners(listBusinessBanner);
            imageIndicatorView.show();
            imageIndicatorView.setVisibility(View.VISIBLE);
            AutoPlayManager autoBrocastManager = new AutoPlayManager(imageIndicatorView);
            autoBrocastManager.setBroadcastEnable(true);
            autoBrocastManager.setBroadcastTimeIntevel(3000, 3000);
            autoBrocastManager.loop();

            imageIndicatorView.setOnItemClickListener(new ImageIndicatorView.OnItemClickListener() {
                @Override
                public void OnItemClick(View v, int position) {
                    BusinessPojo bp = listBusinessBanner.get(position);
                    if (!TextUtils.isEmpty(bp.url)) {
                        // A click opens nothing unless the ad's url has at least 10 characters. An
                        // ad typed "inner" opens the url in WebViewActivity, and any other type
                        // hands it to the system with ACTION_VIEW; both record an "ad" click
                        // event.
                        if (bp.url.length() >= 10) {
                            // 1.判断是否是inner类型
                            if ("inner".equals(bp.top_flag)) {
                                Intent intent = new Intent(getActivity(),
                                        WebViewActivity.class);
                                intent.putExtra("url",
                                        bp.url);
                                gotoActivity(intent);
                            } else {
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(bp.url));
                                gotoActivity(intent);
                            }
                            UEManager.onClickEvent("ad");
                        }
                    }
                }
            });
        } else {

            imageIndicatorView.setVisibility(View.GONE);

        }
    }


    /**
     * 根据键盘输入，按T9查找联系人
     */
    private void filterContact(final String text) {
        // For an empty number, the contacts scroll to the top, the contact panel is hidden and the
        // call log is shown. Otherwise the keyword bar and alphabet ruler are hidden, because T9
        // results replace the whole book.
        mContactAdapter.setSearchMode(text);
        int len = text.length();
        if (len == 0) {
            lvContacts.setSelection(0);
            rlContact.setVisibility(View.GONE);
            lvCallLog.setVisibility(View.VISIBLE);
        } else {
            rlSearch.setVisibility(View.GONE);
            alphaView.setVisibility(View.GONE);
// 搜索即将要做的事情
            lvContacts.post(new Runnable() {
                public void run() {
                    // The T9 search, area lookup and panel switch run in a Runnable posted to the
                    // contact list, so they happen after the current text-change callback returns.
                    mListFilter = ContactManager.getInstance().t9Search(text);
                    if (mListFilter != null && mListFilter.size() > 0) {
                        queryArea(text);

                    } else {
                        queryArea(text);

                    }
                    mContactAdapter.onDataChanged(mListFilter);

                    lvCallLog.setVisibility(View.GONE);
                    rlContact.setVisibility(View.VISIBLE);
                    lvContacts.setSelection(0);
                    // The add-contact panel shows only when the search returned an empty list and
                    // hides when it returned any match; a null result leaves it unchanged.
                    if (mListFilter != null && mListFilter.size() == 0) {
                        mAdd_contact.setVisibility(View.VISIBLE);
                    } else if (mListFilter != null && mListFilter.size() > 0) {
                        mAdd_contact.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * 输入框输入监听
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            // Spaces inserted by the number formatting are removed before filtering, so "123 4567"
            // is searched as "1234567".
            String text = etCallNumber.getText().toString().replaceAll(" ", "");

            //输入框内容进行过滤
            filterContact(text);

            // Keeps the hidden cursor at the end, since each key press replaces the whole text.
            etCallNumber.setSelection(etCallNumber.length());
            try {

                // Every key sets the whole text, so count is the length of the new text and is 0
                // only when the number was cleared. Clearing brings back the banner and the view
                // at vMeetCall and empties the area label, while any non-empty number hides them.
                if (count == 0) {
                    vMeetCall.setVisibility(View.VISIBLE);
                    tvArea.setText("");
                    tvArea.setVisibility(View.INVISIBLE);
                    imageIndicatorView.setVisibility(View.VISIBLE);

                } else {
                    imageIndicatorView.setVisibility(View.GONE);
                    vMeetCall.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 输入框查询区域
     */
    private void queryArea(String cnum) {

        int len = cnum.length();
        LogUtils.d("queryArea", "cnum: " + cnum);

        // The area lookup runs only for numbers starting with 1 of length 7 to 11, or starting
        // with 0 of length 3 to 12. For example, "1234567" qualifies with 7 digits, while "123456"
        // and "02" leave the label hidden. An empty lookup result shows a fixed fallback text
        // instead.
        if ((cnum.startsWith("1") && cnum.length() >= 7 && len <= 11) || (cnum.startsWith("0") && len > 2 && len < 13)) {
            String area = VsLocalNameFinder.findLocalName(cnum, false, getContext());
            tvArea.setVisibility(View.VISIBLE);
            tvArea.setText(area.length() == 0 ? "\u672a\u77e5" : area);
            LogUtils.d("queryArea", "area: " + area);
        } else {

            tvArea.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * 广播接收，用于刷新广告
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is matched by suffix, so any action ending in "update_banner" rebuilds
            // the banner.
            if (intent.getAction().endsWith("update_banner")) {
                initBanner();
                LogUtils.d(TAG, "完成数据处理,刷新广告位");
            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration made in onResume.
        if (receiver != null) {
            getContext().unregisterReceiver(receiver);
        }
        LogUtils.d(TAG, "onStop");
    }

    /**
     * 取消事件订阅，释放按键音
     */
    @Override
    public void onDestroy() {
        // Removes all four subscriptions made in onCreate and releases KeyVoiceUtil before the
        // superclass is torn down.
        NotificationCenter.defaultCenter().unsubscribe(DialPadStateEvent.class,
                this);
        NotificationCenter.defaultCenter().unsubscribe(ClearDialPadNumEvent.class, this);

        CallLogManager.getInstance().unsubscriber(this);
        ContactManager.getInstance().unsubscriber(this);
        KeyVoiceUtil.getInstance().destroy();
        LogUtils.d(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onEvent(BaseEvent event) {
        NLog.d(TAG, "onEvent %s", event);
        if (event instanceof DialPadStateEvent) {
            if (!isRight) {
                isRight = false;
            }
            // The animation runs when hiding, or when showing while the pad is currently hidden; a
            // show request while the pad is already shown only keeps mIsDialpadShow true. For
            // example, with the pad shown, show=false animates it away and a later show=true
            // animates it back.
            boolean show = ((DialPadStateEvent) event).dialpadState;
            if (!show || !mIsDialpadShow) {
                keypadAnim(show);
            }
            mIsDialpadShow = show;
        } else if (event instanceof ClearDialPadNumEvent) {
            // Clearing happens only when a number is present: the pad is shown again and the text
            // is emptied, which through the watcher hides the contact panel and restores the call
            // log.
            if (etCallNumber.length() > 0) {
                keypadAnim(true);
                mIsDialpadShow = true;
                etCallNumber.setText("");
            }
        } else if (event instanceof CallLogEvent) {
            // Call-log event code 202 only redraws the current list; any other code reloads the
            // list from CallLogManager.
            if (((CallLogEvent) event).eventCode == 202) {
                mCallLogAdapter.notifyDataSetChanged();
            } else {
                mListCallLog = CallLogManager.getInstance().getCallLogData();
                mCallLogAdapter.onDataChanged(mListCallLog);
            }
        } else if (event instanceof ContactEvent) {
            // Contact event codes 207, 205 and 201 reload the adapter from the shared contact list
            // and hide the loading panel, code 206 shows it, and any other code is ignored.
            if (((ContactEvent) event).eventCode == 207) {
                mContactAdapter.onDataChanged(ContactManager.CONTACTLIST);
                hideLoading();
            } else if (((ContactEvent) event).eventCode == 206) {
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

    private void hideLoading() {
        // mLoading is null until the view is built, and contact events can arrive before that
        // because the subscription happens in onCreate; showLoading makes the same check.
        if (mLoading != null) {
            mLoading.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        if (mLoading != null) {
            mLoading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 键盘显示/隐藏动画
     *
     * @param show
     */
    private void keypadAnim(final boolean show) {
        // The pad is made visible when the show animation starts but only set GONE when the hide
        // animation ends, so the hiding is seen; the lists and banner are rearranged at the start.
        Animation ani;
        if (show) {
            ani = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.keypad_show);
        } else {
            ani = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.keypad_hidden);
        }
        vDialPad.startAnimation(ani);
        ani.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                LogUtils.d("keypadAnim", "键盘开启or关闭： " + show);
                if (show) {
                    // When showing with a number entered, the filtered contacts return with the
                    // number as the adapter's search mode; with no number, the call log returns.
                    // Either way the call-log tab is reselected and isRight is cleared.
                    if (etCallNumber.length() > 0) {
                        imageIndicatorView.setVisibility(View.GONE);
                        etCallNumber.setVisibility(View.VISIBLE);
                        vMeetCall.setVisibility(View.GONE);
                        rlContact.setVisibility(View.VISIBLE);
                        mContactAdapter.setSearchMode(etCallNumber.getText()
                                .toString());
                        mContactAdapter.onDataChanged(mListFilter);
                        rlSearch.setVisibility(View.GONE);
                    } else {
                        lvCallLog.setVisibility(View.VISIBLE);
                        rlContact.setVisibility(View.GONE);
                    }
                    isRight = false;
                    vMeetCall.setSelected(true);
                    vCallLog.setSelected(true);
                    vContact.setSelected(false);
                    vDialPad.setVisibility(View.VISIBLE);
                } else {
                    imageIndicatorView.setVisibility(View.GONE);
                    // When hiding, the banner goes away, and the contact panel stays visible if a
                    // number is entered or the contacts tab was chosen; otherwise the panel is
                    // hidden.
                    if (etCallNumber.length() > 0) {
                        rlContact.setVisibility(View.VISIBLE);
                    } else {
                        LogUtils.d("isRight", "isRight: " + isRight);
                        if (isRight && isShowContact) {
                            rlContact.setVisibility(View.VISIBLE);
                        } else {
                            rlContact.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!show) {
                    vDialPad.setVisibility(View.GONE);
                } else {
                    // After showing, the banner returns only if no number is entered.
                    if (etCallNumber.length() == 0) {
                        imageIndicatorView.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.bt_search_del: {
                etSearch.setText("");
            }
            break;
            case R.id.add_new_phone: {
                String phone = etCallNumber.getText().toString().replaceAll(" ", "");
                ContactManager.addNewContact(getActivity(), phone, "");
            }
            break;
            case R.id.add_phone: {
                String phone = etCallNumber.getText().toString().replaceAll(" ", "");
                ContactManager.addOldContact(getContext(), phone);
            }
            break;
            case R.id.iv_dial_gone: {
                goneDialpad();
            }
            break;

            case R.id.iv_dialout: {
                String callNum = etCallNumber.getText().toString().replaceAll(" ", "");
                // The dial-out checks run in order, and the first failure shows its tip and stops.
                // They reject fewer than 7 digits unless the number is exactly "10089", a number
                // starting with 1 that PhoneUtil rejects as mobile (again except "10089"), a
                // number starting with 0 that PhoneUtil rejects as local, and a missing network.
                if (callNum.length() < 7 && !"10089".equals(callNum)) {
                    showToast(getString(R.string.short_num));
                    break;
                }

                if (callNum.startsWith("1") && !PhoneUtil.isMobilePhone(callNum) && !"10089".equals(callNum)) {
                    showToast(getString(R.string.tip_errormobile));
                    break;
                }

                if (callNum.startsWith("0") && !PhoneUtil.isLocalPhone(callNum)) {
                    showToast(getString(R.string.tip_errorphone));
                    break;
                }

                if (!SystemUtil.isNetworkAvailable()) {
                    showToast(getString(R.string.net_error));
                    break;
                }

                Intent intent = new Intent(getActivity(), CallWaitActivity.class);
                // If the T9 search left exactly one contact whose number equals the dialled
                // digits, the whole contact is passed to CallWaitActivity; otherwise only the
                // number is passed.
                if (mListFilter != null && mListFilter.size() == 1
                        && callNum.equals(mListFilter.get(0).mContactPhoneNumber)) {
                    intent.putExtra("conatct", mListFilter.get(0));

                } else {
                    intent.putExtra("phone", callNum);
                }
                gotoActivity(intent);
            }
            break;
            case R.id.iv_dial_contact:
                // Switches to the contacts tab through its own click handler, then hides the
                // number field and the view at vMeetCall.
                vContact.performClick();
                vMeetCall.setVisibility(View.GONE);
                etCallNumber.setVisibility(View.GONE);
                break;
            case R.id.iv_addcontact:
                String phone = etCallNumber.getText().toString().replaceAll(" ", "");
                ContactManager.addNewContact(getActivity(), phone, "");
                break;
            case R.id.tv_calllog:
                // Choosing the call-log tab clears both flags and shows the pad. The call log
                // replaces the contact panel only when no number is entered, since an entered
                // number keeps the T9 results visible.
                isRight = false;
                isShowContact = false;
                keypadAnim(true);
                mIsDialpadShow = true;
                if (etCallNumber.length() == 0) {
                    lvCallLog.setVisibility(View.VISIBLE);
                    rlContact.setVisibility(View.GONE);
                }
                vMeetCall.setSelected(true);
                vCallLog.setSelected(true);
                vContact.setSelected(false);
                //关闭输入法
                AndroidUtil.closeKeyBoard(getActivity());
                break;
            case R.id.tv_contact:
                // Choosing the contacts tab shows the full book with the keyword bar and alphabet
                // ruler, and hides the pad through goneDialpad.
                isRight = true;
                isShowContact = true;
                lvCallLog.setVisibility(View.GONE);
                rlContact.setVisibility(View.VISIBLE);
                mContactAdapter.onDataChanged(mListContact);
                lvContacts.setSelection(0);
                rlSearch.setVisibility(View.VISIBLE);
                alphaView.setVisibility(View.VISIBLE);
                //右面板隐身键盘
                goneDialpad();
                vMeetCall.setSelected(false);
                vCallLog.setSelected(false);
                vContact.setSelected(true);
                break;
            case R.id.ll_dial_set: {
                gotoActivity(DialSetActivity.class);
            }
            break;
            case R.id.ll_dial_del: {
                String number = etCallNumber.getText().toString()
                        .replaceAll(" ", "");
                int length = number.length();
                // Delete removes the last digit and reformats: "123 4567" becomes "123456" before
                // PhoneUtil.phoneSubsection spaces it again, and setting the text runs the watcher
                // and the filter. With nothing to delete, the call log is shown in place of the
                // contact panel.
                if (length > 0) {
                    String temp = number.substring(0, length - 1);
                    etCallNumber.setText(PhoneUtil.phoneSubsection(temp));
                } else {
                    lvCallLog.setVisibility(View.VISIBLE);
                    rlContact.setVisibility(View.GONE);
                }
            }
            break;
        }
    }

    public void goneDialpad() {
        // A hide event is published only while the pad is marked shown, so repeated touches do not
        // start repeated animations; the banner is hidden either way.
        if (mIsDialpadShow) {
            DialPadStateEvent event = new DialPadStateEvent();
            event.dialpadState = false;
            NotificationCenter.defaultCenter().publish(event);
        }
        imageIndicatorView.setVisibility(View.GONE);
    }

    /**
     * 按键监听处理
     */
    View.OnClickListener mClickLisForDigit = new View.OnClickListener() {
        // enter 0~9
        @Override
        public void onClick(View view) {
            // The tag set in onCreateView indexes KEYS. The digit is appended to the number
            // without spaces, the result is reformatted, and the digit's tone plays when key tones
            // are enabled.
            int index = Integer.parseInt(view.getTag().toString());
            String number = etCallNumber.getText().toString()
                    .replaceAll(" ", "");
            int cnum = KEYS[index];
            etCallNumber.setText(PhoneUtil.phoneSubsection(number + cnum));
            //按键提示音
            if (OtherConfApp.getIsToneOpen(getActivity())) {
                KeyVoiceUtil.getInstance().play(cnum);
            }
        }
    };

    View.OnLongClickListener mLongClickLis = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // A long press on delete clears the whole number and hides the add-contact panel;
            // returning true stops the short click from also firing.
            etCallNumber.setText("");
            mAdd_contact.setVisibility(View.GONE);
            return true;
        }
    };

    /**
     * 点击列表，触摸屏幕监听，隐藏键盘，关闭输入法
     */
    View.OnTouchListener onTouchLis = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // While the pad is shown, a touch only hides it. Otherwise a touch on the contact list
            // closes the soft keyboard and drops focus from the search box, and a touch on the
            // search box opens the keyboard. Returning false lets the touched view handle the
            // event as usual.
            if (vDialPad.getVisibility() == View.VISIBLE) {
                goneDialpad();
            } else {
                if (v.getId() == R.id.lv_contact) {
                    AndroidUtil.closeKeyBoard(getActivity());
                    etSearch.clearFocus();
                } else if (v.getId() == R.id.et_search) {
                    etSearch.clearFocus();
                    AndroidUtil.openKeyBoard(getActivity());
                }
            }

            return false;
        }
    };


    /**
     * 联系人点击监听
     */
    AdapterView.OnItemClickListener itemClickLis = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Opens contact details with the contact at the clicked position in the adapter, which
            // holds whichever list is shown, full or filtered, and passes that position as well.
            ContactBean data = mContactAdapter.getItem(position);
            Intent intent = new Intent(getActivity(), ContactCallDetailActivity.class);
            intent.putExtra("extra_name_contact_info", data);
            intent.putExtra("extra_name_contact_index", position);
            gotoActivity(intent);
        }
    };
    /**
     * 字母表监听器
     */
    AlphaView.OnRulerChangedListener rulerLis = new AlphaView.OnRulerChangedListener() {

        @Override
        public void onTextChanged(char text) {
            //关闭输入法
            AndroidUtil.closeKeyBoard(getActivity());
            if (mContactAdapter != null) {
                String key = "" + text;
                // The adapter returns -10 when no contact is indexed under the letter; in that
                // case the list does not move and no letter is shown.
                int position = mContactAdapter.getAlphaIndexed(key);

                if (position != -10) {
                    tvLetter.setText(key);
                    tvLetter.setVisibility(View.VISIBLE);
                    lvContacts.setSelection(position);
                }
            }
        }

        @Override
        public void onSearchPressed() {

        }

        @Override
        public void onActionChanged(boolean state) {
            // When the ruler is released, the large letter disappears after 500 ms.
            if (!state) {
                tvLetter.postDelayed(new Runnable() {
                    public void run() {
                        tvLetter.setVisibility(View.GONE);
                    }
                }, 500);
            }
        }
    };

    /**
     * 通话记录点击监听
     */
    AdapterView.OnItemClickListener itemClickLisCallLog = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            try {
                // Opens details for the clicked call-log entry; any exception while reading it or
                // starting the activity is caught and printed.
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
    private TextWatcher searchWacher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear button shows only while the search box has text. Every change reruns the
            // keyword search, including the change to empty made by that button.
            vDelSearch.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            searchText(s.toString());
        }
    };
}
