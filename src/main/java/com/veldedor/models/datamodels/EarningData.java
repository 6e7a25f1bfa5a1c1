/*
 * Plain holder for one earning row: a main heading, a line title and a price kept as text. Each is
 * set through its setter and read back when the row is shown.
 */
package com.veldedor.models.datamodels;

/**
 * One earning row of the earning screens; built in ResponseParser.
 */
public class EarningData {

    private String titleMain;
    private String title;
    private String price;

    public String getTitleMain() {
        return titleMain;
    }

    public void setTitleMain(String titleMain) {
        this.titleMain = titleMain;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
