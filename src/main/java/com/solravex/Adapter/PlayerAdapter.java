/*
 * Lists downloaded lessons grouped under category headings. A PlayerModel of type "0" renders as a
 * title row with the category name, and any other type renders as a lesson row with its file name
 * and a play icon. Tapping the icon passes the model's file name and path to OnPlayerItemListener.
 * Rows are inflated anew on every call, and each bind sets the visibility of both sections.
 */
package com.solravex.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solravex.Interfaces.OnPlayerItemListener;
import com.solravex.Models.PlayerModel;
import com.solravex.R;

import java.util.List;

public class PlayerAdapter extends BaseAdapter {

    OnPlayerItemListener onPlayerItemListener;
    private final Activity activity;
    private final List<PlayerModel> playerModelList;

    public PlayerAdapter(Activity activity, List<PlayerModel> playerModelList, OnPlayerItemListener listener) {
        this.onPlayerItemListener = listener;
        this.activity = activity;
        this.playerModelList = playerModelList;
    }

    @Override
    public int getCount() {
        return playerModelList.size();
    }

    @Override
    public Object getItem(int location) {
        return playerModelList.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();

        // convertView is ignored, so each call inflates a new row and no state carries over
        // between positions.
        View rowView = inflater.inflate(R.layout.adapter_player, null);

        try {
            ImageView iv_purchase = rowView.findViewById(R.id.iv_purchase);
            TextView category_name = rowView.findViewById(R.id.category_name);
            TextView tv_title = rowView.findViewById(R.id.tv_title);
            LinearLayout ll_lesson = rowView.findViewById(R.id.ll_lesson);

            // The listener captures position and reads the model at that index when tapped.
            iv_purchase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPlayerItemListener.onPlayButtonClicked(playerModelList.get(position).getFilename(), playerModelList.get(position).getFilepath());

                }
            });

            // Type is compared as a string, case-insensitively, and any value other than "0" shows
            // the lesson row. A null type throws; the exception is printed, and the row is
            // returned as inflated.
            if(playerModelList.get(position).getType().equalsIgnoreCase("0")){
                ll_lesson.setVisibility(View.GONE);
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(playerModelList.get(position).getCategory_name());
            }else {
                ll_lesson.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.GONE);
                category_name.setText(playerModelList.get(position).getFilename());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return rowView;
    }

}
