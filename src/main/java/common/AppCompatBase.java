package common;

import androidx.appcompat.app.AppCompatActivity;

/** AppCompat base of the payoff screens, which show an up arrow: up closes the screen. */
public class AppCompatBase extends AppCompatActivity {

    public AppCompatBase() {
        super();
    }

    public AppCompatBase(int contentLayoutId) {
        super(contentLayoutId);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
