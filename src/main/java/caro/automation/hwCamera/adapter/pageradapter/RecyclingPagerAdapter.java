/*
 * Pages are plain Views. instantiateItem takes the most recently dropped page, if any, passes it
 * to getView and adds whatever getView returns to the pager. destroyItem removes the page and
 * stores it for reuse. getView must therefore return a View without a parent, since the container
 * adds it.
 */
package caro.automation.hwCamera.adapter.pageradapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A PagerAdapter that works like a list adapter: subclasses build a page in getView, and the
 * pages the pager drops are kept and handed back as convertView.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
    private final ArrayList<View> recycled = new ArrayList<>();

    public abstract View getView(int position, View convertView, ViewGroup container);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Taking from the end makes reuse last in, first out; with nothing stored, getView gets
        // null and must build a new page.
        View convertView = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
        View view = getView(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // If getView later builds a new view instead of using this one, the taken view is no
        // longer held anywhere.
        recycled.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Every page is rebuilt after notifyDataSetChanged, so a removed item does not leave its page.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
