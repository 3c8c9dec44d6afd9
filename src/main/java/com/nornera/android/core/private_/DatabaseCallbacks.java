package com.nornera.android.core.private_;

/** Told by DatabaseHelper when the database is created, upgraded or downgraded. */
public interface DatabaseCallbacks {
    void onCreate(DatabaseHelper helper);

    void onUpgrade(DatabaseHelper helper, int oldVersion, int newVersion);

    void onDowngrade(DatabaseHelper helper, int oldVersion, int newVersion);
}
