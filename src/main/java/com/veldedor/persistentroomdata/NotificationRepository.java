/*
 * Runs DAO calls on a single background executor and hands results back on the main thread through
 * optional callbacks. One repository is kept in a static field, holding the shared database.
 * Because the IO executor has one thread, deletes, inserts and queries run in the order they are
 * submitted.
 */
package com.veldedor.persistentroomdata;

import android.content.Context;

import com.veldedor.persistentroomdata.callback.InsertCallback;
import com.veldedor.persistentroomdata.callback.QueryCallback;

import java.util.List;

public class NotificationRepository {
    private NotificationDatabase database;
    private AppExecutors appExecutors=new AppExecutors();
    private static NotificationRepository instance;

    public static NotificationRepository getInstance(Context context){
        if(instance==null){
            instance=new NotificationRepository(context);
        }
        return instance;
    }
    private NotificationRepository(Context context){
        database=NotificationDatabase.getInstance(context);

    }

    public void deleteAll(){
        appExecutors.getIoExecutor().execute(()->{
            database.getNotificationDao().deleteAll();
        });
    }

    public void getNotificationsByType(int type, QueryCallback callback){
        appExecutors.getIoExecutor().execute(()->{
            List<NotificationEntity> data=database.getNotificationDao().getNotificationsByType(type);
            // Delivery happens on the main thread, and a null callback drops the result.
            // NotificationDao_Impl returns an empty list rather than null when nothing matches, so
            // onLoaded receives it. If the query throws, the task ends before any callback is
            // called.
            appExecutors.getMainExecutor().execute(()->{
                if(callback==null)
                    return;
                if(data==null)
                    callback.onFailure();
                else
                    callback.onLoaded(data);
            });

        });
    }

    public void insert(NotificationEntity entity,InsertCallback callback){
        appExecutors.getIoExecutor().execute(()->{
            database.getNotificationDao().insert(entity);
            // onInserted receives the same object that was passed in; its id field is not updated
            // with the key the database assigned.
            appExecutors.getMainExecutor().execute(()->{
               if(callback==null)
                   return;
               callback.onInserted(entity);
            });

        });
    }
}
