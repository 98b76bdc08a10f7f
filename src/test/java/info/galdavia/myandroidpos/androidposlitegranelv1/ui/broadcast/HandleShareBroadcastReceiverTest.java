package info.galdavia.myandroidpos.androidposlitegranelv1.ui.broadcast;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import info.galdavia.myandroidpos.androidposlitegranelv1.R;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.preferences.SettingsScreens;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share action of the notification a sale's ticket posts.
 */
@RunWith(RobolectricTestRunner.class)
public class HandleShareBroadcastReceiverTest {

    @Test
    public void shareActionSendsTheTicketPdf() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SettingsScreens.startApp();
        File ticket = SettingsScreens.ticket(app, "Arroz", 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(0);

        assertEquals(app.getString(R.string.lbl_share), notification.actions[0].title.toString());
        notification.actions[0].actionIntent.send();
        SettingsScreens.idle();

        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/pdf", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_SUBJECT).startsWith(app.getString(R.string.lbl_extra_subject)));
        Uri pdf = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("info.galdavia.myandroidpos.androidposlitegranelv1.fileprovider", pdf.getAuthority());
        assertEquals(ticket.length(), app.getContentResolver().openInputStream(pdf).readAllBytes().length);
    }
}
