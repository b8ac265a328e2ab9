/*
 * Tests the saved-videos list that MyCreationActivity builds from the app's folder under the
 * public Movies directory. setUp creates that folder, and file() fills it with zero bytes of a
 * chosen size, so each test sets up the folder's contents before start() opens the screen. start()
 * forces a 480x800 layout so the RecyclerView has bound rows that row() can reach. The tests check
 * which files appear and in what order, the share, play and delete actions on each row, and the
 * empty-list text.
 */
package silent.videobackgroundchanger.com.tkcreation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import silent.videobackgroundchanger.com.Picks;
import silent.videobackgroundchanger.com.R;

@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {

    private File folder;

    @Before
    public void setUp() {
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Video Background Changer");
        folder.mkdirs();
    }

    private File file(String name, int size) throws IOException {
        File f = new File(folder, name);
        // The content is all zeros; the tests vary only name and size.
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    private MyCreationActivity start() {
        ActivityController<MyCreationActivity> controller = Robolectric.buildActivity(MyCreationActivity.class).setup().visible();
        RecyclerView list = controller.get().findViewById(R.id.fast_motion_video_mycreation);
        // Measure and layout are run by hand so the adapter's rows exist before row() looks them
        // up.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return controller.get();
    }

    private static View row(MyCreationActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.fast_motion_video_mycreation);
        // Finds only positions with a laid-out holder, which is why the list is laid out again
        // after a delete.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsLargeMp4sNewestNameFirstAndDeletes() throws Exception {
        // Two large MP4s are to be listed, while a 100-byte MP4 and a text file are expected to be
        // left out.
        File a = file("2026-01-01.mp4", 2048);
        File b = file("2026-02-01.mp4", 4096);
        file("2026-03-01.mp4", 100);
        file("notes.txt", 4096);
        MyCreationActivity activity = start();

        RecyclerView list = activity.findViewById(R.id.fast_motion_video_mycreation);
        assertEquals(2, list.getAdapter().getItemCount());
        // Titles come newest name first, so 2026-02-01 sorts above 2026-01-01, with this exact
        // prefix and spacing.
        assertEquals("Name  :  2026-02-01.mp4", ((TextView) row(activity, 0).findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Name  :  2026-01-01.mp4", ((TextView) row(activity, 1).findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.fast_motion_video_text).getVisibility());

        // On a device Movies lies in the external storage that the provider's path names.
        ShadowEnvironment.setExternalStorageDirectory(folder.getParentFile().getParentFile().toPath());
        Picks.forgetProviderRoots();
        row(activity, 0).findViewById(R.id.imgShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        assertEquals(Uri.parse("content://silent.videobackgroundchanger.com.provider/saved_videos/2026-02-01.mp4"), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);

        row(activity, 1).findViewById(R.id.iv_creationimage).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // Tapping the thumbnail plays the file through its file URI, not through the provider.
        assertEquals(Uri.fromFile(a), play.getData());
        assertEquals("video/*", play.getType());

        row(activity, 0).findViewById(R.id.imgDelete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming deletes the file and drops its row; the empty text stays hidden while one row
        // remains.
        assertFalse(b.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.fast_motion_video_text).getVisibility());

        // Lays the list out again so position 0 has a bound holder after the removal.
        list.layout(0, 0, 480, 800);
        row(activity, 0).findViewById(R.id.imgDelete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.exists());
        assertEquals(0, list.getAdapter().getItemCount());
        // Removing the last file shows the empty text.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fast_motion_video_text).getVisibility());
    }

    @Test
    public void emptyFolderShowsEmptyTextAndBackCloses() {
        MyCreationActivity activity = start();
        // With no files, the empty text shows and the list is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fast_motion_video_text).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fast_motion_video_mycreation).getVisibility());
        // The back icon closes the screen.
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
