/*
 * Supplies a ViewPager adapter base that pages over a list and reuses page views. instantiateItem
 * pops a cached view or asks the subclass for a new one, binds it through onSet and returns the
 * view itself as the page key. destroyItem detaches the view and pushes it back for a later page.
 * Subclasses implement onCreateItemView and onSet.
 */
package com.solterix.spring.beta.common.c_view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import android.support.v4.view.PagerAdapter;

import java.util.List;
import java.util.Stack;

public class CvV2ViewPager extends ViewPager {
    public CvV2ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setV2Apdater(CvV2ViewPager.ListPagerAdapter adapter) {
        setAdapter(adapter);
    }

    public static abstract class ListPagerAdapter<T> extends PagerAdapter {

        public List<T> originItems;



        /**
         * onCreateItemView gets no position, so every page uses one kind of view and any cached
         * view can be bound to any item.
         */
        public Stack<View> mViews = new Stack<View>();

        public ListPagerAdapter(List<T> originItems) {

            if (originItems == null) {
                throw new NullPointerException("items sameId null");
            }

            this.originItems = originItems;
        }

        @Override
        public int getCount() {
            return originItems == null ? 0 : originItems.size();
        }

        public T getItem(int offset) {
            return originItems == null ? null : originItems.get(offset);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key returned by instantiateItem is the view itself, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // view复用
            if (mViews.isEmpty()) {
                mViews.push(onCreateItemView(container));
            }
            View view = mViews.pop();
            onSet(container, view, getItem(position), position);
            container.addView(view);
            return view;
        }

        public abstract View onCreateItemView(ViewGroup container);

        public abstract void onSet(ViewGroup container, View v, T item, int position);

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);

            // 缓存废弃页面
            mViews.push(view);
        }

        public int indexOf(T item) {
            // A null item maps to 0. An item not in the list gives -1, and an item held more than
            // once gives its first index.
            return item == null ? 0 : originItems.indexOf(item);
        }
    }
}
