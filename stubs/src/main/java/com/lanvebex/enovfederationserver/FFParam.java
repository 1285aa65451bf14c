package com.lanvebex.enovfederationserver;

/**
 * Stand-in for the federation server's FFParam (outside code that can't be had): a named request
 * parameter.
 */
public class FFParam {

    private String name;
    private String value;

    public FFParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
