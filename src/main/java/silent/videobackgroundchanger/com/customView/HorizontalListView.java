/*
 * Passes its constructor straight to Gallery and adds no behaviour. Its children therefore need
 * Gallery.LayoutParams, which BgImageAdapter sets.
 */
package silent.videobackgroundchanger.com.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Lays its adapter's items out in one scrolling row.
 */
public class HorizontalListView extends Gallery {
    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
