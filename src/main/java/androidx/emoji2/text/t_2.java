package androidx.emoji2.text;

/** Emoji2 font loader that CursorObserver kind 1 notifies (c) when the font provider changes. */
public abstract class t_2 {
    public abstract void c();
}
