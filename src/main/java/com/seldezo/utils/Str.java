/*
 * Wraps one mutable string that get reads and set replaces.
 */
package com.seldezo.utils;

public class Str {
    private String text;

    /**
     * sets content
     */
    public void set(String text) {
        this.text = text;
    }

    /**
     * gets content
     */
    public String get() {
        return text;
    }

    /**
     * Leaves text null until set is called.
     */
    public Str() {
    }

    public Str(String text) {
        this.text = text;
    }
}
