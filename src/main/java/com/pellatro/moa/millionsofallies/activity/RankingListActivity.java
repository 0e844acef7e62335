/*
 * Shows a ranking board for the chosen type, with a toggle between this week's and last week's
 * entries, a reward-claim button and a rules dialog. getData posts the current type; each
 * successful response with data stores both week lists, refills the shared list with last week's
 * entries and sets tab visibility and claim-button colors from server flags. mData and mMoneyData
 * are handed once to RankingListAdapter and are only changed in place, each change followed by
 * notifyDataSetChanged. Switching boards restyles the tabs, resets the week toggle to last week,
 * sets type and requests again. The week toggle only swaps the stored lists, and getReward posts
 * the same type.
 */
package com.pellatro.moa.millionsofallies.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.adapter.RankingListAdapter;
import com.pellatro.moa.millionsofallies.appconfig.WebSite;
import com.pellatro.moa.millionsofallies.entity.RankingListInfo;
import com.pellatro.moa.millionsofallies.entity.WeekBean;
import com.pellatro.moa.millionsofallies.util.BaseUtil;
import com.pellatro.moa.millionsofallies.util.DialogUtil;
import com.pellatro.moa.millionsofallies.util.OkGoInterface;
import com.pellatro.moa.millionsofallies.util.OkGoUtil;
import com.pellatro.moa.millionsofallies.util.TimeUtil;
import com.pellatro.moa.millionsofallies.widght.MyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 排行榜
 */
