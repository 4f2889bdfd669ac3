/*
 * Draws a centred row of equal dots, one per page of the attached ViewPager, with the selected
 * page's dot in the dark colour. setViewPager must be called before anything is drawn, because
 * onDraw draws nothing without a pager and adapter. The view registers itself as the pager's page
 * listener, and onPageSelected stores the new index and forces a redraw.
 */
package com.solravex.CustomViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Draws one dot per page of its ViewPager, the current page's dot dark, and follows page changes.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        float radius = getHeight() / 4f;
        // The radius is a quarter of the height, and dot centres are 4 radii apart, so the gap
        // between two dots equals one diameter. The row spans (2·count−1) diameters and is centred
        // in the width. For example, with width 200, height 20 and 3 pages, the radius is 5, the
        // row is 50 wide, and start is (200−50)/2+5 = 80, which puts the centres at 80, 100 and
        // 120.
        float start = (getWidth() - (count * 2 - 1) * 2 * radius) / 2 + radius;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == currentPage ? 0xFF333333 : 0xFFBBBBBB);
            canvas.drawCircle(start + i * 4 * radius, getHeight() / 2f, radius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only a finished selection moves the dark dot; scrolling in between leaves it where it
        // was.
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
