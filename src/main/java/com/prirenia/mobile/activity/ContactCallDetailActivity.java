/*
 * Shows the details of one contact or one call-log entry, as a header over a swipeable pager.
 * onCreate chooses the source from the intent extras. A call-log entry is also matched to a saved
 * contact by its filtered number. init then builds the inner pager adapter and the header, and
 * subscribes to the contact and call-log managers; onDestroy unsubscribes. The adapter owns the
 * details page with its ad view, and adds a call-records page only while call-log data exists.
 * Manager events refresh both pages, and clearing the log either rebuilds the adapter with one
 * page or closes the screen.
 */
package com.prirenia.mobile.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.deyx.framework.notification.Subscriber;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirenia.mobile.adapter.CalllogDetailAdapter;
import com.prirenia.mobile.adapter.ContactDetailAdapter;
import com.prirenia.mobile.app.CallLogManager;
import com.prirenia.mobile.app.ContactManager;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.data.CallLogData;
import com.prirenia.mobile.data.CallLogEvent;
import com.prirenia.mobile.data.ContactBean;
import com.prirenia.mobile.data.ContactEvent;
import com.prirenia.mobile.data.base.BaseEvent;
import com.prirenia.mobile.view.AdsViewFliper;
import com.prirenia.mobile.view.PagerSlidingTabStrip;
import com.prirenia.mobile.view.RoundedImageView;
import com.prirenia.yiyi.R;

/**
 * 通话详细信息界面
 */
