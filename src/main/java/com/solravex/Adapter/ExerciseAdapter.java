/*
 * Backs a list of exercise categories. Each row shows the category name, its price joined to extra
 * info, and a purchase icon whose tap goes to OnExerciseItemListener with that row's model. The
 * icon's look comes from the category id and the model's purchased flag. Rows are inflated fresh
 * on every getView call, so each bind sets the icon's visibility from scratch.
 */
package com.solravex.Adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solravex.Interfaces.OnExerciseItemListener;
import com.solravex.Models.ExerciseModel;
import com.solravex.R;
import com.solravex.util.Inventory;

import java.util.List;

public class ExerciseAdapter extends BaseAdapter {

    OnExerciseItemListener onExerciseItemListener;
    private final Activity activity;
    private final List<ExerciseModel> exerciseModelList;
    Inventory inventory;


    public ExerciseAdapter(Activity activity, List<ExerciseModel> exerciseModelList, OnExerciseItemListener listener) {
        this.onExerciseItemListener = listener;
        this.activity = activity;
        this.exerciseModelList = exerciseModelList;

        inventory = new Inventory();
    }

    @Override
    public int getCount() {
        return exerciseModelList.size();
    }

    @Override
    public Object getItem(int location) {
        return exerciseModelList.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();

        // convertView is ignored, so nothing set on an earlier row carries over to this one.
        View rowView = inflater.inflate(R.layout.adapter_exercise, null);

        try {
            final ImageView iv_purchase = rowView.findViewById(R.id.iv_purchase);
            TextView category_name = rowView.findViewById(R.id.category_name);
            TextView category_extra_info = rowView.findViewById(R.id.category_extra_info);

            // The listener captures position and reads the model at that index when tapped;
            // exceptions from the callback are printed and swallowed.
            iv_purchase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        onExerciseItemListener.onExerciseAddToCartClicked(exerciseModelList.get(position));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            Log.e("Category Name", exerciseModelList.get(position).getCategory_name());
            Log.e("Category ID", exerciseModelList.get(position).getCategory_id());

            category_name.setText(exerciseModelList.get(position).getCategory_name());
            // For example, price 4.99 and info "10 lessons" give "4.99 - 10 lessons".
            category_extra_info.setText(exerciseModelList.get(position).getCategory_price()+" - "+exerciseModelList.get(position).getCategory_extra_info());

            // Category id "21" always shows the free-download image and is made non-clickable,
            // whatever isPurchased says.
            if(exerciseModelList.get(position).getCategory_id().equalsIgnoreCase("21")){
                iv_purchase.setVisibility(View.VISIBLE);
                iv_purchase.setImageResource(R.drawable.download_free);
                iv_purchase.setClickable(false);
            }else {

                // GONE removes the icon and its space, so only unpurchased categories offer a
                // purchase.
                if (exerciseModelList.get(position).isPurchased()) {
                    iv_purchase.setVisibility(View.GONE);
                } else {
                    iv_purchase.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception ex) {
            // A failure while binding, such as a null category id, is printed, and the partly
            // filled row is still returned.
            ex.printStackTrace();
        }

        return rowView;
    }

}
