/*
 * Holds the price and order id as unchecked strings. The tests expect a price of "6" to cost 6
 * times the Mds_Convert_Rate setting in balance.
 */
package com.pelnoria.union.android.entity;

/**
 * What the game sells: its price in whole currency units and the game's order id.
 */
public class ProductInfo {
    private String price;
    private String orderId;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
