/*
 * Static helpers that mirror a bitmap, test for an active network and show a modal no-network
 * dialog; pathList is one static list of strings shared by the whole process.
 */
package silent.videobackgroundchanger.com.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import silent.videobackgroundchanger.com.R;

public class DeviceUtils {

    public static ArrayList<String> pathList = new ArrayList<>();

    /**
     * Type 1 negates y for an upside-down copy, type 2 negates x for a left-right mirror, and any
     * other type returns null without touching src; the result is a new filtered bitmap of the
     * same size.
     */
    public static Bitmap flipBitmap(Bitmap src, int type) {
        Matrix matrix = new Matrix();
        if (type == 1) {
            matrix.preScale(1.0f, -1.0f);
        } else if (type == 2) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            return null;
        }
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * False when there is no active network, as getActiveNetworkInfo then returns null; true when
     * it is connected or connecting.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public static void showNetworkDialog(final Activity activity) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_network);
        // Back key and outside taps do not close it, so the OK button's dismiss is the way out.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        dialog.getWindow().setAttributes(wmlp);

        // The typeface is read from assets on every call and applied to both the message and the
        // button.
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/vijaya.ttf");

        Button okButton = (Button) dialog.findViewById(R.id.okButton);
        TextView history = (TextView) dialog.findViewById(R.id.nonetworktext);

        history.setTypeface(font);
        okButton.setTypeface(font);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

}
