package com.lanvebex.enovfederationserver;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the federation server's FFValue (outside code that can't be had): one attribute
 * value, either text or binary.
 */
public class FFValue extends FFData {

    private String value;

    public FFValue(String value) {
        super(value.getBytes(StandardCharsets.UTF_8));
        this.value = value;
    }

    public FFValue(byte[] data) {
        super(data);
    }

    public boolean isBinary() {
        return value == null;
    }

    public String getValue() {
        return value;
    }
}
