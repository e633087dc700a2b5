package app.scan.handler;

/** Base of the scan screen: an AppCompat screen that can open payoffs. */
public class BaseActivity extends HostActivity {
}
