/*
 * Robolectric tests that run AppActivity through its lifecycle using the stub ad, analytics and
 * engine classes, then check the preferences, view tree and started intents it leaves behind. Most
 * tests build the activity through loaded(), which runs setup and drains the main looper so the
 * stub AdView's posted onAdLoaded callbacks arrive before any assertion. The activity's public
 * static calls are invoked directly, and their intents are read back from the shadow of the
 * instance just built. Share and save tests first write a small PNG at SCREENSHOT, and
 * removeScreenshot deletes it after every test so the next test starts without one.
 */
package com.Belsalia.PrincessBabyPhone;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * The PNG that the share and save calls are expected to read; only writeScreenshot creates it.
     */
    private static final File SCREENSHOT = new File("/data/data/com.Belsalia.PrincessBabyPhone/files/PrincessBabyPhone.png");

    @After
    public void removeScreenshot() {
        // Runs after every test, so a screenshot written by one test never reaches
        // shareAndSaveWithoutAScreenshotDoNotThrow; delete just returns false when the file is
        // absent.
        SCREENSHOT.delete();
    }

    private static SharedPreferences prefs() {
        // Opens the preferences file named by AppActivity.MY_PREFS_NAME, so the assertions see the
        // activity's own edits.
        return RuntimeEnvironment.getApplication().getSharedPreferences(AppActivity.MY_PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Starts AppActivity as the host does and delivers the ads' first loads. */
    private static AppActivity loaded() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The stub AdView posts onAdLoaded to the main looper instead of calling it, so without
        // this idle no load would reach the activity.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static File exports() {
        return new File(Environment.getExternalStorageDirectory(), "PrincessBabyPhone");
    }

    private static void writeScreenshot() throws Exception {
        SCREENSHOT.getParentFile().mkdirs();
        // A 12 by 7 black image; the unusual size lets the share test prove from the exported
        // file's bounds that it is a copy of this one.
        ImageIO.write(new BufferedImage(12, 7, BufferedImage.TYPE_INT_RGB), "png", SCREENSHOT);
    }

    @Test
    public void launchClearsStaleKeysWritesSettingsAndPassesLifecycleToBanner() {
        prefs().edit().putFloat("scaleRate", 0.5f).putBoolean("viewScale", true)
                .putBoolean("isMoreShow", false).putBoolean("banner_pos_top", true).commit();
        // Only create() runs here, so these checks see the settings written on create before
        // anything else happens.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).create();
        assertFalse(prefs().contains("scaleRate"));
        assertFalse(prefs().contains("viewScale"));
        assertTrue(prefs().getBoolean("isMoreShow", false));
        assertFalse(prefs().getBoolean("banner_pos_top", true));

        // The whole lifecycle runs before any looper idle, so the banner's first load is still
        // queued when destroy is reached.
        controller.start().resume().pause().stop().destroy();
        shadowOf(getMainLooper()).idle();
        // The destroyed banner delivers no load.
        assertFalse(prefs().contains("viewScale"));
        // The rectads poll stops with the activity.
        prefs().edit().putBoolean("rectads", true).commit();
        // 200 ms is twice the interval in which rectadsSwitchesBetweenRectangleAndBanner sees a
        // switch, so a poll that was still running would have hidden the banner by now.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, controller.get().mAdView.getVisibility());
    }

    /**
     * xxhdpi is density 3, so the screen is 1080 by 1920 px and the expected scaleRate is 1770 /
     * 1920 = 0.921875, which is exact as a float; hence the zero delta.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void firstBannerLoadAddsItAtTheBottomAndWritesScale() {
        AppActivity activity = loaded();
        ViewGroup content = activity.findViewById(android.R.id.content);
        RelativeLayout layout = (RelativeLayout) activity.mAdView.getParent();
        assertEquals(content, layout.getParent());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, layout.getLayoutParams().width);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.mAdView.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertTrue(prefs().getBoolean("viewScale", false));
        // 1920 px high at 640 dp, so the smart banner is 50 dp = 150 px.
        assertEquals((1920f - 150) / 1920, prefs().getFloat("scaleRate", 0), 0);

        int children = content.getChildCount();
        // A second load, with a null request that the stub ignores, must not attach the banner's
        // layout again, so the child count stays the same.
        activity.mAdView.loadAd(null);
        shadowOf(getMainLooper()).idle();
        assertEquals(children, content.getChildCount());
    }

    @Test
    public void rectangleSitsTopCentredInPortraitAndTopLeftInLandscape() {
        AppActivity portrait = loaded();
        RelativeLayout layout = (RelativeLayout) portrait.sAdView.getParent();
        assertEquals(portrait.findViewById(android.R.id.content), layout.getParent());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) portrait.sAdView.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_TOP));
        // getRule gives 0 for a rule that was never set, so in portrait the rectangle must be
        // centred through the layout's gravity and not through left alignment.
        assertEquals(0, params.getRule(RelativeLayout.ALIGN_PARENT_LEFT));
        // The mask keeps only the horizontal bits, so any vertical gravity on the layout does not
        // affect the check.
        assertEquals(Gravity.CENTER_HORIZONTAL, layout.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

        // Adds land to the current qualifiers; only activities built afterwards get the landscape
        // configuration, which is why a second activity is loaded.
        RuntimeEnvironment.setQualifiers("+land");
        AppActivity landscape = loaded();
        params = (RelativeLayout.LayoutParams) landscape.sAdView.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_TOP));
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_LEFT));
    }

    @Test
    public void rectadsSwitchesBetweenRectangleAndBanner() {
        AppActivity activity = loaded();
        prefs().edit().putBoolean("rectads", true).commit();
        // idleFor advances the paused looper's clock by 100 ms and runs every task due by then,
        // which must include at least one poll of rectads.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, activity.mAdView.getVisibility());
        assertEquals(View.VISIBLE, activity.sAdView.getVisibility());

        prefs().edit().putBoolean("rectads", false).commit();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, activity.mAdView.getVisibility());
        assertEquals(View.GONE, activity.sAdView.getVisibility());
    }

    @Test
    public void interstitialCallsAndMoreAppsViewTheirStrings() {
        AppActivity activity = loaded();
        // The static call's intent is recorded on the activity just loaded, and
        // getNextStartedActivity returns intents in the order they were started.
        AppActivity.showInterstitial();
        assertEquals(Uri.parse("Admob_Intertitial"), shadowOf(activity).getNextStartedActivity().getData());
        AppActivity.cacheInterstitial();
        AppActivity.cacheInterstitialVideo();
        // Each of the two cache calls starts one VIEW intent carrying the interstitial unit id
        // string.
        for (int i = 0; i < 2; i++) {
            Intent cached = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, cached.getAction());
            assertEquals(activity.getString(R.string.admobInterstitialID), cached.getDataString());
        }
        AppActivity.showmoreapps();
        assertEquals("https://play.google.com/store/apps/developer?id=Belsalia",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void urlThatNoAppCanViewDoesNotCrashTheGame() {
        loaded();
        // With activity checking on, startActivity throws ActivityNotFoundException for an intent
        // that no activity resolves, so the test passes only if showInterstitial handles that
        // exception.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AppActivity.showInterstitial();
    }

    @Test
    public void shareSendsStoreLinkAndACopyOfTheScreenshot() throws Exception {
        AppActivity activity = loaded();
        writeScreenshot();
        AppActivity.OpenShareSheetJNI();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.Belsalia.PrincessBabyPhone",
                sent.getStringExtra(Intent.EXTRA_TEXT));
        File copy = new File(exports(), "PrincessBabyPhone.png");
        // The stream must be a file Uri for the copy in exports(), not for SCREENSHOT itself.
        assertEquals(Uri.fromFile(copy), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Reads only the header, which gives the size without decoding any pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(copy.getPath(), size);
        assertEquals(12, size.outWidth);
        assertEquals(7, size.outHeight);
    }

    @Test
    public void saveWritesATimestampedCopyAndPublishesItToTheMediaStore() throws Exception {
        AppActivity activity = loaded();
        writeScreenshot();
        AppActivity.SaveImageAndroidJNI(false);
        String[] copies = exports().list();
        assertEquals(1, copies.length);
        // The expected name is the base name, then eight digits, an underscore, six digits and
        // .png; if the match fails, the file name is shown as the assertion message.
        assertTrue(copies[0], copies[0].matches("PrincessBabyPhone\\d{8}_\\d{6}\\.png"));
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // The expected sequence is one insert, then an update that sets IS_PENDING to 0, and no
        // delete.
        assertEquals(1, resolver.getInsertStatements().size());
        assertEquals(0, resolver.getUpdateStatements().get(0).getContentValues().getAsInteger(MediaStore.MediaColumns.IS_PENDING).intValue());
        assertTrue(resolver.getDeleteStatements().isEmpty());
    }

    @Test
    public void shareAndSaveWithoutAScreenshotDoNotThrow() {
        // No screenshot exists here because this test writes none and the previous one was deleted
        // after its test; both calls must simply return.
        loaded();
        AppActivity.OpenShareSheetJNI();
        AppActivity.SaveImageAndroidJNI(true);
    }
}
