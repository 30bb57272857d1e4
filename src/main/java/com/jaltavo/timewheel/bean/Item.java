/*
 * Plain holder pairing an integer value with a text string; value is readable and writable, text
 * only writable.
 */
package com.jaltavo.timewheel.bean;

public class Item {

    private int value;
    private String text;


    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setText(String text) {
        this.text = text;
    }
}
