/*
 * Lists the app's saved videos from a folder under the public Movies directory and lets the user
 * play, share or delete them. onCreate fills the static videoPaths list and then hands that same
 * list to a CreationAdapter. This activity is the adapter's listener, so share and delete taps
 * come back here as list indexes. Deleting removes the file and the list entry, then refreshes the
 * adapter. Leaving the screen, by the back key or by the back arrow, goes through an interstitial
 * ad and finishes only once the ad reports completion.
 */
package silent.videobackgroundchanger.com.tkcreation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.personal.adsdk.AdCallback;
import com.personal.adsdk.AdConfig;
import com.personal.adsdk.AdManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import silent.videobackgroundchanger.com.R;

public class MyCreationActivity extends androidx.appcompat.app.AppCompatActivity implements CreationAdapter.ItemActionListener
{

    /**
     * Static, so one list serves every instance; onCreate clears it first so that a new visit does
     * not add the same paths twice. The adapter shares this object, so edits made here appear in
     * the grid after a notify call.
     */
    public static ArrayList<String> videoPaths = new ArrayList<>();
    private TextView emptyText;
    RecyclerView recyclerView;
    CreationAdapter adapter;
    /**
     * Walks the folder's entries and keeps the ones the check below allows. It then sorts and
     * reverses the whole list, which gives descending string order of full paths: .../b.mp4 comes
     * before .../a.mp4. A missing or unreadable folder makes listFiles return null, and nothing is
     * added.
     */
    private void collectVideos(File folder) {
        File[] listOfFiles = folder.listFiles();

        if (listOfFiles != null) {
            for (int i = listOfFiles.length - 1; i >= 0; i--) {
                File file = listOfFiles[i];
                String path = file.toString();
                File file_size = new File(path);
                long x = file_size.length();
                String s1 = "" + x;
                long y = file_size.length();
                String s2 = "" + y;
                // Keep only .mp4 files larger than 1 KB
                if (file_size.length() > 1024) {
                    // The test looks at the whole path, not just the ending of the name, so a path
                    // with .mp4 anywhere in it passes.
                    if (file_size.toString().contains(".mp4") || file_size.toString().contains(".MP4")) {
                        videoPaths.add(path);
                    }
                }
                System.out.println(path);
            }
            Collections.sort(videoPaths);
            Collections.reverse(videoPaths);
        } else {
            System.out.println("Empty Folder");
        }

    }


    @Override
    public void shareItem(int position)
    {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/*");

        String shareText = getResources().getString(R.string.app_name) + " Create By : " + "https://play.google.com/store/apps/details?id=" + getPackageName();
        share.putExtra(Intent.EXTRA_TEXT, shareText);
        // The video leaves the app through its own FileProvider, as the share screen's does: a
        // file:// URI would end the app on Android 7 and later.
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(videoPaths.get(position))));
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "Share Image using"));
    }


    @Override
    public void deleteItem(int position)
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want delete this?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // position indexes videoPaths, the same list the adapter shows, so it names the
                // file of the tapped row.
                File fdelete = new File(videoPaths.get(position));
                if (fdelete.exists()) {
                    fdelete.delete();
                }
                // The entry is dropped and the grid refreshed whatever delete returned. When the
                // last entry goes, the empty message is shown.
                videoPaths.remove(position);
                adapter.notifyDataSetChanged();
                if (videoPaths.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                }
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });
        builder.show();

    }

    @Override
    public void onBackPressed()
    {
        // finish is called only from onAdComplete, so the activity stays open until the ad manager
        // reports that the ad is done.
        AdManager.getInstance(this).showAd(R.mipmap.ic_launcher, this, new AdCallback()
        {
            @Override
            public void onAdComplete()
            {
                finish();
            }
        }, "", AdConfig.interstitialMode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_fast_motion);
        AdConfig.getInstance(this).showNativeAd((ViewGroup)findViewById(R.id.native_container), "e9e9e9", "2", AdConfig.nativeAdIds[2], "");

        AdConfig.getInstance(this).showAnimatedHeader(this,(RelativeLayout)findViewById(R.id.rl_anim_header),4);
        ImageView iv_back=findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Sends the back arrow through the same ad-then-finish path as the back key.
                onBackPressed();
            }
        });
        emptyText = findViewById(R.id.fast_motion_video_text);
        videoPaths.clear();
        // The folder is <public Movies>/<app name>/; for an app named MyApp this is
        // .../Movies/MyApp/.
        File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/" + getString(R.string.app_name) + "/");
        // Fills the list before the adapter is built and before the empty check below reads its
        // size.
        collectVideos(path);
        recyclerView  = (RecyclerView) findViewById(R.id.fast_motion_video_mycreation);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new CreationAdapter(this,this,videoPaths);
        recyclerView.setAdapter(adapter);
        // Shows either the empty message or the grid, never both, depending on what collectVideos
        // found.
        if(videoPaths.size() > 0)
        {
            emptyText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        else
        {
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        // Loads an interstitial on every resume, ahead of the showAd call in onBackPressed.
        AdManager.getInstance(this).loadAd(this,AdConfig.interstitialAdIds[2],"");
    }


}
