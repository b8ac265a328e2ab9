/*
 * ArrayAdapter over a fixed String array that shows each name in the platform's simple_list_item_1
 * text row.
 */
package adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The background category names, one row each.
 */
public class BgNameAdapter extends ArrayAdapter<String> {
    public BgNameAdapter(Context context, String[] names) {
        super(context, android.R.layout.simple_list_item_1, names);
    }
}
