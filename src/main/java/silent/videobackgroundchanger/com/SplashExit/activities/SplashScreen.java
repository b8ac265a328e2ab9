/*
 * Runs the launch screen: it starts a shimmer animation, fetches remote ad settings for the
 * current version code through the inherited fetchAdConfig, and on success picks which ad, if any,
 * to show before moving on. Every ad path ends in openNextScreen, which opens FirstSplashActivity
 * or SecondSplashActivity depending on AdConfig.firstSplashStatus and finishes this screen. The
 * listener's other callbacks show a non-cancelable update or install dialog, or restart this
 * activity for a retry. Back presses are ignored, so when internet is required but missing the
 * user stays here with a toast.
 */
package silent.videobackgroundchanger.com.SplashExit.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import silent.videobackgroundchanger.com.utils.DeviceUtils;

import com.personal.adsdk.ADS_SplashActivity;
import com.personal.adsdk.AdCallback;
import com.personal.adsdk.AdConfig;
import com.personal.adsdk.AppOpenManager;
import com.personal.adsdk.LaunchAdManager;
import com.personal.adsdk.SplashListener;

import io.supercharge.shimmerlayout.ShimmerLayout;

import org.json.JSONObject;

import silent.videobackgroundchanger.com.R;

public class SplashScreen extends ADS_SplashActivity {

