package paging;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The permission screen's pager: AndroidX's ViewPager, with the page change its Next button asks for. */
public class PagerView extends ViewPager {
    public PagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Moves to item; ViewPager's own method of this name is not visible here, so this goes through setCurrentItem. */
    public void setCurrentItemInternal(int item, boolean smoothScroll, boolean always) {
        setCurrentItem(item, smoothScroll);
    }
}
