/*
 * Static helpers that read styled attribute values with AppCompat-aware fallbacks. A referenced
 * resource id is first resolved through AppCompatResources, and the plain TypedArray value is used
 * when that gives nothing. TextAppearance uses getResourceIndexOrDefault and getColorStateList to
 * build its fields, and getTextAppearance creates TextAppearance objects.
 */
package text.appearance;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TintTypedArray;

public class TypedArrayHelper {
    // Returns the preferred index if the array has a value there, otherwise the fallback index.
    static int getResourceIndexOrDefault(TypedArray array, int preferredIndex, int defaultIndex) {
        if (array.hasValue(preferredIndex)) {
            return preferredIndex;
        } else {
            return defaultIndex;
        }
    }

    /**
     * Same lookup as getColorStateList below, but for a TintTypedArray.
     */
    public static ColorStateList getTintColorStateList(Context context, TintTypedArray tintTypedArray, int index) {
        if (tintTypedArray.hasValue(index)) {
            int resourceId = tintTypedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList colorStateList = AppCompatResources.getColorStateList(context, resourceId);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }

        // On API 15 and lower a plain color is wrapped with ColorStateList.valueOf. -1 doubles as
        // the not-set marker, so opaque white, whose int value 0xFFFFFFFF is -1, falls through to
        // getColorStateList.
        if (Build.VERSION.SDK_INT <= 15) {
            int color = tintTypedArray.getColor(index, -1);
            if (color != -1) {
                return ColorStateList.valueOf(color);
            }
        }

        return tintTypedArray.getColorStateList(index);
    }

    public static ColorStateList getColorStateList(Context context, TypedArray typedArray, int id) {
        // A resource id of 0 means the value is not a reference, so the inline value is read
        // further down.
        if (typedArray.hasValue(id)) {
            int resourceId = typedArray.getResourceId(id, 0);
            if (resourceId != 0) {
                ColorStateList color = AppCompatResources.getColorStateList(context, resourceId);
                if (color != null) {
                    return color;
                }
            }
        }
        // The same API 15 fallback as in getTintColorStateList, with the same -1 marker.
        if (Build.VERSION.SDK_INT <= 15) {
            int color = typedArray.getColor(id, -1);
            if (color != -1) {
                return ColorStateList.valueOf(color);
            }
        }
        return typedArray.getColorStateList(id);
    }


    // Resolves theme attribute references before reading the dimension.
    public static int getDimensionPixelSize(Context context, TypedArray typedArray, int id, int defValue) {
        TypedValue value = new TypedValue();
        // For a theme attribute reference, value.data holds the referenced attribute, which is
        // resolved against the context theme. defValue applies if the theme does not define it.
        if (typedArray.getValue(id, value) && value.type == TypedValue.TYPE_ATTRIBUTE) {
            TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(new int[]{value.data});
            int dimension = styledAttributes.getDimensionPixelSize(0, defValue);
            styledAttributes.recycle();
            return dimension;
        } else {
            return typedArray.getDimensionPixelSize(id, defValue);
        }
    }

    public static Drawable getDrawable(Context context, TypedArray typedArray, int index) {
        // An AppCompat drawable lookup by resource id comes first, and TypedArray.getDrawable is
        // used when it yields nothing.
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                Drawable drawable = AppCompatResources.getDrawable(context, resourceId);
                if (drawable != null) {
                    return drawable;
                }
            }
        }
        return typedArray.getDrawable(index);
    }

    public static TextAppearance getTextAppearance(Context context, TypedArray typedArray, int index) {
        // Returns null when the attribute is absent or holds no resource id. Otherwise every call
        // builds a new TextAppearance, which reads the style resource again.
        if (typedArray.hasValue(index)) {
            int resourceID = typedArray.getResourceId(index, 0);
            if (resourceID != 0) {
                return new TextAppearance(context, resourceID);
            }
        }

        return null;
    }

    public static boolean isFontScaleLarge(Context context) {
        // The thresholds are inclusive, so a fontScale of exactly 1.3 counts as large and exactly
        // 2.0 as extra large.
        return context.getResources().getConfiguration().fontScale >= 1.3F;
    }

    public static boolean isFontScaleExtraLarge(Context context) {
        return context.getResources().getConfiguration().fontScale >= 2.0F;
    }
}
