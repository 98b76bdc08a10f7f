package info.galdavia.myandroidpos.androidposlitegranelv1.database.db;

import android.content.Context;

/**
 * Holds the one DatabaseHelper that every repo shares.
 */
public class DatabaseManager {

    private static DatabaseManager instance;

    private Context context;
    private DatabaseHelper helper;

    private DatabaseManager(Context context) {
        this.context = context;
        helper = new DatabaseHelper(context);
    }

    /**
     * Only the first call of an application creates the helper; later calls keep it. (A new
     * application, as each Robolectric test has, gets its own helper.)
     */
    public static void init(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DatabaseManager(context.getApplicationContext());
        }
    }

    public static DatabaseManager getInstance() {
        return instance;
    }

    public DatabaseHelper getHelper() {
        return helper;
    }
}
