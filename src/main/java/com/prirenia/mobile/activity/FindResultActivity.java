/*
 * Lists account entries passed in the "data" extra as an ArrayList of UserInfo. onCreate closes at
 * once if the list is null or empty; otherwise it binds the list to a ListView through MyAdapter.
 * Each row shows the entry's uid and pwd after decrypting both with a key from SystemConfApp. Any
 * click routed to this activity, such as the title's back icon, finishes it.
 */
package com.prirenia.mobile.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.deyx.framework.app.AppConfigure;
import com.prirenia.mobile.app.SystemConfApp;
import com.prirenia.mobile.protocol.pojo.UserInfo;
import com.prirenia.mobile.util.Encrypt;
import com.prirenia.yiyi.R;

import java.util.ArrayList;

public class FindResultActivity extends BaseActivity {

    /**
     * Kept on each row view through setTag, so findViewById runs only when a row is first
     * inflated.
     */
    class ViewHolder {
        TextView tvAct;
        TextView tvPwd;
    }

    private ArrayList<UserInfo> users;

    private MyAdapter adapter;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findresult);

        setTitle(R.string.find_title, R.drawable.ic_back, 0, this);

        ListView listView = (ListView) findViewById(R.id.lv_find);

        // Unchecked cast: the extra is expected to be an ArrayList of UserInfo.
        users = (ArrayList<UserInfo>) getIntent().getSerializableExtra("data");
        if (users != null && users.size() > 0) {
            adapter = new MyAdapter();
            listView.setAdapter(adapter);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // users is non-null here because the adapter is set only after the null and size check
            // in onCreate.
            return FindResultActivity.this.users.size();
        }

        @Override
        public Object getItem(int position) {
            return FindResultActivity.this.users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = RelativeLayout.inflate(FindResultActivity.this, R.layout.item_list_find, null);

                holder.tvAct = (TextView) convertView.findViewById(R.id.tv_act);
                holder.tvPwd = (TextView) convertView.findViewById(R.id.tv_pwd);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            UserInfo info = FindResultActivity.this.users.get(position);

            // The key is read again for every row that is bound.
            String key = SystemConfApp.getPwdKey(AppConfigure.getAppContext());
            // A decryption error is only logged, and the row keeps whatever text it held before
            // this call.
            try {
                holder.tvAct.setText(Encrypt.decry_RC4(info.uid, key));
                holder.tvPwd.setText(Encrypt.decry_RC4(info.pwd, key));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

    }
}
