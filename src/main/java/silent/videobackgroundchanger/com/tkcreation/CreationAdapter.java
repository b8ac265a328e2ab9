/*
 * Shows a list of video file paths as rows, each with a thumbnail, the file name, and share and
 * delete buttons. The adapter keeps a reference to the list it was given, so the owner of that
 * list can change it and then call a notify method to refresh the rows. Tapping a thumbnail opens
 * the file in an outside video player through a file URI. Share and delete taps go, with the row's
 * position, to the ItemActionListener, which does the actual work.
 */
package silent.videobackgroundchanger.com.tkcreation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;

import silent.videobackgroundchanger.com.R;

public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.CreationViewHolder>
{
    Context context;
    /**
     * Receives share and delete taps; the click handlers call it without a null check, so it must
     * be non-null.
     */
    ItemActionListener listener;
    /**
     * Held by reference, and each row shows paths.get(position), so getItemCount and the rows stay
     * in step as long as all changes go through this same list.
     */
    ArrayList<String> paths;
    ArrayList<String> pendingPaths = new ArrayList();
    SparseBooleanArray checkedItems;

    /**
     * Both methods receive the adapter position of the tapped row, which is an index into the list
     * passed to the constructor.
     */
    public interface ItemActionListener
    {
        void shareItem(int position);
        void deleteItem(int position);
    }

    public CreationAdapter(Context context, ItemActionListener listener, ArrayList<String> paths)
    {
        this.context = context;
        this.listener = listener;
        this.paths = paths;
        checkedItems = new SparseBooleanArray(pendingPaths.size());
    }

    @Override
    public int getItemCount()
    {
        return paths.size();
    }

    public class CreationViewHolder extends RecyclerView.ViewHolder
    {
        ImageView thumbnail;
        ImageView shareButton;
        ImageView deleteButton;
        TextView nameText;

        public CreationViewHolder(@NonNull View itemView)
        {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.iv_creationimage);
            shareButton = (ImageView) itemView.findViewById(R.id.imgShare);
            deleteButton = itemView.findViewById(R.id.imgDelete);
            nameText = (TextView) itemView.findViewById(R.id.txtTitle);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final CreationAdapter.CreationViewHolder holder, final int position)
    {
        // Glide loads an image from the video file on disk and shows the app icon until it
        // arrives.
        Glide.with(context).load(paths.get(position)).apply(new RequestOptions().placeholder(R.mipmap.ic_launcher)).into(holder.thumbnail);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset the VM policy so a file:// URI can be handed to the video player
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                File videoFile = new File(paths.get(position));
                Uri videoURI = Uri.fromFile(videoFile);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(videoURI, "video/*");
                context.startActivity(intent);
            }
        });
        holder.shareButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The position is the one bound to this row; a notify call rebinds visible rows,
                // which gives the handlers a fresh value.
                listener.shareItem(position);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.deleteItem(position);
            }
        });
        // Shows only the last path segment: /Movies/App/clip.mp4 becomes "Name  :  clip.mp4".
        holder.nameText.setText("Name  :  " + new File(paths.get(position)).getName());

    }

    @NonNull
    @Override
    public CreationAdapter.CreationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Inflated with attachToRoot false, because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.compress_video_mycreation_item, parent, false);
        return new CreationAdapter.CreationViewHolder(view);
    }
}
