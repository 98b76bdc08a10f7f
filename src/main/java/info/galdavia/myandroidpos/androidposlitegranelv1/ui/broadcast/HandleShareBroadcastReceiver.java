/*
 * Handles a broadcast that carries a file path and a company name: it dismisses notification 0 and
 * opens the system share flow for that file. On API 24 and later the file becomes a FileProvider
 * content URI, and on older versions a file URI. It is sent in an ACTION_SEND intent with a MIME
 * type guessed from the extension, a subject and a text. Failures, such as a missing extra, are
 * caught and reported with a toast.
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
import java.net.URLConnection;

public class HandleShareBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("Notification:", "Notification Dialog Closed");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(0);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context)
                .setContentIntent(contentIntent);
        Bundle data = intent.getExtras();
        if (data != null) {
            try {
                String file = data.get("filePath").toString();
                File pdfFile = new File(file);
                Uri path;
                if(Build.VERSION.SDK_INT>=24){
                    // The authority must match the app's declared provider, or this throws and the
                    // toast is shown.
                    path = FileProvider.getUriForFile(context, "info.galdavia.myandroidpos.androidposlitegranelv1.fileprovider", pdfFile);
                }else{
                    path = Uri.fromFile(pdfFile);
                }

                Intent shareIntent  = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // The type is guessed from the name's extension, so a name ending in .pdf gives
                // application/pdf. An unknown extension gives null, which leaves the intent's type
                // unset.
                String mime_type = URLConnection.guessContentTypeFromName(pdfFile.getName());
                shareIntent.setType(mime_type);
                shareIntent.putExtra(Intent.EXTRA_STREAM, path);
                // The subject joins the label, the first 19 characters of the file name and the
                // "company" extra with spaces. A name shorter than 19 characters makes substring
                // throw, which ends in the toast.
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.lbl_extra_subject) + " "+pdfFile.getName().substring(0, 19)+" " + data.get("company").toString());
                shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.lbl_extra_description));
                // Lets the app that receives the share read the content URI.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(shareIntent);
                // Collapses the notification shade so the share chooser is visible.
                context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context,context.getResources().getString(R.string.isnt_share_file),Toast.LENGTH_LONG).show();
            }
        }
    }
}
