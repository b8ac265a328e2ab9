/*
 * Feeds an array of drawable resource ids into a list, with one image row per id. getView inflates
 * adapter_sticker_item only when no recycled view is given, and caches its child views in a
 * ViewHolder stored as the view's tag, so recycled rows skip the lookups.
 */
package silent.videobackgroundchanger.com;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class StickerAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private int[] stickerResIds;

    public StickerAdapter(Context context,int[] frontStickerResIds) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.stickerResIds = frontStickerResIds;
    }

    @Override
    public int getCount() {
        return stickerResIds.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the resource id at that index, boxed as an Integer.
        return stickerResIds[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so a row is told apart by its position, not by its id.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.adapter_sticker_item, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.img_sticker);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.linear_layout_sticker);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every call, because a recycled row still shows the image of the position it held
        // before.
        holder.image.setImageResource(stickerResIds[position]);

        return convertView;
    }

    private class ViewHolder {
        public LinearLayout layout;
        public ImageView image;
    }
}
