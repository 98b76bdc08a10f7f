package info.galdavia.myandroidpos.androidposlitegranelv1.ui.broadcast;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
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
 * The open action of the notification a sale's ticket posts.
 */
@RunWith(RobolectricTestRunner.class)
public class HandleBroadcastReceiverTest {

    private Application app;
    private File ticket;
    private Notification notification;

    @Before
    public void endASale() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SettingsScreens.startApp();
        ticket = SettingsScreens.ticket(app, "Arroz", 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = shadowOf(manager).getNotification(0);
    }

    @Test
    public void openActionShowsTheTicketPdf() throws Exception {
        assertEquals(app.getString(R.string.open_file), notification.actions[1].title.toString());
        notification.actions[1].actionIntent.send();
        SettingsScreens.idle();

        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri pdf = view.getData();
        assertEquals("info.galdavia.myandroidpos.androidposlitegranelv1.fileprovider", pdf.getAuthority());
        assertTrue(pdf.getPath().endsWith(ticket.getName()));
        assertEquals(ticket.length(), app.getContentResolver().openInputStream(pdf).readAllBytes().length);
    }
}
