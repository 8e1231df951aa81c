/*
 * Shows the detail screen for one call-log entry received as a serialized intent extra, and
 * finishes at once if that extra is missing or unreadable. onCreate looks up a contact by the
 * entry's filtered number, then init wires up views, listeners and manager subscriptions, and
 * setView fills the header, footer and record list. Each scroll runs onScroll, which pins a copy
 * of the call row, slides the header up to a limit and morphs the icon and names toward a hidden
 * target view. Call-log and contact events reload the data and redraw or close the screen, and
 * onDestroy unsubscribes from both managers.
 */
package com.prirenia.mobile.activity;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.deyx.framework.log.NLog;
import com.deyx.framework.notification.Subscriber;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirenia.mobile.adapter.CalllogDetailAdapter;
import com.prirenia.mobile.app.CallLogManager;
import com.prirenia.mobile.app.ContactManager;
import com.prirenia.mobile.app.LocatHelper;
import com.prirenia.mobile.data.CallLogData;
import com.prirenia.mobile.data.CallLogEvent;
import com.prirenia.mobile.data.ContactEvent;
import com.prirenia.mobile.data.ContactInfo;
import com.prirenia.mobile.data.base.BaseEvent;
import com.prirenia.mobile.util.PhoneUtil;
import com.prirenia.mobile.util.SystemUtil;
import com.prirenia.mobile.view.AdsViewFliper;
import com.prirenia.mobile.view.MyListView;
import com.prirenia.mobile.view.MyScrollView;
import com.prirenia.mobile.view.RoundedImageView;
import com.prirenia.yiyi.R;

public class CalllogDetailActivity extends BaseActivity implements Subscriber<BaseEvent>, MyScrollView.OnScrollListener{
	private static final String TAG = "CalllogDetailActivity";
	private MyListView mLvCalls;
	private RoundedImageView mIvIcon;
	private TextView mTvAddContact;
	private TextView mTvDelContact;
	private TextView mTvName;
	private TextView mTvSortName;
	private TextView mTvFooterPhone;
	private TextView mTvFooterArea;
	private TextView mTvFooterPhone2;
	private TextView mTvFooterArea2;
	private TextView titleTextView;
	private ImageView leftImageView;
	private ImageView rightImageView;
	private RelativeLayout mCallLayout;
	private RelativeLayout mTopCallLayout;
	private CalllogDetailAdapter mAdapter;
	/**
	 * Replaced on each handled call-log event; a null reload closes the activity.
	 */
	private CallLogData mCallogData;
	/**
	 * Null when the number matches no contact; this decides the header branch and which extra is
	 * sent to CallWaitActivity.
	 */
	private ContactInfo mContactInfo;
	public static final String EXTRA_CALLLOG_NAME = "extra_calllog_name";
	public static final String EXTRA_CALLLOG_INDEX = "extra_calllog_index";
	/**
	 * Taken from the intent with a default of 0; it selects the default avatar and the collapsed
	 * title bar colour.
	 */
	private int photoIndex;
	private View headerView;
	private MyScrollView mScrollView;
	private AccelerateDecelerateInterpolator mSmoothInterpolator;
	private View titleView;
	private int mHeaderHeight;
	private int mMinHeaderTranslation;
	private AdsViewFliper adsview;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	Intent it = getIntent();
    	// Without the call-log extra there is nothing to show, so the activity finishes before any
    	// layout is set.
    	if(it != null && it.hasExtra(EXTRA_CALLLOG_NAME)){
    		try {
    			// A failing cast is caught here and leaves mCallogData null, which the next check
    			// turns into finish().
    			mCallogData = (CallLogData) it.getSerializableExtra(EXTRA_CALLLOG_NAME);
    			photoIndex = it.getIntExtra(EXTRA_CALLLOG_INDEX, 0);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		if(mCallogData == null){
    			finish();
    		}else{
    			//查询联系人
    	    	mContactInfo = ContactManager.getInstance().getContactByPhone(mCallogData.getFilterPhone());
    	    	if(mContactInfo != null){
    	    		// The record's stored name is overwritten with the contact's display name, so
    	    		// the list shows the contact's name.
    	    		mCallogData.setName(mContactInfo.displayName);
    	    	}
				// init needs the inflated views and setView needs the adapter that init creates,
				// so these three calls must keep this order.
				setContentView(R.layout.activity_calllog_detail);
    	        init();
    	        setView();
    		}
    	}else{
    		finish();
    	}
    }
    
