/*
 * Plain holder for one invoice line: a tag title, a title, a subtitle and a price. Each is set
 * through its setter before the row is shown. The price is kept as text, so any formatting happens
 * before setPrice is called.
 */
package com.veldedor.models.datamodels;

/**
 * One invoice row of the invoice screen; built in ResponseParser.
 */
public class Invoice {

    private String tagTitle;
    private String title;
    private String subTitle;
    private String price;

    public String getTagTitle() {
        return tagTitle;
    }

    public void setTagTitle(String tagTitle) {
        this.tagTitle = tagTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
