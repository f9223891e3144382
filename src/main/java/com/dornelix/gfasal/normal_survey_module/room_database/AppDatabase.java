/*
 * Room database that hands out three DAOs from a single shared instance, built lazily by
 * getInstance and reused by every caller.
 */
package com.dornelix.gfasal.normal_survey_module.room_database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.survey.CropDao;
import app.survey.DepartmentDao;
import app.survey.FasalDao;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AppDatabase extends RoomDatabase {
    static final ExecutorService executor = Executors.newFixedThreadPool(1);

    public abstract DepartmentDao getSurveyDao();

    public abstract CropDao getFormDao();

    public abstract FasalDao getOfflineRecordDao();

    private static volatile AppDatabase INSTANCE;

    public static AppDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (AppDatabase.class) {
                // Checked again under the lock, because another thread may have built the instance
                // while this one waited.
                if (INSTANCE == null) {

                    // The application context keeps the singleton from holding on to an activity.
                    // On a schema version change with no migration, Room drops and recreates the
                    // tables, so saved records are lost.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                            AppDatabase.class, "GfasalDataBase").fallbackToDestructiveMigration().build();
                }
            }
        }
        return INSTANCE;
    }
}
