/*
 * A plain holder for a product id and a purchase token, each filled by its own setter.
 */
package com.java.rummybors.googlepay;

/**
 * One order of the pay bridge: the product the game asks for, or the purchase token to consume.
 */
public class ChargePacket {
    private String product;
    private String token;

    public void SetProduct(String product) {
        this.product = product;
    }

    public void SetToken(String token) {
        this.token = token;
    }
}
