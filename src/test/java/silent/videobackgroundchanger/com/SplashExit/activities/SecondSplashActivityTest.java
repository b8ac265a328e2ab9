/*
 * Exercises the home screen SecondSplashActivity. Its start button picks an image, which must load
 * the chosen picture and open the eraser or report why it can't. When AdConfig.extraScreenStatus
 * is "1", the start button detours through ExtraActivity. The tests also cover the creation,
 * share, rate and privacy controls, and both ways of leaving by back. Each test gets a freshly
 * built home from setUp, and tearDown restores the AdConfig statics so flags set in one test can't
 * steer another. Picks supplies the photo files, pick answers and eraser checks, and next()
 * reduces the following started activity to a comparable string.
 */
package silent.videobackgroundchanger.com.SplashExit.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.personal.adsdk.AdConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import silent.videobackgroundchanger.com.ExtraActivity;
import silent.videobackgroundchanger.com.Picks;
import silent.videobackgroundchanger.com.R;
import silent.videobackgroundchanger.com.commonUse.SharedBitmapHolder;
import silent.videobackgroundchanger.com.tkcreation.MyCreationActivity;

@RunWith(RobolectricTestRunner.class)
public class SecondSplashActivityTest {

    /**
     * Built anew for every test; Robolectric records what it starts, which next() and the tests
     * read back.
     */
    private SecondSplashActivity home;

