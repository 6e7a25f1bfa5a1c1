/*
 * Keeps one Room database in a static field, built on the first request. For package
 * com.example.app the file is named com.example.app.notification.db. The lock makes concurrent
 * first calls build it only once.
 */
package com.veldedor.persistentroomdata;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class NotificationDatabase extends RoomDatabase {
    public abstract NotificationDao getNotificationDao();

    private static NotificationDatabase instance;
    private static final Object LOCK=new Object();
    public static NotificationDatabase getInstance(Context context){
        synchronized (LOCK){
            if (instance==null){
                instance = Room.databaseBuilder(context.getApplicationContext(), NotificationDatabase.class,context.getPackageName() + ".notification.db").build();
            }
        }
        return instance;
    }

}
