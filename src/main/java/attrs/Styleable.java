/*
 * Re-exports generated R.styleable entries under shorter names, so text appearance code can read
 * its attributes from one TypedArray. The int[] fields are the attribute sets to request, and
 * every int field is an index into the array named by its prefix.
 */
package attrs;

import silent.videobackgroundchanger.com.R;

// The index tables that TextAppearance reads, as aapt makes them in R.
public final class Styleable {
    public static final int[] TextAppearance = R.styleable.TextAppearance;
    /**
     * Most short names map to the android-namespace attribute, so TextAppearance_textSize is the
     * index of android:textSize.
     */
    public static final int TextAppearance_textSize = R.styleable.TextAppearance_android_textSize;
    public static final int TextAppearance_textColor = R.styleable.TextAppearance_android_textColor;
    public static final int TextAppearance_textColorHint = R.styleable.TextAppearance_android_textColorHint;
    public static final int TextAppearance_textColorLink = R.styleable.TextAppearance_android_textColorLink;
    public static final int TextAppearance_textStyle = R.styleable.TextAppearance_android_textStyle;
    public static final int TextAppearance_typeface = R.styleable.TextAppearance_android_typeface;
    /**
     * There are two font family indexes: this one is the app-namespace attribute, and the next one
     * is android:fontFamily.
     */
    public static final int TextAppearance_fontFamily = R.styleable.TextAppearance_fontFamily;
    public static final int TextAppearance_android_fontFamily = R.styleable.TextAppearance_android_fontFamily;
    public static final int TextAppearance_textAllCaps = R.styleable.TextAppearance_textAllCaps;
    public static final int TextAppearance_shadowColor = R.styleable.TextAppearance_android_shadowColor;
    public static final int TextAppearance_shadowDx = R.styleable.TextAppearance_android_shadowDx;
    public static final int TextAppearance_shadowDy = R.styleable.TextAppearance_android_shadowDy;
    public static final int TextAppearance_shadowRadius = R.styleable.TextAppearance_android_shadowRadius;
    /**
     * A separate table: LetterSpacing_letterSpacing indexes LetterSpacing, not TextAppearance.
     */
    public static final int[] LetterSpacing = R.styleable.LetterSpacing;
    public static final int LetterSpacing_letterSpacing = R.styleable.LetterSpacing_android_letterSpacing;
}
