/*
 * Builds the home screen. It shows a pager of two image entries with a circle page indicator, plus
 * a video thumbnail and a play button that both open VideoPlayActivity. A link text is shown only
 * when the default locale's language is German. All content is set up once in onCreateView;
 * onClick handles only the two video views.
 */
package com.solravex.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.solravex.Acitivity.VideoPlayActivity;
import com.solravex.Adapter.HorizontalImageAdapter;
import com.solravex.CustomViews.CirclePageIndicator;
import com.solravex.Models.ImageModel;
import com.solravex.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;

public class HomeFragment extends Fragment implements View.OnClickListener {

    private int height, width;
    private Display mDisplay;
    ImageView iv_video, iv_play;
    private ViewPager viewpager;
    CirclePageIndicator cpi;
    private Timer timer;
    private int currentPage;
    private HorizontalImageAdapter imageAdapter;
    private ArrayList<ImageModel> imageList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        mDisplay = getActivity().getWindowManager().getDefaultDisplay();
        width = mDisplay.getWidth();

        // Height is the width divided by 2.57 and truncated, so a 1080-pixel width gives 420.
        height = (int) (width / 2.57);

        iv_video = view.findViewById(R.id.iv_video);
        iv_video.setOnClickListener(this);

        iv_play = view.findViewById(R.id.iv_play);
        iv_play.setOnClickListener(this);

        viewpager = view.findViewById(R.id.viewpager);
        cpi = view.findViewById(R.id.cpi);

        // images shown in the view pager
        imageList = new ArrayList<ImageModel>();

        ImageModel imageModel = new ImageModel();
        imageModel.setImage("sdsgds");

        imageList.add(imageModel);


        ImageModel imageModel1 = new ImageModel();
        imageModel1.setImage("sdsgds");

        imageList.add(imageModel1);

        imageAdapter = new HorizontalImageAdapter(getActivity(), imageList);

        viewpager.setAdapter(imageAdapter);
        // Bound after the adapter is set, so the indicator sees the pager with both entries.
        cpi.setViewPager(viewpager);
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("de")) {
            TextView tv_tv1Link = view.findViewById(R.id.tv1Link);
            tv_tv1Link.setVisibility(View.VISIBLE);
            // The string resource is parsed as HTML, so its markup is rendered as styled text
            // instead of appearing as raw tags.
            tv_tv1Link.setText(Html.fromHtml(getString(R.string.string_with_links)));
        } else {
            TextView tv_tv1Link = view.findViewById(R.id.tv1Link);
            tv_tv1Link.setVisibility(View.GONE);

        }
        return view;
    }

    @Override
    public void onClick(View v) {

        try {
            // The thumbnail and the play button both start the same video screen; any other view
            // is ignored.
            if ((v == iv_video) || (v == iv_play)) {

                Intent i = new Intent(getActivity(), VideoPlayActivity.class);
                startActivity(i);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
