package app.settings;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import app.scan.handler.J_2;
import app.scan.handler.o_2;
import app.scan.handler.z_2;

import g.l_2;
import g.n_2;

import app.collection.c_2;

/**
 * A {@link android.preference.PreferenceActivity} which implements and proxies the necessary
 * calls to be used with an appcompat delegate.
 */
public abstract class DelegatingPreferenceActivity extends PreferenceActivity {
   /**
    * Created lazily by getDelegate(), so the field stays null until the first call. Read it
    * through that method.
    */
   public z_2 delegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The delegate's d() and g() run before super.onCreate; keep that order.
        final o_2 delegate = getDelegate();
        delegate.d();
        delegate.g(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The cast holds because getDelegate() only ever stores a z_2.
        final z_2 impl = (z_2) getDelegate();
        impl.w();
    }

    @Override
    public final void onPostResume() {
        super.onPostResume();
        final z_2 impl = (z_2) getDelegate();
        // A() runs before j is read. j can still be null afterwards, so it is checked.
        impl.A();
        final J_2 actionBar = impl.j;
        if (actionBar != null) {
            actionBar.v = true;
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        final z_2 impl = (z_2) getDelegate();
        impl.A();
        final J_2 actionBar = impl.j;
        if (actionBar != null) {
            actionBar.v = false;
            // helper.a() is only reached when both j and its u are set.
            n_2 helper = actionBar.u;
            if (helper != null) {
                helper.a();
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        getDelegate().h();
    }

    @Override
    public final MenuInflater getMenuInflater() {
        final z_2 impl = (z_2) getDelegate();
        // The inflater is built once and cached in impl.k. It uses the action bar's p() when there
        // is one, otherwise impl.f.
        if (impl.k == null) {
            impl.A();
            final J_2 actionBar = impl.j;
            impl.k = new l_2(actionBar != null ? actionBar.p() : impl.f);
        }
        return impl.k;
    }

    @Override
    public final void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        getDelegate().n(title);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().f(newConfig);
    }

    @Override
    public final void setContentView(int resId) {
        // Content calls go only to the delegate and the platform versions are never called, so the
        // delegate owns the content view.
        getDelegate().k(resId);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().l(view);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().m(view, params);
    }

    @Override
    public final void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().b(view, params);
    }

    @Override
    public final void invalidateOptionsMenu() {
        getDelegate().e();
    }

    /**
     * @return The {@link o_2} being used by this Activity.
     */
    public final o_2 getDelegate() {
        if (delegate == null) {
            // touches the delegate registry before the delegate is created
            c_2 registry = o_2.c;
            delegate = new z_2(this, null, null, this);
        }
        return delegate;
    }
}
