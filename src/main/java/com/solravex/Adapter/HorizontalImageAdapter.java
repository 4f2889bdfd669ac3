/*
 * Feeds a ViewPager with one page per ImageModel, inflating each page into the container and
 * removing it again in destroyItem. Only positions 0 and 1 get text: page 0 shows slogan0 and
 * slogan00 as styled text, and page 1 shows slogan1 and slogan11. Later pages keep whatever text
 * the layout holds. The page view itself is the key object, which isViewFromObject matches by
 * identity.
 */
package com.solravex.Adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.solravex.Global.Utilities;
import com.solravex.Models.ImageModel;
import com.solravex.R;

import java.util.ArrayList;
import java.util.Locale;

public class HorizontalImageAdapter extends PagerAdapter {

    boolean isDoubleTap;
    Context context;
    private ArrayList<ImageModel> imagelist;

    private String deviceLanguage;

    public HorizontalImageAdapter(Context context, ArrayList<ImageModel> imagelist) {

        try{
            this.context = context;
            this.imagelist = imagelist;

            // Captured once at construction and only logged in instantiateItem.
            deviceLanguage = Locale.getDefault().getLanguage();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    @Override
    public int getCount() {
        // The page count follows the list size, while text is set for only the first two
        // positions.
        return this.imagelist.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the view is added to the container explicitly below;
        // adding an already attached view would throw.
        View view = inflater.inflate(R.layout.listview_images, container, false);

        try{

            ImageView imageView = view.findViewById(R.id.item_image);
            TextView tv1 = view.findViewById(R.id.tv1);
            TextView tv1Link = view.findViewById(R.id.tv1Link);
            TextView tv2 = view.findViewById(R.id.tv2);

            ((Activity) context).getWindowManager().getDefaultDisplay();

            Log.e("deviceLanguage",deviceLanguage);
            // Hidden on every page, so the link text set on page 0 stays invisible.
            tv1Link.setVisibility(View.GONE);
            if(position==0){
                String slogan0 = context.getResources().getString(R.string.slogan0);
                String slogan00 = context.getResources().getString(R.string.slogan00);

                tv1.setText(Utilities.getSpannedText(slogan0));
                // Html.fromHtml parses the string resource's markup into styled text.
                tv1Link.setText(Html.fromHtml(context.getString(R.string.string_with_links)));
                tv2.setText(Utilities.getSpannedText(slogan00));
            }else if(position==1) {
                tv1.setText(context.getResources().getString(R.string.slogan1));
                tv2.setText(context.getResources().getString(R.string.slogan11));
                tv1Link.setVisibility(View.GONE);
            }

            // Setting a listener makes the image clickable; the handler itself does nothing.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            // The returned view is the page key; destroyItem removes it and isViewFromObject
            // compares against it.
            container.addView(view);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try{
            // The object is the view returned by instantiateItem, so the cast holds.
            container.removeView((View)object);
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return o == view;
    }

}
