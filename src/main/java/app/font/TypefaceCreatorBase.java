/*
 * Looks up the platform's hidden FontFamily class by reflection, then the factory method that a
 * subclass names.
 */
package app.font;

import android.graphics.Typeface;

import java.lang.reflect.Method;

/** AndroidX TypefaceCompatApi26Impl: the hidden FontFamily class and its typeface factory. */
public abstract class TypefaceCreatorBase {
    public Class mFamilyClass;
    public Method mCreateFromFamiliesWithDefaultMethod;

    public TypefaceCreatorBase() {
        try {
            mFamilyClass = Class.forName("android.graphics.FontFamily");
            mCreateFromFamiliesWithDefaultMethod = getCreateFromFamiliesMethod(mFamilyClass);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            // A missing method also clears the class, so the two fields are either both set or
            // both null.
            mFamilyClass = null;
            mCreateFromFamiliesWithDefaultMethod = null;
        }
    }

    public abstract Typeface buildTypeface(Object family);

    public abstract Method getCreateFromFamiliesMethod(Class familyClass) throws NoSuchMethodException;
}
