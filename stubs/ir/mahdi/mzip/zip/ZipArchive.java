// Stand-in for the MZip archive helper: password-protected zips (AES-256) made and opened with zip4j.
// Errors are logged, not thrown.
package ir.mahdi.mzip.zip;

import android.util.Log;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.File;
import java.io.IOException;

public class ZipArchive {
    private static final String TAG = "ZipArchive";

    /** Zips a file or a folder into destZip; an empty or null password leaves it unencrypted. */
    public static void zip(String source, String destZip, String password) {
        ZipParameters parameters = new ZipParameters();
        if (password != null && password.length() > 0) {
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(EncryptionMethod.AES);
            parameters.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_256);
        }
        File sourceFile = new File(source);
        try (ZipFile zipFile = open(destZip, password)) {
            if (sourceFile.isDirectory()) {
                zipFile.addFolder(sourceFile, parameters);
            } else {
                zipFile.addFile(sourceFile, parameters);
            }
        } catch (IOException e) {
            Log.e(TAG, "zip " + source + " -> " + destZip + " failed", e);
        }
    }

    public static void unzip(String zipPath, String destDir, String password) {
        try (ZipFile zipFile = open(zipPath, password)) {
            zipFile.extractAll(destDir);
        } catch (IOException e) {
            Log.e(TAG, "unzip " + zipPath + " -> " + destDir + " failed", e);
        }
    }

    private static ZipFile open(String zipPath, String password) {
        if (password != null && password.length() > 0) {
            return new ZipFile(zipPath, password.toCharArray());
        }
        return new ZipFile(zipPath);
    }
}
