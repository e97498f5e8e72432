/*
 * Holds a CP goods id, a Google goods id and a price string with getters only; the no-argument
 * constructor leaves all three null.
 */
package com.welbelix.fusionsdk.adapter.entity;

public class Product {

    private String cp_goods_id; //CP的商品ID
    private String google_goods_id; //google商品ID
    private String price; //商品价格

    public Product() {
    }

    public Product(String cp_goods_id, String google_goods_id, String price) {
        this.cp_goods_id = cp_goods_id;
        this.google_goods_id = google_goods_id;
        this.price = price;
    }

    public String getCp_goods_id() {
        return cp_goods_id;
    }

    public String getGoogle_goods_id() {
        return google_goods_id;
    }

    public String getPrice() {
        return price;
    }
}
