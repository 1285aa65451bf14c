package com.lanvebex.enovffadapterbase.jca;

import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionMetaData;
import javax.resource.spi.security.PasswordCredential;

/**
 * Stand-in for the adapter base library's FFManagedConnectionMetaDataImpl (outside code that
 * can't be had): describes a managed connection, with the user of its credential.
 */
public class FFManagedConnectionMetaDataImpl implements ManagedConnectionMetaData {

    private ManagedConnection mc;

    public FFManagedConnectionMetaDataImpl(ManagedConnection mc) {
        this.mc = mc;
    }

    public String getEISProductName() {
        return productName(mc);
    }

    public String getEISProductVersion() {
        return "1.0";
    }

    public int getMaxConnections() {
        return 0;
    }

    public String getUserName() {
        return userName(mc);
    }

    static String productName(ManagedConnection mc) {
        return mc.getClass().getSimpleName();
    }

    static String userName(ManagedConnection mc) {
        PasswordCredential pc = ((FFManagedConnection) mc).getPasswordCredential();
        return pc == null ? null : pc.getUserName();
    }
}
