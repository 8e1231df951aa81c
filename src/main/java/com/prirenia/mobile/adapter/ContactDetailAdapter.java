/*
 * Lists the phone numbers of one contact and handles taps on them. onDataChanged keeps the contact
 * and builds one ViewItem per number. getView shows each number with the area LocatHelper returns
 * for it, and tags the row and the message icon so the shared clickLis can act on them. A row tap
 * calls the service number directly, or checks the number and the network before opening
 * CallWaitActivity with the contact. An icon tap on an item without an imid opens an SMS
 * invitation.
 */
package com.prirenia.mobile.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirenia.mobile.activity.CallWaitActivity;
import com.prirenia.mobile.app.LocatHelper;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.data.ContactBean;
import com.prirenia.mobile.util.PhoneUtil;
import com.prirenia.mobile.util.SystemUtil;
import com.prirenia.yiyi.R;

import java.util.ArrayList;

public class ContactDetailAdapter extends BaseAdapter {

    private ArrayList<ViewItem> mItems = new ArrayList<>();
    /**
     * Public and shared with clickLis, which writes the tapped number into it before passing it
     * on.
     */
    public ContactBean mContactInfo;

    /**
     * Replaces all rows with one per entry of phoneNumList, in order; a duplicate number gives a
     * duplicate row.
     */
    public String onDataChanged(ContactBean contact) {
        mContactInfo = contact;
        StringBuilder sb = new StringBuilder();
        mItems.clear();
        for (String p : contact.phoneNumList){
            ViewItem viewItem = new ViewItem();
            viewItem.phone = p;
            viewItem.area = mContactInfo.localNameList;
            mItems.add(viewItem);
        }
        notifyDataSetChanged();
        return sb.toString();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = RelativeLayout.inflate(parent.getContext(), R.layout.item_list_contact_detail_phone,null);
            holder = new ViewHolder();
            holder.tvPhone= (TextView) convertView.findViewById(R.id.tv_phone);
            holder.tvArea= (TextView) convertView.findViewById(R.id.tv_area);
            holder.rlItem = convertView.findViewById(R.id.rlyt_item);
            // One listener serves both views and tells them apart by view id, so the ids in the
            // layout must match the switch cases.
            holder.rlItem.setOnClickListener(clickLis);
            holder.ivMsg= (ImageView) convertView.findViewById(R.id.iv_msg);
            holder.ivMsg.setOnClickListener(clickLis);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ViewItem item = mItems.get(position);
        // A null or empty imid shows the share icon and makes an icon tap send an invitation;
        // otherwise the message icon is shown and the tap does nothing here.
        holder.ivMsg.setImageResource(TextUtils.isEmpty(item.imid)?R.drawable.ic_share:R.drawable.ic_msg_item);
        holder.ivMsg.setTag(item);
        // The row tag is the bare number string while the icon tag is the whole ViewItem, and
        // clickLis casts each one accordingly.
        holder.rlItem.setTag(item.phone);
        holder.tvPhone.setText(item.phone);
        holder.tvArea.setText(LocatHelper.getInstance().getArea(item.phone));
        return convertView;
    }

    View.OnClickListener clickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.rlyt_item:
                    String phone = String.valueOf(v.getTag());
                    // The service number skips number validation and the network check and places
                    // a system call directly.
                    if (TextUtils.equals(phone,OtherConfApp.getServicePhone(v.getContext()))){
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri
                                .parse("tel:" + OtherConfApp.getServicePhone(v.getContext())));
                        v.getContext().startActivity(intent);
                        return;
                    }
                    if (!PhoneUtil.checkPhone(phone)){
                        Toast.makeText(v.getContext(),R.string.tip_errorphone,Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!SystemUtil.isNetworkAvailable()) {
                        Toast.makeText(v.getContext(),R.string.net_error,Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(v.getContext(),CallWaitActivity.class);
                    // The shared contact is changed in place, so the last tapped number stays on
                    // mContactInfo.
                    mContactInfo.mContactPhoneNumber = phone;
                    intent.putExtra("conatct", mContactInfo);
                    v.getContext().startActivity(intent);
                    break;
                case R.id.iv_msg:
                    ViewItem item = (ViewItem) v.getTag();
                    try {
                        // Any exception, for example from a null rcmdPojo, is printed and the tap
                        // has no further effect.
                        if (TextUtils.isEmpty(item.imid)){
                            String msg = OtherConfApp.rcmdPojo.invite_msg;
                            // Without an invite message, the invite URL is only shown as a toast
                            // and no SMS is composed.
                            if (TextUtils.isEmpty(msg)){
                                msg = OtherConfApp.rcmdPojo.invite_url;
                                Toast.makeText(v.getContext(),msg,Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Uri smsToUri = Uri.parse("smsto:"+item.phone);
                            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsToUri );
                            smsIntent.putExtra("sms_body", msg);
                            v.getContext().startActivity(smsIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    private static class ViewHolder {
        TextView tvPhone;
        TextView tvArea;
        View rlItem;
        ImageView ivMsg;
    }

    class ViewItem{
        String phone;
        String imid;
        public ArrayList<String> area;
    }
}
