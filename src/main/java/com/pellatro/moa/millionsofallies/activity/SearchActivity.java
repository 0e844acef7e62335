/*
 * Search screen that keeps the last five queries in SharedPreferences and shows them as tags in a
 * flow layout. The history is one string under the key search_history, entries joined by "|" with
 * the newest first; mList mirrors it for the adapter and is rebuilt after each change. A typed
 * query, the keyboard search key, the search icon or a tapped tag runs checkSearch. It moves the
 * query to the front of the history, then posts it to the search endpoint and hands the raw
 * response to SearchDetailsActivity. A delete mode, toggled by two buttons, makes a tag tap remove
 * that entry instead of searching.
 */
package com.pellatro.moa.millionsofallies.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.cyflowlayoutlibrary.FlowLayoutAdapter;
import com.cy.cyflowlayoutlibrary.FlowLayoutScrollView;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.appconfig.WebSite;
import com.pellatro.moa.millionsofallies.util.BaseUtil;
import com.pellatro.moa.millionsofallies.util.OkGoInterface;
import com.pellatro.moa.millionsofallies.util.OkGoUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 搜索页面
 */

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private SharedPreferences sp;
    private FlowLayoutAdapter<String> flowLayoutAdapter;
    private ImageView ivDelete;
    private View alDelete;
    /**
     * When true, every tag shows its delete icon and a tap removes the entry rather than
     * searching.
     */
    private boolean isCanDelete = false;
    private FlowLayoutScrollView mFlowLayout;
    /**
     * Tag texts shown by flowLayoutAdapter, in stored order, newest first.
     */
    private List<String> mList;
    private EditText etSearch;
    private TextView tvCancle;
    private ImageView ivQingChu;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void init() {
        mContext = this;
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mFlowLayout = findViewById(R.id.flowlayout);
        ivDelete = findViewById(R.id.delete);
        alDelete = findViewById(R.id.al_delete);
        etSearch = findViewById(R.id.et_search);
        tvCancle = findViewById(R.id.tv_cancle);
        ivQingChu = findViewById(R.id.iv_qingchu);
        BaseUtil.setHeadTop(this, findViewById(R.id.head_top), R.color.white);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //获取当前窗体界面
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);// 设置状态栏中字体的颜色为黑色
        }
    }

    private void initData() {
        sp = getSharedPreferences("search_history", Context.MODE_PRIVATE);
        String history = sp.getString("search_history", "");
        // split drops trailing empty strings, so a stored "a|b|" yields two entries. An empty
        // history yields one empty entry, which the blank check below skips.
        String[] entries = history.split("\\|");
        mList = new ArrayList<>();
        for (int i = 0; i < entries.length; i++) {
            if (!entries[i].trim().equals(""))
                mList.add(entries[i]);
        }
        flowLayoutAdapter = new FlowLayoutAdapter<String>(mList) {
            @Override
            public void bindDataToView(ViewHolder viewHolder, int position, String bean) {
                viewHolder.setText(R.id.tv, bean);
                if (isCanDelete)
                    viewHolder.setViewVisible(R.id.iv_delete);
                else viewHolder.setViewGone(R.id.iv_delete);

            }

            @Override
            public int getItemLayoutID(int position, String bean) {
                return R.layout.item_search;
            }

            @Override
            public void onItemClick(int position, String bean) {
                // The tapped position indexes the stored entries, so it relies on mList holding
                // them in the same order. The rebuilt string ends with "|": "a|b|c" with position
                // 1 becomes "a|c|".
                if (isCanDelete) {
                    String history = sp.getString("search_history", "");
                    String[] entries = history.split("\\|");
                    mList.clear();
                    String str = "";
                    for (int i = 0; i < entries.length; i++) {
                        if (i != position) {
                            mList.add(entries[i]);
                            str = str + entries[i] + "|";
                        }
                    }
                    sp.edit().putString("search_history", str).commit();
                    flowLayoutAdapter.notifyDataSetChanged();
                } else {
                    // Putting the tag in the box first lets checkSearch read it like typed input
                    // and move it to the front of the history.
                    etSearch.setText(bean);
                    etSearch.setSelection(bean.length());
                    checkSearch();
                }
            }
        };
        mFlowLayout.setAdapter(flowLayoutAdapter);
    }

    private void initListener() {
        findViewById(R.id.left_back).setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        findViewById(R.id.tv_no_delete).setOnClickListener(this);
        tvCancle.setOnClickListener(this);
        findViewById(R.id.tv_all_delete).setOnClickListener(this);
        findViewById(R.id.iv_search).setOnClickListener(this);
        ivQingChu.setOnClickListener(this);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the keyboard's search action and a hardware Enter key. Returning
                // true marks the event as consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    checkSearch();
                    return true;
                }
                return false;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                etSearch.removeTextChangedListener(this);

                // The clear icon is visible only while the box holds at least one character.
                if (etSearch.getText().toString().length() > 0)
                    ivQingChu.setVisibility(View.VISIBLE);
                else ivQingChu.setVisibility(View.GONE);

                etSearch.addTextChangedListener(this);
            }
        });
    }

    /**
     * Sends the trimmed query with type "3". On success the raw response body goes to
     * SearchDetailsActivity as the "data" extra and is parsed there. Errors and exceptions show
     * nothing on this screen.
     */
    private void Search() {
        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("search", etSearch.getText().toString().trim());
        map.put("type", "3");
        OkGoUtil.post(mContext, WebSite.SEARCH, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String string, Call call, Response response) {
                Intent intent = new Intent(mContext, SearchDetailsActivity.class);
                intent.putExtra("data", string);
                startActivity(intent);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {

            }

            @Override
            public void onException(String e) {

            }
        });
    }

    /**
     * 判断搜索历史
     */
    private void checkSearch() {
        // Validates the query, rewrites the history with it at the front, refreshes the tags and
        // then searches. An empty or all-space query only shows a toast.
        String search_input = etSearch.getText().toString().trim();

        if (search_input.equals("")) {
            ShowToast(mContext, "请输入搜索内容");
            return;
        }
        String history = sp.getString("search_history", "");
        String[] entries = history.split("\\|");
        // With an empty history the array holds one empty entry, so a first search goes through
        // the last branch.
        if (entries.length == 0) {
            sp.edit().putString("search_history", etSearch.getText().toString().trim()).commit();
        } else if (entries.length == 5) {
            if (Arrays.asList(entries).contains(etSearch.getText().toString().trim())) {
                String str = search_input;
                String search = etSearch.getText().toString().trim();
                for (int i = 0; i < entries.length; i++) {
                    if (!search.equals(entries[i])) {
                        str = str + "|" + entries[i];
                    }
                }
                sp.edit().putString("search_history", str).commit();
            } else {
                String str = search_input;
                for (int i = 0; i < entries.length - 1; i++) {
                    str = str + "|" + entries[i];
                }
                sp.edit().putString("search_history", str).commit();
            }

        } else {//小于5
            if (Arrays.asList(entries).contains(etSearch.getText().toString().trim())) {
                //历史中已有当前搜索  删除旧的一条 把当前搜索放到最前面
                String search = etSearch.getText().toString().trim();
                String str = search_input;
                for (int i = 0; i < entries.length; i++) {
                    if (!search.equals(entries[i])) {
                        str = str + "|" + entries[i];
                    }
                }
                sp.edit().putString("search_history", str).commit();
            } else {

                // Prepends to the raw stored string, so "a|b" becomes "c|a|b". On an empty history
                // this stores "c|", whose trailing "|" split drops when it is read back.
                sp.edit().putString("search_history", etSearch.getText().toString().trim() + "|" + history).commit();
            }

        }
        // mList is reloaded from what was just committed so the tags match storage before the
        // request goes out.
        mList.clear();
        history = sp.getString("search_history", "");
        entries = history.split("\\|");
        for (int i = 0; i < entries.length; i++) {
            mList.add(entries[i]);
        }
        flowLayoutAdapter.notifyDataSetChanged();
        Search();


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_back:
                finish();
                break;
            // Entering delete mode swaps the trash icon for the confirm bar and redraws, so each
            // tag's delete icon appears.
            case R.id.delete:
                ivDelete.setVisibility(View.INVISIBLE);
                alDelete.setVisibility(View.VISIBLE);
                isCanDelete = true;
                flowLayoutAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_no_delete:
                ivDelete.setVisibility(View.VISIBLE);
                alDelete.setVisibility(View.GONE);
                isCanDelete = false;
                flowLayoutAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_all_delete:
                // Clears both the stored string and the shown tags.
                sp.edit().putString("search_history", "").commit();
                mList.clear();
                flowLayoutAdapter.notifyDataSetChanged();
                break;
            case R.id.iv_search:
                checkSearch();
                break;
            case R.id.tv_cancle:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                //隐藏软键盘
                if (imm != null) {
                    imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                }
                finish();
                break;
            case R.id.iv_qingchu:
                etSearch.setText("");
                break;
            default:
                break;
        }
    }
}
