package app.core;

/** AndroidX FontRequest: which provider to ask for which font. */
public final class FontRequest {
}
