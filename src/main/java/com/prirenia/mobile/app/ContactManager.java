/*
 * Keeps an in-memory, sorted copy of the device's phone contacts, serves lookups and searches over
 * it, and writes contacts into the system contacts provider. loadContactData reads phone rows on a
 * pool thread, merges rows of one contact, sorts them, swaps the result into the shared static
 * CONTACTLIST under its lock and puts an extra entry first. A ContentObserver triggers reloads,
 * and againLoadContact queues at most one further reload while one is running. Keyword and T9
 * searches write match details directly onto the shared ContactBean objects and return those
 * objects. Progress goes out as ContactEvent codes through NotificationCenter, and the static
 * write helpers go through the ContentResolver and record the last written numbers in shared
 * preferences.
 */
package com.prirenia.mobile.app;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.deyx.framework.app.AppConfigure;
import com.deyx.framework.log.NLog;
import com.deyx.framework.notification.NotificationCenter;
import com.deyx.framework.notification.Subscriber;
import com.prirenia.mobile.data.ContactBean;
import com.prirenia.mobile.data.ContactEvent;
import com.prirenia.mobile.data.ContactInfo;
import com.prirenia.mobile.data.base.BaseEvent;
import com.prirenia.mobile.util.ConverToPingying;
import com.prirenia.mobile.util.LogUtils;
import com.prirenia.mobile.util.SpUtil;
import com.prirenia.mobile.util.ThreadPoolProxy;
import com.prirenia.mobile.util.VsLocalNameFinder;
import com.prirenia.mobile.util.VsUtil;
import com.prirenia.t9search.model.PinyinSearchUnit;
import com.prirenia.t9search.util.PinyinUtil;
import com.prirenia.t9search.util.QwertyMatchPinyinUnits;
import com.prirenia.t9search.util.T9Util;
import com.prirenia.yiyi.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * 联系人管理器
 *
 */
public class ContactManager {

    /**
     * 加载完成
     */
    public static boolean isLoadFinished = false;

    private static List<ContactInfo> mInfos = new ArrayList<>();


    /**
     * 是否正在加载系统联系人
     */
    public static boolean isloadContact = false;

    /**
     * 加载中通讯录又有改变，加载完后再加载一次
     */
    private boolean mLoadAgain = false;

    /**
     * 保存联系人
     */
    public static List<ContactBean> CONTACTLIST = Collections.synchronizedList(new ArrayList<ContactBean>(200));

    /**
     * Maps a normalized phone number to its area name; loadMoreContactLocal fills it and
     * getAreaByPhone reads it.
     */
    public static Map<String, String> LOCATION = Collections.synchronizedMap(new HashMap<String, String>());
    /**
     * 监听通讯录数据库
     */
    public ContentObserver mObserver = new ContentObserver(new Handler()) {
        // notifyForDescendants is true at registration, so any change under the Contacts URI lands
        // here, including this class's own writes in addContact and addPhones. Changes that arrive
        // during a load collapse into a single follow-up reload.
        public void onChange(boolean selfChange) {
            LogUtils.i("onChange", "监听到通讯录发生改变，发送通知");
            againLoadContact();
        }

    };
    /**
     * Rebuilt on every loadContactData call with tones dropped.
     */
    private HanyuPinyinOutputFormat format;
    /**
     * headViews and headViewsColors are parallel arrays of seven entries each, so one position
     * picks a matching drawable and color.
     */
    private int[] headViews = {R.drawable.bg_member1, R.drawable.bg_member2, R.drawable.bg_member3, R.drawable.bg_member4,
            R.drawable.bg_member5, R.drawable.bg_member6, R.drawable.bg_member7};
    private int[] headViewsColors = {R.color.bg_member1, R.color.bg_member2, R.color.bg_member3, R.color.bg_member4,
            R.color.bg_member5, R.color.bg_member6, R.color.bg_member7};


    /**
     * 联系人搜索结果
     */
    private List<ContactBean> mSearchContacts = null;
    /**
     * Holds the first T9 keyword that gave zero results, so longer keywords containing it can be
     * answered without scanning. loadContactData creates it, so that method must have run before
     * t9Search.
     */
    private StringBuffer mFirstNoSearchResultInput = null;

    //单例管理类
    private static class InstanceHolder {
        /**
         * Created when InstanceHolder is first loaded, which happens on the first getInstance
         * call. The observer's no-argument Handler binds to that thread's Looper, so the first
         * call must come from a thread that has one.
         */
        public static volatile ContactManager INSTANCE = new ContactManager();
    }

