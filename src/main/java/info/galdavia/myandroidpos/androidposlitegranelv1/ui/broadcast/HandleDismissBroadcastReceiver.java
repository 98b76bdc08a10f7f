package info.galdavia.myandroidpos.androidposlitegranelv1.ui.broadcast;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HandleDismissBroadcastReceiver extends BroadcastReceiver {

    /**
     * Dismisses the ticket notification. The ticket classes post it with id 0 and put no extra in
     * this intent, so notification 0 is cancelled.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(0);
    }
}
