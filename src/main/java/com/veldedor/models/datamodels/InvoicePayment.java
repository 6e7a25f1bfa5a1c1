/*
 * Plain holder for one icon row: a title, a value string and an int image id. All are set through
 * setters and read back when the row is drawn.
 */
package com.veldedor.models.datamodels;

/**
 * One icon row (time, distance, payment) of the invoice screen.
 */
public class InvoicePayment {

    private String title;
    private String value;
    private int imageId;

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

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }
}
