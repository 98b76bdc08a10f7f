/*
 * Base preference screen giving settings activities shared helpers: a runtime request for storage
 * and camera permission, repeated toasts, an app restart, and the path of a PNG logo under an
 * "/Android POS Pro" folder whose storage root depends on the API level.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.ui.universal;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.widget.Toast;

import info.galdavia.myandroidpos.androidposlitegranelv1.R;

import java.io.File;

public class PreferenceActivityUniversal extends PreferenceActivity {

    private static final String TAG = PreferenceActivityUniversal.class.getSimpleName();

    protected String m_configdir = "/Android POS Pro";
    protected File m_sdcard;



    /**
     * On API 23 and above it returns whether storage write is granted. If it is not, it requests
     * both storage write and camera with code 1 and returns false at once, so callers must act
     * after the permission result. Below 23 it returns true.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG,getResources().getString(R.string.permission_granted));
                return true;
            } else {

                Log.v(TAG,getResources().getString(R.string.permission_denied));
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG,"Nothing");
            return true;
        }
    }

    public void showToast(Context myContext, String myMessage, int counter, int doration) {
        for (int i = 0; i < counter; i++) {
            Toast.makeText(myContext, myMessage, doration).show();
        }
    }

    /**
     * Builds a clear-task intent for the launcher activity, starts it, then exits the process with
     * status 0 so the app restarts with fresh state; this throws if the package has no launch
     * intent.
     */
    public void restartApp() {
        Intent mStartActivity = Intent.makeRestartActivityTask(getApplicationContext().getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName()).getComponent());
        getApplicationContext().startActivity(mStartActivity);
        Runtime.getRuntime().exit(0);
    }

    /**
     * Joins the storage root, m_configdir and logoName plus ".png", so "logo" gives <root>/Android
     * POS Pro/logo.png; the file itself need not exist.
     */
    protected String getImagePath(String logoName, Context myContext) {
        String filePath = null;
        File sdCard, directory;

        sdCard = new File(getDirectoryPath(myContext));
        directory = new File(sdCard + m_configdir);
        File file = new File(directory, logoName + ".png");
        filePath = file.getAbsolutePath();

        return filePath;
    }

    /**
     * From the API level stored in R.integer.android11_api_level_30 upward it uses the public
     * Documents folder; below that level it uses the root of external storage.
     */
    protected String getDirectoryPath(Context myContext) {
        String path;
        if(Build.VERSION.SDK_INT >= myContext.getResources().getInteger(R.integer.android11_api_level_30))
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
        else{
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return path;
    }



}
