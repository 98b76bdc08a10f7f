/*
 * Ends a sale through ticket(), after startApp(), and then fires the two actions of the
 * notification posted with id 0: share at index 0 and open at index 1. tap() checks the action's
 * title, sends its PendingIntent and returns the activity that was started, which must carry the
 * PDF MIME type. assertTicket() checks that the URI uses the app's FileProvider authority. It also
 * checks that reading the URI returns as many bytes as the ticket file holds.
 */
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

import java.io.File;

import static info.galdavia.myandroidpos.androidposlitegranelv1.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The actions of the notification a sale's ticket posts: share (HandleShareBroadcastReceiver) and
 * open (HandleBroadcastReceiver).
 */
@RunWith(RobolectricTestRunner.class)
public class TicketNotificationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private File ticket;

    @Before
    public void endASale() throws Exception {
        startApp();
        // ticket() returns the PDF file of the ended sale, which both actions must point at.
        ticket = ticket(app, "Arroz", 1);
    }

    /** Taps the notification's action, which must bear title, and returns the PDF intent it started. */
    private Intent tap(int action, int title) throws Exception {
        // The notification is looked up by id 0, and the action index picks the button.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals(app.getString(title), notification.actions[action].title.toString());
        // send() fires the action's PendingIntent the way a tap in the notification shade would.
        notification.actions[action].actionIntent.send();
        idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("application/pdf", started.getType());
        return started;
    }

    /** The uri is the ticket's, shared through the app's FileProvider. */
    private void assertTicket(Uri pdf) throws Exception {
        assertEquals("info.galdavia.myandroidpos.androidposlitegranelv1.fileprovider", pdf.getAuthority());
        // The content is read back through the content resolver, so the provider must really serve
        // the file; only its length is compared.
        assertEquals(ticket.length(), app.getContentResolver().openInputStream(pdf).readAllBytes().length);
    }

    @Test
    public void shareActionSendsTheTicketPdf() throws Exception {
        Intent share = tap(0, R.string.lbl_share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // "Ticket <sale end time> <business name>" (the file name starts with the end time).
        assertTrue(share.getStringExtra(Intent.EXTRA_SUBJECT).matches(app.getString(R.string.lbl_extra_subject)
                + " \\d{4}-\\d\\d-\\d\\d \\d\\d\\.\\d\\d\\.\\d\\d " + app.getString(R.string.app_name)));
        // The share intent carries the ticket as its stream extra.
        assertTicket(share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void openActionShowsTheTicketPdf() throws Exception {
        Intent view = tap(1, R.string.open_file);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The read URI permission flag must be set so the viewer can open the content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The URI's path ends with the ticket's file name.
        assertTrue(view.getData().getPath().endsWith(ticket.getName()));
        assertTicket(view.getData());
    }
}