    public static ContactManager getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * 得到默认个性头像ID
     *
     * @param postion 索引
     */
    public int getDefaultHead(int postion) {
        // The modulo cycles through the seven drawables. For example, position 9 gives 9 % 7 = 2,
        // which is bg_member3. A negative position yields a negative index and throws.
        return headViews[postion % headViews.length];
    }

    /**
     * 得到默认字体颜色
     *
     * @param postion 索引
     */
    public int getDefaultHeadColor(int postion) {
        // Uses the same cycling as getDefaultHead, so the same position gets the matching color.
        return headViewsColors[postion % headViewsColors.length];
    }

    /**
     * 销毁
     */
    public void destory() {

    }

    /**
     * 添加观察者
     *
     * @param subscriber 观察者
     */
    public void subscriber(Subscriber<BaseEvent> subscriber) {
        // Subscribers receive every ContactEvent published by notifyEvent, identified by its
        // eventCode.
        NotificationCenter.defaultCenter().subscriber(ContactEvent.class, subscriber);
    }

    /**
     * 移除观察者
     *
     * @param subscriber 观察者
     */
    public void unsubscriber(Subscriber<BaseEvent> subscriber) {
        NotificationCenter.defaultCenter().unsubscribe(ContactEvent.class, subscriber);
    }

    /**
     * 得到排序后通讯录列表
     *
     * @return 排序后通讯录列表
     */
    public List<ContactInfo> getSortedContactList() {
        // Wraps each bean in a new ContactInfo and keeps CONTACTLIST order. That order is sorted
        // by first letter, with the extra entry added by addKefu at the front.
        List<ContactInfo> infos = new ArrayList<>();
        for (ContactBean bean : CONTACTLIST) {
            infos.add(new ContactInfo(bean));
        }
        return infos;
    }


    /**
     * 根据号码内容获取联系人信息
     *
     * @param number 号码内容
     * @return 联系人信息
     */
    public ContactInfo getContactByPhone(String number) {
        // Matching is exact string equality against stored numbers. Stored numbers were normalized
        // by removePrefix with spaces and dashes removed, so the caller's number must be in that
        // form to match.
        ContactBean bean = getContactbyphone(number);
        return bean == null ? null : new ContactInfo(bean);
    }

    /**
     * 根据号码内容获取联系人信息
     *
     * @param number 号码内容
     * @return 联系人信息
     */
    public ContactBean getContactbyphone(String number) {
        ContactBean info = null;
        // An empty or null number returns null without scanning. Otherwise the first bean with an
        // equal number in phoneNumList wins.
        if (!TextUtils.isEmpty(number)) {
            for (ContactBean bean : CONTACTLIST) {
                for (String mobile : bean.phoneNumList) {
                    if (mobile.equals(number)) {
                        info = bean;
                        return info;
                    }
                }
            }
        }
        return info;
    }


    /**
     * 根据关键字查找匹配的联系人列表项
     *
     * @param key 关键字
     * @return 联系人列表
     */
    public ArrayList<ContactBean> searchByKeyword(String key) {
        ArrayList<ContactBean> result = new ArrayList<ContactBean>();
        // Both the name and number checks use the trimmed key, and an all-blank key returns an
        // empty list.
        key = key.trim();
        try {
            if (!TextUtils.isEmpty(key)) {
                synchronized (CONTACTLIST) {
                    for (ContactBean item: CONTACTLIST) {
                        StringBuffer chineseKeyWord = new StringBuffer();
                        // Name matching is tried first. On success, chineseKeyWord holds the
                        // matched part of the name, which gives the highlight start and length.
                        boolean matched = QwertyMatchPinyinUnits.matchPinyinUnits(item.getNamePinyinSearchUnits().getPinyinUnits(),
                                item.mContactName, key, chineseKeyWord);
                        if (matched) {
                            item.setSearchByType(ContactBean.SearchByType.SearchByName);
                            item.setMatchKeywords(chineseKeyWord.toString());
                            // indexOf returns -1 if the matched text is not a literal substring of
                            // the name.
                            item.setMatchStartIndex(item.mContactName.
                                    indexOf(chineseKeyWord.toString()));
                            item.setMatchLength(chineseKeyWord.length());
                            result.add(item);

                        } else {
                            // Number matching is only tried when the name does not match. It takes
                            // the first number containing the key as a substring and stores it in
                            // mContactPhoneNumber, so later displays show that number.
                            for (String phone : item.phoneNumList) {
                                if (phone.contains(key)) {
                                    item.mContactPhoneNumber = phone;
                                    item.setSearchByType(ContactBean.SearchByType.SearchByPhoneNumber);
                                    item.setMatchKeywords(key);
                                    item.setMatchStartIndex(item.mContactPhoneNumber.
                                            indexOf(key));
                                    item.setMatchLength(key.length());
                                    result.add(item);
                                    break;
                                }
                            }
                        }
                    }
                }
                // The results are the shared CONTACTLIST beans, not copies, so the match fields
                // set here are overwritten by the next search. Any exception is printed, and
                // whatever was collected so far is returned.
                Collections.sort(result,ContactBean.mSearchComparator);
            }
        } catch(Exception exp) {
            exp.printStackTrace();
        }

        return result;
    }

