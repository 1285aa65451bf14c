package com.lanvebex.enovffadapterbase.jca;

import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ManagedConnectionFactory;

/**
 * Stand-in for the adapter base library's FFConnectionFactory (outside code that can't be had):
 * the base of an adapter's connection factory, holding its managed connection factory and manager.
 */
public class FFConnectionFactory {

    protected ManagedConnectionFactory mcf;
    protected ConnectionManager cm;

    public FFConnectionFactory(ManagedConnectionFactory mcf, ConnectionManager cm) {
        this.mcf = mcf;
        this.cm = cm;
    }

    public FFConnectionFactory(ManagedConnectionFactory mcf) {
        this(mcf, null);
    }
}
