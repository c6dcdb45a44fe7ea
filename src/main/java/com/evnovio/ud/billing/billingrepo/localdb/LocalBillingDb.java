/*
 * Declares the Room database with a week table and a month table and hands out one instance for
 * the whole process. The first getInstance call builds the database, and later calls return it.
 */
package com.evnovio.ud.billing.billingrepo.localdb;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The app's record of what the store has granted: one row a subscription.
 */
@Database(entities = {Week.class, Month.class}, version = 1, exportSchema = false)
public abstract class LocalBillingDb extends RoomDatabase {

    // Name of the SQLite file on the device.
    private static final String DATABASE_NAME = "purchase_db";

    // Volatile so the double-checked lock never publishes a partly built database.
    private static volatile LocalBillingDb sInstance;

    public abstract EntitlementsDao entitlementsDao();

    // Uses the application context, so the instance holds no reference to an activity.
    public static LocalBillingDb getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LocalBillingDb.class) {
                if (sInstance == null) {
                    // Built with no migrations at schema version 1.
                    sInstance = Room.databaseBuilder(context.getApplicationContext(),
                            LocalBillingDb.class, DATABASE_NAME).build();
                }
            }
        }
        return sInstance;
    }
}