public class RankingListActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private TextView tvTitle;
    private MyListView mListView;
    private RankingListAdapter adapter;
    /**
     * Handed to the adapter once in initData; it must be cleared and refilled in place, since
     * assigning a new list would leave the adapter showing the old one.
     */
    private ArrayList<WeekBean> mData;
    /**
     * Same in-place rule as mData; refilled from each response's topAward list.
     */
    private ArrayList<RankingListInfo.RankingListData.TopAwardBean> mMoneyData;
    private TextView tvZong, tvTask, tvGame, tvBenZhou, tvShangZhou, tvMoney, tvLq;
    private View lineZong, lineTask, lineGame, alTask, alGame;
    private DialogUtil loadDialog;
    /**
     * Board type sent to the server: 0 for the al_zong tab, 1 for al_task, 2 for al_game. It
     * starts at 0, so the first request loads the al_zong board that the layout marks as chosen.
     */
    private int type = 0;
    /**
     * Both week lists are kept from the last response so the week toggle can swap between them
     * without a new request; before the first one they are empty.
     */
    private ArrayList<WeekBean> thisWeekGold = new ArrayList<>();
    private ArrayList<WeekBean> lastWeekGold = new ArrayList<>();
    private ScrollView mScrollView;
    /**
     * Server flag: 0 hides the money text and the task and game tabs, 1 shows them; any other
     * value leaves them as they were.
     */
    private int haveGold;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ranking_list;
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
        tvZong = findViewById(R.id.tv_zong);
        tvTask = findViewById(R.id.tv_task);
        tvGame = findViewById(R.id.tv_game);
        lineZong = findViewById(R.id.line_zong);
        lineTask = findViewById(R.id.line_task);
        lineGame = findViewById(R.id.line_game);
        tvBenZhou = findViewById(R.id.tv_benzhou);
        tvShangZhou = findViewById(R.id.tv_shangzhou);
        tvMoney = findViewById(R.id.tv_money);
        mScrollView = findViewById(R.id.scrollView);
        tvLq = findViewById(R.id.tv_lq);
        alTask = findViewById(R.id.al_task);
        alGame = findViewById(R.id.al_game);
        BaseUtil.setHeadTop(this, findViewById(R.id.head_top), R.color.transparent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private void initData() {
        tvTitle.setText("排行榜");
        mData = new ArrayList<>();
        mMoneyData = new ArrayList<>();
        adapter = new RankingListAdapter(mContext, mData, mMoneyData);
        mListView.setAdapter(adapter);
        getData();
    }

    private void initListener() {
        findViewById(R.id.left_back).setOnClickListener(this);
        findViewById(R.id.al_zong).setOnClickListener(this);
        findViewById(R.id.al_task).setOnClickListener(this);
        findViewById(R.id.al_game).setOnClickListener(this);
        tvBenZhou.setOnClickListener(this);
        tvShangZhou.setOnClickListener(this);
        tvLq.setOnClickListener(this);
        findViewById(R.id.iv_icon).setOnClickListener(this);
    }

    /**
     * Shared by the first load and every board switch; the dialog is created without show() on the
     * first call and reused with show() afterwards.
     */
    private void getData() {
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }
        HashMap<String, String> map = OkGoUtil.getMap();
        // Reads the field at call time, which is why the tab handlers assign type before calling
        // getData.
        map.put("type", "" + type);
        OkGoUtil.post(mContext, WebSite.GET_TOP, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String responseData, Call call, Response response) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                // Emptying both lists before parsing means a response without a data section
                // leaves an empty list rather than the previous board's rows.
                mData.clear();
                mMoneyData.clear();
                adapter.notifyDataSetChanged();
                Gson gson = new Gson();
                RankingListInfo rankingListInfo = gson.fromJson(responseData, RankingListInfo.class);
                if (rankingListInfo.getData() != null) {
                    RankingListInfo.RankingListData data = rankingListInfo.getData();
                    thisWeekGold = data.getThisWeekGold();
                    lastWeekGold = data.getLastWeekGold();
                    ArrayList<RankingListInfo.RankingListData.TopAwardBean> topAward = data.getTopAward();

                    // The same flag goes to the adapter, so rows and tab visibility are driven by
                    // one value.
                    haveGold = data.getHaveGold();
                    adapter.setHaveGold(haveGold);
                    if (haveGold == 0) {
                        tvMoney.setVisibility(View.GONE);
                        alTask.setVisibility(View.INVISIBLE);
                        alGame.setVisibility(View.INVISIBLE);
                    } else if (haveGold == 1) {
                        tvMoney.setVisibility(View.VISIBLE);
                        alTask.setVisibility(View.VISIBLE);
                        alGame.setVisibility(View.VISIBLE);
                    }
                    mMoneyData.addAll(topAward);
                    // After every load the list shows last week's entries; the tab handlers call
                    // returnLastWeek first so the toggle's look agrees.
                    mData.addAll(lastWeekGold);
                    adapter.notifyDataSetChanged();
                    // Only colors change: 0 greys tv_lq, 1 makes it yellow, and other values keep
                    // the previous colors. A click calls getReward either way.
                    int topGold = data.getTopGold();
                    if (topGold == 0) {
                        tvLq.setBackgroundColor(getResources().getColor(R.color.line_color));
                        tvLq.setTextColor(getResources().getColor(R.color.button_uncheck));
                    } else if (topGold == 1) {
                        tvLq.setBackgroundColor(getResources().getColor(R.color.yellow_color));
                        tvLq.setTextColor(getResources().getColor(R.color.main_text_color));
                    }
                    // Returns the scroll view to the top so a refreshed board is seen from its
                    // first row.
                    mScrollView.smoothScrollTo(0, 0);
                }
            }

            @Override
            public void onException(String responseData) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
            }
        });
    }

    /**
     * Resets all three tabs to the unchecked color and hides their underlines, so after changeView
     * only the chosen tab is highlighted.
     */
    private void setDefaultView() {
        tvZong.setTextColor(getResources().getColor(R.color.button_uncheck));
        lineZong.setVisibility(View.INVISIBLE);

        tvTask.setTextColor(getResources().getColor(R.color.button_uncheck));
        lineTask.setVisibility(View.INVISIBLE);

        tvGame.setTextColor(getResources().getColor(R.color.button_uncheck));
        lineGame.setVisibility(View.INVISIBLE);
    }

    /**
     * An id that matches none of the three tabs leaves every tab unchecked.
     */
    private void changeView(int id) {
        setDefaultView();
        if (id == R.id.al_zong) {
            tvZong.setTextColor(getResources().getColor(R.color.text_color_black));
            lineZong.setVisibility(View.VISIBLE);
        } else if (id == R.id.al_task) {
            tvTask.setTextColor(getResources().getColor(R.color.text_color_black));
            lineTask.setVisibility(View.VISIBLE);
        } else if (id == R.id.al_game) {
            tvGame.setTextColor(getResources().getColor(R.color.text_color_black));
            lineGame.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_back:
                finish();
                break;
            case R.id.al_zong:
                // Clicking the board already shown does nothing, so there is no repeat request.
                // With type 1, tapping al_task is ignored, while tapping al_zong highlights it,
                // resets the toggle to last week, sets type to 0 and requests.
                if (this.type != 0) {
                    changeView(R.id.al_zong);
                    returnLastWeek();
                    this.type = 0;
                    getData();
                }
                break;
            case R.id.al_task:
                if (this.type != 1) {
                    changeView(R.id.al_task);
                    returnLastWeek();
                    this.type = 1;
                    getData();
                }
                break;
            case R.id.al_game:
                if (this.type != 2) {
                    changeView(R.id.al_game);
                    returnLastWeek();
                    this.type = 2;
                    getData();
                }
                break;
            // This-week view uses only the list stored from the last response; no request is made.
            case R.id.tv_benzhou:
                tvBenZhou.setTextColor(getResources().getColor(R.color.text_color_black));
                tvShangZhou.setTextColor(getResources().getColor(R.color.button_uncheck));
                tvBenZhou.setBackgroundResource(R.drawable.ranging_check_left);
                tvShangZhou.setBackgroundResource(R.drawable.ranging_normal_right);
                // Switches the list to this week's data from the last response, empty before the
                // first one.
                mData.clear();
                mData.addAll(thisWeekGold);
                adapter.notifyDataSetChanged();
                break;
            case R.id.iv_icon:
                showRuleDialog(this.mContext);
                break;
            case R.id.tv_shangzhou:
                // Restyles the toggle and refills the list from the stored last-week data without
                // a request.
                returnLastWeek();
                mData.clear();
                mData.addAll(lastWeekGold);
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_lq:
                getReward();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new dialog on each call that the back key cannot cancel; only the iv_guanbi button
     * dismisses it. The time text shows the week's start and end dates formatted as yyyy.MM.dd.
     */
    public void showRuleDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.DialgStyle);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_zhoubang, null);
        TextView tvTime = dialogView.findViewById(R.id.tv_time);

        Date morning = TimeUtil.getTimesWeekmorning();
        Date night = TimeUtil.getTimesWeeknight();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");

        tvTime.setText(sdf.format(morning) + " - " + sdf.format(night) + " （周一到周日）");

        dialogView.findViewById(R.id.iv_guanbi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Centers the dialog at full width and content height; the transparent window background
        // leaves only the inflated layout visible.
        window.setGravity(Gravity.CENTER);
        window.setContentView(dialogView);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * 领取奖励
     */
    private void getReward() {
        // Posts the current board type; each callback only dismisses the dialog, so the response
        // body is not read and the board is not reloaded.
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }
        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("type", "" + type);
        OkGoUtil.post(mContext, WebSite.GET_TOP_AWARD, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String responseData, Call call, Response response) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onException(String responseData) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
            }
        });
    }

    /**
     * Styling only: it marks the last-week side as chosen but leaves mData unchanged, so callers
     * refill the list themselves.
     */
    private void returnLastWeek() {
        tvBenZhou.setTextColor(getResources().getColor(R.color.button_uncheck));
        tvShangZhou.setTextColor(getResources().getColor(R.color.text_color_black));
        tvBenZhou.setBackgroundResource(R.drawable.ranging_normal_left);
        tvShangZhou.setBackgroundResource(R.drawable.ranging_check_right);
    }
}