public class ContactCallDetailActivity extends BaseActivity implements
		Subscriber<BaseEvent> {
	private static final String TAG = "ContactCallDetailActivi";
	/**
	 * A contact arrives as a Parcelable with its color index; a call log arrives as a Serializable
	 * with its own index. When both are present, the contact extras win.
	 */
	public static final String EXTRA_CONTACT_INDEX = "extra_name_contact_index";
	public static final String EXTRA_CONTACT_NAME = "extra_name_contact_info";
	public static final String EXTRA_CALLLOG_NAME = "extra_calllog_name";
	public static final String EXTRA_CALLLOG_INDEX = "extra_calllog_index";
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private RoundedImageView mIvIcon;
	private TextView mTvName;
	/**
	 * 联系人当前信息,可为null
	 */
	public ContactBean mContactInfo;
	/**
	 * A non-null value means the screen shows call records: the pager has two pages and onEvent
	 * reacts to events. clearCallLog sets it back to null.
	 */
	private CallLogData mCallogData;
	/**
	 * 用于设置头像背景颜色
	 */
	private int photoIndex;
	private MyPagerAdapter adapter;
	/**
	 * Assigned by the adapter constructor, so it always refers to the ad view of the most recently
	 * built adapter.
	 */
	private AdsViewFliper adsview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}

		// 联系人条件
		if (intent.hasExtra(EXTRA_CONTACT_NAME)) {
			// Errors while reading the extras are only printed; the null check below then closes
			// the screen.
			try {
				mContactInfo = intent.getParcelableExtra(EXTRA_CONTACT_NAME);
				photoIndex = intent.getIntExtra(EXTRA_CONTACT_INDEX, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mContactInfo == null) {
				finish();
				return;
			}
		} else if (intent.hasExtra(EXTRA_CALLLOG_NAME)) {
			// 通话记录条件
			try {
				mCallogData = (CallLogData) intent
						.getSerializableExtra(EXTRA_CALLLOG_NAME);
				photoIndex = intent.getIntExtra(EXTRA_CALLLOG_INDEX, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mCallogData == null) {
				finish();
				return;
			}

			// When the number belongs to a saved contact, the contact's name replaces the name
			// stored on the log entry.
			mContactInfo = ContactManager.getInstance().getContactbyphone(
					mCallogData.getFilterPhone());
			if (mContactInfo != null) {
				mCallogData.setName(mContactInfo.mContactName);
			}
		} else {
			finish();
			return;
		}

		// Reached only when a usable source was found, because every failed branch above finishes
		// and returns first.
		setContentView(R.layout.activity_contact_calllog);
		init();
	}

	private void init() {
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs_cc);
		pager = (ViewPager) findViewById(R.id.pager_cc);
		// The adapter constructor reads mContactInfo and mCallogData, so it must be created after
		// onCreate has set them.
		adapter = new MyPagerAdapter();
		pager.setAdapter(adapter);

		// Without call records there is only one page, so the tab strip is hidden rather than
		// bound to the pager.
		if (mCallogData == null) {
			tabs.setVisibility(View.INVISIBLE);
		} else {
			// 默认预加载左右俩页面
			pager.setOffscreenPageLimit(2);
			tabs.setViewPager(pager, adapter);
		}

		mIvIcon = (RoundedImageView) findViewById(R.id.iv_header_icon);
		mTvName = (TextView) findViewById(R.id.tv_header_name);

		// When no saved contact matches, the header shows the raw number plus an add-contact
		// button in place of a name.
		if (mContactInfo == null) {
			View v = findViewById(R.id.iv_title_right);
			v.setVisibility(View.VISIBLE);
			v.setOnClickListener(this);
			mTvName.setText(mCallogData.getFilterPhone());
		} else {
			mTvName.setText(mContactInfo.mContactName);
			// An image is loaded only for a positive photoId; otherwise the header keeps its
			// default image.
			if (mContactInfo.photoId > 0) {
				ImageLoader.getInstance().displayImage(
						"yx_photo://" + mContactInfo.photoId,
						mIvIcon);
			}
		}
		// photoIndex defaults to 0 when the extra is missing, so a default head color is still
		// chosen.
		View v = findViewById(R.id.rl_head);
		v.setBackgroundResource(ContactManager.getInstance()
				.getDefaultHeadColor(photoIndex));

		findViewById(R.id.iv_title_left).setOnClickListener(this);
		// These subscriptions are paired with the unsubscriber calls in onDestroy.
		ContactManager.getInstance().subscriber(this);
		CallLogManager.getInstance().subscriber(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_title_left:
			onBackPressed();
			break;
		// This button is made visible only when no contact matched, which happens only on the
		// call-log path, so mCallogData is set here.
		case R.id.iv_title_right:
			ContactManager.addNewContact(this, mCallogData.getFilterPhone(),
					null);
			break;
		}
	}

	@Override
	public void onEvent(BaseEvent event) {
		// 没有通话记录时无号码可查
		if (mCallogData == null) {
			return;
		}
		if (event instanceof CallLogEvent) {
			// On code 201 the entry for the same number is reloaded. A null result leaves the
			// current records on screen.
			if (((CallLogEvent) event).eventCode == 201) {
				CallLogData data = CallLogManager.getInstance().getByPhone(
						mCallogData.getFilterPhone());
				if (data != null) {
					mCallogData = data;
					adapter.notifyCallLogs(mCallogData);
				}
			}
		} else if (event instanceof ContactEvent) {
			// On code 201 the contact is looked up again. If the number now belongs to a contact,
			// the add button is hidden, and the header and the details list are refreshed.
			if (((ContactEvent) event).eventCode == 201) {
				mContactInfo = ContactManager.getInstance().getContactbyphone(
						mCallogData.getFilterPhone());
				if (mContactInfo != null) {
					findViewById(R.id.iv_title_right).setVisibility(View.GONE);
					mTvName.setText(mContactInfo.mContactName);
					if (mContactInfo.photoId > 0) {
						ImageLoader.getInstance().displayImage(
								"yx_photo://" + mContactInfo.photoId,
								mIvIcon);
					}
					adapter.notifyContactPhones(mContactInfo);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ContactManager.getInstance().unsubscriber(this);
		CallLogManager.getInstance().unsubscriber(this);
		if (adsview != null) {
			adsview.onDestroy();
		}
	}

	class MyPagerAdapter extends PagerAdapter implements View.OnClickListener {
		/**
		 * The length of this array is the page count. Index 0 is the details page v1, and index 1
		 * is the records page v2.
		 */
		private String[] mTitles = { "详细信息", "通话记录" };
		/**
		 * Inflated during field initialization, which runs before the constructor body uses it.
		 */
		private View v1 = RelativeLayout.inflate(ContactCallDetailActivity.this,
				R.layout.fragment_contact_detail, null);
		private View v2;
		private CalllogDetailAdapter mAdapter;
		private ContactDetailAdapter adapter;
		/**
		 * The value returned by the details adapter. It enables the invite row only when longer
		 * than 11 characters, and onClick drops its first character to form the SMS address.
		 */
		private String noFrdPhones;

		public MyPagerAdapter() {
			// 详细信息页面加载
			ListView listView = (ListView) v1.findViewById(R.id.lv_contact_phone);
			adapter = new ContactDetailAdapter();
			listView.setAdapter(adapter);
			// Without a contact, a temporary bean holding just the log number is passed twice. The
			// first pass, with only the phone list filled, supplies noFrdPhones; the second runs
			// after the main number is also set.
			if (mContactInfo == null) {
				ContactBean temp = new ContactBean();
				temp.phoneNumList.add(mCallogData.getFilterPhone());
				noFrdPhones = adapter.onDataChanged(temp);
				temp.mContactPhoneNumber = mCallogData.getFilterPhone();
				adapter.onDataChanged(temp);
			} else {
				noFrdPhones = adapter.onDataChanged(mContactInfo);
			}
			View adParent = v1.findViewById(R.id.ad_calllogdetail);
			adsview = (AdsViewFliper) adParent
					.findViewById(R.id.vf_ads);
			adsview.initad("007",ContactCallDetailActivity.this,adParent);


			// For example, a 12-character value enables the invite link, while 11 characters or
			// fewer hide the whole invite row.
			if (noFrdPhones != null && noFrdPhones.length() > 11) {
				v1.findViewById(R.id.tv_invite).setOnClickListener(this);
			} else {
				v1.findViewById(R.id.ll_invite).setVisibility(View.GONE);
			}

			// 判断是否有通话记录,没有则直接显示详细信息
			if (mCallogData == null) {
				mTitles = new String[] { "详细信息" };
			} else {
				v2 = RelativeLayout.inflate(ContactCallDetailActivity.this,
						R.layout.fragment_callog_detail, null);
				ListView lv = (ListView) v2.findViewById(R.id.lv_calls);
				mAdapter = new CalllogDetailAdapter(
						ContactCallDetailActivity.this, mCallogData
								.getRecordList());
				lv.setAdapter(mAdapter);

				if (noFrdPhones != null && noFrdPhones.length() > 11) {
					v2.findViewById(R.id.tv_invite).setOnClickListener(this);
				} else {
					v2.findViewById(R.id.ll_invite).setVisibility(View.GONE);
				}
				v2.findViewById(R.id.tv_invite).setOnClickListener(this);
				v2.findViewById(R.id.tv_clear).setOnClickListener(this);
			}
		}

		public void notifyContactPhones(ContactBean info) {
			if (adapter != null) {
				adapter.onDataChanged(info);
			}
		}

		public void notifyCallLogs(CallLogData data) {
			if (mAdapter != null) {
				mAdapter.onRecordsChanged(data.getRecordList());
			}
		}

		/**
		 * When no contact matched, nothing would remain to show once the records are gone, so the
		 * activity closes.
		 */
		public void clearCallLog() {
			if (mContactInfo == null) {
				finish();
				return;
			}
			tabs.setVisibility(View.INVISIBLE);
			mTitles = new String[] { "详细信息" };
			mCallogData = null;
			// The new adapter reads mCallogData in its constructor, so it must be cleared before
			// this line. It also builds a new ad fliper, so the old one is released first.
			adsview.onDestroy();
			// The replacement adapter sees mCallogData as null, so it reports a single details
			// page.
			ContactCallDetailActivity.this.pager.setAdapter(new MyPagerAdapter());
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTitles[position];
		}

		@Override
		public int getCount() {
			return mTitles.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v;
			// Any position other than 0 maps to v2, which is inflated only when the title array
			// has two entries.
			if (position == 0) {
				container.addView(v1);
				v = v1;
			} else {
				container.addView(v2);
				v = v2;
			}
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Uses the same position-to-view mapping as instantiateItem.
			container.removeView(position == 0 ? v1 : v2);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.tv_clear:
				// The stored records are deleted while mCallogData still holds the number, because
				// clearCallLog sets it to null.
				CallLogManager.getInstance().delByPhone(
						mCallogData.getFilterPhone());
				clearCallLog();
				break;
			case R.id.tv_invite:
				// The SMS recipient is noFrdPhones without its first character, and the message
				// body comes from the app's configured invite text.
				Uri smsToUri = Uri.parse("smsto:" + noFrdPhones.substring(1));
				Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				sendIntent.putExtra("sms_body", OtherConfApp.rcmdPojo.invite_msg);
				startActivity(sendIntent);
				break;
			}
		}
	}

}
