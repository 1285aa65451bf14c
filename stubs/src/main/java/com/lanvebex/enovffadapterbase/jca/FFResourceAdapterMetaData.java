package com.lanvebex.enovffadapterbase.jca;

import javax.resource.cci.ResourceAdapterMetaData;

/**
 * Stand-in for the adapter base library's FFResourceAdapterMetaData (outside code that can't be
 * had): describes what an adapter on this base supports.
 */
public class FFResourceAdapterMetaData implements ResourceAdapterMetaData {

    public String getAdapterVersion() {
        return "1.0";
    }

    public String getAdapterVendorName() {
        return "Lanvebex";
    }

    public String getAdapterName() {
        return "FF Adapter";
    }

    public String getAdapterShortDescription() {
        return "Federation server resource adapter";
    }

    public String getSpecVersion() {
        return "1.5";
    }

    public String[] getInteractionSpecsSupported() {
        return new String[] { FFInteractionSpec.class.getName() };
    }

    public boolean supportsExecuteWithInputAndOutputRecord() {
        return true;
    }

    public boolean supportsExecuteWithInputRecordOnly() {
        return true;
    }

    public boolean supportsLocalTransactionDemarcation() {
        return false;
    }
}
