package app.scan.handler;

import androidx.appcompat.app.AppCompatActivity;

/**
 * An AppCompat screen that payoff actions start their screens from: the scan screen and the
 * history screen both open payoffs.
 */
public class HostActivity extends AppCompatActivity {
}