    private void init() {
		titleTextView = (TextView) findViewById(R.id.tv_title);
		leftImageView = (ImageView) findViewById(R.id.iv_title_left);
		rightImageView = (ImageView) findViewById(R.id.iv_title_right);
		titleView = findViewById(R.id.iv_title);
    	
    	mIvIcon = (RoundedImageView) findViewById(R.id.iv_header_icon);
    	mTvName = (TextView) findViewById(R.id.tv_header_name);
    	mTvSortName = (TextView) findViewById(R.id.tv_name_short);
    	mTvFooterPhone = (TextView) findViewById(R.id.tv_phone);
    	mTvFooterArea = (TextView) findViewById(R.id.tv_area);
    	mScrollView = (MyScrollView)findViewById(R.id.scrollView);
    	mCallLayout = (RelativeLayout) findViewById(R.id.rl_call);
		mTopCallLayout = (RelativeLayout) findViewById(R.id.rl_top_call);
    	// The pinned top row reuses the tv_phone and tv_area ids, so they are looked up inside
    	// mTopCallLayout to get its own copies rather than the footer row's views.
    	mTvFooterPhone2 = (TextView) mTopCallLayout.findViewById(R.id.tv_phone);
    	mTvFooterArea2 = (TextView) mTopCallLayout.findViewById(R.id.tv_area);
    	mLvCalls = (MyListView) findViewById(R.id.lv_calls);
		mAdapter = new CalllogDetailAdapter(this, mCallogData.getRecordList());

		View adParent = findViewById(R.id.ad_calllogdetail);
		adsview = (AdsViewFliper) adParent.findViewById(R.id.vf_ads);
		adsview.initad("007", this, adParent);
		
		mTvAddContact = (TextView) findViewById(R.id.tv_add_contact);
		mTvDelContact = (TextView) findViewById(R.id.tv_del_contact);
		mTvAddContact.setOnClickListener(this);
		mTvDelContact.setOnClickListener(this);
		mCallLayout.setOnClickListener(this);
		mTopCallLayout.setOnClickListener(this);
		mCallLayout.setBackgroundResource(R.drawable.sl_bg_item1);
		mTopCallLayout.setBackgroundResource(R.drawable.sl_bg_item1);
		// Both subscriptions are matched by unsubscriptions in onDestroy.
		ContactManager.getInstance().subscriber(this);
		CallLogManager.getInstance().subscriber(this);

		headerView = findViewById(R.id.view_headview);
		mSmoothInterpolator = new AccelerateDecelerateInterpolator();
		mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.header_height);
		mScrollView.setOnScrollListener(this);
		// The listener is never removed, so every layout pass recomputes the translation limit and
		// reapplies the scroll state.
		findViewById(R.id.parent_layout).getViewTreeObserver()
				.addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								// Furthest the header may move up, kept negative, taken once the title bar
								// has its height. For example, a 200px header with a 48px title bar gives
								// -152, leaving the title bar visible.
								mMinHeaderTranslation = -mHeaderHeight + findViewById(R.id.view_title).getHeight();
								// Reapplies the current scroll offset so the header matches the
								// new limit before any scroll event arrives.
								onScroll(mScrollView.getScrollY());
							}
						});
    }

	@Override
	public void onScroll(int scrollY) {
		// The top copy of the call row sits over the real row until the scroll passes it, then
		// sticks at the scroll offset. For example, with the row's top at 300, scrollY 120 gives
		// 300 and scrollY 450 gives 450.
		int mCallLayout2ParentTop = Math.max(scrollY,
				mCallLayout.getTop());
		mTopCallLayout.layout(0, mCallLayout2ParentTop, mTopCallLayout.getWidth(),
				mCallLayout2ParentTop + mTopCallLayout.getHeight());

		// The header follows the scroll upward but stops at the limit. With a limit of -152,
		// scrollY 100 gives -100 and scrollY 400 gives -152.
		ViewHelper.setTranslationY(headerView, Math.max(-scrollY, mMinHeaderTranslation));
		// Collapse progress from 0 to 1; for example -100 / -152 gives about 0.66, and the value
		// reaches 1 only once the header is at its limit.
		float ratio = clamp(ViewHelper.getTranslationY(headerView) / mMinHeaderTranslation, 0.0f, 1.0f);
		// The icon, short name and name each move toward view_invisible's frame, eased by the
		// accelerate-decelerate curve.
		interpolate(mIvIcon, findViewById(R.id.view_invisible), mSmoothInterpolator.getInterpolation(ratio));
		interpolate(mTvSortName, findViewById(R.id.view_invisible), mSmoothInterpolator.getInterpolation(ratio));
		interpolate(mTvName, findViewById(R.id.view_invisible), mSmoothInterpolator.getInterpolation(ratio));
		// The title is reset on every scroll, and the branch below then overrides its colours and
		// icons.
		setTitle(R.string.calllog_detail_title, R.drawable.ic_back,
				R.drawable.bt_key_more_n,  this);
		if (ratio == 1.0f) {
			// Fully collapsed: the title bar takes the avatar colour for photoIndex and shows the
			// name in white when there is one.
			titleView.setBackgroundColor(getResources().getColor(ContactManager.getInstance().getDefaultHeadColor(photoIndex)));
			if(!TextUtils.isEmpty(mTvName.getText())){
				titleTextView.setText(mTvName.getText());
				titleTextView.setTextColor(getResources().getColor(R.color.white));
			}
			leftImageView.setImageResource(R.drawable.ic_back_white);
			rightImageView.setImageResource(R.drawable.bt_key_more_n_white);
		} else {
			// Any partial collapse restores the default background, the fixed title text and the
			// dark icons.
			titleView.setBackgroundColor(getResources().getColor(R.color.tab_bg));
			titleTextView.setText("通话详情");
			titleTextView.setTextColor(getResources().getColor(R.color.text6_color));
			leftImageView.setImageResource(R.drawable.ic_back);
			rightImageView.setImageResource(R.drawable.bt_key_more_n);
		}
	}

	/**
	 * Limits value to the range [min, max]; for example clamp(1.3, 0, 1) gives 1 and clamp(-0.2,
	 * 0, 1) gives 0.
	 */
	public static float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(value, max));
	}

	/**
	 * Scales and shifts view1 so that at 0 it is unchanged and at 1 it matches view2's size and
	 * centre. Because a View scales about its centre by default, moving by the centre difference
	 * is enough. For example, widths of 100 and 40 at 0.5 give a scaleX of 1 + 0.5 × (0.4 − 1) =
	 * 0.7.
	 */
	private void interpolate(View view1, View view2, float interpolation) {
		getOnScreenRect(mRect1, view1);
		getOnScreenRect(mRect2, view2);

		float scaleX = 1.0F + interpolation * (mRect2.width() / mRect1.width() - 1.0F);
		float scaleY = 1.0F + interpolation * (mRect2.height() / mRect1.height() - 1.0F);
		// Half the difference of the left+right sums is the distance between the horizontal
		// centres.
		float translationX = 0.5F * (interpolation * (mRect2.left + mRect2.right - mRect1.left - mRect1.right));
		float translationY = 0.5F * (interpolation * (mRect2.top + mRect2.bottom - mRect1.top - mRect1.bottom));

		ViewHelper.setTranslationX(view1, translationX);
		ViewHelper.setTranslationY(view1, translationY - ViewHelper.getTranslationY(headerView));
		ViewHelper.setScaleX(view1, scaleX);
		ViewHelper.setScaleY(view1, scaleY);
	}

	/**
	 * These rectangles are reused on every scroll to avoid allocations. getLeft, getTop and the
	 * rest give layout positions, which ignore translation and scale, so the interpolation never
	 * builds on its own earlier output.
	 */
	private RectF mRect1 = new RectF();
	private RectF mRect2 = new RectF();

	private RectF getOnScreenRect(RectF rect, View view) {
		rect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
		return rect;
	}
    
    private void setView(){
		setTitle(R.string.calllog_detail_title, R.drawable.ic_back,
				R.drawable.bt_key_more_n,  this);
    	setHeader();
		setFooter();
		mLvCalls.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
    }

	/**
	 * 设置头部内容
	 */
	private void setHeader(){
		// Numbers that are not contacts show the number as the name and keep "add contact"
		// enabled; for contacts that button is greyed out and disabled.
		if (mContactInfo == null){ //手机号
			mIvIcon.setImageResource(R.drawable.ic_direct_photo);
			mTvName.setText(mCallogData.getFilterPhone());
			mTvAddContact.setTextColor(getResources().getColor(R.color.text3_color));
			mTvAddContact.setClickable(true);
			mTvAddContact.setEnabled(true);
			mTvAddContact.setBackgroundResource(R.color.transparent);
		}else{ //联系人
			mTvAddContact.setTextColor(getResources().getColor(R.color.text5_color));
			mTvAddContact.setEnabled(false);
			mTvAddContact.setClickable(false);
			mTvAddContact.setBackgroundResource(R.drawable.sl_bg_item);
			mTvName.setText(mContactInfo.displayName);
			if (mContactInfo.photoId > 0){
				// A positive photoId is loaded through ImageLoader with the yx_photo scheme.
				ImageLoader.getInstance().displayImage("yx_photo://" + mContactInfo.photoId, mIvIcon);
			}else{
				mIvIcon.setImageResource(ContactManager.getInstance().getDefaultHead(photoIndex));
				// Without a photo, the last two characters of the name go on the default avatar;
				// for example "Zhang San" gives "an", and a one-character name is shown whole.
				mTvSortName.setText(mContactInfo.displayName.substring(mContactInfo.displayName.length() >= 2 ? mContactInfo.displayName.length() - 2 : 0));
			}
		}
	}
	
	/**
	 * 设置底部内容
	 */
    private void setFooter(){
    	// Both call rows get the same number and area so that the pinned copy matches the real
    	// row.
    	mTvFooterPhone.setText(mCallogData.getDisplayPhone());
    	mTvFooterArea.setText(LocatHelper.getInstance().getArea(mCallogData.getFilterPhone()));

    	mTvFooterPhone2.setText(mCallogData.getDisplayPhone());
    	mTvFooterArea2.setText(LocatHelper.getInstance().getArea(mCallogData.getFilterPhone()));
	}
    
	@Override
    public void onClick(View v) {
        switch (v.getId()) {
			case R.id.rl_call://呼叫
			case R.id.rl_top_call://呼叫
				// The number format is checked first, then network availability, and a call screen
				// opens only if both pass.
				if (!PhoneUtil.checkPhone(mCallogData.getFilterPhone())){
					showToast(R.string.tip_errorphone);
				}else if(!SystemUtil.isNetworkAvailable()){
					showToast(R.string.net_error);
				}else{
					Intent intent = new Intent(this, CallWaitActivity.class);
					if(mContactInfo != null){
						// CallWaitActivity has to read the contact under the key "conatct",
						// spelled as here, or the number under "phone".
						intent.putExtra("conatct", mContactInfo);
						mContactInfo.displayPhone = mCallogData.getFilterPhone();
					}else{
						intent.putExtra("phone", mCallogData.getFilterPhone());
					}
					gotoActivity(intent);
				}
				break;
			// The right title icon has no case, so its clicks fall through to default and are
			// ignored.
			case R.id.iv_title_left:
				finish();
				break;
            default:
                break;
        }
    }

	@Override
	public void onEvent(BaseEvent event) {
		NLog.d(TAG, "onEvent %s", event);
		if (event instanceof CallLogEvent) {
			// Only events with code 201 are handled. The reload uses the old entry's number, and a
			// null result means the entry is gone, so the screen closes.
			if (((CallLogEvent) event).eventCode == 201) {
				mCallogData = CallLogManager.getInstance().getByPhone(mCallogData.getFilterPhone());
				if (mCallogData == null) {
					finish();
				} else {
					mAdapter.onRecordsChanged(mCallogData.getRecordList());
					setHeader();
					setFooter();
					mAdapter.notifyDataSetChanged();
				}
			}
		} else if (event instanceof ContactEvent) {
			if (((ContactEvent) event).eventCode == 201) {
				// A null lookup is still stored, so later calls send the number instead of the
				// contact, but the header is only redrawn when a contact is found.
				mContactInfo = ContactManager.getInstance().getContactByPhone(mCallogData.getFilterPhone());
				if (mContactInfo != null) {
					setHeader();
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
    protected void onDestroy() {
		// Unsubscribes from both managers that init() subscribed to, so events stop reaching this
		// activity after it is destroyed. Without the call log extra init() never ran and there is no
		// ad view.
		super.onDestroy();
		if (adsview != null)
			adsview.onDestroy();
        ContactManager.getInstance().unsubscriber(this);
        CallLogManager.getInstance().unsubscriber(this);
    }

}
