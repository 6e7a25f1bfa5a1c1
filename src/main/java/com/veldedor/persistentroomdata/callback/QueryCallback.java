/*
 * Receives query results: onLoaded with the rows, or onFailure when the result is null.
 */
package com.veldedor.persistentroomdata.callback;

import com.veldedor.persistentroomdata.NotificationEntity;

import java.util.List;

public interface QueryCallback {
    void onLoaded(List<NotificationEntity> data);
    void onFailure();
}