    /**
     * 通过t9键盘来搜索
     *
     * @param keyword 关键字
     */
    public List<ContactBean> t9Search(String keyword) {
        NLog.d("T9search", "keyword:" + keyword);
        // A null keyword resets match state on every contact and fills mSearchContacts with the
        // whole list. It clears the remembered no-result input and returns null.
        if (keyword == null) {
            if (mSearchContacts != null) {
                mSearchContacts.clear();
            } else {
                mSearchContacts = new ArrayList<ContactBean>();
            }
            for (ContactBean contact : CONTACTLIST) {
                contact.setSearchByType(ContactBean.SearchByType.SearchByNull);
                contact.clearMatchKeywords();
            }
            mSearchContacts.addAll(CONTACTLIST);
            mFirstNoSearchResultInput.delete(0, mFirstNoSearchResultInput.length());
        } else {
            // 如果上一次的搜索结果为0个，且这次的关键字包含上次无结果的输入，则直接返回
            if (mFirstNoSearchResultInput.length() > 0) {
                // Prefix shortcut: if "73" gave nothing, then "736" contains "73" and returns null
                // immediately without scanning. A keyword that no longer contains the remembered
                // input clears it and searches normally.
                if (keyword.contains(mFirstNoSearchResultInput.toString())) {
                    return null;
                } else {
                    mFirstNoSearchResultInput.delete(0, mFirstNoSearchResultInput.length());
                }
            }

            if (mSearchContacts != null) {
                mSearchContacts.clear();
            } else {
                mSearchContacts = new ArrayList<ContactBean>();
            }

            // 后台重新加载会整体替换列表，遍历时持锁
            synchronized (CONTACTLIST) {
                // The size is read under the lock, and the loader swaps the list under the same
                // lock, so indexes stay valid during the loop.
                int contactsCount = CONTACTLIST.size();
                PinyinSearchUnit pinyinSearchUnit;
                for (int i = 0; i < contactsCount; i++) {
                    pinyinSearchUnit = CONTACTLIST.get(i).getNamePinyinSearchUnits();
                    if (T9Util.match(pinyinSearchUnit, keyword)) {
                        CONTACTLIST.get(i).setSearchByType(ContactBean.SearchByType.SearchByName);
                        CONTACTLIST.get(i).setMatchKeywords(pinyinSearchUnit.getMatchKeyword().toString());
                        CONTACTLIST.get(i).setMatchStartIndex(CONTACTLIST.get(i).mContactName
                                .indexOf(pinyinSearchUnit.getMatchKeyword().toString()));
                        // SourceLength and TypeLength record what was matched: the name's length
                        // with type 1 here, or the number's length with type 0 in the number
                        // branch.
                        CONTACTLIST.get(i).setSourceLength(CONTACTLIST.get(i).mContactName.length());
                        CONTACTLIST.get(i).setTypeLength(1);
                        CONTACTLIST.get(i).setMatchLength(CONTACTLIST.get(i).getMatchKeywords().length());
                        mSearchContacts.add(CONTACTLIST.get(i));
                    } else {
                        // Only mContactPhoneNumber is checked, not the other entries in
                        // phoneNumList.
                        if(CONTACTLIST.get(i).mContactPhoneNumber.contains(keyword) ){
                            CONTACTLIST.get(i).setSearchByType(ContactBean.SearchByType.SearchByPhoneNumber);
                            CONTACTLIST.get(i).setMatchKeywords(keyword);
                            CONTACTLIST.get(i).setMatchStartIndex(CONTACTLIST.get(i).mContactPhoneNumber
                                    .indexOf(keyword));
                            CONTACTLIST.get(i).setSourceLength(CONTACTLIST.get(i).mContactPhoneNumber.length());
                            CONTACTLIST.get(i).setTypeLength(0);
                            CONTACTLIST.get(i).setMatchLength(keyword.length());
                            mSearchContacts.add(CONTACTLIST.get(i));
                        }
                    }
                }
            }
            // On zero results, the keyword is remembered for the shortcut above. Otherwise the
            // results are sorted with the same comparator as keyword search.
            if (mSearchContacts.size() <= 0) {
                // 本次搜索结果是0个，记录输入的关键字，后续包含该关键字的输入在上面直接返回
                if (mFirstNoSearchResultInput.length() <= 0) {
                    mFirstNoSearchResultInput.append(keyword);
                }
            }else {
                Collections.sort(mSearchContacts,ContactBean.mSearchComparator);
            }
            // Returns the same list instance on every call, and the next t9Search clears and
            // refills it.
            return mSearchContacts;
        }

        return null;
    }


