package com.lanvebex.enovffadapterbase.jca;

import javax.resource.cci.ConnectionSpec;

/**
 * Stand-in for the adapter base library's connection spec (outside code that can't be had): the
 * user name and password that a caller connects with.
 */
public class FFConnectionSpec implements ConnectionSpec {

    private String userName;
    private String password;

    public FFConnectionSpec(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
