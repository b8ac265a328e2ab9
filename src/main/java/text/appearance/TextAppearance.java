/*
 * Reads a text appearance style resource into fields once and applies them to a TextPaint,
 * resolving the typeface lazily. A typeface comes from one of three sources, tried in order: a
 * font resource id loaded through ResourcesCompat, a family name given to Typeface.create, and a
 * built-in family chosen by typefaceIndex. The typeface and fontResolved fields are shared state.
 * loadTypeface and the asynchronous fetchFont callbacks both fill them, and later calls return the
 * cached typeface. updateDrawState adds color and shadow, taken from the paint's drawable state,
 * on top of the typeface work.
 */
package text.appearance;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;

import androidx.core.content.res.ResourcesCompat;

import attrs.Styleable;

public class TextAppearance {
    private final int fontId;
    public final String fontFamily;
    public final int textStyle;
    public final boolean textAllCaps;
    public final int typefaceIndex;
    private Typeface typeface;
    /**
     * Set once a font resource attempt ends, whether it worked or not. After that loadTypeface
     * returns the cached typeface without loading again.
     */
    private boolean fontResolved = false;
    public final ColorStateList textColor;
    public final ColorStateList textColorHint;
    public final ColorStateList textColorLink;
    /**
     * Unlike the other style values this is not final, so callers can change the size that
     * applyToPaint sets.
     */
    public float textSize;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;
    public final ColorStateList shadowColor;
    public final float letterSpacing;
    public final boolean hasLetterSpacing;

    /**
     * Reads every value from one styled attribute array, which is recycled before letter spacing
     * is read from a second array. That second read happens only on API 21 and later.
     */
    public TextAppearance(Context context, int resourceID) {
        TypedArray appearance = context.obtainStyledAttributes(resourceID, Styleable.TextAppearance);
        this.textSize = appearance.getDimension(Styleable.TextAppearance_textSize, 0.0F);
        this.textColor = TypedArrayHelper.getColorStateList(context, appearance, Styleable.TextAppearance_textColor);
        this.textColorHint = TypedArrayHelper.getColorStateList(context, appearance, Styleable.TextAppearance_textColorHint);
        this.textColorLink = TypedArrayHelper.getColorStateList(context, appearance, Styleable.TextAppearance_textColorLink);
        this.textStyle = appearance.getInt(Styleable.TextAppearance_textStyle, 0);
        // A missing typeface attribute defaults to 1, which resolveTypeface maps to SANS_SERIF.
        this.typefaceIndex = appearance.getInt(Styleable.TextAppearance_typeface, 1);
        // The app's fontFamily attribute wins over android:fontFamily when both are set. The
        // chosen index supplies both the resource id and the family string.
        int fontIndex = TypedArrayHelper.getResourceIndexOrDefault(appearance, Styleable.TextAppearance_fontFamily, Styleable.TextAppearance_android_fontFamily);
        this.fontId = appearance.getResourceId(fontIndex, 0);
        this.fontFamily = appearance.getString(fontIndex);
        this.textAllCaps = appearance.getBoolean(Styleable.TextAppearance_textAllCaps, false);
        this.shadowColor = TypedArrayHelper.getColorStateList(context, appearance, Styleable.TextAppearance_shadowColor);
        this.shadowDx = appearance.getFloat(Styleable.TextAppearance_shadowDx, 0.0F);
        this.shadowDy = appearance.getFloat(Styleable.TextAppearance_shadowDy, 0.0F);
        this.shadowRadius = appearance.getFloat(Styleable.TextAppearance_shadowRadius, 0.0F);
        appearance.recycle();
        TypedArray spacingArray;
        if (Build.VERSION.SDK_INT >= 21) {
            spacingArray = context.obtainStyledAttributes(resourceID, Styleable.LetterSpacing);
            int letterSpacingIndex = Styleable.LetterSpacing_letterSpacing;
            this.hasLetterSpacing = spacingArray.hasValue(letterSpacingIndex);
            this.letterSpacing = spacingArray.getFloat(letterSpacingIndex, 0.0F);
            spacingArray.recycle();
        } else {
            this.hasLetterSpacing = false;
            this.letterSpacing = 0.0F;
        }

    }

    // Falls back to the font family name, then to the built-in typeface index.
    private void resolveTypeface() {
        if (this.typeface == null) {
            if (this.fontFamily != null) {
                // A typeface already set, for example from a font resource, is kept and the family
                // name is not used.
                this.typeface = Typeface.create(this.fontFamily, this.textStyle);
            }
        }

        if (this.typeface == null) {
            Typeface base;
            // Indexes 1, 2 and 3 pick sans serif, serif and monospace. Any other value, including
            // 0, picks the default typeface, and each is restyled with textStyle.
            switch (this.typefaceIndex) {
                case 1:
                    base = Typeface.SANS_SERIF;
                    break;
                case 2:
                    base = Typeface.SERIF;
                    break;
                case 3:
                    base = Typeface.MONOSPACE;
                    break;
                default:
                    base = Typeface.DEFAULT;
            }

            this.typeface = Typeface.create(base, this.textStyle);
        }

    }

    /**
     * True when the font can be had without waiting. That holds if
     * VersionCheck.isSynchronousLoadEnabled returns true, or if a non-zero font id is already in
     * the ResourcesCompat font cache.
     */
    private boolean hasFontResource(Context context) {
        if (VersionCheck.isSynchronousLoadEnabled()) {
            return true;
        } else {
            return this.fontId != 0 && ResourcesCompat.getCachedFont(context, this.fontId) != null;
        }
    }

    public Typeface getTypeface() {
        this.resolveTypeface();
        return this.typeface;
    }