    /**
     * 在联系人列表首位添加客服联系人
     *
     */
    public void addKefu(boolean silent) {
        LogUtils.d("initContact", "添加客服电话 addKefu().....");
        // Nothing is added when no phone is configured or when the list is empty.
        String phone = OtherConfApp.getServicePhone(AppConfigure.getAppContext());
        if (!TextUtils.isEmpty(phone) && (CONTACTLIST != null && CONTACTLIST.size() != 0)) {
            char firstLetter = CONTACTLIST.get(0).mContactFirstLetter.charAt(0);
            // The '★' first letter marks this extra entry, so when it is already at index 0,
            // repeated calls do not add a second one.
            if (firstLetter != '★') {
                ContactBean item = new ContactBean();
                item.mContactId = "";
                item.mContactName = "壹壹互联客服";
                // Builds the same pinyin search units as loaded contacts, so keyword and T9 search
                // can match this entry too.
                item.setNamePinyinSearchUnits(new PinyinSearchUnit(item.mContactName));
                PinyinUtil.parse(item.getNamePinyinSearchUnits());
                item.pinyinUnits = item.getNamePinyinSearchUnits().getPinyinUnits();
                item.mContactFirstLetter = String.valueOf('★');
                // 与加载的联系人一样带上拼音，按拼音过滤时要用
                String[] PinYin = ConverToPingying.getInstance().converToPingYingAndNumber(item.mContactName);
                // The indexes follow the loader: [0] first upper, [1] its digits, [2] full pinyin,
                // [3] its digits.
                item.mContactPY = PinYin[2];
                item.mContactPYToNumber = PinYin[3];
                item.mContactFirstUpper = PinYin[0];
                item.mContactFirstUpperToNumber = PinYin[1];
                ArrayList<String> phoneList = new ArrayList<>();
                phoneList.add(phone);
                item.mContactPhoneNumber = phone;
                item.phoneNumList = phoneList;
                // Inserted at index 0, ahead of the sorted contacts.
                CONTACTLIST.add(0, item);
                if (!silent) {
                    // The loader passes silent=true because it publishes its own completion event
                    // afterwards.
                    notifyEvent(201);
                }
            }
        }
    }

    /**
     * Wraps the code in a ContactEvent and publishes it to subscribers registered through
     * subscriber().
     */
    private void notifyEvent(int event) {
        ContactEvent ev = new ContactEvent();
        ev.eventCode = event;
        NotificationCenter.defaultCenter().publish(ev);
    }

    /**
     * 根据号码查找归属地
     *
     * @param phone 号码
     * @return 归属地，未找到时为null
     */

