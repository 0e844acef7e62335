/*
 * Shows the search results passed in by the search screen. The raw JSON in the "data" extra is
 * parsed with Gson into SearchDetailsInfo, and its task and game lists fill two list views; a
 * no-data view appears when both are empty or missing. Tapping a row opens the task or game detail
 * screen when a non-empty login token is stored, and the login screen otherwise. The task and game
 * fields hold the same lists given to the adapters, so the click handlers index the rows the user
 * sees.
 */
package com.pellatro.moa.millionsofallies.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.adapter.GameAdapter;
import com.pellatro.moa.millionsofallies.adapter.TaskAdapter;
import com.pellatro.moa.millionsofallies.appconfig.SpConfig;
import com.pellatro.moa.millionsofallies.entity.GameListInfo;
import com.pellatro.moa.millionsofallies.entity.SearchDetailsInfo;
import com.pellatro.moa.millionsofallies.util.BaseUtil;
import com.pellatro.moa.millionsofallies.widght.MyListView;

import java.util.ArrayList;

public class SearchDetailsActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private TextView tvTitle;
    private MyListView mListViewTask;
    private MyListView mListViewGame;
    private View alTask;
    private View alGame;
    private ScrollView mScrollView;
    private View alNoData;
    /**
     * Rows behind mListViewTask; its item listener reads ids from this list by position.
     */
    private ArrayList<GameListInfo.GameListData> task;
    private ArrayList<GameListInfo.GameListData> game;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_details;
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
        mListViewTask = findViewById(R.id.lv_task);
        alTask = findViewById(R.id.al_task);
        mListViewGame = findViewById(R.id.lv_game);
        alGame = findViewById(R.id.al_game);
        mScrollView = findViewById(R.id.scrollView);
        alNoData = findViewById(R.id.al_no_data);
        BaseUtil.setHeadTop(this, findViewById(R.id.head_top), R.color.white);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //获取当前窗体界面
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);// 设置状态栏中字体的颜色为黑色
        }
    }

    private void initData() {
        tvTitle.setText("搜索结果");
        // Without extras nothing is parsed, and all three section views keep their layout
        // visibility.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String data = extras.getString("data");
            Gson mGson = new Gson();
            SearchDetailsInfo detailsInfo = mGson.fromJson(data, SearchDetailsInfo.class);
            // Each section is shown only when it has at least one row. For example, 2 tasks and 0
            // games show the task block and hide the game block.
            if (detailsInfo.getData() != null) {
                if (detailsInfo.getData().getTask() != null && detailsInfo.getData().getTask().size() > 0) {
                    alTask.setVisibility(View.VISIBLE);
                    task = detailsInfo.getData().getTask();
                    TaskAdapter adapter = new TaskAdapter(mContext, task, 0);
                    mListViewTask.setAdapter(adapter);
                } else alTask.setVisibility(View.GONE);

                if (detailsInfo.getData().getGame() != null && detailsInfo.getData().getGame().size() > 0) {
                    alGame.setVisibility(View.VISIBLE);
                    game = detailsInfo.getData().getGame();
                    GameAdapter adapter = new GameAdapter(mContext, game);
                    mListViewGame.setAdapter(adapter);
                } else alGame.setVisibility(View.GONE);
                // The empty view is shown only when both lists are null or empty; otherwise it
                // keeps its layout visibility.
                if ((detailsInfo.getData().getGame() == null || detailsInfo.getData().getGame().size() == 0)
                        && (detailsInfo.getData().getTask() == null || detailsInfo.getData().getTask().size() == 0))
                    alNoData.setVisibility(View.VISIBLE);
            } else alNoData.setVisibility(View.VISIBLE);
        }
        //焦点置顶
        mScrollView.smoothScrollTo(0, 0);
    }

    private void initListener() {
        findViewById(R.id.left_back).setOnClickListener(this);
        mListViewTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A stored user with a non-empty token counts as logged in. The check runs again
                // on each tap, so a login made in the meantime takes effect.
                if (SpConfig.getInstance(mContext).getUserInfo() != null && SpConfig.getInstance(mContext).getUserInfo().getToken() != null
                        && !SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")) {
                    Intent intent = new Intent(mContext, TaskDetailsActivity.class);
                    // The task id is sent as a string extra. The game listener instead passes the
                    // game id unchanged, together with its title.
                    intent.putExtra("id", task.get(i).getId() + "");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        mListViewGame.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (SpConfig.getInstance(mContext).getUserInfo() != null && SpConfig.getInstance(mContext).getUserInfo().getToken() != null
                        && !SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")) {
                    Intent intent = new Intent(mContext, GameDetailsActivity.class);
                    intent.putExtra("title", game.get(i).getTitle());
                    intent.putExtra("id", game.get(i).getId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }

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