    @Before
    public void setUp() {
        // Cleared before the activity is built, so no bitmap from another test is present when the
        // home screen starts.
        SharedBitmapHolder.sourceBitmap = null;
        home = Robolectric.buildActivity(SecondSplashActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Restores the three statics the tests change; a null privacy URL is the case where the
        // privacy control only toasts.
        AdConfig.extraScreenStatus = "0";
        AdConfig.exitAdStatus = "0";
        AdConfig.privacyPolicyUrl = null;
    }

    private String next() {
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Explicit intents give their class name, implicit ones their action, and null means
        // nothing was started; each getNextStartedActivity call consumes one intent.
        return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    @Test
    public void startWithPickedPhotoOpensEraser() throws Exception {
        File photo = Picks.photo("home.png", Color.GREEN);
        // Every pick starts with a click on the start button; the chosen URI then comes back as
        // the pick result.
        home.findViewById(R.id.iv_start).performClick();
        assertNull(Picks.answer(home, Picks.contentUri(photo)));
        Picks.assertEraserOpened(home);

        // Reset between the two picks so the file-URI pick starts from the same empty state as the
        // content-URI one.
        SharedBitmapHolder.sourceBitmap = null;
        home.findViewById(R.id.iv_start).performClick();
        assertNull(Picks.answer(home, Uri.fromFile(photo)));
        Picks.assertEraserOpened(home);
    }

    @Test
    public void picksWithoutDataOrFileToast() {
        home.findViewById(R.id.iv_start).performClick();
        // Three failing answers are tried: no data, a file URI to a missing path, and a
        // downloads-provider id that resolves to no file. The first two give one message, the
        // third another.
        assertEquals("Impossible to find image.", Picks.answer(home, null));
        home.findViewById(R.id.iv_start).performClick();
        assertEquals("Impossible to find image.", Picks.answer(home, Uri.parse("file:///no/such/photo.png")));
        home.findViewById(R.id.iv_start).performClick();
        assertEquals("Error Fetching Image", Picks.answer(home, Picks.downloadsUri("msf:12")));
        // None of the failures leaves a bitmap behind.
        assertNull(SharedBitmapHolder.sourceBitmap);
    }

    @Test
    public void extraScreenPicksTheSameWay() throws Exception {
        // With the extra screen on, the start button goes to ExtraActivity instead of picking.
        AdConfig.extraScreenStatus = "1";
        home.findViewById(R.id.iv_start).performClick();
        assertEquals(ExtraActivity.class.getName(), next());

        // Built on its own rather than from the recorded intent, since only its buttons are
        // exercised.
        ExtraActivity extra = Robolectric.buildActivity(ExtraActivity.class).setup().get();
        extra.findViewById(R.id.btn_video).performClick();
        // btn_video picks the same way as the home start button, with the same failure and eraser
        // paths.
        Picks.assertNoImageSaysSo(extra);
        extra.findViewById(R.id.btn_video).performClick();
        assertNull(Picks.answer(extra, Uri.fromFile(Picks.photo("extra.png", Color.GREEN))));
        Picks.assertEraserOpened(extra);
        extra.findViewById(R.id.ivBack).performClick();
        assertTrue(extra.isFinishing());
    }

    @Test
    public void homeControlsOpenTheirScreens() throws Exception {
        home.findViewById(R.id.iv_creation).performClick();
        assertEquals(MyCreationActivity.class.getName(), next());

        Picks.forgetProviderRoots();
        // Share writes image.png into the external cache and wraps an ACTION_SEND in a chooser;
        // the inner intent sits under EXTRA_INTENT with a content URI from the app's provider.
        home.findViewById(R.id.iv_share).performClick();
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://silent.videobackgroundchanger.com.provider/shared_images/image.png"), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(new File(home.getExternalCacheDir(), "image.png").length() > 0);

        home.findViewById(R.id.iv_rate).performClick();
        assertEquals(Uri.parse("market://details?id=silent.videobackgroundchanger.com"), shadowOf(home).getNextStartedActivity().getData());
        // From here on, Robolectric refuses to start intents that no activity handles, so the
        // second rate click takes the failure path and toasts.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        home.findViewById(R.id.iv_rate).performClick();
        assertEquals("Please Check Internet Connenction", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        home.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // 2.1 seconds is past the two-second window, so the next press counts as a first press
        // again and only toasts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        // An immediate second press falls inside the window and closes home.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void exitScreenYesClosesHome() {
        // With the exit screen on, back starts ExitActivity for a result instead of toasting.
        AdConfig.exitAdStatus = "1";
        home.onBackPressed();
        Intent exitIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(ExitActivity.class.getName(), exitIntent.getComponent().getClassName());

        ExitActivity no = Robolectric.buildActivity(ExitActivity.class, exitIntent).setup().get();
        no.findViewById(R.id.btn_no).performClick();
        assertTrue(no.isFinishing());
        // Handing the No result back leaves home open.
        shadowOf(home).receiveResult(exitIntent, shadowOf(no).getResultCode(), null);
        assertFalse(home.isFinishing());

        // A second ExitActivity from the same intent tests Yes; its result closes home.
        ExitActivity yes = Robolectric.buildActivity(ExitActivity.class, exitIntent).setup().get();
        yes.findViewById(R.id.btn_yes).performClick();
        shadowOf(home).receiveResult(exitIntent, shadowOf(yes).getResultCode(), null);
        assertTrue(home.isFinishing());
    }

    @Test
    public void privacyOpensThePolicyUrlUnderALightToolbarAndUpCloses() {
        home.findViewById(R.id.iv_privacy).performClick();
        // A null policy URL only toasts and starts nothing.
        assertEquals("Please Check Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(next());

        AdConfig.privacyPolicyUrl = "http://www.appserver.example/privacy.html";
        home.findViewById(R.id.iv_privacy).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView page = web.findViewById(R.id.wvPrivacyPolicy);
        assertEquals(AdConfig.privacyPolicyUrl, shadowOf(page).getLastLoadedUrl());
        // A link no app can open does nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Returning true means the client handled the URL, so the WebView doesn't load it either.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:privacy@appserver.example"));
        assertEquals("Privacy Policy", web.getSupportActionBar().getTitle());
        ViewGroup toolbar = web.findViewById(R.id.toolbar);
        TextView title = null;
        // Takes the last TextView child of the toolbar as its title view.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof TextView) {
                title = (TextView) toolbar.getChildAt(i);
            }
        }
        assertEquals("Privacy Policy", title.getText().toString());
        // Luminance above one half means the title is drawn in a light color.
        assertTrue(Color.luminance(title.getCurrentTextColor()) > 0.5f);
        // Selecting the Up item closes the page.
        web.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(web.isFinishing());
    }
}
