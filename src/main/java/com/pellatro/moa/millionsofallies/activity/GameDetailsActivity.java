/*
 * Shows the reward tiers of one game in a ListView; the game's id and title arrive as Intent
 * extras. initData reads the extras, builds the adapter over mData, then calls getDetailsData.
 * That method is public so the adapter can reload the list later. Each load posts the id with the
 * common parameters. The tiers go into mData only when every level of the reply, down to the tier
 * list, is present.
 */
package com.pellatro.moa.millionsofallies.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.adapter.GameDetailsRewardAdapter;
import com.pellatro.moa.millionsofallies.appconfig.WebSite;
import com.pellatro.moa.millionsofallies.entity.GameDetailsInfo;
import com.pellatro.moa.millionsofallies.util.BaseUtil;
import com.pellatro.moa.millionsofallies.util.DialogUtil;
import com.pellatro.moa.millionsofallies.util.OkGoInterface;
import com.pellatro.moa.millionsofallies.util.OkGoUtil;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * A game's reward tiers. GameDetailsRewardAdapter calls getDetailsData() after a claim, so the
 * list shows the claimed tier.
 */
public class GameDetailsActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private TextView tvTitle;
    private ListView mListView;
    private ArrayList<GameDetailsInfo.GameDetailsData.AwardMore.RoleLevelData> mData;
    private GameDetailsRewardAdapter adapter;
    private DialogUtil loadDialog;
    /**
     * Stays 0, and title stays null, when the Intent has no extras; the request then sends id 0
     * and the title shows empty.
     */
    private int id;
    private String title;

    @Override
    public int getLayoutId() {
        return R.layout.activity_game_details;
    }

    @Override
    public void init() {
        mContext = this;
        initView();
        initData();
        initListener();
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        mListView = findViewById(R.id.lv);
        BaseUtil.setHeadTop(this, findViewById(R.id.head_top), R.color.white);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //获取当前窗体界面
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);// 设置状态栏中字体的颜色为黑色
        }
    }

    private void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getInt gives 0 when the key is missing even though a Bundle exists.
            id = extras.getInt("id");
            title = extras.getString("title");
        }
        tvTitle.setText(title);
        mData = new ArrayList<>();
        adapter = new GameDetailsRewardAdapter(mContext, mData);
        mListView.setAdapter(adapter);
        getDetailsData();
    }

    private void initListener() {
        findViewById(R.id.left_back).setOnClickListener(this);
    }

    /**
     * Loads the tiers with their state for this user and replaces the shown rows.
     */
    public void getDetailsData() {
        // Created on the first load; each reload, such as one started by the adapter, shows the
        // same dialog again.
        if (loadDialog == null) loadDialog = new DialogUtil(mContext);
        else loadDialog.show();

        HashMap<String, String> map = OkGoUtil.getMap();
        // Sent as a decimal string, so id 12 goes out as "12".
        map.put("id", id + "");
        OkGoUtil.post(mContext, WebSite.GET_GAME_DETAILS, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (loadDialog.isShow())
                    loadDialog.dismiss();
                GameDetailsInfo info = new Gson().fromJson(s, GameDetailsInfo.class);
                // If any level is missing, the rows already shown stay, unlike the withdrawal
                // list, which clears first.
                if (info != null && info.getData() != null && info.getData().getAwardMore() != null
                        && info.getData().getAwardMore().getRoleLevel() != null) {
                    mData.clear();
                    mData.addAll(info.getData().getAwardMore().getRoleLevel());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onException(String s) {
                // On failure only the dialog closes; the list keeps its rows.
                if (loadDialog.isShow())
                    loadDialog.dismiss();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (loadDialog.isShow())
                    loadDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_back:
                finish();
                break;
            default:
                break;
        }
    }
}
