/*
 * Supplies the repository's executors: one background thread for database work, and one that posts
 * runnables to the Android main thread so results can be handed to UI code.
 */
package com.veldedor.persistentroomdata;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors {
    private final Executor ioExecutor;
    private final Executor mainExecutor;
    AppExecutors(Executor ioExecutor,Executor networkExecutor,Executor mainExecutor){
        this.ioExecutor=ioExecutor;
        this.mainExecutor=mainExecutor;
    }
    public AppExecutors() {
      // The single-thread executor runs IO tasks one at a time, in the order they were submitted.
      this(Executors.newSingleThreadExecutor(),Executors.newFixedThreadPool(3),new MainThreadExecutor());
    }
    public Executor getIoExecutor(){
        return ioExecutor;
    }
    public Executor getMainExecutor(){
        return mainExecutor;
    }
    private static class MainThreadExecutor implements Executor {
        private final Handler handler=new Handler(Looper.getMainLooper());
        @Override
        public void execute(Runnable runnable) {
            handler.post(runnable);
        }
    }


}
