/*
 * Pages photos like a standard ViewPager but keeps touch-time exceptions out of event dispatch.
 * Both touch entry points delegate to ViewPager; on an IllegalArgumentException they record it and
 * report the event as not handled.
 */
package com.mivorio.dev672710.app677862;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that survives the IllegalArgumentException ViewPager throws on some multi-touch
 * gestures: the touch is dropped and the exception kept in touchException.
 */
public class PhotoViewPager extends ViewPager {

    /**
     * Holds only the latest exception; each failure overwrites it, and nothing here clears it.
     */
    IllegalArgumentException touchException;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            touchException = ex;
            // False means the pager does not intercept, so the event goes on to the children.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            touchException = ex;
            return false;
        }
    }
}
