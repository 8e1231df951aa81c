/*
 * Hosts a FlowFragment in the container of the mall_container layout, replacing whatever that
 * container held.
 */
package com.prirenia.mobile.activity;

import android.os.Bundle;

import com.prirenia.yiyi.R;

public class MallActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mall_container);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new FlowFragment()).commit();

    }
}
