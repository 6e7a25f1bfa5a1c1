/*
 * Receives the entity on the main thread after the repository has inserted it.
 */
package com.veldedor.persistentroomdata.callback;

import com.veldedor.persistentroomdata.NotificationEntity;

public interface InsertCallback {
    void onInserted(NotificationEntity notificationEntity);
}
