package info.thana.dictionarychinese;

import android.app.Application;
import android.content.Context;

public class App extends Application {
    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }

    /** Doubles the single quotes of a value put between quotes in SQL. */
    public static String escapeSql(String value) {
        return value.replace("'", "''");
    }
}
