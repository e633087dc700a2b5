package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import view.ThemedContext;

public abstract class ThemeOverlayHelper {
	/**
	 * Index 0 is android:theme; index 1 is tried only when index 0 is unset.
	 */
	public static final int[] themeAttrs =
			new int[] {android.R.attr.theme, 2130969648};

	public static final int[] styleAttrs = new int[] {2130969283};

	public static Context wrapContext(
			Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes
	) {
		Context wrappedContext = context;

		// Obtain the style resource ID from the given AttributeSet.
		TypedArray ta = context.obtainStyledAttributes(attrs, styleAttrs, defStyleAttr, defStyleRes);
		// 0 means no style is set, and then the context is returned unchanged.
		int styleResId = ta.getResourceId(0, 0);
		ta.recycle();

		// A ThemedContext that already has this style is not wrapped again, so repeated calls do
		// not stack wrappers.
		boolean isNotWrapped = !(context instanceof ThemedContext) || ((ThemedContext) context).themeResId != styleResId;
		if (styleResId != 0 && isNotWrapped) {
			// If the context isn't already wrapped and has a valid style resource ID
			// create a new Context for it and set it as the base.
			wrappedContext = new ThemedContext(context, styleResId);

			// In addition, check if there is a non-null theme overlay to apply.
			ta = context.obtainStyledAttributes(attrs, themeAttrs);
			int themeResId = ta.getResourceId(0 /* android:theme */, 0);
			if (themeResId == 0) {
				// Try the second theme attribute next
				themeResId = ta.getResourceId(1, 0);
			}
			ta.recycle();
			if (themeResId != 0) {
				// A valid theme overlay resource ID was found, apply it as a theme to our wrapped
				// context.
				wrappedContext.getTheme().applyStyle(themeResId, true);
			}
		}
		return wrappedContext;
	}

}
