/*
 * Routes a PreferenceActivity's lifecycle, content view, menu inflater, title and options-menu
 * calls to one AppCompatDelegate, so the appcompat action bar and widgets can be used on
 * preference screens. The delegate is created lazily by getDelegate and reused for the activity's
 * lifetime. Every override reaches it through that getter, so the field is never read while still
 * null.
 */
package app.settings;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * A {@link android.preference.PreferenceActivity} which implements and proxies the necessary
 * calls to be used with an appcompat delegate.
 */
public abstract class DelegatingPreferenceActivity extends PreferenceActivity {
   public AppCompatDelegate delegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The delegate's installViewFactory() and onCreate() run before super.onCreate; keep that order.
        final AppCompatDelegate delegate = getDelegate();
        delegate.installViewFactory();
        delegate.onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        // Post-create, post-resume, stop, destroy, title and configuration changes all run super
        // first and then the matching delegate call.
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    public final void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    public final void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    public final MenuInflater getMenuInflater() {
        // The delegate builds the inflater once, on the action bar's themed context when there is one.
        return getDelegate().getMenuInflater();
    }

    @Override
    public final void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Forwarding after super keeps the delegate's action bar title in step with the activity
        // title.
        getDelegate().setTitle(title);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    public final void setContentView(int resId) {
        // None of the four content view overrides call super, so views are placed only by the
        // delegate.
        getDelegate().setContentView(resId);
    }

    @Override
    public void setContentView(View view) {
        // This overload is not final, so a subclass may change how a single view is set.
        getDelegate().setContentView(view);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
    }

    @Override
    public final void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().addContentView(view, params);
    }

    @Override
    public final void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    /**
     * @return The {@link AppCompatDelegate} being used by this Activity.
     */
    public final AppCompatDelegate getDelegate() {
        if (delegate == null) {
            // Created with a null callback on the first call; every later call returns the same
            // delegate.
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }
}
