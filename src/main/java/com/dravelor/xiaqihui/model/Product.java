/*
 * Read-only holder of a product's id, name, price and image, with the price kept as a String
 * exactly as sent.
 */
package com.dravelor.xiaqihui.model;

/**
 * A product of a brand.
 */
public class Product {
    private int id;
    private String name;
    private String price;
    private String img;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getImg() {
        return img;
    }
}
