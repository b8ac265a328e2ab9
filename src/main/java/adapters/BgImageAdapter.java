/*
 * Serves a Gallery row in which the first positions show in-memory bitmaps and the later positions
 * load thumbnails by URL through Glide. Position is the only key: getItem and getItemId both
 * return it, and getView splits on localCount() to choose the source. Building an adapter resets
 * the shared static list of bundled backgrounds, so only the newest adapter's ids remain in it.
 */
package adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import models.LocalBackground;
import silent.videobackgroundchanger.com.BackgroundChangerActivity;

/**
 * Background thumbnails: the bundled ones first, then remoteCount rows from
 * BackgroundChangerActivity.remoteBackgrounds, loaded from their URLs. The bundled ids become
 * BackgroundChangerActivity.localBackgrounds, which a tap reads by position.
 */
public class BgImageAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Bitmap> thumbnails;
    private final int remoteCount;

    public BgImageAdapter(Context context, ArrayList<Bitmap> thumbnails, int[] ids, int remoteCount) {
        this.context = context;
        this.thumbnails = thumbnails;
        this.remoteCount = remoteCount;
        // Clearing first makes the static list mirror exactly this adapter's ids, in order. Null
        // ids leave it empty.
        BackgroundChangerActivity.localBackgrounds.clear();
        if (ids != null) {
            for (int id : ids) {
                BackgroundChangerActivity.localBackgrounds.add(new LocalBackground(id));
            }
        }
    }

    /**
     * Counts the bitmaps, not the ids, so a null bitmap list counts as zero local items.
     */
    private int localCount() {
        return thumbnails != null ? thumbnails.size() : 0;
    }

    @Override
    public int getCount() {
        // Example: 3 bitmaps and remoteCount 2 give 5 positions, 0 to 4.
        return localCount() + remoteCount;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view only when it is already an ImageView; otherwise a new one is
        // made.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // Converts 72 dp to pixels, truncated: at density 3.0 that is 216 px square.
        int size = (int) (72 * context.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new Gallery.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (position < localCount()) {
            imageView.setImageBitmap(thumbnails.get(position));
        } else {
            // The remote index is the position past the bitmaps: with 3 bitmaps, position 4 reads
            // remoteBackgrounds index 1.
            Glide.with(context).load(BackgroundChangerActivity.remoteBackgrounds.get(position - localCount()).getThumbnail()).into(imageView);
        }
        return imageView;
    }
}