    public static String getAreaByPhone(String phone) {
        String area = null;
        // Scans entries for an exact key match, which gives the same result as
        // LOCATION.get(phone). It returns null when the number has no area recorded.
        Set<Map.Entry<String, String>> entries = LOCATION.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (key.equals(phone)) {
                area = value;
                break;
            }
        }
        return area;
    }

    public static void addNewContact(Context context, String number, String name) {
        try {
            //创建一个INSERT的intent
            Intent intent = new Intent(Intent.ACTION_INSERT);
            // Each setType call replaces the previous type, so the intent is sent with the
            // raw-contact directory type.
            intent.setType("vnd.android.cursor.dir/person");
            intent.setType("vnd.android.cursor.dir/contact");
            intent.setType("vnd.android.cursor.dir/raw_contact");
            //要插入到联系人的号码，设置为名为“phone”的扩展值
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
            //设置新联系人的名字
            intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
            // Failures such as no activity handling the intent are caught and printed.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the system pick-or-create flow with the number pre-filled and labeled as a work phone.
     */
    public static void addOldContact(Context context, String number) {
        //创建一个 INSERT_OR_EDIT的intent
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        //设置联系人的MIME类型，所以INSERT_OR_EDIT意图知道我们正在处理什么样的数据
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        //要添加到联系人的号码
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        //定义号码类型为工作电话
        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE,
                ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        context.startActivity(intent);
    }

    /**
     * 添加客服电话到联系列表中
     *
     * @param name   联系人姓名
     * @param phones 联系人电话号码，逗号分隔
     */
    public static void addKefu(String name, String phones) {
        // save_phone holds the phones string last written by addContact. An identical string means
        // the contact is already stored, so nothing happens.
        String save_phone = SpUtil.getString(AppConfigure.getAppContext(), "save_phone", "");
        if (save_phone.equals(phones)) {
            //已经保存过了
        } else {
            //还没保存过
            delete(name);
            // Deletes any contact with this display name before recreating it, so changed numbers
            // replace the old ones.
            addContact(name, phones);
        }
    }

    public static void delete(String name) {
        NLog.d("contact111", "删除联系人");
        // Queries raw contacts by primary display name and takes the id of the first row.
        Uri rawcontentUri = Uri.parse("content://com.android.contacts/raw_contacts");
        ContentResolver resolver = AppConfigure.getAppContext().getContentResolver();
        Cursor cursor = resolver.query(rawcontentUri, new String[]{ContactsContract.Data._ID},
                ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY + "=?",
                new String[]{name}, null);
        // Every raw contact with that name is deleted, but data rows are removed only for the
        // first raw contact id found.
        if (cursor != null && cursor.moveToFirst()) {
            int rawcontactid = cursor.getInt(0);
            //删除
            resolver.delete(rawcontentUri, ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY + "=?",
                    new String[]{name});
            //根据id删除data中的相应的数据
            Uri dataUri = Uri.parse("content://com.android.contacts/data");
            // The id is passed as a string because selection arguments are strings.
            resolver.delete(dataUri, ContactsContract.Data.RAW_CONTACT_ID + "=?",
                    new String[]{rawcontactid + ""});
        }

        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 新号码有可能在联系人中已有，也有可能没有
     *
     * @param name   联系人姓名
     * @param phones 联系人电话号码
     */
    public static void insertPhone(String name, String phones) {
        Cursor data = null;
        Cursor phonecursor = null;
        try {
            // An empty name falls back to the app name from resources.
            if (TextUtils.isEmpty(name)) {
              name = AppConfigure.getAppContext().getString(R.string.app_name);
            }
            ContentResolver resolver = AppConfigure.getAppContext().getContentResolver();
            //查询联系人
            data = resolver.query(ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts._ID},
                    ContactsContract.Contacts.DISPLAY_NAME + "=?", new String[]{name}, null);
            // The first contact with this display name is used. When there is none, the else
            // branch creates a new contact.
            if (data != null && data.moveToFirst()) {
                String contactId = data.getString(0);
                //号码要加在该联系人的原始联系人上
                data.close();
                // New numbers are attached to the first raw contact of that contact, because data
                // rows belong to raw contacts.
                data = resolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.RawContacts._ID},
                        ContactsContract.RawContacts.CONTACT_ID + "=?", new String[]{contactId}, null);
                data.moveToFirst();
                String rawContactId = data.getString(0);
                //查询电话
                phonecursor = resolver.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                        new String[]{contactId},
                        null);
                // An existing contact with no numbers gets all of phones. Otherwise only the
                // numbers not already present are added.
                if (phonecursor != null && phonecursor.getCount() > 0) {
                    StringBuilder numerals = new StringBuilder();

                    // All existing numbers are joined without a separator, so the presence test is
                    // a substring check.
                    while (phonecursor.moveToNext()) {
                        numerals.append(phonecursor.getString(0));
                    }

                    StringBuilder toAdd = new StringBuilder();
                    // Example: existing "111" and phones "111,222" give toAdd ",222", and
                    // substring(1) passes "222". A new number that occurs inside an existing one,
                    // such as "11", counts as already present.
                    String[] numbers = phones.split(",");
                    for (int i = 0; i < numbers.length; i++) {
                        //号码不包含在电话中,添加到toadd
                        String number = numbers[i];
                        if (numerals.indexOf(number) == -1) {
                            toAdd.append("," + number);
                        }
                    }
                    if (toAdd.length() > 0) {
                        // Drops the leading comma left by the loop.
                        addPhones(rawContactId, toAdd.substring(1));
                    }
                } else {
                    addPhones(rawContactId, phones);
                }
            } else {
                //重新创建联系人
                addContact(name, phones);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (data != null) {
                data.close();
            }
            if (phonecursor != null) {
                phonecursor.close();
            }
        }
    }


    /**
     * 在用户原有联系人上面添加号码
     *
     * @param rawContactId 联系人ID
     * @param phones       号码，逗号分隔
     * @return 是否成功
     */
    private static boolean addPhones(String rawContactId, String phones) {
        boolean result;
        try {
            result = true;
            ContentValues values = new ContentValues();
            // Each comma-separated piece becomes its own phone data row of type home on the given
            // raw contact.
            String[] numbers = phones.split(",");
            for (String number : numbers) {
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
                AppConfigure.getAppContext().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Rows inserted before the exception stay in the provider, and false is returned.
            result = false;
        }
        return result;

    }

    /**
     * 往联系人写的核心方法，号码可以是多个，用逗号分隔
     *
     * @param name   联系人姓名
     * @param phones 联系人电话号码
     */
    public static boolean addContact(String name, String phones) {
        NLog.d("contact111", "添加联系人");
        boolean result = false;
        try {
            // An empty name or empty phones does nothing and returns false.
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(phones)) {
                ContentValues values = new ContentValues();
                //首先向RawContacts.CONTENT_URI执行一个空值插入，目的是获取系统返回的rawContactId
                Uri rawContactUri = AppConfigure.getAppContext().getContentResolver().
                        insert(ContactsContract.RawContacts.CONTENT_URI, values);
                // The empty insert creates a raw contact, and parseId reads its id from the last
                // segment of the returned URI.
                long rawContactId = ContentUris.parseId(rawContactUri);
                //往data表入姓名数据
                values.clear(); //清除values
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
                // The whole name is stored as the given name.
                values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name);
                AppConfigure.getAppContext().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

                //往data表入电话数据
                String[] numbers = phones.split(",");
                // Each comma-separated number is stored as a separate home phone row.
                for (String phone : numbers) {
                    values.clear();
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                    values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                    values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone);
                    values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME);//保存所有的电话为住宅电话
                    AppConfigure.getAppContext().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                }
                // Recorded only after all inserts succeed, so static addKefu skips an identical
                // phones string next time.
                SpUtil.putString(AppConfigure.getAppContext(), "save_phone", phones);
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 加载系统联系人
     */

    public void loadContactData(final Context context) {
        format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // 每次加载都会注册，先去掉上次的注册
        AppConfigure.getAppContext().getContentResolver().unregisterContentObserver(mObserver);
        // Each load registers the observer, so unregistering first keeps a single registration.
        AppConfigure.getAppContext().getContentResolver().registerContentObserver(
                ContactsContract.Contacts.CONTENT_URI, true, mObserver);

        // Resets the T9 no-result shortcut, because results can change after a reload.
        if (mFirstNoSearchResultInput == null) {
            mFirstNoSearchResultInput = new StringBuffer();
        } else {
            mFirstNoSearchResultInput.delete(0, mFirstNoSearchResultInput.length());
        }
        // Set on the calling thread before the task is queued, so againLoadContact sees a load in
        // progress right away.
        isloadContact = true;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The new contacts are built in a local list and swapped in at the end, so
                // searches keep using the old list until then.
                HashMap<String, String> idMap = new HashMap<>();
                List<ContactBean> list = Collections.synchronizedList(new ArrayList<ContactBean>(1000));
                LogUtils.i("initContact", "loadContactData(), start............ ");
                // Column indexes below follow the first projection in getallContacts: 1 name, 2
                // number, 4 contact id, 5 photo id.
                Cursor cur = getallContacts(context);
                if (cur != null) {
                    int len = cur.getCount();
                    if (len>0){
                        // Event 206 is published only when the cursor has rows, before any
                        // parsing.
                        notifyEvent(206);
                    }
                    for (int i = 0; i < len; i++) {
                        cur.moveToPosition(i);
                        String name = cur.getString(1);
                        // Rows without a number are skipped just below.
                        String phone = cur.isNull(2) ? null : cur.getString(2).trim();
                        name = ConverToPingying.replaceString(name);
                        String contactId = cur.getString(4);
                        int photoId = cur.getInt(5);
                        if (phone == null || phone.length() == 0) {
                            continue;
                        }
                        // Example: "+86 138-0000-0000" becomes "86 13800000000" in removePrefix,
                        // then " 13800000000" after the 86 is cut, and "13800000000" after spaces
                        // are removed.
                        phone = removePrefix(phone).replaceAll("-", "").replaceAll(" ", "");
                        // A contact with an empty name is shown under its number.
                        if (name != null && name.length() == 0) {
                            name = phone;
                        }
                        if (idMap.get(contactId) != null) {
                            continue;
                        } else {
                            ContactBean item = new ContactBean();
                            // When pinyin conversion returns null, the pinyin fields and
                            // mContactFirstLetter stay unset.
                            String[] PinYin = ConverToPingying.getInstance().converToPingYingAndNumber(name);
                            if (PinYin != null) {
                                item.mContactPY = PinYin[2];                                 //联系人拼音
                                item.mContactPYToNumber = PinYin[3];                     //联系人拼音的数字
                                item.mContactFirstUpper = PinYin[0];                        //联系人首字母的大写
                                item.mContactFirstUpperToNumber = PinYin[1];                //联系人首字母转数字
                                item.mContactFirstLetter = ConverToPingying.getInstance().getAlpha(PinYin[2]);  //联系人拼音的首字母
                            }
                            item.mContactName = name;
                            item.mContactId = contactId;
                            item.mContactPhoneNumber = phone;
                            item.phoneNumList.add(phone);
                            // Builds the search units that keyword and T9 search match names
                            // against.
                            item.setNamePinyinSearchUnits(new PinyinSearchUnit(item.mContactName));
                            PinyinUtil.parse(item.getNamePinyinSearchUnits());
                            item.pinyinUnits = item.getNamePinyinSearchUnits().getPinyinUnits();
                            item.photoId = photoId;
                            // 同一联系人的多个号码合并到一项
                            if (list != null && list.size() > 0) {
                                // Only the last list item is compared, so rows of one contact
                                // merge into one bean only when they come one after another in the
                                // cursor. Later rows add their number, but the bean keeps the
                                // first row's name and photo.
                                if (list.get(list.size() - 1).mContactId.equals(item.mContactId)) {
                                    list.get(list.size() - 1).phoneNumList.add(item.mContactPhoneNumber);
                                } else {
                                    list.add(item);
                                }
                            } else {
                                list.add(item);
                            }
                        }


                    }
                    if (cur != null) {
                        cur.close();
                    }
                    // Sorts by first letter, with '#' last. For example, lhs "A" and rhs "#" give
                    // -1, so "A" comes before "#". Two '#' entries compare equal.
                    Collections.sort(list, new Comparator<ContactBean>() {
                        @Override
                        public int compare(ContactBean lhs, ContactBean rhs) {
                            return rhs.mContactFirstLetter.equals("#") ? (lhs.mContactFirstLetter.equals("#") ? 0 : -1) : lhs.mContactFirstLetter.equals("#") ? 1 : lhs.mContactFirstLetter.compareTo(rhs.mContactFirstLetter);
                        }
                    });
                    if (list != null && CONTACTLIST != null) {
                        // 整体替换，搜索遍历时不会看到半个列表
                        synchronized (CONTACTLIST) {
                            // Clear, refill and prepend happen under one lock, so a search holding
                            // the lock never sees a half-filled list.
                            CONTACTLIST.clear();
                            CONTACTLIST.addAll(list);
                            // silent=true, so no extra event is published. Event 207 below covers
                            // the finished load.
                            addKefu(true);
                        }
                        LogUtils.i("loadcalllog", "得到联系人信息集合 + size :" + CONTACTLIST.size());
                    }
                    // Uses the same monitor as againLoadContact, so a change arriving now either
                    // sets mLoadAgain before this check or starts a fresh load afterwards.
                    synchronized (ContactManager.this) {
                        isloadContact = false;
                        // Several changes during one load lead to a single reload here.
                        if (mLoadAgain) {
                            mLoadAgain = false;
                            againLoadContact();
                        }
                    }
                    // Event 207 is published after any queued reload has been started.
                    notifyEvent(207);
                } else {
                    // A null cursor ends the load without publishing an event.
                    isloadContact = false;
                }
            }
        };
        // The load runs on the shared thread pool, not on the calling thread.
        ThreadPoolProxy.getInstance().execute(runnable);
    }

    /**
     * 下载号码归属地数据并加载联系人归属地
     *
     * @param context 上下文
     */
    public void loadPhoneLocal(Context context) {
        String wldhFileDirName = "wldh";
        // Builds a folder path under data/wldh on external storage for the downloaded area data.
        String wldhFilePath = Environment.getExternalStorageDirectory() + File.separator + "data" + File.separator + wldhFileDirName + File.separator;
        String phoneNumberUrl = "http://phone-data.example/location/PhoneNumberQuery.dat";
        VsUtil.getDownLoadFile(wldhFilePath, phoneNumberUrl, context);
        LogUtils.d("loadPhoneLocal", "mWldhFilePath: " + wldhFilePath);
        // Loads area names for all contacts right after the download call.
        loadContactLocal(context);
    }

    /**
     * 加载联系人号码归属地
     *
     * @param context 上下文
     */
    public void loadContactLocal(Context context) {
        LogUtils.i("initContact", "loadContactLocal(),...");
        if (CONTACTLIST != null) {
            // The size is read once, and each index is handled by loadMoreContactLocal.
            int len = CONTACTLIST.size();
            for (int i = 0; i < len; i++) {
                loadMoreContactLocal(context, i);
            }
            // Event 205 is published once all contacts have been processed.
            notifyEvent(205);
        }
    }

    public static void loadMoreContactLocal(Context context, int idx) {
        try {
            // Rebuilds localNameList so it lines up index for index with phoneNumList.
            CONTACTLIST.get(idx).localNameList.clear();
            for (int j = 0; j < CONTACTLIST.get(idx).phoneNumList.size(); j++) {
                String number = CONTACTLIST.get(idx).phoneNumList.get(j);
                String belongTo = VsLocalNameFinder.findLocalName(number, false, context);
                CONTACTLIST.get(idx).localNameList.add(belongTo);
                // Each number's area is also cached in LOCATION for getAreaByPhone.
                ContactManager.LOCATION.put(number, belongTo);
            }
            // The first number's area is shown for the contact. An empty phone list makes get(0)
            // throw, which is caught and printed, and mContactBelongTo stays unchanged.
            CONTACTLIST.get(idx).mContactBelongTo = CONTACTLIST.get(idx).localNameList.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查找联系人的ID、名字和电话号码
     *
     * @param context 上下文
     */
    public static Cursor getallContacts(Context context) {
        Cursor cur = null;
        // Both branches query the phones data URI for all rows. The newer branch sorts by
        // sort_key, which is what the loader's column indexes are based on.
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO) {
            String sortOrder = "sort_key COLLATE LOCALIZED asc";
            Uri uri = Uri.parse("content://com.android.contacts/data/phones");
            // Column order here fixes the indexes the loader reads: 0 _id, 1 display_name, 2 data1
            // (the number), 3 sort_key, 4 contact_id, 5 photo_id.
            String[] projection = new String[]{"_id", "display_name", "data1", "sort_key", "contact_id",
                    "photo_id"};
            ContentResolver contentresolver = context.getContentResolver();
            cur = contentresolver.query(uri, projection, null, null, sortOrder);
        } else {
            // This branch sorts by display name and has no sort_key column, so contact_id and
            // photo_id sit at indexes 3 and 4.
            String sortOrder = " display_name COLLATE LOCALIZED asc";
            Uri uri = Uri.parse("content://com.android.contacts/data/phones");
            String[] projection = new String[]{"_id", "display_name", "data1", "contact_id", "photo_id"};
            ContentResolver contentresolver = context.getContentResolver();
            cur = contentresolver.query(uri, projection, null, null, sortOrder);
        }
        return cur;
    }

    /**
     * 去掉前缀
     *
     * @param num 号码
     */
    public static String removePrefix(String num) {
        if (num != null) {
            try {
                // Dashes are removed and the plus sign dropped before the prefix checks, so
                // "+86..." is tested as "86...".
                num = num.replaceAll("-", "");
                num = num.replace("+", "");
                // Removes a leading 86 once.
                if (num.matches("^86.*")) {
                    num = num.substring("86".length());
                }
                // matches() must cover the whole string, so each alternative matches a number
                // starting with that five-digit prefix. All four prefixes are five characters
                // long, so cutting "12593".length() removes whichever one matched. Exceptions are
                // ignored, and the partly changed number is returned.
                if (num.matches("^12593.*|17951.*|17909.*|17911.*")) {
                    num = num.substring("12593".length());
                }
            } catch (Exception e) {
            }
        }
        return num;
    }

    public synchronized void againLoadContact() {
        // Synchronized with the loader's final block: a running load only records mLoadAgain, and
        // the loader starts the reload itself when it finishes.
        if (!isloadContact) {
            loadContactData(AppConfigure.getAppContext());
        } else {
            mLoadAgain = true;
        }
    }
}
