package A;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.appcompat.content.res.AppCompatResources;

/** AppCompatResources. */
public final class e_2 {
    public static ColorStateList b(Context context, int resId) {
        return AppCompatResources.getColorStateList(context, resId);
    }
}
