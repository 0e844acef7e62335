/*
 * Lists reward tiers for a game and lets the user claim one. getView builds each row's title from
 * the tier's condition or title, shows its gold reward and sets the claim button by its claim
 * state. A click calls sendData, which posts the tier id to the server, toasts the returned
 * message and then calls getDetailsData on the hosting activity. The context passed in must
 * therefore be a GameDetailsActivity, or the cast in the success callback throws
 * ClassCastException.
 */
package com.pellatro.moa.millionsofallies.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.activity.GameDetailsActivity;
import com.pellatro.moa.millionsofallies.appconfig.WebSite;
import com.pellatro.moa.millionsofallies.entity.DataHaveMsgInfo;
import com.pellatro.moa.millionsofallies.entity.GameDetailsInfo;
import com.pellatro.moa.millionsofallies.util.DialogUtil;
import com.pellatro.moa.millionsofallies.util.OkGoInterface;
import com.pellatro.moa.millionsofallies.util.OkGoUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class GameDetailsRewardAdapter extends BaseAdapter {
    private Context mContext;

    private ArrayList<GameDetailsInfo.GameDetailsData.AwardMore.RoleLevelData> mData;
    /**
     * Loading dialog shared by all rows, created lazily on the first claim and reused for later
     * claims.
     */
    private DialogUtil loadDialog;

    public GameDetailsRewardAdapter(Context context, ArrayList<GameDetailsInfo.GameDetailsData.AwardMore.RoleLevelData> roleLevelData) {
        this.mContext = context;
        this.mData = roleLevelData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_game_details_reward, null);
            viewHolder = new ViewHolder();
            viewHolder.tvTitle = view.findViewById(R.id.tv_title);
            viewHolder.tvReward = view.findViewById(R.id.tv_reward);
            viewHolder.tvReceive = view.findViewById(R.id.tv_receive);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final GameDetailsInfo.GameDetailsData.AwardMore.RoleLevelData data = mData.get(i);
        // Type 0 tiers build the title from head, the numeric condition and foot. Any other type
        // shows the server-supplied title as is.
        if (data.getType() == 0) {
            // The condition string is divided by 10000 first, and a non-numeric value makes
            // parseDouble throw NumberFormatException. Example: "250000" gives 25.0, shown as
            // "25.00" with the 万 suffix.
            double condition = Double.parseDouble(data.getCondition()) / 10000;
            // Above 10000 the value is divided by 10000 again and shown with the 亿 suffix. For
            // example, "2000000000" gives 200000.0, then 20.0, shown as "20.00".
            if(condition > 10000){
                DecimalFormat df = new DecimalFormat("#.00");
                String format = df.format(condition/10000);
                viewHolder.tvTitle.setText(data.getHead() + format + "亿" + data.getFoot());
            }else if(condition < 1){
                viewHolder.tvTitle.setText(data.getHead() + data.getCondition() + data.getFoot());
            }else{
                DecimalFormat df = new DecimalFormat("#.00");
                String format = df.format(condition);
                viewHolder.tvTitle.setText(data.getHead() + format + "万" + data.getFoot());
            }
        } else {
            viewHolder.tvTitle.setText(data.getTitle());
        }

        viewHolder.tvReward.setText(data.getGold() + mContext.getResources().getString(R.string.gold));

        // Claim states 1 and 3 disable the button and state 2 enables it. A disabled view does not
        // deliver clicks, so only state 2 rows can reach sendData.
        if (data.getGetGold() == 1) {
            viewHolder.tvReceive.setText("已领取");
            viewHolder.tvReceive.setEnabled(false);
            viewHolder.tvReceive.setTextColor(mContext.getResources().getColor(R.color.button_uncheck));
            viewHolder.tvReceive.setBackgroundResource(R.drawable.no_lingqu_bg);

        } else if (data.getGetGold() == 2) {
            viewHolder.tvReceive.setText("领取");
            viewHolder.tvReceive.setEnabled(true);
            viewHolder.tvReceive.setTextColor(mContext.getResources().getColor(R.color.main_text_color));
            viewHolder.tvReceive.setBackgroundResource(R.drawable.login_bg);
        } else if (data.getGetGold() == 3) {
            viewHolder.tvReceive.setText("未达到");
            viewHolder.tvReceive.setEnabled(false);
            viewHolder.tvReceive.setTextColor(mContext.getResources().getColor(R.color.color_ff4949));
            viewHolder.tvReceive.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }


        // A new listener is set each time the row is bound, so a recycled row claims the tier it
        // currently shows. The final data variable is what the listener captures.
        viewHolder.tvReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //发送领取赏金的网络请求
                sendData(data.getId() + "");

            }
        });


        return view;
    }

    /**
     * Posts the tier id under the key "id", added to the parameter map returned by
     * OkGoUtil.getMap.
     */
    private void sendData(String id) {
        // The first call only constructs the dialog; later calls call show on the existing one.
        // Each callback dismisses it only if isShow reports it visible.
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }
        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("id", id);

        OkGoUtil.post(mContext, WebSite.GET_GAME_GOLD, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                // The response is parsed as DataHaveMsgInfo and its data message is toasted. The
                // "" prefix turns a null message into the text "null".
                DataHaveMsgInfo info = new Gson().fromJson(result, DataHaveMsgInfo.class);
                Toast.makeText(mContext, "" + info.getData().getMsg(), Toast.LENGTH_SHORT).show();
                ((GameDetailsActivity) mContext).getDetailsData();


            }

            @Override
            public void onException(String result) {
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

    class ViewHolder {
        TextView tvTitle;
        TextView tvReward;
        TextView tvReceive;

    }
}
