/*
 * ViewModel factory whose output depends only on the type id given at construction. Id 0 builds
 * the AndroidX FragmentManagerViewModel by reflection, passing true. Any other id gives a
 * DefaultViewModel, and modelClass is not consulted.
 */
package app.font;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.Constructor;

import models.DefaultViewModel;

public final class FragmentViewModelFactory implements ViewModelProvider.Factory {

    public final int typeId;

    public FragmentViewModelFactory(int type) {
        typeId = type;
    }

    @Override
    public ViewModel create(Class modelClass) {
        switch (typeId)
        {
            // FragmentManagerViewModel and its constructor are package-private in AndroidX.
            case 0: try {
                Constructor<?> constructor = Class.forName("androidx.fragment.app.FragmentManagerViewModel")
                        .getDeclaredConstructor(boolean.class);
                constructor.setAccessible(true);
                return (ViewModel) constructor.newInstance(true);
            } catch (ReflectiveOperationException e) {
                // Reflection failures, such as a missing class or constructor, become an unchecked
                // RuntimeException.
                throw new RuntimeException(e);
            }
            default: return new DefaultViewModel();
        }
    }
}
