package app.font;

import androidx.fragment.app.FragmentManagerViewModel;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import models.DefaultViewModel;

public final class FragmentViewModelFactory implements ViewModelProvider.Factory {

    public final int typeId;

    public FragmentViewModelFactory(int type) {
        typeId = type;
    }

    @Override
    public ViewModel create(Class modelClass) {
        // typeId 0 yields a FragmentManagerViewModel and every other value a DefaultViewModel.
        // modelClass does not affect the result.
        switch (typeId)
        {
            case 0: return new FragmentManagerViewModel(true);
            default: return new DefaultViewModel();
        }
    }
}
