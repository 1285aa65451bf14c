package com.lanvebex.enovffadapterbase.jca;

import java.util.Arrays;
import java.util.Objects;

import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.ManagedConnectionFactory;
import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.Subject;

/**
 * Stand-in for the adapter base library's Util (outside code that can't be had): finds and
 * compares the password credentials of connection requests.
 */
public class Util {

    /**
     * With a Subject, its PasswordCredential for that factory; without one, a credential from the
     * request info's user and password, or null when there is no info.
     */
    public static PasswordCredential getPasswordCredential(ManagedConnectionFactory mcf, Subject subject,
            ConnectionRequestInfo info) {
        if (subject != null) {
            for (PasswordCredential pc : subject.getPrivateCredentials(PasswordCredential.class))
                if (mcf.equals(pc.getManagedConnectionFactory()))
                    return pc;
            return null;
        }
        if (info == null)
            return null;
        FFConnectionRequestInfo ffInfo = (FFConnectionRequestInfo) info;
        PasswordCredential pc = new PasswordCredential(ffInfo.getUserName(), ffInfo.getPassword().toCharArray());
        pc.setManagedConnectionFactory(mcf);
        return pc;
    }

    public static boolean isPasswordCredentialEqual(PasswordCredential a, PasswordCredential b) {
        if (a == null || b == null)
            return a == b;
        return Objects.equals(a.getUserName(), b.getUserName()) && Arrays.equals(a.getPassword(), b.getPassword());
    }
}
