package com.lanvebex.enovffadapterbase.jca;

import javax.resource.cci.Connection;

/**
 * Stand-in for the adapter base library's FFInteraction (outside code that can't be had): the
 * base of an adapter's interaction.
 */
public class FFInteraction {

    protected Connection connection;

    public FFInteraction(Connection connection) {
        this.connection = connection;
    }
}
