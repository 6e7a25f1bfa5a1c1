/*
 * Mutable record for one notification row. The DAO reads it field by field when binding an insert
 * and fills it through the setters when reading query results. An id of 0, the default, makes the
 * insert assign a new key; title, message and date may be null.
 */
package com.veldedor.persistentroomdata;

public class NotificationEntity {
    private int id;

    private String title;
    private String message;
    private String date;

    private int notificationType;

    public String getDate() {
        return date;
    }

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public int getNotificationType() {
        return notificationType;
    }

    public String getTitle() {
        return title;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNotificationType(int notificationType) {
        this.notificationType = notificationType;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