    /**
     * Starting the next screen and then finishing keeps the splash out of the back stack;
     * firstSplashStatus "1" picks FirstSplashActivity, and any other value picks
     * SecondSplashActivity.
     */
    private void openNextScreen() {
        Intent intent;

        if (AdConfig.firstSplashStatus.equals("1")) {
            intent = new Intent(SplashScreen.this, FirstSplashActivity.class);
        } else {
            intent = new Intent(SplashScreen.this, SecondSplashActivity.class);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Shows the launch ad loaded in onSuccess and continues once it completes.
     */
    private void showLaunchAd() {
        LaunchAdManager.getInstance(SplashScreen.this).showAd(R.mipmap.ic_launcher, SplashScreen.this, new AdCallback() {
            @Override
            public void onAdComplete() {
                openNextScreen();
            }
        });
    }

    /**
     * Shows the splash interstitial and continues when it completes.
     */
    private void showSplashAd() {
        AdConfig.getInstance(SplashScreen.this).showSplashInterstitial(SplashScreen.this, new AdCallback() {
          @Override
            public void onAdComplete() {
                openNextScreen();
            }
        });
    }

    private void proceedToNextScreen() {
        openNextScreen();
    }

    /**
     * Returns 0 when the package info cannot be found; this is the value fetchAdConfig receives.
     */
    public int getVersionCode() {
        PackageManager packageManager = getPackageManager();
        int versionCode = 0;
        try {
            versionCode = packageManager.getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * Empty body: back presses do nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Feature 1 (no title) is requested before super.onCreate and the content view; flag 1024
        // makes the window fullscreen.
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.activity_splash_screen);
        ShimmerLayout shimmerLayout = (ShimmerLayout) findViewById(R.id.shimmer_text);
        shimmerLayout.startShimmerAnimation();
        fetchAdConfig(SplashScreen.this, getVersionCode(), new SplashListener() {
            @Override
            public void onSuccess() {
                // Both values come from the preferences file named after the package; the app-open
                // status defaults to false and the id to an empty string.
                boolean appOpenEnabled = SplashScreen.this.getSharedPreferences(getPackageName(), 0).getBoolean("app_AppOpenAdStatus", false);
                String string = SplashScreen.this.getSharedPreferences(getPackageName(), 0).getString("AppOpenID1", "");
                // This branch needs app-open ads enabled, an id present and the network up. With
                // no app-open ad available it skips ads and continues at once. Otherwise it
                // fetches another app-open ad and shows the splash interstitial, unless internet
                // is required and absent.
                if (appOpenEnabled && !string.isEmpty() && DeviceUtils.isNetworkAvailable(SplashScreen.this)) {
                    if (!AppOpenManager.isAdAvailable) {
                        if (!ADS_SplashActivity.requireInternet || DeviceUtils.isNetworkAvailable(SplashScreen.this)) {
                            proceedToNextScreen();
                        } else {
                            Toast.makeText(SplashScreen.this, "Please enable internet connection to further proceed!", Toast.LENGTH_SHORT).show();
                        }
                    } else if (!ADS_SplashActivity.requireInternet) {
                        new AppOpenManager().fetchAd();
                        showSplashAd();
                    } else if (DeviceUtils.isNetworkAvailable(SplashScreen.this)) {
                        new AppOpenManager().fetchAd();
                        showSplashAd();
                    } else {
                        Toast.makeText(SplashScreen.this, "Please enable internet connection to further proceed!", Toast.LENGTH_SHORT).show();
                    }
                } else if (!AppOpenManager.isAdAvailable) {
                    new AppOpenManager().fetchAd();
                    LaunchAdManager.getInstance(SplashScreen.this).loadAd(SplashScreen.this, AdConfig.adUnitIds[3], "");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!ADS_SplashActivity.requireInternet || DeviceUtils.isNetworkAvailable(SplashScreen.this)) {
                                showLaunchAd();
                            } else {
                                Toast.makeText(SplashScreen.this, "Please enable internet connection to further proceed!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, 4000);
                } else if (!ADS_SplashActivity.requireInternet) {
                    new AppOpenManager().fetchAd();
                    showSplashAd();
                } else if (DeviceUtils.isNetworkAvailable(SplashScreen.this)) {
                    new AppOpenManager().fetchAd();
                    showSplashAd();
                } else {
                    Toast.makeText(SplashScreen.this, "Please enable internet connection to further proceed!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onUpdate(String url) {
                showUpdateDialog(url);
            }

            // Starts a new SplashScreen and finishes this one, so the whole config fetch runs
            // again.
            @Override
            public void onRetry() {
                startActivity(new Intent(SplashScreen.this, SplashScreen.class));
                finish();
            }

            @Override
            public void onRedirect(String url) {
                showInstallDialog(url);
            }

            // Extra data from the config is ignored.
            @Override
            public void onExtraData(JSONObject jSONObject) {
            }
        });
    }

    /**
     * Shows a non-cancelable dialog built from the install layout. Its button first tries the
     * inherited openRedirectApp; only if that throws ActivityNotFoundException does it open url in
     * a VIEW intent, and a second failure is ignored.
     */
    public void showInstallDialog(final String url) {
        final Dialog dialog = new Dialog(SplashScreen.this);
        dialog.setCancelable(false);
        View inflate = getLayoutInflater().inflate(R.layout.installnewappdialog, null);
        dialog.setContentView(inflate);
        TextView textView = (TextView) inflate.findViewById(R.id.update);
        TextView textView2 = (TextView) inflate.findViewById(R.id.txt_title);
        TextView textView3 = (TextView) inflate.findViewById(R.id.txt_decription);
        textView.setText("Install Now");
        textView2.setText("Install our new app now and enjoy");
        textView3.setText("We have transferred our server, so install our new app by clicking the button below to enjoy the new features of app.");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    openRedirectApp(SplashScreen.this);
                } catch (ActivityNotFoundException e) {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        startActivity(intent);
                    } catch (ActivityNotFoundException unused2) {
                    }
                }
            }
        });
        // On API 21 and up create() runs before show(); after show() the window is set to full
        // width (-1, match parent) and wrap-content height (-2) with a transparent background.
        if (Build.VERSION.SDK_INT >= 21) {
            dialog.create();
        }
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(-1, -2);
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Shows the same non-cancelable dialog with update texts and the description hidden; its
     * button opens url and ignores a missing handler.
     */
    public void showUpdateDialog(final String url) {
        final Dialog dialog = new Dialog(SplashScreen.this);
        dialog.setCancelable(false);
        View inflate = getLayoutInflater().inflate(R.layout.installnewappdialog, null);
        dialog.setContentView(inflate);
        TextView textView = (TextView) inflate.findViewById(R.id.update);
        TextView textView2 = (TextView) inflate.findViewById(R.id.txt_title);
        TextView textView3 = (TextView) inflate.findViewById(R.id.txt_decription);
        textView.setText("Update Now");
        textView2.setText("Update our new app now and enjoy");
        textView3.setText("");
        textView3.setVisibility(View.GONE);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    startActivity(intent);
                } catch (ActivityNotFoundException unused2) {
                }
            }
        });
        if (Build.VERSION.SDK_INT >= 21) {
            dialog.create();
        }
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(-1, -2);
        window.setBackgroundDrawable(new ColorDrawable(0));
    }
}
