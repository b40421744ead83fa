package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Replacement for LitePal (not served): stores model objects (see {@link LitePalSupport}) in the
 * SQLite database "litepal.db" of the app, one table per class, created on first use (see
 * {@link Mapping}); no litepal.xml is read. Conditions are LitePal's array: the where clause
 * (column names are the field names, the row id is {@code _id}) followed by its '?' arguments.
 */
public class LitePal {

    static final String DB_NAME = "litepal.db";

    private static Context sContext;
    private static SQLiteOpenHelper sHelper;
    private static final Map<Class<?>, Mapping> sMappings = new HashMap<>();

    private LitePal() {
    }

    /** Binds LitePal to the app; a new app context starts afresh. */
    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app != sContext) {
            if (sHelper != null) {
                sHelper.close();
                sHelper = null;
            }
            sMappings.clear();
            sContext = app;
        }
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (sContext == null) {
            throw new IllegalStateException("LitePal.initialize(Context) was not called");
        }
        if (sHelper == null) {
            sHelper = new SQLiteOpenHelper(sContext, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return sHelper.getWritableDatabase();
    }

    static synchronized Mapping mapping(Class<?> modelClass) {
        Mapping mapping = sMappings.get(modelClass);
        if (mapping == null) {
            mapping = new Mapping(modelClass);
            sMappings.put(modelClass, mapping);
        }
        return mapping;
    }

    /** A query; e.g. {@code where("userId = ? and isUploadStutas = ?", id, "0").find(X.class)}. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    /** Deletes the rows matching the conditions (all rows without any); returns how many. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        Mapping mapping = mapping(modelClass);
        return mapping.db().delete(mapping.table(), Mapping.clause(conditions), Mapping.args(conditions));
    }
}
