/*
 * An empty Activity subclass that keeps every default of the platform Activity.
 */
package com.talbemex.corvallis.activities.other;

import android.app.Activity;

public class FakeActivity extends Activity {}
