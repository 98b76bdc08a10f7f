/*
 * Builds file locations for saved tickets on shared external storage. getPath picks the base
 * directory by API level: public Documents at or above the level in the android11_api_level_30
 * resource, the storage root below it. It then appends the caller's subdirectory and creates it,
 * and createFile names a file inside that directory. getFileName adapts file names for the same
 * API split.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.ui.universal;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import info.galdavia.myandroidpos.androidposlitegranelv1.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;

public class TicketUniversal {
    protected SimpleDateFormat sdTxFormat = new SimpleDateFormat("dd-MMM-yyyy");
    protected SimpleDateFormat sdTxShortFormat = new SimpleDateFormat("dd-MMM-yy");

    public TicketUniversal() {

    }

    /**
     * At or above the resource API level, every ':' becomes '.', so "a:b" turns into "a.b". Below
     * that level the name is returned unchanged.
     */
    protected String getFileName(Context _this, String fileMetaFile) {
        String fileName = "";
        if (Build.VERSION.SDK_INT >= _this.getResources().getInteger(R.integer.android11_api_level_30)) {
            fileName = fileMetaFile.replace(":", ".");
        } else {
            fileName = fileMetaFile;
        }
        return fileName;
    }
    /**
     * Only returns a File handle for filename + fileExtension inside getPath's directory; nothing
     * is written to disk here. Returns null when getPath returns null.
     */
    public static File createFile(String directoryPath, String filename, String fileExtension, String directoryPathAdd_on, Context context) throws IOException {
        File myFile = null;
        File path = TicketUniversal.getPath(directoryPath, directoryPathAdd_on, context);
        if(path!=null) {
            myFile = new File(path, filename + fileExtension);

        }else{
            myFile = null;
        }
        return  myFile;
    }
    public static File getPath(String directoryPath, String directoryPathAdd_on, Context context) {
        File path =null;

        // If external storage is not mounted, no directory is made and null is returned.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String publicDocumentsDir = null;
            if (Build.VERSION.SDK_INT >= context.getResources().getInteger(R.integer.android11_api_level_30)) {
                publicDocumentsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
            } else {
                publicDocumentsDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
            // directoryPath and directoryPathAdd_on are joined with no separator, so any slash
            // between them must come from the arguments.
            path = new File(publicDocumentsDir, directoryPath + directoryPathAdd_on);
            // mkdirs returns false when the directory already exists, so the exists check keeps
            // that case. Null means the directory could neither be created nor found.
            if (!path.mkdirs() && !path.exists()) {
                path = null;
            }
        }
        return path;
    }

    protected String getDirectoryPath(Context _this) {
        String path = null;
        if (Build.VERSION.SDK_INT >= _this.getResources().getInteger(R.integer.android11_api_level_30)) {
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
        } else {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return path;
    }
}