    public Typeface loadTypeface(Context context) {
        if (this.fontResolved) {
            return this.typeface;
        } else {
            // A restricted context skips the resource load. Load exceptions are swallowed and
            // resolveTypeface then supplies a fallback.
            if (!context.isRestricted()) {
                try {
                    this.typeface = ResourcesCompat.getFont(context, this.fontId);
                    if (this.typeface != null) {
                        this.typeface = Typeface.create(this.typeface, this.textStyle);
                    }
                } catch (UnsupportedOperationException | Resources.NotFoundException e) {
                } catch (Exception e) {
                }
            }

            this.resolveTypeface();
            // Marked resolved even when the resource failed, so the fallback becomes the lasting
            // result.
            this.fontResolved = true;
            return this.typeface;
        }
    }

    public void updateMeasureState(Context context, TextPaint paint, FontCallback fontCallback) {
        // The paint gets the typeface that can be resolved now. If fetchFont later delivers a
        // font, the wrapped callback applies it to the same paint before passing it on.
        this.applyToPaint(paint, this.getTypeface());
        this.fetchFont(context, new FontCallback() {
            @Override
            public void onFontLoadFailed(int id) {
                fontCallback.onFontLoadFailed(id);
            }

            @Override
            public void onFontLoaded(Typeface typeface, boolean fontResolvedSynchronously) {
                applyToPaint(paint, typeface);
                fontCallback.onFontLoaded(typeface, fontResolvedSynchronously);
            }
        });
    }

    public void fetchFont(Context context, FontCallback fontCallback) {
        // Prepares a typeface synchronously when the font is available, otherwise a fallback. The
        // result is then reported at once or an asynchronous load is started.
        if (this.hasFontResource(context)) {
            this.loadTypeface(context);
        } else {
            this.resolveTypeface();
        }

        int fontID = this.fontId;
        // A zero font id means nothing can be loaded, so the current typeface counts as final and
        // is reported with fontResolvedSynchronously true.
        if (fontID == 0) {
            this.fontResolved = true;
        }

        if (this.fontResolved) {
            fontCallback.onFontLoaded(this.typeface, true);
        } else {
            try {
                ResourcesCompat.getFont(context, fontID, new ResourcesCompat.FontCallback() {
                    @Override
                    public void onFontRetrievalFailed(int reason) {
                        // A failed retrieval still marks the font resolved, so it is not retried.
                        // The fallback typeface chosen earlier stays in the field.
                        TextAppearance.this.fontResolved = true;
                        fontCallback.onFontLoadFailed(reason);
                    }

                    @Override
                    public void onFontRetrieved(Typeface typeface) {
                        // The retrieved font is restyled with textStyle before caching, matching
                        // loadTypeface.
                        TextAppearance.this.typeface = Typeface.create(typeface, TextAppearance.this.textStyle);
                        TextAppearance.this.fontResolved = true;
                        fontCallback.onFontLoaded(TextAppearance.this.typeface, false);
                    }
                }, null);
            } catch (Resources.NotFoundException e) {
                // A missing resource reports reason 1 and any other exception reports -3. Both
                // mark the font resolved.
                this.fontResolved = true;
                fontCallback.onFontLoadFailed(1);
            } catch (Exception e) {
                this.fontResolved = true;
                fontCallback.onFontLoadFailed(-3);
            }

        }
    }

    public void updateDrawState(Context context, TextPaint textPaint, FontCallback fontCallback) {
        this.applyTypeface(context, textPaint, fontCallback);
        // Text color is taken from the paint's drawable state, falling back to the list's default
        // color, or to black when no textColor was set.
        textPaint.setColor(this.textColor != null ? this.textColor.getColorForState(textPaint.drawableState, this.textColor.getDefaultColor()) : Color.BLACK);
        float radius = this.shadowRadius;
        float dx = this.shadowDx;
        float dy = this.shadowDy;
        // With no shadowColor the shadow layer gets color 0, even when a radius and offsets were
        // read.
        int shadowColorValue = this.shadowColor != null ? this.shadowColor.getColorForState(textPaint.drawableState, this.shadowColor.getDefaultColor()) : 0;
        textPaint.setShadowLayer(radius, dx, dy, shadowColorValue);
    }

    public void applyTypeface(Context context, TextPaint paint, FontCallback fontCallback) {
        // A font that is already available is applied directly. Otherwise updateMeasureState
        // applies a fallback now and the fetched font later.
        if (this.hasFontResource(context)) {
            this.applyToPaint(paint, this.loadTypeface(context));
        } else {
            this.updateMeasureState(context, paint, fontCallback);
        }

    }

    public void applyToPaint(TextPaint paint, Typeface typeface) {
        paint.setTypeface(typeface);
        // Style bits the typeface itself does not provide are simulated on the paint.
        int fakeStyle = this.textStyle & ~typeface.getStyle();
        // For example, textStyle 3 (bold italic) on a typeface whose style is 1 (bold) leaves
        // fakeStyle 2, so only the italic skew of -0.25 is applied.
        boolean fakeBold = false;
        if ((fakeStyle & Typeface.BOLD) != 0) {
            fakeBold = true;
        }

        paint.setFakeBoldText(fakeBold);
        float skewX = 0.0F;
        if ((fakeStyle & Typeface.ITALIC) != 0) {
            skewX = -0.25F;
        }

        paint.setTextSkewX(skewX);
        paint.setTextSize(this.textSize);
        // When the style set no letter spacing, the paint keeps whatever spacing it already had.
        if (Build.VERSION.SDK_INT >= 21 && this.hasLetterSpacing) {
            paint.setLetterSpacing(this.letterSpacing);
        }

    }
}
