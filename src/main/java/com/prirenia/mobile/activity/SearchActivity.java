/*
 * Shows search history as tappable tags and starts a category-list search. A search can come from
 * the trimmed text field or from a tapped history tag. updateView reads the history again from
 * SearchHistoryDao, builds a new tag adapter and sets a new click listener. It runs after every
 * change: on open, after a typed search is stored and after the history is cleared. Each search
 * opens CategoryListActivity with the term in the "search" extra.
 */
package com.prirenia.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prirenia.mobile.db.SearchHistoryDao;
import com.prirenia.yiyi.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class SearchActivity extends BaseCActivity {

    private TagFlowLayout tfl_hot, tfl_hist;
    /**
     * History rows from the latest query, read by the tag click listener; adapter and listener are
     * rebuilt together, so a tag position always indexes this same list.
     */
    private List<String> mList;
    private TagAdapter<String> mAdapterHistory;
    private LayoutInflater mInflater;
    private EditText mEditSearch;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_activity);
        mInflater = LayoutInflater.from(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.search_txt).setOnClickListener(this);
        mEditSearch = (EditText) findViewById(R.id.edit_search);
        tfl_hot = (TagFlowLayout) findViewById(R.id.tfl_hot);
        tfl_hist = (TagFlowLayout) findViewById(R.id.tfl_hist);
        findViewById(R.id.txt_delete).setOnClickListener(this);

        initView();
    }

    private void initView() {
        updateView("");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search_txt:
                String name = mEditSearch.getText().toString().trim();
                // Blank or whitespace-only input does nothing. Otherwise the search starts, the
                // term is stored and the tags are rebuilt, so the new term is listed when the user
                // comes back.
                if (name.length() > 0) {
                    search(name);
                    SearchHistoryDao.getInstance().insertData(name);
                    updateView("");
                }
                break;
            case R.id.txt_delete:
                SearchHistoryDao.getInstance().deleteData();
                updateView("");
                break;
        }
    }

    private void updateView(String tempName) {
        // Apostrophes are taken out of the filter before the history query; the empty filter used
        // by every caller here is unchanged by this.
        tempName = tempName.replace("'", "");
        //查询数据库历史搜索
        mList = SearchHistoryDao.getInstance().queryData(tempName);
        mAdapterHistory = new TagAdapter<String>(mList) {

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tvTag = (TextView) mInflater.inflate(R.layout.serch_tag_layout, parent, false);
                tvTag.setText(s);
                return tvTag;
            }
        };
        tfl_hist.setAdapter(mAdapterHistory);
        tfl_hist.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                String name = mList.get(position);
                search(name);
                return false;
            }
        });
    }

    private void search(String name) {
        Intent intent = new Intent(this, CategoryListActivity.class);
        intent.putExtra("search", name);
        startActivity(intent);
    }
}
