/*
 * Runs the dial pad screen as a child of a DialFragmentContainer, which holds the typed number.
 * The digit keys, delete, long-press delete, dial and add-contact buttons forward to that
 * container. filterContact takes a number and shows T9 contact matches or, when none match, an
 * area lookup. Dragging on the match list slides the keypad out of view or back in. An ad banner
 * is built from JSON stored in the app configuration and rotated automatically. It is rebuilt
 * whenever an "update_banner" broadcast arrives; the receiver is registered in onResume and
 * removed in onStop. The inflated view tree is cached in group and reused.
 */
package com.prirenia.mobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.deyx.framework.app.AppConfigure;
import com.deyx.framework.notification.NotificationCenter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirenia.mobile.adapter.ContactAdapter;
import com.prirenia.mobile.app.ContactManager;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.app.UEManager;
import com.prirenia.mobile.base.BaseFragment;
import com.prirenia.mobile.data.CallLogData;
import com.prirenia.mobile.data.ContactBean;
import com.prirenia.mobile.data.DialPadStateEvent;
import com.prirenia.mobile.protocol.pojo.BusinessPojo;
import com.prirenia.mobile.util.KeyVoiceUtil;
import com.prirenia.mobile.util.LogUtils;
import com.prirenia.mobile.util.VsLocalNameFinder;
import com.prirenia.mobile.view.imageindicator.AutoPlayManager;
import com.prirenia.mobile.view.imageindicator.ImageIndicatorView;
import com.prirenia.yiyi.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DialFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "DialFragment1111";

    /**
     * Maps a digit key's tag to the number it enters: tags 0 to 8 give 1 to 9 and tag 9 gives 0,
     * matching the order of the ids in onCreateView.
     */
    private static final int[] KEYS = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 0};

    private ListView lvContacts;
    private ImageView ivDialPad;
    private ImageIndicatorView imageIndicatorView;
    private AutoPlayManager autoBrocastManager;
    private View group;
    /**
     * The parent fragment, cast in initData; input actions and the area label go through it, so
     * this fragment must be nested inside a DialFragmentContainer.
     */
    private DialFragmentContainer mContainer;
    private ContactAdapter mContactAdapter;
    private List<CallLogData> mListCallLog;
    private List<ContactBean> mListContact;
    private List<ContactBean> mListFilter;
    private View vDialPad;
    private LinearLayout mAdd_contact, mAdd_new_phone, mAdd_phone;
    private boolean mIsDialpadShow = true;
    /**
     * Shared with the touch listener so each scroll direction starts the keypad animation only
     * once, until the direction reverses.
     */
    private boolean scrollUp = false;
    private boolean scrollDown = false;
    private int statusBefore = 0;
    String currBoardBg = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KeyVoiceUtil.getInstance().init(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (group != null) {
            ViewGroup parent = (ViewGroup) group.getParent();
            if (parent != null) {
                parent.removeView(group);
            }
        } else {
            group = inflater.inflate(R.layout.fragment_dial, null);
            // initData must come first: initView hands the adapter created there to the list, and
            // initListener needs the views initView looks up.
            initData();
            initView();
            initListener();
            int[] idsDigit = {R.id.ll_dial_1, R.id.ll_dial_2, R.id.ll_dial_3, R.id.ll_dial_4,
                    R.id.ll_dial_5, R.id.ll_dial_6, R.id.ll_dial_7, R.id.ll_dial_8,
                    R.id.ll_dial_9, R.id.ll_dial_0};

            // Thirteen slots: 0 to 9 are the digit keys in idsDigit order, 10 is delete, 11 is
            // settings and 12 is the call area; onResume restyles all of them.
            keyViews = new View[13];
            for (int i = 0, size = idsDigit.length; i < size; i++) {
                keyViews[i] = group.findViewById(idsDigit[i]);
                keyViews[i].setOnClickListener(mClickLisForDigit);
                // The tag is the slot index, which the digit listener turns into a number through
                // KEYS.
                keyViews[i].setTag(i);
            }
            keyViews[12] = group.findViewById(R.id.fl_dial_call);
            keyViews[10] = group.findViewById(R.id.ll_dial_del);
            keyViews[11] = group.findViewById(R.id.ll_dial_set);

            keyViews[10].setOnLongClickListener(mLongClickLis);
            keyViews[10].setOnClickListener(this);
            keyViews[11].setOnClickListener(this);
            group.findViewById(R.id.iv_dialout).setOnClickListener(this);

            initBanner();
        }
        return group;
    }

    private void initData() {
        mContainer = (DialFragmentContainer) getParentFragment();
        mContactAdapter = new ContactAdapter();
    }

    private void initView() {
        lvContacts = (ListView) group.findViewById(R.id.lv_contact);
        lvContacts.setAdapter(mContactAdapter);
        ivDialPad = (ImageView) group.findViewById(R.id.dialpad_bg);
        vDialPad = group.findViewById(R.id.dialpad);

        mAdd_contact = (LinearLayout) group.findViewById(R.id.add_contact);
        mAdd_new_phone = (LinearLayout) group.findViewById(R.id.add_new_phone);
        mAdd_phone = (LinearLayout) group.findViewById(R.id.add_phone);
    }

    private void initListener() {
        lvContacts.setOnItemClickListener(itemClickLis);
        lvContacts.setOnTouchListener(mOnTouchListener);
        vDialPad.setOnClickListener(this);
        mAdd_new_phone.setOnClickListener(this);
        mAdd_phone.setOnClickListener(this);
    }

    AdapterView.OnItemClickListener itemClickLis = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ContactBean data = mContactAdapter.getItem(position);
            Intent intent = new Intent(getActivity(), ContactCallDetailActivity.class);
            intent.putExtra("extra_name_contact_info", data);
            intent.putExtra("extra_name_contact_index", position);
            gotoActivity(intent);
        }
    };

    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        private float mFirstY;
        private float mCurrentY;
        private int direction;
        private boolean mShow = true;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Direction is measured from the touch-down point, not from the previous move
                    // event.
                    mFirstY = event.getY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    mCurrentY = event.getY();
                    // Moving the finger down, e.g. from y=300 to y=320, gives a positive
                    // difference and shows the keypad; moving up hides it. A drag that crosses
                    // back over the start point flips the flags and animates the other way.
                    if (mCurrentY - mFirstY > 0) {
                        if (!scrollDown) {
                            scrollDown = true;
                            scrollUp = false;
                            keypadAnim(true);
                        }
                    } else if (mFirstY - mCurrentY > 0) {
                        if (!scrollUp) {
                            scrollUp = true;
                            scrollDown = false;
                            keypadAnim(false);
                        }
                    }
                    break;
            }
            // Returning false leaves the event to the ListView so it still scrolls and takes item
            // clicks.
            return false;
        }
    };

    // 拨号键Click监听器
    View.OnClickListener mClickLisForDigit = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // E.g. the "0" key has tag 9, so KEYS[9] gives 0. The digit is sent to the container
            // as text and played when key tones are enabled.
            int index = Integer.parseInt(v.getTag().toString());
            int cnum = KEYS[index];
            mContainer.setInputText(cnum + "");
            if (OtherConfApp.getIsToneOpen(getActivity())) {
                KeyVoiceUtil.getInstance().play(cnum);
            }
        }
    };

    private View[] keyViews;

    // 删除键长按
    View.OnLongClickListener mLongClickLis = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            mContainer.clearInput();
            return true;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_banner");
        getContext().registerReceiver(receiver,intentFilter);
        LogUtils.d(TAG, "onResume");
        try {
            String cbg = OtherConfApp.getKeyBoardBg(getActivity());
            // The comparison is on String references, so the keypad image and key backgrounds are
            // reapplied unless the stored value is the same object as the last one applied.
            if (currBoardBg != cbg) {
                currBoardBg = cbg;
                ImageLoader.getInstance().displayImage(cbg, ivDialPad);
                // A background string starting with "draw" selects sl_bg_key for every key;
                // anything else selects sl_bg_key2.
                for (View v : keyViews) v.setBackgroundResource(currBoardBg.startsWith("draw") ? R.drawable.sl_bg_key : R.drawable.sl_bg_key2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initBanner() {
        imageIndicatorView = (ImageIndicatorView) group.findViewById(R.id.ad_dailpad);
        final List<BusinessPojo> listBusinessBanner = new ArrayList<BusinessPojo>();

        String ads = OtherConfApp.getADS(AppConfigure.getAppContext());
        LogUtils.d("initBanner", "ads: " + ads);
        if (!TextUtils.isEmpty(ads)) {
            try {
                // Expects a JSON object whose "001" entry is an array of ads. Each ad's ad_type,
                // url and img become top_flag, url and icon, with missing or null fields set to
                // "". A parse error is printed, and the ads read before it are kept.
                JSONObject json = new JSONObject(ads);
                if (!json.isNull("001")) {
                    JSONArray array = json.getJSONArray("001");
                    if (array != null && array.length() > 0) {
                        for (int i = 0, size = array.length(); i < size; i++) {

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

        // A rebuilt banner stops the loop of the one before, so loops do not pile up.
        if (autoBrocastManager != null) {
            autoBrocastManager.setBroadcastEnable(false);
        }
        if (listBusinessBanner != null && listBusinessBanner.size() > 0) {
            imageIndicatorView.setBanners(listBusinessBanner);
            imageIndicatorView.show();
            imageIndicatorView.setVisibility(View.VISIBLE);
            autoBrocastManager = new AutoPlayManager(imageIndicatorView);

            autoBrocastManager.setBroadcastEnable(true);

            // Both the first delay and the interval between pages are 3000 ms.
            autoBrocastManager.setBroadcastTimeIntevel(3 * 1000L, 3 * 1000L);
            autoBrocastManager.loop();
            imageIndicatorView.setOnItemClickListener(new ImageIndicatorView.OnItemClickListener() {
                @Override
                public void OnItemClick(View v, int position) {
                    BusinessPojo bp = listBusinessBanner.get(position);

                    // Only URLs of at least 10 characters are opened. An "inner" ad opens in
                    // WebViewActivity, and any other goes to the system through ACTION_VIEW. Each
                    // opened ad is counted as an "ad" click event.
                    if (!TextUtils.isEmpty(bp.url) && bp.url.length() >= 10) {
                        if ("inner".equals(bp.top_flag)) {
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra("url", bp.url);
                            gotoActivity(intent);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bp.url));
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

    public void filterContact(final String callNum) {
        if (mContactAdapter != null) {
            mContactAdapter.setSearchMode(callNum);
            // An empty number scrolls to the top and hides the match list; the adapter has already
            // been given the empty string as its search.
            if (callNum.length() == 0) {
                lvContacts.setSelection(0);
                lvContacts.setVisibility(View.GONE);
            } else {
                // The search runs in a runnable posted to the list's message queue, so it happens
                // after this call returns; callNum is final so the runnable can read it.
                lvContacts.post(new Runnable() {
                    @Override
                    public void run() {
                        mListFilter = ContactManager.getInstance().t9Search(callNum);
                        // Any match clears the area label; no match, including a null result,
                        // looks up the number's area instead.
                        if (mListFilter != null && mListFilter.size() > 0) {
                            mContainer.setTvArea(false, "");
                        } else {
                            queryArea(callNum);
                        }
                        lvContacts.setVisibility(View.VISIBLE);
                        mContactAdapter.onDataChanged(mListFilter);
                        lvContacts.setSelection(0);

                        // The add-contact row shows only for an empty result and hides for any
                        // match; a null result leaves it as it was. mListFilter is also what the
                        // dial button passes to the container.
                        if (mListFilter != null && mListFilter.size() == 0) {
                            mAdd_contact.setVisibility(View.VISIBLE);
                        } else if (mListFilter != null && mListFilter.size() > 0) {
                            mAdd_contact.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
    }

    private void queryArea(String cnum) {
        int len = cnum.length();
        LogUtils.d("queryArea", "area: " + cnum);
        // Only numbers long enough to locate are looked up: those starting with "1" and 7 to 11
        // digits long, or starting with "0" and 3 to 12 long. For example "1381234" (7 digits) is
        // looked up, while "02" (2 digits) clears the label.
        if ((cnum.startsWith("1") && cnum.length() >= 7 && len <= 11) ||
                (cnum.startsWith("0") && len > 2 && len < 13)) {
            String area = VsLocalNameFinder.findLocalName(cnum, false, getContext());
            // An empty lookup result shows the fixed fallback label instead of a blank.
            mContainer.setTvArea(false, area.length() == 0 ? "未知" : area);
            LogUtils.d("queryArea", "area: " + area);
        } else {
            mContainer.setTvArea(false, "");
        }

    }


    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onResume, so the banner receiver is active only between
        // onResume and onStop.
        if (receiver != null) {
            getContext().unregisterReceiver(receiver);
        }
        LogUtils.d(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        // Releases the key tone player set up in onCreate.
        KeyVoiceUtil.getInstance().destroy();
        super.onDestroy();
    }

    private void keypadAnim(final boolean show) {
        Animation ani = AnimationUtils.loadAnimation(getActivity(), show ? R.anim.keypad_show : R.anim.keypad_hidden);
        vDialPad.startAnimation(ani);
        ani.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // The keypad becomes visible as the show animation starts and is hidden only after
                // the hide animation ends, so both animations play on a visible view.
                if (show) {
                    vDialPad.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!show) {
                    vDialPad.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_new_phone:
                mContainer.addNewContact();
                break;
            case R.id.add_phone:
                mContainer.addOldContact();
                break;
            case R.id.iv_dialout:
                mContainer.dialPhone(mListFilter);
                break;

            case R.id.iv_addcontact:
                mContainer.addNewContact();
                break;
            case R.id.ll_dial_set:
                gotoActivity(DialSetActivity.class);
                break;
            case R.id.ll_dial_del:
                // A tap asks the container to delete input, while the long press set in
                // onCreateView clears all of it.
                mContainer.deleteInput();
                break;
        }
    }

    public void goneDialpad() {
        // The hidden-state event is published only while mIsDialpadShow is true; the banner is
        // hidden either way.
        if (mIsDialpadShow) {
            DialPadStateEvent event = new DialPadStateEvent();
            event.dialpadState = false;
            NotificationCenter.defaultCenter().publish(event);
        }
        imageIndicatorView.setVisibility(View.GONE);
    }

    public void setBannerVisible(boolean visible) {
        if (visible) {
            imageIndicatorView.setVisibility(View.VISIBLE);
        } else {
            imageIndicatorView.setVisibility(View.GONE);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is matched by suffix, and a match rebuilds the banner from the stored
            // ads.
            if (intent.getAction().endsWith("update_banner")) {
                initBanner();
                LogUtils.d(TAG, "完成数据处理,刷新广告位");
            }
        }
    };
}
