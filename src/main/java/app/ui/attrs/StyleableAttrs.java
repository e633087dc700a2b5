/*
 * Holds two constant int arrays of identifiers; being abstract, the class cannot be instantiated
 * directly.
 */
package app.ui.attrs;

public abstract class StyleableAttrs {

    public static final int[] themeIds = {
        16842931,
        2130969147,
        2130969148,
        2130969149,
        2130969198,
        2130969208,
        2130969209
    };
    
    public static final int[] styleIds = {
        2130969136, 2130969527
    };

}
