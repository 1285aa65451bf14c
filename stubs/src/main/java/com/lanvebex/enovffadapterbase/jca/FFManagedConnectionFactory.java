package com.lanvebex.enovffadapterbase.jca;

/**
 * Stand-in for the adapter base library's FFManagedConnectionFactory (outside code that can't be
 * had): keeps the logging settings that every adapter shares.
 */
public class FFManagedConnectionFactory {

    private String debug;
    private String verbose;
    private String logFile;

    public void setDEBUG(String debug) {
        this.debug = debug;
    }

    public void setVERBOSE(String verbose) {
        this.verbose = verbose;
    }

    public void setLOGFILE(String logFile) {
        this.logFile = logFile;
    }
}
