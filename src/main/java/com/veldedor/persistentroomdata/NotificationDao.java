/*
 * Declares the notification table operations: clear the table, insert one row, and query rows by
 * type.
 */
package com.veldedor.persistentroomdata;

import java.util.List;

public interface NotificationDao {
    void deleteAll();

    void insert(NotificationEntity notificationEntity);

    List<NotificationEntity> getNotificationsByType(int type);


}
