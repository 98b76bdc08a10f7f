/*
 * Base fragment with helpers to check network connectivity, to check and request storage
 * permission, and to write single values to the "myCredentials" preferences. Each subclass must
 * supply update(). The helpers that call getActivity or getResources need the fragment to be
 * attached to an activity.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.ui.component;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import androidx.fragment.app.Fragment;

import info.galdavia.myandroidpos.androidposlitegranelv1.R;

import java.util.Locale;

public abstract class UpdatableFragment extends Fragment {
    private static final String TAG = "UpdatableFragment";
    ConnectivityManager conMgr;
    SharedPreferences sharedpreferences;
    SharedPreferences preferenceActivity;
    Locale currentLocale = Locale.getDefault();

    public boolean itHasConnection(Context context) {
        // getActivity returns null while the fragment is detached, so calling this at that time
        // throws.
        conMgr = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return checkConectivity(conMgr, context);
    }

    /**
     * Returns true only when the mobile or Wi-Fi network info exists and its state is CONNECTED.
     * Other network types, such as Ethernet, give false.
     */
    public static boolean checkConectivity(ConnectivityManager conectManager, Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED)
            return true;
        else if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)
            return true;
        return false;
    }

    public boolean isStoragePermissionGranted(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            // Only write storage is checked, so a true result says nothing about the camera
            // permission.
            if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG,getResources().getString(R.string.permission_granted));
                return true;
            } else {
                Log.v(TAG,getResources().getString(R.string.permission_denied));
                // Requests storage and camera together with request code 1. The answer arrives
                // later in onRequestPermissionsResult, so false here only means the request was
                // started.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG,"Nothing");
            return true;
        }
    }


    public void savePreferences(int typeFormat, String key, int intParam, String stringParam, boolean boolParam){
        try {
            sharedpreferences = getActivity().getSharedPreferences("myCredentials", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            // typeFormat picks the stored type: 1 stores intParam, 2 stores stringParam and 3
            // stores boolParam, and the unused parameters are ignored. Any other code commits
            // without changing anything.
            switch (typeFormat){
                case 1:
                    editor.putInt(key,intParam);
                    break;
                case 2:
                    editor.putString(key,stringParam);
                    break;
                case 3:
                    editor.putBoolean(key,boolParam);
                    break;
            }
            // commit writes synchronously. Its boolean result is not checked, and thrown
            // exceptions are only printed.
            editor.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    abstract public void update();
}
