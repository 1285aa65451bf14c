package com.lanvebex.enovffadapterbase.jca;

import javax.resource.cci.ConnectionMetaData;
import javax.resource.spi.ManagedConnection;

/**
 * Stand-in for the adapter base library's FFConnectionMetaDataImpl (outside code that can't be
 * had): describes a connection, with the user of its managed connection's credential.
 */
public class FFConnectionMetaDataImpl implements ConnectionMetaData {

    private ManagedConnection mc;

    public FFConnectionMetaDataImpl(ManagedConnection mc) {
        this.mc = mc;
    }

    public String getEISProductName() {
        return FFManagedConnectionMetaDataImpl.productName(mc);
    }

    public String getEISProductVersion() {
        return "1.0";
    }

    public String getUserName() {
        return FFManagedConnectionMetaDataImpl.userName(mc);
    }
}
