/*
 * buildTypeface wraps one family object in a one-element array of mFamilyClass and invokes the
 * stored Method statically. getCreateFromFamiliesMethod looks up a method by its exact parameter
 * signature.
 */
package app.font;

import android.graphics.Typeface;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

// Creates typefaces through the hidden Typeface.createFromFamiliesWithDefault method via reflection.
public final class ReflectiveTypefaceCreator extends TypefaceCreatorBase {
    @Override
    public Typeface buildTypeface(Object family) {
        try {
            // The component type must be the family class itself, since invoke rejects a plain
            // Object[] for that parameter.
            final Object familyArray = Array.newInstance(mFamilyClass, 1);
            Array.set(familyArray, 0, family);
            // The receiver is null because the method is static, and sans-serif names the default
            // family.
            return (Typeface)mCreateFromFamiliesWithDefaultMethod.invoke(
                    null, familyArray, "sans-serif", -1, -1);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Method getCreateFromFamiliesMethod(Class familyClass) throws NoSuchMethodException {
        // getDeclaredMethod matches exact parameter classes, so the array class is taken from a
        // throwaway one-element array.
        Class<?> paramClazz = Array.newInstance(familyClass, 1).getClass();
        Method emojiCompatCreateMethod = Typeface.class.getDeclaredMethod(
                "createFromFamiliesWithDefault",
                paramClazz, String.class, int.class, int.class);
        // Required because the method is not public.
        emojiCompatCreateMethod.setAccessible(true);
        return emojiCompatCreateMethod;
    }
}
