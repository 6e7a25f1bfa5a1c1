package com.veldedor.models.datamodels;

/**
 * One analytics row (title, value) of the earning screens; built in ResponseParser.
 */
public class Analytic {

    private String title;
    /**
     * Both fields stay null until set. Nothing here checks or formats them.
     */
    private String value;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
