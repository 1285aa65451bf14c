package com.lanvebex.enovffadapterbase.jca;

import java.util.Objects;

import javax.resource.cci.ConnectionSpec;
import javax.resource.spi.ConnectionRequestInfo;

/**
 * Stand-in for the adapter base library's FFConnectionRequestInfo (outside code that can't be
 * had): carries the user name and password of a connection spec to the managed connection factory.
 */
public class FFConnectionRequestInfo implements ConnectionRequestInfo {

    private String userName;
    private String password;

    public FFConnectionRequestInfo(ConnectionSpec spec) {
        userName = ((FFConnectionSpec) spec).getUserName();
        password = ((FFConnectionSpec) spec).getPassword();
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public boolean equals(Object other) {
        return other instanceof FFConnectionRequestInfo
                && Objects.equals(userName, ((FFConnectionRequestInfo) other).userName)
                && Objects.equals(password, ((FFConnectionRequestInfo) other).password);
    }

    public int hashCode() {
        return Objects.hash(userName, password);
    }
}
