package H1;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

/** Static helpers shared by several libraries. */
public final class U_2 {
    /** Material MaterialResources.getColorStateList: the colour list at index, or null. */
    public static ColorStateList getColorStateList(Context context, TypedArray attributes, int index) {
        return attributes.hasValue(index) ? attributes.getColorStateList(index) : null;
    }

    /** OkHttp HttpMethod.permitsRequestBody. */
    public static boolean permitsRequestBody(String method) {
        return !method.equals("GET") && !method.equals("HEAD");
    }
}
