/*
 * Pages through a fixed list of ready-made views: each page object is the view itself, so
 * isViewFromObject compares identity, instantiateItem attaches the view at that position and
 * destroyItem detaches it.
 */
package com.valbevio.drinkwater.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class DingZhiPageAdapter extends PagerAdapter {

    private List<View> datas;

    public DingZhiPageAdapter(List<View> datas){
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // addView throws when the view still has a parent, so re-showing a page works only because
        // destroyItem detached it first.
        View view = datas.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(datas.get(position));
    }
}
