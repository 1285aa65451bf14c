package com.lanvebex.enovfederationserver;

/**
 * Stand-in for the federation server's FFData (outside code that can't be had): a block of bytes.
 */
public class FFData {

    private byte[] data;

    public FFData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
