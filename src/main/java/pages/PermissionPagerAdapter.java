/*
 * Supplies the pager with plain inflated views: each position inflates its layout into the
 * container, removal detaches the view, and the view itself serves as the page key.
 */
package pages;

import android.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.talbemex.corvallis.R;

/**
 * The permission screen's pages: the explanation, then (when a permission is missing) the request
 * page. Each page is a view inflated from its layout.
 */
public final class PermissionPagerAdapter extends PagerAdapter {
    static final int[] PAGES = { R.layout.permission_page_intro, R.layout.permission_page_request };

    public final FragmentManager fragmentManager;
    /**
     * count sets how many entries of PAGES are shown, so it must be 1 or 2; a larger value makes
     * instantiateItem index past the end of the array.
     */
    public final int count;

    public PermissionPagerAdapter(FragmentManager fragmentManager, int count) {
        this.fragmentManager = fragmentManager;
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false so that the page is added explicitly on the next line and then
        // returned as its key.
        View page = LayoutInflater.from(container.getContext()).inflate(PAGES[position], container, false);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity is enough because instantiateItem returns the view itself.
        return view == object;
    }
}
