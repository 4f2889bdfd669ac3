package com.solravex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.solravex.Acitivity.VideoPlayActivity;
import com.solravex.CustomViews.CirclePageIndicator;
import com.solravex.Fragment.ExerciseFragment;
import com.solravex.Fragment.HomeFragment;
import com.solravex.Fragment.PlayerFragment;
import com.solravex.Fragment.PurchaseFragment;
import com.solravex.Fragment.RegistrationFragment;
import com.solravex.Fragment.ResetPasswordFragment;
import com.solravex.Global.Utilities;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

public class HomeTest extends AppTest {

    @Test
    public void startsOnHomeAndTheMenuReachesEveryScreen() {
        assertEquals(HomeFragment.class, screen().getClass());
        int[] items = {R.id.menu_exercises, R.id.menu_purchases, R.id.menu_player, R.id.menu_register,
                R.id.menu_change_password, R.id.menu_home};
        int[] titles = {R.string.menu_exercises, R.string.menu_purchases, R.string.menu_player, R.string.menu_register,
                R.string.menu_change_password, R.string.menu_home};
        Class<?>[] screens = {ExerciseFragment.class, PurchaseFragment.class, PlayerFragment.class,
                RegistrationFragment.class, ResetPasswordFragment.class, HomeFragment.class};
        for (int i = 0; i < items.length; i++) {
            assertEquals(screens[i], open(items[i]).getClass());
            assertEquals(activity.getString(titles[i]), activity.getTitle().toString());
        }
    }

    @Test
    public void twoSlidesWithTheIndicatorFollowingAndNoLinkInEnglish() throws Exception {
        ViewPager pager = view(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(Utilities.getSpannedText(activity.getString(R.string.slogan0)).toString(), text(pager.getChildAt(0), R.id.tv1));
        assertEquals(activity.getString(R.string.slogan11), text(pager.getChildAt(1), R.id.tv2));

        pager.setCurrentItem(1);
        Field currentPage = CirclePageIndicator.class.getDeclaredField("currentPage");
        currentPage.setAccessible(true);
        assertEquals(1, currentPage.getInt(view(R.id.cpi)));
        assertEquals(View.GONE, homeLink().getVisibility());
    }

    @Test
    public void theHelpVideoPlaysInEnglish() {
        view(R.id.iv_play).performClick();
        assertEquals("android.resource://com.solravex/" + R.raw.helpvideoen, playedVideo());
    }

    @Test
    @Config(qualifiers = "de")
    public void germanShowsTheLinkAndPlaysTheGermanVideo() {
        assertEquals(View.VISIBLE, homeLink().getVisibility());
        view(R.id.iv_video).performClick();
        assertEquals("android.resource://com.solravex/" + R.raw.helpvideode, playedVideo());
    }

    // The link line below the slides (the slides have their own, always hidden)
    private View homeLink() {
        ViewGroup home = (ViewGroup) screen().getView();
        return home.getChildAt(home.getChildCount() - 1);
    }

    private String playedVideo() {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), started.getComponent().getClassName());
        VideoPlayActivity video = Robolectric.buildActivity(VideoPlayActivity.class, started).setup().get();
        return shadowOf((VideoView) video.findViewById(R.id.videoview)).getVideoURIString();
    }
}
