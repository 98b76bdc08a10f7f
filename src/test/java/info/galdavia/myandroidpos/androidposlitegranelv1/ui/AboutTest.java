/*
 * Tests the About screen reached from the main menu's about item. It covers the version subtitle,
 * the map's markers and its location intent, the link buttons, chat and email feedback, the dialog
 * behind the launcher icon, and the database export on a long press. open() grants external
 * storage write permission before opening the screen, so the export test can write its zip. The
 * permission test instead denies it and builds a separate About. tap() clicks a view, calls idle()
 * and reads the next activity the screen started; each link and feedback test checks that intent.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.ui;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.TextView;

import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import info.galdavia.myandroidpos.androidposlitegranelv1.AppTestSupport;
import info.galdavia.myandroidpos.androidposlitegranelv1.R;

import java.io.File;

import static info.galdavia.myandroidpos.androidposlitegranelv1.AppTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The About screen, opened from the main menu.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private About about;

    @Before
    public void open() {
        // The grant comes before the screen opens, so the default screen already holds the
        // permission that the long-press export needs.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        about = AppTestSupport.open(startApp(), R.id.action_main_about, About.class);
    }

    /** Taps a button and returns the activity it started. */
    private Intent tap(int button) {
        about.findViewById(button).performClick();
        idle();
        // Robolectric's getNextStartedActivity removes the intent it returns, so each tap reads
        // only the intent that its own click started.
        return shadowOf(about).getNextStartedActivity();
    }

    @Test
    public void showsTheVersionLine() throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        assertNotNull(info.versionName);
        // The subtitle is the description resource, a line break, "v " and the installed
        // versionName, so versionName must not be null.
        assertEquals(app.getString(R.string.label_app_description) + "\nv " + info.versionName,
                ((TextView) about.findViewById(R.id.tv_subtitle)).getText().toString());
    }

    @Test
    public void mapShowsTheMarkersAndOpensTheLocation() {
        GoogleMap map = ((MapView) about.findViewById(R.id.mapView)).getMap();
        // Markers are checked in the order they were added: the app's name first, its short name
        // second.
        assertEquals(2, map.getMarkers().size());
        assertEquals("Android POS Lite", map.getMarkers().get(0).getTitle());
        assertEquals("APL", map.getMarkers().get(1).getTitle());
        // The camera's target latitude must equal the latitude used in the geo URI below, to
        // within 1e-9.
        assertEquals(18.684921, map.getCameraPosition().target.latitude, 1e-9);

        // The click point is (0, 0), yet the geo URI holds fixed coordinates, so the location
        // opened does not depend on where the map is tapped.
        map.getOnMapClickListener().onMapClick(new LatLng(0, 0));
        Intent geo = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        assertEquals("geo:18.684921,-100.187607", geo.getDataString());
    }

    @Test
    public void eachLinkButtonOpensItsPage() {
        // buttons and pages are parallel arrays, so buttons[i] must open pages[i]; a new button
        // needs its page at the same index.
        int[] buttons = {R.id.ib_facebook, R.id.ib_twitter, R.id.ib_linkedin, R.id.ib_youtube, R.id.ib_donate,
                R.id.ib_feedback_telegram, R.id.ib_learn_more};
        // The last two pages are built from a fixed chat URL prefix plus a string resource; the
        // others come whole from resources.
        String[] pages = {app.getString(R.string.url_facebook), app.getString(R.string.url_twitter),
                app.getString(R.string.url_linkedin_company), app.getString(R.string.label_youtube_sub),
                app.getString(R.string.label_donate_paypal),
                "http://telegram.me/" + app.getString(R.string.user_profile),
                "http://telegram.me/" + app.getString(R.string.label_channel)};
        for (int i = 0; i < buttons.length; i++) {
            Intent started = tap(buttons[i]);
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(pages[i], started.getDataString());
        }
    }

    @Test
    public void whatsappButtonWritesToTheNumberWhenWhatsappIsInstalled() {
        // With the messaging app not installed, the button only shows the "not installed" toast.
        tap(R.id.ib_feedback_whatsapp);
        assertEquals("WhatsApp not Installed", ShadowToast.getTextOfLatestToast());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Installing a package with that name in the shadow package manager makes the installed
        // check pass on the next tap.
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        Intent chooser = tap(R.id.ib_feedback_whatsapp);
        // The started intent is a chooser; the message it offers is the intent held in its
        // EXTRA_INTENT.
        Intent message = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, message.getAction());
        // The message is a SENDTO to an smsto URI built from the user_number resource, and it is
        // limited to that one package.
        assertEquals(Uri.parse("smsto:" + app.getString(R.string.user_number)), message.getData());
        assertEquals("com.whatsapp", message.getPackage());
    }

    @Test
    public void feedbackButtonWritesAnEmail() {
        Intent chooser = tap(R.id.ibFeedback);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        // The email is addressed to exactly one recipient.
        assertArrayEquals(new String[]{"feedback@mail.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // Only a check that the subject contains the app name is made; the rest of the subject is
        // not fixed.
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).contains(app.getString(R.string.app_name)));
    }

    @Test
    public void iconOpensTheAppDialog() {
        about.findViewById(R.id.iv_ic_launcher).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The icon opens the NiftyDialogBuilder dialog and shows it at once.
        assertTrue(dialog instanceof NiftyDialogBuilder);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void withoutStoragePermissionItIsAskedOnlyForTheExport() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A fresh activity is taken through setup, pause and resume, so any permission request
        // made during the lifecycle would be recorded.
        About denied = Robolectric.buildActivity(About.class).setup().pause().resume().get();
        // Opening and resuming the screen asks for no permission.
        assertNull(shadowOf(denied).getLastRequestedPermission());

        denied.findViewById(R.id.tv_android_pos_pro).performLongClick();
        // Only the export by long press asks for the denied permission.
        assertNotNull(shadowOf(denied).getLastRequestedPermission());
    }

    @Test
    public void longPressOnTheNameExportsTheDatabase() throws Exception {
        about.findViewById(R.id.tv_android_pos_pro).performLongClick();

        // The export writes log.zip into the app's external cache directory.
        File zip = new File(app.getExternalCacheDir(), "log.zip");
        assertTrue(zip.exists());
        // peekNextStartedActivity reads the email intent without removing it. The log mail goes to
        // a single address.
        assertArrayEquals(new String[]{"logs@mailbox.example"}, shadowOf(app).peekNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertSharedDatabaseZip(app, zip);
    }
}
