/*
 * Builds and pools directory connections over JNDI for a JCA resource adapter. Bean setters fill
 * in the connection settings, and createConnectionFactory hands out a JndiConnectionFactory tied
 * to this factory. createManagedConnection turns the caller's PasswordCredential into a JNDI
 * environment, opens an InitialDirContext and wraps it, together with the settings, in a
 * JndiManagedConnection. Unless a fixed directory user is configured, the requesting user's name
 * is first looked up as uid=<name> to find its entry, and the bind then uses simple
 * authentication. matchManagedConnections reuses a pooled connection only for this very instance
 * and an equal credential, and logging goes through a static FFLogWriter that all instances share.
 */
package com.lanvebex.enovffadapterjndi;

import com.lanvebex.enovfederationserver.util.FFLogWriter;
import com.lanvebex.enovffadapterbase.jca.FFManagedConnectionFactory;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.resource.ResourceException;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionFactory;
import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.Subject;

/**
 * Creates:
 * JndiConnectionFactory
 * JndiManagedConnection
 */
public class JndiManagedConnectionFactory
extends FFManagedConnectionFactory
implements ManagedConnectionFactory, Serializable {

    /**
     * Identification string, returned by ident and printed by main.
     */
    private static final String ID = "$Id: JndiManagedConnectionFactory.java,v 1.21 2002/11/08 14:43:22 jdoe Exp $";

    /**
     * PrintWriter last handed in by setLogWriter; while it is non-null, setLOGFILE no longer
     * replaces the shared logWriter.
     */
    private PrintWriter _logWriter = null;

    /**
     * Set from text by setDEBUG and setVERBOSE; both flags are also copied into each new
     * JndiManagedConnection and passed to Util.resolveTarget.
     */
    private boolean DEBUG = false;
    private boolean VERBOSE = false;
    private String  LOGFILE = new String("");

    /**
     * Read by createIntialDirContext on every call and copied into each new JndiManagedConnection,
     * so a change applies only to connections created afterwards.
     */
    private String ProviderUrl;
    private String ServiceType;
    private String DirUser;
    private String DirCredentials;
    /**
     * Written by getUserInfo and then read back in createIntialDirContext. They hold the last
     * request's user and password; createIntialDirContext is synchronized, so only one call at a
     * time uses them.
     */
    private String userName;
    private String passWord;
    private String InitialFactory;
    private String Referral;
    private String SEARCH_SCOPE;
    /**
     * Optional environment settings; each is put into the JNDI environment only when non-null and
     * non-empty, so the default empty value leaves the provider's own default in force.
     */
    private String SECURITY_PROTOCOL = "";
    private String SECURITY_AUTHENTICATION = "";
    private String DNS_URL = "";
    private String AUTHORITATIVE = "";
    private String BATCHSIZE = "";
    /**
     * Passes an arbitrary property into the JNDI environment, with the name used as the key; a
     * pair is added only when both name and value are non-empty.
     */
    private String CustomPropertyName1 = "";
    private String CustomPropertyValue1 = "";
    private String CustomPropertyName2 = "";
    private String CustomPropertyValue2  = "";


    /**
     * Static, so setBASE on any instance changes the value for every instance loaded by the same
     * class loader; both resolveTarget calls combine it with the provider URL or the found entry
     * name.
     */
    protected static String BASE = "o=example-org";
    protected static String JNDI_SEPERATOR = ",";
    protected static String JNDI_DN_ORDER = "left-to-right";
    /**
     * Static and shared by all instances; setLogWriter and setLOGFILE replace it, which redirects
     * logging for every factory at once.
     */
    public static FFLogWriter logWriter = new FFLogWriter("");



    public JndiManagedConnectionFactory() {
        if (VERBOSE)
            logWriter.println("JndiManagedConnectionFactory constructor entered and completed.");
    }

    /**
     * The container calls this form with its ConnectionManager; each call returns a new
     * JndiConnectionFactory bound to this factory.
     */
    public Object createConnectionFactory(ConnectionManager manager)
    throws ResourceException {

        if (VERBOSE)
            logWriter.println("JndiManagedConnectionFactory.createConnectionFactory(ConnectionManager) entered and completed.");

        return (new JndiConnectionFactory(this, manager));

    } // end jndiManagedConnectionFactory.createConnectionFactory(ConnectionManager manager)


    /**
     * Used outside a managed environment, where JCA supplies no ConnectionManager, so null is
     * passed in its place.
     */
    public Object createConnectionFactory()
    throws ResourceException {

        if (VERBOSE)
            logWriter.println("JndiManagedConnectionFactory.createConnectionFactory() entered and completed.");

        return (new JndiConnectionFactory(this, null));

    } // end jndiManagedConnectionFactory.createConnectionFactory()



    /**
     * Opens the directory context before the connection object exists, so a failed bind throws
     * ResourceException and nothing is created. The credential kept on the connection is what
     * matchManagedConnections later compares.
     */
    public ManagedConnection createManagedConnection(Subject subject, ConnectionRequestInfo cxRequestInfo)
    throws ResourceException {

        if (VERBOSE)
            logWriter.println("JndiManagedConnectionFactory.createManagedConnection entered.");

        boolean supportsXA = false;
        boolean supportsLocalTx = false;

        // Resolved from the Subject and request info by the base Util; matchManagedConnections
        // resolves it the same way, so the credential stored here and the one compared there
        // follow the same rule.
        PasswordCredential pCred = com.lanvebex.enovffadapterbase.jca.Util.getPasswordCredential(this, subject, cxRequestInfo);

        // either anonymous bind or bind with the configured / requested user
        InitialDirContext ic = createIntialDirContext(pCred);

        // New connections always start with supportsXA and supportsLocalTx set to false.
        JndiManagedConnection mc = new JndiManagedConnection(this,
                pCred,
                ic,
                supportsXA,
                supportsLocalTx,
                VERBOSE,
                DEBUG,
                LOGFILE,
                ProviderUrl,
                ServiceType,
                DirUser,
                DirCredentials,
                InitialFactory
                );

        if (VERBOSE)
            logWriter.println("JndiManagedConnectionFactory.createManagedConnection completed.");

        return mc;

    } // end createManagedConnection(subject, cxRequestInfo)


    /**
     * Builds a new environment table on each call, with this precedence: a configured DirUser
     * first, then the requesting user, otherwise no principal at all.
     */
    private synchronized InitialDirContext createIntialDirContext(PasswordCredential cd)
    throws ResourceException {

        if (VERBOSE)
            logWriter.println("JndiManagedConnectionFactory.createIntialDirContext entered.");

        Hashtable env = new Hashtable();
        InitialDirContext ic = null;

        // Mandatory params
        String JNDI_url = Util.resolveTarget(VERBOSE, DEBUG ,logWriter , BASE, ProviderUrl, "/", "left-to-right");

        if (DEBUG)
            logWriter.println("JndiManagedConnectionFactory.createIntialDirContext using URL=" + JNDI_url);

        // Hashtable.put throws NullPointerException for a null value, so InitialFactory and the
        // URL built by resolveTarget from BASE and ProviderUrl must be non-null.
        env.put (Context.INITIAL_CONTEXT_FACTORY, InitialFactory );
        env.put (Context.PROVIDER_URL, JNDI_url);

        // Security protocol if needed (Ex. ssl)
        if (SECURITY_PROTOCOL != null && SECURITY_PROTOCOL != "" && SECURITY_PROTOCOL.length() > 0) {
            env.put (Context.SECURITY_PROTOCOL, SECURITY_PROTOCOL);
        }
        if (DEBUG)
            logWriter.println("JndiManagedConnectionFactory.createIntialDirContext SECURITY_PROTOCOL=" + SECURITY_PROTOCOL );

        // Security authentication if needed
        if (SECURITY_AUTHENTICATION != null && SECURITY_AUTHENTICATION != "" && SECURITY_AUTHENTICATION.length() > 0) {
            if  (DEBUG)
                logWriter.println("JndiManagedConnectionFactory.createIntialDirContext SECURITY_AUTHENTICATION=" + SECURITY_AUTHENTICATION  );
            // A value set here is overwritten further down when a requesting user binds.
            env.put (Context.SECURITY_AUTHENTICATION, SECURITY_AUTHENTICATION);
        }

        // DNS_URL if needed
        if (DNS_URL != null && DNS_URL != "" && DNS_URL.length() > 0) {
            if  (DEBUG)
                logWriter.println("JndiManagedConnectionFactory.createIntialDirContext DNS_URL=" + DNS_URL  );
            env.put (Context.DNS_URL, DNS_URL);
        }

        // AUTHORITATIVE if needed
        if (AUTHORITATIVE != null && AUTHORITATIVE != "" && AUTHORITATIVE.length() > 0) {
            if (DEBUG)
                logWriter.println("JndiManagedConnectionFactory.createIntialDirContext AUTHORITATIVE=" + AUTHORITATIVE  );
            env.put (Context.AUTHORITATIVE, AUTHORITATIVE);
        }

        // BATCHSIZE if needed
        if (BATCHSIZE != null && BATCHSIZE != "" && BATCHSIZE.length() > 0) {
            if (DEBUG)
                logWriter.println("JndiManagedConnectionFactory.createIntialDirContext BATCHSIZE=" + BATCHSIZE  );
            env.put (Context.BATCHSIZE, BATCHSIZE);
        }

        // CustomPropertyName1 / value
        if (CustomPropertyName1 != null && CustomPropertyName1 != "" && CustomPropertyName1.length() > 0
                && CustomPropertyValue1 != null && CustomPropertyValue1 != "" && CustomPropertyValue1.length() > 0) {
            if (DEBUG)
                logWriter.println("JndiManagedConnectionFactory.createIntialDirContext CustomPropertyName1=" + CustomPropertyName1  );
            if  (DEBUG)
                logWriter.println("JndiManagedConnectionFactory.createIntialDirContext CustomPropertyValue1=" + CustomPropertyValue1  );
            // The name is used verbatim as the key, so it can set any JNDI or provider property,
            // including one of the standard keys put above, whose value it then replaces.
            env.put (CustomPropertyName1, CustomPropertyValue1);
        }

        // CustomPropertyName2 / value
        if (CustomPropertyName2 != null && CustomPropertyName2 != "" && CustomPropertyName2.length() > 0
                && CustomPropertyValue2 != null && CustomPropertyValue2 != "" && CustomPropertyValue2.length() > 0) {
            if (DEBUG)
                logWriter.println("JndiManagedConnectionFactory.createIntialDirContext CustomPropertyName2=" + CustomPropertyName2  );
            if  (DEBUG)
                logWriter.println("JndiManagedConnectionFactory.createIntialDirContext CustomPropertyValue2=" + CustomPropertyValue2  );
            // Put after the first pair, so if both pairs use the same name, the second value wins.
            env.put (CustomPropertyName2, CustomPropertyValue2);
        }



        // A configured DirUser with non-null DirCredentials takes precedence: every connection
        // binds as that user, getUserInfo is not called, and the request's credential plays no
        // part in the bind.
        if (DirUser != null && DirUser != "" && DirUser.length() > 0
                && DirCredentials != null ) {


            if (DEBUG)
                logWriter.println("JndiManagedConnectionFactory.createIntialDirContext DirUser=" + DirUser  );

            env.put(Context.SECURITY_PRINCIPAL, DirUser);
            env.put(Context.SECURITY_CREDENTIALS, DirCredentials);

        } else {

            // Besides returning its result, getUserInfo leaves the password in passWord and the
            // looked-up entry name in userName, and both are read just below.
            if (getUserInfo(env, cd)) {

                if (DEBUG)
                    logWriter.println("JndiManagedConnectionFactory.createIntialDirContext using requested DirUser="+ userName);

                // Forces simple authentication for the requested user and overrides any
                // SECURITY_AUTHENTICATION set above. This runs only when getUserInfo accepted the
                // name: non-empty and not "anonymous" in any case. Otherwise no principal is set
                // and the bind is anonymous, unless the settings above say otherwise.
                // A simple bind with an empty password is an unauthenticated bind, which a
                // directory may grant without checking the user, so it is refused here.
                if (passWord.length() == 0) {
                    // Reached for a credential whose password is an empty char array; by this
                    // point userName holds the looked-up entry name, so the message shows that
                    // name rather than the raw login.
                    ResourceException re = new ResourceException("JndiManagedConnectionFactory.createIntialDirContext: empty password for " + userName);
                    logWriter.println(re);
                    throw re;
                }
                env.put (Context.SECURITY_AUTHENTICATION,  "simple");
                env.put(Context.SECURITY_PRINCIPAL, userName);
                env.put(Context.SECURITY_CREDENTIALS, passWord);

            } // end if userinfo
        } // end if no configured DirUser

        // A referral value needs at least two characters to be used, so a single-character value
        // is dropped. It is added only after getUserInfo has run, so the user lookup searches
        // without it.
        if (Referral != null && Referral != "" && Referral.length() > 1) {
            env.put(Context.REFERRAL, Referral);
        }

        try {
            // With an LDAP provider the constructor connects and binds, so an unreachable server
            // or wrong credentials show up here as a NamingException.
            ic = new InitialDirContext(env);
        } catch(NamingException e) {
            // Only NamingException is converted, with the cause linked; runtime exceptions from
            // the provider pass through unchanged.
            ResourceException re = new ResourceException("JndiManagedConnectionFactory.createIntialDirContext failed.");
            re.setLinkedException(e);
            logWriter.println(e);
            ic = null;
            throw re;
        }

        if (VERBOSE)
            logWriter.println("JndiManagedConnectionFactory.createIntialDirContext completed.");

        return ic;

    } // end createIntialDirContext


    /**
     * Returns whether the requester should bind with their own credentials. When the credential
     * cannot be read, for example when cd is null, it clears both shared user fields and throws
     * ResourceException.
     */
    private boolean getUserInfo(Hashtable env, PasswordCredential cd)
    throws ResourceException {

        int indexOf = 0;
        boolean goodCredentials = false;

        if (VERBOSE)
            logWriter.println("JndiManagedConnectionFactory.getUserInfo entered.");

        try {
            userName = cd.getUserName();
            passWord = new String(cd.getPassword());

            // Anonymous users do not bind with their own credentials
            if (   userName != null
                    && userName != ""
                    && userName.length() > 0
                    && !userName.equalsIgnoreCase("anonymous")
                    ) goodCredentials = true;

            if (DEBUG)
                logWriter.println("JndiManagedConnectionFactory.getUserInfo: userName=" +  userName);

        } catch (Exception e) {
            userName = null;
            passWord = null;
            logWriter.println(e);

            ResourceException re = new ResourceException(
                    "JndiManagedConnectionFactory.getUserInfo failed: " + e.getMessage()
                    );
            re.setLinkedException(e);
            throw re;
        }

        // Replace the user name by the user's full DN in the directory
        userName = lookupUser(env);

        if (VERBOSE)
            logWriter.println("JndiManagedConnectionFactory.getUserInfo completed.");

        // The result was fixed before the lookup, which runs even for an empty or "anonymous"
        // name; for those names the stored name is replaced anyway, but createIntialDirContext
        // then adds no principal.
        return goodCredentials;
    } // EOF getUserInfo

    /**
     * Searches the whole subtree under the provider URL for uid=<name> and takes only the first
     * hit. SearchResult.getName() is relative to the search context, so it goes through
     * resolveTarget together with BASE. Any exception is logged and swallowed, and the unresolved
     * user name is returned. The search and its context are closed either way.
     */
    private String lookupUser(Hashtable env) {
        // Starts as the plain name, so a failed or empty search returns it unchanged. When called
        // from getUserInfo, env holds no principal yet, so the search runs on the connection
        // settings alone, without the requester's credentials.
        String targetDN = userName;
        // Escaping keeps a name such as a*b(c) from changing the filter: it becomes
        // uid=a\2ab\28c\29, which matches only that literal value.
        String ldapFilter = new String("uid=" + escapeFilterValue(userName));
        SearchControls searchConstraints = new SearchControls();
        NamingEnumeration searchReturn = null;
        InitialDirContext ic = null;
        if (VERBOSE)
            logWriter.println("JndiManagedConnectionFactory.lookupUser entered.");

        if (DEBUG)
            logWriter.println("JndiManagedConnectionFactory.lookupUser filter=" + ldapFilter + ".");

        searchConstraints.setSearchScope(SearchControls.SUBTREE_SCOPE);

        try {
            ic = new InitialDirContext(env);

            // The empty name starts the search at the context the provider URL points to.
            searchReturn = ic.search("", ldapFilter, searchConstraints);

            if (searchReturn != null && searchReturn.hasMoreElements()) {
                if(DEBUG)
                    logWriter.println("JndiManagedConnectionFactory.lookupUser in searchReturn.hasMoreElements.");
                SearchResult sr = (SearchResult)searchReturn.next();
                targetDN = sr.getName();
                targetDN = Util.resolveTarget(VERBOSE, DEBUG ,logWriter , BASE, targetDN, null, null);
            } else {
                if (DEBUG)
                    logWriter.println("JndiManagedConnectionFactory.lookupUser searchReturn null?");
            }
            ic.close();
        } catch (Exception e) {
            if (DEBUG)
                logWriter.println("JndiManagedConnectionFactory.lookupUser exception:"  );

            logWriter.println(e);
        } finally {
            try {
                if (searchReturn != null)
                    searchReturn.close();
                if (ic != null)
                    ic.close();
            } catch (NamingException e) {
                logWriter.println(e);
            }
        }

        if (DEBUG)
            logWriter.println("JndiManagedConnectionFactor.lookupUser returning " + targetDN);

        if (VERBOSE)
            logWriter.println("JndiManagedConnectionFactory.getUserInfo completed.");

        return targetDN;

    } // lookupUser(Hashtable)

    // Escapes the LDAP filter special characters of a value (RFC 4515)
    private static String escapeFilterValue(String value) {
        // A null value passes through as null.
        if (value == null)
            return value;
        StringBuffer sb = new StringBuffer();
        // Each character is copied, or replaced by a backslash and its two-digit hex code, so the
        // length grows by two for each special character: "(x)" becomes "\28x\29", three
        // characters to seven.
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\5c"); break;
                case '*':  sb.append("\\2a"); break;
                case '(':  sb.append("\\28"); break;
                case ')':  sb.append("\\29"); break;
                case '\0': sb.append("\\00"); break;
                default:   sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Returns the first pooled JndiManagedConnection created by this very instance whose stored
     * credential equals the request's. Otherwise it returns null, which tells the container to
     * create a new one; an empty set, or a set holding only other types, also yields null.
     */
    public ManagedConnection matchManagedConnections(Set connectionSet,
            Subject subject,
            ConnectionRequestInfo cxRequestInfo)
    throws ResourceException {

        ManagedConnection managedConnection = null;

        PasswordCredential passwordCred = com.lanvebex.enovffadapterbase.jca.Util.getPasswordCredential(this, subject, cxRequestInfo);

        Iterator iter = connectionSet.iterator();

        if (VERBOSE)
            logWriter.println("JndiManagedConnectionFactory.matchManagedConnections entered.");

        while (iter.hasNext()) {
            Object obj = iter.next();
            if (obj instanceof JndiManagedConnection) {
                JndiManagedConnection mc = (JndiManagedConnection)obj;
                ManagedConnectionFactory mcf = mc.getManagedConnectionFactory();
                // Since equals holds only for the same instance, a connection from another factory
                // with identical settings never matches.
                if (com.lanvebex.enovffadapterbase.jca.Util.isPasswordCredentialEqual(mc.getPasswordCredential(),
                        passwordCred) &&
                        mcf.equals(this)) {
                    if (DEBUG)
                        logWriter.println("JndiManagedConnectionFactory.matchManagedConnections found a ManagedConnection.");

                    if (VERBOSE)
                        logWriter.println("JndiManagedConnectionFactory.matchManagedConnections completed.");

                    return mc;
                }
            }
        } //EOWhile

        if (VERBOSE)
            logWriter.println("JndiManagedConnectionFactory.matchManagedConnections completed.");

        return managedConnection;
    } // end matchManagedConnection

    /**
     * Replaces the static logWriter, so every instance switches writers; _logWriter is kept so
     * that a later setLOGFILE will not override this writer.
     */
    public void setLogWriter(PrintWriter aPrintWriter) throws ResourceException {

        if (DEBUG)
            logWriter.println("JndiManagedConnectionFactory.setLogWriter called.");

        _logWriter = aPrintWriter;
        logWriter = new FFLogWriter(_logWriter);
    }

    public PrintWriter getLogWriter() throws ResourceException {
        return logWriter.getWriter();
    }

    public int hashCode() {
        //  Refer to java.lang.Object ...
        //  If two object are equal by the equals method, then call to
        //  the hashCode method on each of the two objects must produce
        //  the same integer result.

        String retval = new String("");

        // Every instance hashes to 0, the hash of the empty string, which meets the rule above
        // because equals holds only for the same instance.
        return retval.hashCode();

    } // end of hashCode()





    /**
     * Two factories are equal only when they are the same object; no field values are compared.
     */
    public boolean equals(Object object) {

        if (DEBUG)
            logWriter.println("JndiManagedConnectionFactory.equals entered.");

        if (object == null) return false;

        if (object instanceof JndiManagedConnectionFactory) {
            JndiManagedConnectionFactory other = (JndiManagedConnectionFactory)object;

            if (DEBUG) logWriter.println("JndiManagedConnectionFactory.equals other is JndiManagedConnectionFactory.");

            if (DEBUG) logWriter.println("JndiManagedConnectionFactory.equals completed.");

            if (this == other) return true;

            return false;
        }
        if (DEBUG)
            logWriter.println("JndiManagedConnectionFactory.equals completed.");

        return false;
    } // end equals(Object)

    /**
     * debug must not be null. The flag is set only for "true" in any case, so "TRUE" turns logging
     * on and "yes" leaves it off; the base class receives the same text first.
     */
    public void setDEBUG(String debug) {
        super.setDEBUG(debug);
        DEBUG = (debug.equalsIgnoreCase("true")) ? true : false ;
    }

    public boolean getDEBUG() {
        return DEBUG;
    }

    /**
     * Same rule as setDEBUG: only "true", ignoring case, turns the flag on, and a null argument
     * fails.
     */
    public void setVERBOSE(String verbose) {
        super.setVERBOSE(verbose);
        VERBOSE = (verbose.equalsIgnoreCase("true")) ? true : false ;
    }

    public boolean getVERBOSE() {
        return VERBOSE;
    }

    /**
     * The name is always stored and passed to new connections, but the shared log only moves to
     * this file while no PrintWriter has come from setLogWriter.
     */
    public void setLOGFILE(String logFileName) {
        super.setLOGFILE(logFileName);
        LOGFILE = logFileName;
        // Create new LogWriter
        if (_logWriter == null)
            logWriter = new FFLogWriter(logFileName);
    }

    public String getLOGFILE() {
        return LOGFILE;
    }

    // START JNDI stuff
    public void setProviderUrl(String providerUrl) {
        ProviderUrl = providerUrl;
    }

    public String getProviderUrl() {
        return ProviderUrl;
    }

    public void setServiceType(String serviceType) {
        ServiceType = serviceType;
    }

    public String getServiceType() {
        return ServiceType;
    }

    public void setDirUser(String dirUser) {
        // Together with a non-null DirCredentials, this makes every new connection bind as this
        // user, whatever credential the request carries.
        DirUser = dirUser;
    }

    public String getDirUser() {
        return DirUser;
    }

    public void setDirCredentials(String dirCredentials) {
        DirCredentials = dirCredentials;
    }

    public String getDirCredentials() {
        return DirCredentials;
    }

    public void setInitialFactory(String initialFactory) {
        InitialFactory = initialFactory;
    }

    public String getInitialFactory() {
        return InitialFactory;
    }

    public void setReferral(String referral) {
        // The value is used only when it is at least two characters long.
        Referral = referral;
    }

    public String getReferral() {
        return Referral;
    }

    public void setSEARCH_SCOPE(String search_scope) {
        SEARCH_SCOPE = search_scope;
    }

    public String getSEARCH_SCOPE() {
        return SEARCH_SCOPE;
    }

    public void setJNDI_SEPERATOR(String jndi_seperator) {
        JNDI_SEPERATOR = jndi_seperator;
    }

    public String getJNDI_SEPERATOR() {
        return JNDI_SEPERATOR;
    }

    public void setJNDI_DN_ORDER(String jndi_dn_order) {
        JNDI_DN_ORDER = jndi_dn_order;
    }

    public String getJNDI_DN_ORDER() {
        return JNDI_DN_ORDER;
    }

    public void setBASE(String base) {
        // Writes the static field, which affects every instance.
        BASE = base;
    }

    public String getBASE() {
        return BASE;
    }

    public void setSECURITY_PROTOCOL(String security_protocol) {
        SECURITY_PROTOCOL  = security_protocol;
    }

    public String getSECURITY_PROTOCOL() {
        return SECURITY_PROTOCOL ;
    }

    public void setSECURITY_AUTHENTICATION(String security_authentication) {
        SECURITY_AUTHENTICATION = security_authentication;
    }

    public String getSECURITY_AUTHENTICATION() {
        return SECURITY_AUTHENTICATION;
    }

    public void setDNS_URL(String dns_url) {
        DNS_URL  = dns_url;
    }

    public String getDNS_URL() {
        return DNS_URL ;
    }

    public void setAUTHORITATIVE(String authoritative) {
        AUTHORITATIVE  = authoritative;
    }

    public String getAUTHORITATIVE() {
        return AUTHORITATIVE ;
    }

    public void setBATCHSIZE(String batchsize) {
        BATCHSIZE  = batchsize;
    }

    public String getBATCHSIZE() {
        return BATCHSIZE ;
    }

    public void setCustomPropertyName1(String customPropertyName1) {
        CustomPropertyName1  = customPropertyName1;
    }

    public String getCustomPropertyName1() {
        return CustomPropertyName1 ;
    }

    public void setCustomPropertyValue1(String customPropertyValue1) {
        CustomPropertyValue1  = customPropertyValue1;
    }

    public String getCustomPropertyValue1() {
        return CustomPropertyValue1 ;
    }

    public void setCustomPropertyName2(String customPropertyName2) {
        CustomPropertyName2  = customPropertyName2;
    }

    public String getCustomPropertyName2() {
        return CustomPropertyName2 ;
    }

    public void setCustomPropertyValue2(String customPropertyValue2) {
        CustomPropertyValue2  = customPropertyValue2;
    }

    public String getCustomPropertyValue2() {
        return CustomPropertyValue2 ;
    }


// END JNDI Stuff



    //  Return identification string
    private static String ident () {
        return(ID);
    }

    /**
     * Run from the command line, it prints the identification string and does nothing else.
     */
    public static void main (String args[]) {
        System.out.println(ident());
    }



} // end JndiManagedConnectionFactory
