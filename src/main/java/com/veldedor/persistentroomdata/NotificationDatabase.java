package com.veldedor.persistentroomdata;

import android.content.Context;

import d.q.e_2;

/**
 * Holds one process-wide database per app, stored in a file named after the package plus
 * ".notification.db".
 */
public abstract class NotificationDatabase extends d.q.f_2 {
    public abstract NotificationDao getNotificationDao();

    private static NotificationDatabase instance;
    private static final Object LOCK=new Object();
    public static NotificationDatabase getInstance(Context context){
        // Creation is guarded by LOCK so concurrent first callers never open two databases on the
        // same file.
        synchronized (LOCK){
            if (instance==null){
                instance =( NotificationDatabase) e_2.a(context.getApplicationContext(), NotificationDatabase.class,context.getPackageName() + ".notification.db").a();
            }
        }
        return instance;
    }

}
