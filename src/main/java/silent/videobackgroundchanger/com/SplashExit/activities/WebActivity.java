/*
 * Shows the privacy policy in a full-screen WebView under a toolbar whose up arrow closes the
 * screen. The address comes from AdConfig.privacyPolicyUrl after AdConfig.init runs; when it is
 * null nothing is loaded and the view stays blank. A custom WebViewClient keeps http and https
 * links inside the view, hands every other scheme to other apps, and reports load errors as
 * toasts.
 */
package silent.videobackgroundchanger.com.SplashExit.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.personal.adsdk.AdConfig;

import silent.videobackgroundchanger.com.R;

public class WebActivity extends AppCompatActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.activity_web);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Privacy Policy");
        }
        this.webView = findViewById(R.id.wvPrivacyPolicy);
        WebSettings settings = this.webView.getSettings();
        // JavaScript runs in the page and may open windows without a user gesture.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Starting at the smallest scale, with overview mode and a wide viewport, makes the page
        // open zoomed out to fit the screen width.
        this.webView.setInitialScale(1);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.setScrollBarStyle(33554432);
        this.webView.setScrollbarFadingEnabled(true);
        // Pinch zoom works, but the on-screen zoom buttons stay hidden.
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setDisplayZoomControls(false);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The page stays where it was; the user only sees the error text the WebView
                // supplies.
                Toast.makeText(WebActivity.this, description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load web links itself, so they open inside this
                // screen.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                // Non-web schemes are handed to other apps. With no app for the scheme, the
                // link does nothing.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                try {
                    WebActivity.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
                // True tells the WebView not to load the link itself, whether or not another app
                // opened it.
                return true;
            }
        });
        AdConfig.init(this);
        if (AdConfig.privacyPolicyUrl != null) {
            WebView webView = this.webView;
            AdConfig.init(this);
            webView.loadUrl(AdConfig.privacyPolicyUrl);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar up arrow closes this screen; super is still called and its result returned.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }
}
