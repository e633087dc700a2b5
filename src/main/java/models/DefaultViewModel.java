package models;

import androidx.lifecycle.ViewModel;

/** A ViewModel with no state of its own. */
public final class DefaultViewModel extends ViewModel {
}
