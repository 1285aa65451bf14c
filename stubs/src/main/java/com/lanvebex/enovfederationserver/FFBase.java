package com.lanvebex.enovfederationserver;

/**
 * Stand-in for the federation server's FFBase (outside code that can't be had): the common base
 * of its data classes, which can show themselves as text.
 */
public abstract class FFBase {

    public abstract String toText();
}
