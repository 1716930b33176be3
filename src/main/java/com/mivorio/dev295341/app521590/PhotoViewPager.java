/*
 * A plain ViewPager with one package-visible field, which code in this package reads and writes
 * directly; the field is null until set.
 */
package com.mivorio.dev295341.app521590;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** The pager of Gallery71330_Content. activeView is the page view last acted on, if any. */
public class PhotoViewPager extends ViewPager {
    View activeView = null;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
