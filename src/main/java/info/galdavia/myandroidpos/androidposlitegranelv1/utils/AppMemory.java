/*
 * Reads Java heap use from Runtime (totalMemory minus freeMemory) and native heap from Debug, and
 * logs or returns the figures in megabytes. The long memoryInfo overload compares used Java heap
 * with a caller's limit. When the limit is exceeded, pasarActivityEstiloIntent schedules the given
 * activity to start again with the supplied extras, then ends the process.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.utils;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Debug;
import android.util.Log;
import android.widget.Toast;

public class AppMemory {
    static SharedPreferences sharedpreferences;
    public static final String COMPANY = "companyKey";
    public static final String POSITION = "positionKey";

    public static final String MyPREFERENCES = "MyPrefs";

    /**
     * limiteMemoriaMB is compared with used Java heap in MB; above it the
     * app restarts with the given extras.
     */
    public static <T> void memoryInfo(Context context , Class<T> activityClass, double limiteMemoriaMB,Object objetoGuardar,String control,
                                      String nombreProyecto, int position, int idProyecto, int idControl,
                                      String etapa, String tipo, int idEtapa, int idTipo, String estilo ){

        // Example: totalMemory 64 MB and freeMemory 16 MB give 48 MB used; with limiteMemoriaMB 40
        // the check below is true and the app restarts.
        Runtime rt = Runtime.getRuntime();
        long maxNativeHeap = rt.maxMemory();
        long useAndroid = rt.totalMemory();
        long freeAndroid = rt.freeMemory();
        long useNative = Debug.getNativeHeapAllocatedSize();

        Log.d("Total", String.valueOf(maxNativeHeap / 1024L / 1024L));
        Log.e("UsadaXApp", String.valueOf(formatMemoryText(useAndroid - freeAndroid)));
        Log.i("Native", String.valueOf(formatMemoryText(useNative)));
        Log.d("Total:", String.valueOf(formatMemoryText(useAndroid - freeAndroid + useNative)));

        // Strictly greater: used heap exactly equal to the limit does not trigger a restart.
        if ((useAndroid - freeAndroid)*1.0f/1024f/1024f > limiteMemoriaMB) {
            Log.e("Memoria", "Referescara");
            sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            // When the restart succeeds, System.exit ends the process, so the logs after this call
            // run only if scheduling failed inside the swallowed try.
            pasarActivityEstiloIntent(context, activityClass, objetoGuardar, control, nombreProyecto, position, idProyecto, idControl, etapa, tipo, idEtapa, idTipo, estilo);
            Log.d("Refresca", "Bien");
        }
        Log.d("Limite de memoria:", String.valueOf(limiteMemoriaMB));
    }
    @SuppressLint("DefaultLocale")
    private static String formatMemoryText(long mem) {
        // Uses the default locale, so the decimal separator can vary; 3,145,728 bytes prints as
        // 3.0 MB.
        return String.format("%.1f MB", mem*1.0f/1024f/1024f);
    }
    @SuppressLint("DefaultLocale")
    public static long memoryInfo(Context context) {

        Runtime rt = Runtime.getRuntime();
        long maxNativeHeap = rt.maxMemory();
        long useAndroid = rt.totalMemory();
        long freeAndroid = rt.freeMemory();
        long useNative = Debug.getNativeHeapAllocatedSize();

        Log.i("MemoryInf ", "Total " + String.valueOf(maxNativeHeap / 1024L / 1024L)
                +" Nativa: " + formatMemoryText( useNative)
                +" Usada: " + formatMemoryText(useAndroid - freeAndroid));
        Double limitePorApp = (maxNativeHeap / 1024L / 1024L)*0.85;
        Toast.makeText(context, "MemoryInf Limit " + limitePorApp, Toast.LENGTH_SHORT).show();
        return (useAndroid - freeAndroid)*1L / 1024L / 1024L;//Memoria usada
    }
    @SuppressLint("DefaultLocale")
    public static int memoryInf(Context context) {
        Runtime rt = Runtime.getRuntime();
        long maxNativeHeap = rt.maxMemory();
        long useAndroid = rt.totalMemory();
        long freeAndroid = rt.freeMemory();
        long useNative = Debug.getNativeHeapAllocatedSize();

        Log.i("MemoryInf ", "Total " + String.valueOf(maxNativeHeap / 1024L / 1024L)
                + " ->Nativa: " + formatMemoryText(useNative)
                + " ->Usada: " + formatMemoryText(useAndroid - freeAndroid));
        return (int) (maxNativeHeap / 1024L / 1024L);
    }
    public static <T> Intent pasarActivityEstiloIntent(Context context , Class<T> activityClass, Object objetoGuardar,String control, String nombreProyecto,
                                                       int position, int idProyecto, int idControl, String etapa, String tipo,
                                                       int idEtapa, int idTipo, String estilo){
        // The extras rebuild the target screen's state after the restart; COMPANY is always sent
        // as an empty string.
        Intent mStartActivity = new Intent(context, activityClass);
        try {
            mStartActivity.putExtra(COMPANY, "");
            mStartActivity.putExtra("control", control);
            mStartActivity.putExtra("proyecto", nombreProyecto);
            mStartActivity.putExtra(POSITION, position);
            mStartActivity.putExtra("id_proyecto", idProyecto);
            mStartActivity.putExtra("id_control", idControl);
            mStartActivity.putExtra("etapa", etapa);
            mStartActivity.putExtra("tipo",tipo);
            mStartActivity.putExtra("id_etapa", idEtapa);
            mStartActivity.putExtra("id_tipo", idTipo);
            mStartActivity.putExtra("estilo", estilo);
            mStartActivity.putExtra("estilo", estilo);
            mStartActivity.putExtra("estilo", estilo);

            // CLEAR_TASK with NEW_TASK makes the relaunch start a fresh task instead of stacking
            // on the old one.
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            int mPendingIntentId = 123456;
            // FLAG_CANCEL_CURRENT replaces any pending intent already held under the same request
            // id, so only the latest extras are delivered.
            PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId,    mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            // restart the app shortly after killing the process
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
            System.exit(0);

        } catch (Exception ex) {

        }
        Log.d("Sqlite", "No se actualizaron los conceptos");
        return mStartActivity;
    }
}
