/*
 * Pages the ViewPager through a fixed list of ready-made views. Each view is added to the
 * container when shown and removed when dropped, and the view itself serves as the page key.
 */
package com.baidu.ufosdk.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** Shows the pages of pageList, in order. */
class FeedbackPagerAdapter extends PagerAdapter {

    /**
     * The list is held by reference, not copied, so changing it needs notifyDataSetChanged.
     */
    private final List pages;

    FeedbackPagerAdapter(FeedbackViewPagerActivity activity, List pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView((View) pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
