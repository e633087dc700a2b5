package app.config;

import androidx.activity.result.c_2;

import app.license.LicenseStatus;

/**
 * The resolver and reader configuration that c_2.o() builds from the decoded resolver setting.
 * Only a Valid licence lets the resolver service and the image reader be built.
 */
public final class AppConfig {
    public LicenseStatus licenseStatus;
    /** The builder this came from; it applies its reader options to a reader config. */
    public c_2 configBuilder;
    /** The resolver server and its credentials, as the licence check gives them. */
    public String server;
    public String user;
    public String pass;
}
