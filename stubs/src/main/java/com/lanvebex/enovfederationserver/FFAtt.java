package com.lanvebex.enovfederationserver;

import java.util.Vector;

/**
 * Stand-in for the federation server's FFAtt (outside code that can't be had): a named attribute
 * with its values.
 */
public class FFAtt {

    private String name;
    private Vector values = new Vector();

    public FFAtt(String name) {
        this.name = name;
    }

    public FFAtt(String name, String value, String type) {
        this(name);
        addValue(new FFValue(value));
    }

    public String getName() {
        return name;
    }

    public void addValue(FFValue value) {
        values.addElement(value);
    }

    public Vector getValues() {
        return values;
    }

    /**
     * The first value, or null when there is none.
     */
    public FFValue getValue() {
        return values.isEmpty() ? null : (FFValue) values.elementAt(0);
    }
}
