/*
 * Holds one chat message: its id, text, sender type code, time string and read flag. Every field
 * has a getter and a setter, and the class has the implicit no-argument constructor, which is the
 * shape that bean mappers need to create and fill instances.
 */
package com.veldedor.models.datamodels;

/**
 * A chat message (Firebase bean: sender_type, message, time, is_read, id).
 */
public class Message {

    private String id;
    private String message;
    /**
     * An int code for who sent the message; its values are not defined in this class.
     */
    private int sender_type;
    private String time;
    /**
     * Stays false on a new instance until setIs_read is called.
     */
    private boolean is_read;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getSender_type() {
        return sender_type;
    }

    public void setSender_type(int sender_type) {
        this.sender_type = sender_type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isIs_read() {
        return is_read;
    }

    public void setIs_read(boolean is_read) {
        this.is_read = is_read;
    }
}
