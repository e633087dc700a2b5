package app.license;

/**
 * Result of the reader SDK's licence check; the native check reports it as an index into this
 * declaration order. Only Valid lets the reader and the remote resolver start.
 */
public enum LicenseStatus {
    Valid,
    Invalid,
    Expired
}
