/*
 * Utility routines for the app's screens: copying text to the clipboard, checking for installed
 * packages, opening share or view intents, showing alert dialogs and toasts, and checking URL
 * extensions. The database routines copy the app database file through FileChannels. One copies it
 * to external storage. The others copy it to a temporary .log file in the external cache, zip it
 * with a password that encryptPassword derives from pkg and ext, and may share it by an
 * ACTION_SEND intent. unZipBackUp reverses this with the same password. getFileName adjusts each
 * timestamped name, and two instance methods write typed values to one private preferences file.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import info.galdavia.myandroidpos.androidposlitegranelv1.R;

import ir.mahdi.mzip.zip.ZipArchive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;

public class Utils {

    private static final String TAG = "Utils";

    /**
     * Copies text to the system clipboard and confirms with a long toast. Before API 11 only the
     * older text-based ClipboardManager exists, so the branch picks the class available at
     * runtime.
     */
    public static void setClipboard(Context context, String text) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager)
                    context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                    context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The label describes the clip to the user and is not part of the copied text.
            android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
        }
        Toast.makeText(context, context.getResources().getString(R.string.msg_text_copied), Toast.LENGTH_LONG).show();
    }

    //METHOD WHICH CHECKS WHETHER THE GIVEN PACKAGE IS INSTALLED ON DEVICE OR NOT.
    public static boolean isAppAvailable(Context context, String appName)
    {
        // getPackageInfo throws NameNotFoundException when no package of that name is installed,
        // so reaching the return means it exists. The flag only asks for extra data, which is
        // ignored here.
        PackageManager pm = context.getPackageManager();
        try
        {
            pm.getPackageInfo(appName, PackageManager.GET_ACTIVITIES);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    /**
     * Opens a user profile URL with a VIEW intent. When the given package is installed, the intent
     * is pinned to it. Otherwise any handler of the URL can take it.
     */
    public static void openTelegramUser(Context context, String user, String packageName) throws PackageManager.NameNotFoundException {
        Intent tryTelegram = new Intent("android.intent.action.VIEW");
        tryTelegram.setData(Uri.parse("http://telegram.me/"+user));
        if(isAppAvailable(context.getApplicationContext(), packageName))
        {
            tryTelegram.setPackage(packageName);
        }
        context.startActivity(tryTelegram);
    }

    /**
     * Instance method that sends an empty plain-text share, limited to a fixed package, through a
     * chooser. It shows a short toast instead when that package is absent.
     */
    public void openWhatsApp(Context context){
        PackageManager pm=context.getPackageManager();
        try {


                Intent waIntent = new Intent(Intent.ACTION_SEND);
                waIntent.setType("text/plain");
                pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
                //Check if package exists or not. If not then code
                //in catch block will be called
                waIntent.setPackage("com.whatsapp");

                waIntent.putExtra(Intent.EXTRA_TEXT, "");
                context.startActivity(Intent.createChooser(waIntent, "Share with"));


        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(context, "WhatsApp is not installed", Toast.LENGTH_SHORT)
                    .show();

        }
    }

    /**
     * Builds and shows a dialog themed with AppTheme. The negative button is added only when
     * positiveButton is true, and its text defaults to "Cancelar". The positive button is always
     * added, and its text defaults to "OK".
     */
    public static void createAlert(Activity activity, int icon, String title, String message, boolean cancelable, boolean positiveButton,
                                   String negativeButtonText, DialogInterface.OnClickListener dialogInterfaceOnClickListener,
                                   String positiveButtonText, DialogInterface.OnClickListener dialogInterfaceOnClickListenerPositive){
        // Wrapping the activity in a ContextThemeWrapper makes the dialog take the app style.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AppTheme));
        builder.setTitle(title).setMessage(message).setCancelable(cancelable);
        if(positiveButton){
            if(negativeButtonText==null)
                negativeButtonText = "Cancelar";
            builder.setIcon(icon).setNegativeButton(negativeButtonText, dialogInterfaceOnClickListener);
        }

        if(positiveButtonText==null)
            positiveButtonText = "OK";
        builder.setIcon(icon).setPositiveButton(positiveButtonText, dialogInterfaceOnClickListenerPositive);
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Same as the overload above, plus a neutral button that is added only when neutralButton is
     * true, with text defaulting to "Neutral".
     */
    public static void createAlert(Activity activity, int icon, String title, String message, boolean cancelable, boolean positiveButton, boolean neutralButton,
                                   String negativeButtonText, DialogInterface.OnClickListener dialogInterfaceOnClickListener,
                                   String positiveButtonText, DialogInterface.OnClickListener dialogInterfaceOnClickListenerPositive,
                                   String neutralButtonText, DialogInterface.OnClickListener dialogInterfaceOnClickListenerNeutral){
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AppTheme));
        builder.setTitle(title).setMessage(message).setCancelable(cancelable);
        if(positiveButton){
            if(negativeButtonText==null)
                negativeButtonText = "Cancelar";
            builder.setIcon(icon).setNegativeButton(negativeButtonText, dialogInterfaceOnClickListener);
        }

        if(neutralButton){
            if(neutralButtonText==null)
                neutralButtonText = "Neutral";
            builder.setNeutralButton(neutralButtonText, dialogInterfaceOnClickListenerNeutral);
        }

        if(positiveButtonText==null)
            positiveButtonText = "OK";
        // setIcon runs on this path every time, so the icon is shown even when no negative button
        // was added.
        builder.setIcon(icon).setPositiveButton(positiveButtonText, dialogInterfaceOnClickListenerPositive);


        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Each pass enqueues another toast with the same text, so the message shows delay times in a
     * row. A delay of zero or less shows nothing.
     */
    public static void showToast(Context context, String msg, int delay, int duration) {
        for (int i = 0; i < delay; i++) {
            Toast.makeText(context, msg, duration).show();
        }
    }

    public static boolean validateFileExtension(String url, String[] extension){
        URI uri = null;
        boolean type = false;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        if (extension.length > 0){
            String ext = extension[0];
            if ((uri != null ? uri.getPath() : url).endsWith(ext)) {
                type = true;
            }else {
                type = false;
            }
        }else {
            type = true;
        }
        return type;
    }

    /**
     * Copies the file at /data/data/<pkg>/databases/<dbName><ext> to the root of external storage.
     * With fileName true, the copy keeps the database name and replaces any earlier copy.
     * Otherwise a timestamp of the form "yyyyMMdd HH:mm:ss" is inserted before ext and passed
     * through getFileName. The toast appears only after the copy completes.
     */
    public static void exportDB(Context context, String pkg, String dbName, String ext, boolean fileName){
        DateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        Date resultdate = new Date();
        System.out.println(sdf.format(resultdate));
        Calendar c = Calendar.getInstance();
        System.out.println(sdf.format(c.getTime()));

        File sd = Environment.getExternalStorageDirectory();
        File data = Environment.getDataDirectory();
        FileChannel source=null;
        FileChannel destination=null;
        String currentDBPath = "/data/" + pkg + "/databases/"+dbName+ext;
        String back_db = null;
        if(fileName){
            back_db = dbName+ext;
        }else {
            back_db = getFileName(context, dbName+"_"+sdf.format(c.getTime())+ext);
        }

        File currentDB = new File(data, currentDBPath);
        File backupDB = new File(sd, back_db);

        try {
            // transferFrom writes source.size() bytes from position 0 into the new output, so the
            // backup is a byte copy of the file as it is now.
            source = new FileInputStream(currentDB).getChannel();
            destination = new FileOutputStream(backupDB).getChannel();
            destination.transferFrom(source, 0, source.size());
            source.close();
            destination.close();

            Toast.makeText(context, "DB "+dbName+"\nExported!", Toast.LENGTH_LONG).show();
        } catch(IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the database into a temporary .log file in the external cache and zips it into
     * log.zip there, with a password derived from pkg and ext. It then deletes the temporary file
     * and, when isSend is true, shares the zip. If the temporary file cannot be created, it
     * returns without making a zip.
     */
    public static void exportDB(Context context, String pkg, String dbName, String ext, boolean fileName, boolean isSend){
        DateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        Date resultdate = new Date();
        System.out.println(sdf.format(resultdate));
        Calendar c = Calendar.getInstance();
        System.out.println(sdf.format(c.getTime()));

        File cacheDir = context.getExternalCacheDir();
        FileChannel source=null;
        FileChannel destination=null;
        String back_db = null;
        if(fileName){
            // This name only becomes the prefix of the temp file. createTempFile appends a random
            // number and the ".log" suffix, so an existing file is not overwritten.
            back_db = "process"+".log";
        }else {
            back_db = "process"+"_"+sdf.format(c.getTime())+".log";
        }

        File currentDB = context.getDatabasePath(dbName+ext);
        File backupDB = null;
        try {
            backupDB = File.createTempFile(getFileName(context,back_db),".log",cacheDir);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        try {
            source = new FileInputStream(currentDB).getChannel();
            destination = new FileOutputStream(backupDB).getChannel();
            destination.transferFrom(source, 0, source.size());
            source.close();
            destination.close();
        } catch(IOException e) {
            e.printStackTrace();
        }

        File zipFile = new File(cacheDir+"/"+"log"+".zip");
        if (zipFile.exists()){
            zipFile.delete();
        }
        // The archive password is the SHA-1 hex of ".log"+pkg+ext, so unZipBackUp needs the same
        // pkg and ext to open it.
        ZipArchive.zip(backupDB.getAbsolutePath(), cacheDir+"/"+ "log"+".zip",encryptPassword(".log"+pkg+ext));

        // The plain copy is removed once zipped, leaving only the password-protected archive in
        // the cache.
        if (backupDB.exists()){
            backupDB.delete();
        }

        if (isSend){
            File fileSend = new File(cacheDir+"/"+"log"+".zip");
            shareFile(fileSend, context);
        }
    }

    /**
     * Offers the zip through an ACTION_SEND intent with a fixed recipient and a subject built from
     * the app name. The file is passed as a content URI from the FileProvider whose authority is
     * provider_authority plus ".fileprovider". getUriForFile throws if that provider does not
     * serve the file's path, and the catch then skips the share.
     */
    private static void shareFile(File file, Context context){
        try {
            Intent emailIntent = new Intent();
            emailIntent.setAction(Intent.ACTION_SEND);
            //put data into intent
            emailIntent.putExtra(Intent.EXTRA_EMAIL,
                    new String[]{"logs@mailbox.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                    "Log " + context.getString(R.string.app_name));
            emailIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getResources().getString(R.string.provider_authority)+".fileprovider", file));

            //Email type
            emailIntent.setType("application/zip");
            emailIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

            // Only NEW_TASK and GRANT_READ_URI_PERMISSION reach startActivity. NEW_TASK lets a
            // non-activity context start it, and the read grant lets the receiving app read the
            // content URI.
            emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            context.startActivity(emailIntent);

            //Close all system dialogs on screen
            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.sendBroadcast(closeDialog);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the lowercase hex SHA-1 of the password's UTF-8 bytes, 40 characters on success. It
     * returns an empty string if the digest or the charset is unavailable. The zip routines use it
     * as the archive password.
     */
    public static String encryptPassword(String password){
        String sha1="";
        try {
            MessageDigest crypt = MessageDigest.getInstance("SHA-1");
            crypt.reset();
            crypt.update(password.getBytes("UTF-8"));
            sha1 = byteToHex(crypt.digest());
        }
        catch(NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        catch(UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sha1;
    }

    /**
     * Renders each byte as two lowercase hex digits with a leading zero. For a Byte argument, %x
     * formats the unsigned value, so -1 becomes "ff" and 10 becomes "0a".
     */
    public static String byteToHex(final byte[] hash)
    {
        Formatter formatter = new Formatter();
        for (byte b : hash)
        {
            formatter.format("%02x", b);
        }
        String result = formatter.toString();
        formatter.close();
        return result;
    }

    /**
     * Set by each save method to the private myCredentials preferences file.
     */
    SharedPreferences sharedpreferences;
    SharedPreferences preferenceActivity;
    /**
     * Writes one typed value under key: how 1 stores numData, 2 stores stringData and 3 stores
     * booleanData, and the other data arguments are ignored. Any other value of how commits an
     * empty edit and changes nothing.
     */
    public void savePreferences(int how, String key, int numData, String stringData, boolean booleanData, Context context){
        try {
            sharedpreferences = context.getSharedPreferences("myCredentials", Context.MODE_PRIVATE); //se cargará y podremos editar el sharedPreference con nombre myCredentials
            SharedPreferences.Editor editor = sharedpreferences.edit();

            switch (how) {
                case 1://si how vale 1, almacenamos un dato int
                    editor.putInt(key, numData);
                    break;
                case 2://si how vale 2, almacenamos un String
                    editor.putString(key, stringData);
                    break;
                case 3://si how vale 3, almacenamos un Boolean
                    editor.putBoolean(key, booleanData);
                    break;
            }
            // commit writes to storage synchronously on the calling thread.
            editor.commit(); //confirmamos los cambios en sharedPreference
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs the same typed write as savePreferences, with the same codes for how and the same
     * preferences file.
     */
    public void getSavePreferences(int how, String key, int numData, String stringData, boolean booleanData, Context context){
        try {
            sharedpreferences = context.getSharedPreferences("myCredentials", Context.MODE_PRIVATE); //se cargará y podremos editar el sharedPreference con nombre myCredentials
            SharedPreferences.Editor editor = sharedpreferences.edit();

            switch (how) {
                case 1://si how vale 1, almacenamos un dato int
                    editor.putInt(key, numData);
                    break;
                case 2://si how vale 2, almacenamos un String
                    editor.putString(key, stringData);
                    break;
                case 3://si how vale 3, almacenamos un Boolean
                    editor.putBoolean(key, booleanData);
                    break;
            }
            editor.commit(); //confirmamos los cambios en sharedPreference
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the fixed log.zip that the isSend overload of exportDB writes in the external cache,
     * if it exists.
     */
    public static void deleteLogFile(Context context){
        File cacheDir = context.getExternalCacheDir();
        File zipFile = new File(cacheDir+"/"+"log"+".zip");
        if (zipFile.exists()){
            zipFile.delete();
            Log.d("File", "Deleted");
        }
    }

    /**
     * Deletes the file at the given path, such as the path bkDB returns. A null or missing path
     * does nothing.
     */
    public static void deleteLogFile(String fileN, Context context){
        File cacheDir = context.getExternalCacheDir();
        if (fileN!=null){
            File zipFile = new File(fileN);
            if (zipFile.exists()){
                zipFile.delete();
                Log.d("File", "Deleted");
            }
        }
    }

    /**
     * Copies the database to a temp .log file in the external cache and zips it with the password
     * derived from pkg and ext into Backup_<timestamp>_log.zip. It then deletes the temp file and
     * may share the zip. Returns the zip's path, or null if creating the temp file or copying
     * fails.
     */
    public static String bkDB(Context context, String pkg, String dbName, String ext, boolean fileName, boolean isSend){
        DateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        Date resultdate = new Date();
        System.out.println(sdf.format(resultdate));
        Calendar c = Calendar.getInstance();
        System.out.println(sdf.format(c.getTime()));

        File cacheDir = context.getExternalCacheDir();
        FileChannel source=null;
        FileChannel destination=null;
        String back_db = null;
        if(fileName){
            back_db = "process"+".log";
        }else {
            back_db = "process"+"_"+sdf.format(c.getTime())+".log";
        }

        File currentDB = context.getDatabasePath(dbName+ext);
        File backupDB = null;
        try {
            backupDB = File.createTempFile(getFileName(context,back_db),".log",cacheDir);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        try {
            source = new FileInputStream(currentDB).getChannel();
            destination = new FileOutputStream(backupDB).getChannel();
            destination.transferFrom(source, 0, source.size());
            source.close();
            destination.close();
        } catch(IOException e) {
            e.printStackTrace();
            return null;
        }

        File zipFile = new File(cacheDir+"/"+"log"+".zip");
        if (zipFile.exists()){
            zipFile.delete();
        }

        // With the timestamp in the name, successive backups do not replace each other.
        // getFileName turns its colons into dots at or above the configured API level.
        String fileNameLog = cacheDir+"/"+getFileName(context,"Backup_"+sdf.format(c.getTime()))+"_"+"log"+".zip";

        ZipArchive.zip(backupDB.getAbsolutePath(), fileNameLog,encryptPassword(".log"+pkg+ext));

        if (backupDB.exists()){
            backupDB.delete();
        }

        if (isSend){
            File fileSend = new File(fileNameLog);
            // The same timestamp goes into the mail subject through the dated shareFile overload.
            shareFile(fileSend,sdf.format(c.getTime()), context);
        }
        return fileNameLog;
    }

    /**
     * Replaces every ':' with '.' when the device API level is at least the android11_api_level_30
     * integer resource. For example, "process_yyyyMMdd HH:mm:ss.log" becomes "process_yyyyMMdd
     * HH.mm.ss.log". Below that level the name is returned unchanged.
     */
    public static String getFileName(Context context, String fileName){
        if (Build.VERSION.SDK_INT >= context.getResources().getInteger(R.integer.android11_api_level_30)){
            fileName = fileName.replace(":",".");
        }
        return fileName;
    }

    private static void shareFile(File file, String date, Context context){
        File fileNew = new File(file.getAbsolutePath().toString());
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            fileUri = FileProvider.getUriForFile(context, context.getResources().getString(R.string.provider_authority)+".fileprovider",fileNew);
        }else {
            fileUri = Uri.fromFile(fileNew);
        }

        try {
            Intent emailIntent = new Intent();
            emailIntent.setAction(Intent.ACTION_SEND);
            //put data into intent
            emailIntent.putExtra(Intent.EXTRA_EMAIL,
                    new String[]{"backup@mailbox.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                    context.getResources().getString(R.string.title_information_backup_2)+" "+ date+" "+context.getResources().getString(R.string.app_name));
            emailIntent.putExtra(Intent.EXTRA_STREAM, fileUri);

            //Email type
            emailIntent.setType("application/zip");
            emailIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(emailIntent);

            //Close all system dialogs on screen
            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.sendBroadcast(closeDialog);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Restores a zip made by bkDB or exportDB. It empties the external cache, unzips path into it
     * with the password derived from pkg and ext, and moves the extracted .log file to
     * androidPOS.db in the cache. Returns that file, or null if the first regular file found is
     * not a .log file or on any failure.
     */
    public static File unZipBackUp(String path, String pkg, String ext, Context context){
        File cacheDir = context.getExternalCacheDir();
        File currentDB = new File(context.getExternalCacheDir(), "/androidPOS"+ ".db");
        try {
            // Directory contents are deleted one level deep before the directory itself, because
            // File.delete fails on a non-empty directory.
            for(File f : cacheDir.listFiles()){
                if(f.isDirectory())
                {
                    String[] files = f.list();

                    for (int i = 0; i < files.length; i++)
                    {
                        new File(f, files[i]).delete();
                    }
                }else{
                    System.out.println(f.getName());
                }
                f.delete();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        ZipArchive.unzip(path,cacheDir.getAbsolutePath(),encryptPassword(".log"+pkg+ext));

        try {
            // Only the first regular file listed decides the result. A .log file is moved and
            // returned, and any other file returns null at once.
            for(File f : cacheDir.listFiles()){
                if(!f.isDirectory())
                {
                    String fileName = f.getAbsolutePath();
                    // A name with no dot makes lastIndexOf return -1, so substring throws and the
                    // outer catch leads to null.
                    String ext_= fileName.substring(fileName.lastIndexOf("."));
                    if (ext_.equals(".log")){
                        try {
                            // Files.move exists only from API 26. On older runtimes the
                            // NoSuchMethodError falls back to File.renameTo, and so does any other
                            // move failure.
                            Files.move(f.toPath(), currentDB.toPath());
                        } catch (NoSuchMethodError noSuchMethodError) {
                            f.renameTo(currentDB);
                            noSuchMethodError.printStackTrace();
                        }catch (Exception e){
                            f.renameTo(currentDB);
                        }
                        return currentDB;
                    }else{
                        return null;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
