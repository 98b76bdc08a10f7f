/*
 * Handles a broadcast that carries a file path: it dismisses notification 0 and opens the file as
 * a PDF in a viewer the system chooses. On API 24 and later the path becomes a content URI from
 * the app's FileProvider, and on older versions a plain file URI. Any failure is caught and shown
 * as a toast.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.ui.broadcast;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import info.galdavia.myandroidpos.androidposlitegranelv1.R;

import java.io.File;

public class HandleBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("Notification:", "Notification Dialog Closed");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes whatever notification was posted with id 0.
        notificationManager.cancel(0);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context)
                .setContentIntent(contentIntent);
        Bundle data = intent.getExtras();
        if (data != null) {
            try {
                // If the "filePath" extra is missing, get returns null and toString throws, so
                // control goes to the catch and the toast is shown.
                String file = data.get("filePath").toString();
                File pdfFile = new File(file);
                Uri path;
                Intent intent2= new Intent(Intent.ACTION_VIEW);
                if(Build.VERSION.SDK_INT>=24){
                    // The authority must match a provider declared for this app, or getUriForFile
                    // throws. From API 24, file URIs sent to other apps are rejected, hence this
                    // branch.
                    path = FileProvider.getUriForFile(context, "info.galdavia.myandroidpos.androidposlitegranelv1.fileprovider", pdfFile);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    // NEW_TASK is required because a receiver's context is not an Activity.
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //Donamos permisos de lectura de fichero.
                }else{
                    path = Uri.fromFile(pdfFile);
                    // setFlags replaces any flags already set, so it has to run before the
                    // addFlags calls.
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent2.setDataAndType(path, "application/pdf");
                context.startActivity(intent2);
                // Collapses the notification shade so the opened viewer is visible.
                context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context,context.getResources().getString(R.string.isnt_open_file),Toast.LENGTH_LONG).show();
            }
        }
    }
}
