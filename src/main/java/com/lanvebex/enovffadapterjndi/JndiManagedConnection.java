package com.lanvebex.enovffadapterjndi;

import com.lanvebex.enovfederationserver.util.FFLogWriter;
import com.lanvebex.enovffadapterbase.jca.FFConnectionEventListener;
import com.lanvebex.enovffadapterbase.jca.FFManagedConnection;
import com.lanvebex.enovffadapterbase.jca.FFManagedConnectionMetaDataImpl;
import com.lanvebex.enovffadapterbase.jca.SpiLocalTransactionImpl;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Vector;

import javax.naming.directory.DirContext;
import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.spi.ConnectionEventListener;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.LocalTransaction;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionFactory;
import javax.resource.spi.ManagedConnectionMetaData;
import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.Subject;
import javax.transaction.xa.XAResource;

/**
 * The physical connection to the JNDI back-end
 *
 */
public class JndiManagedConnection extends FFManagedConnection implements ManagedConnection {

    private static final String ID = "$Id: JndiManagedConnection.java,v 1.17 2002/09/19 19:45:53 rroe Exp $";

    // active connection
    private JndiConnection      con;

    // resource adaptor connector specific
    private FFConnectionEventListener ffListener;

    // password credential
    private PasswordCredential  passCred;

    // Managed connection factory
    private ManagedConnectionFactory    mcf;

    // log writer set through setLogWriter
    private PrintWriter         _logWriter;

    // connection properties
    private boolean             supportsXA;
    private boolean             supportsLocalTx;

    // adapter user specific
    private boolean             destroyed;
    private Vector              connectionSet;
    /**
     * Each managed connection keeps the settings of the factory that created it.
     */
    private boolean         DEBUG = false;
    private boolean            VERBOSE = false;
    private String           LOGFILE = new String("C:\\temp\\jndiConnection.log");
    /**
     * Uses the factory's shared writer until setLogWriter supplies another one.
     */
    private        FFLogWriter     logWriter = JndiManagedConnectionFactory.logWriter;

    private String                  ProviderUrl;         //A Provider-specific URL string
    private String                  ServiceType;                //A service directory initial context will be formed. 
    private String                  DirUser;            //The user performing the operation to bind to the service
    private String                  DirCredentials;     //The credentials of the directory user
    private String                  InitialFactory;     //The JNDI class/implementation of the ldap/ds API to instantiate against

    private DirContext              ctx;


    /** 
     * Constructs an physical connection to a JNDI interaction
     * 
     */
    JndiManagedConnection(
        ManagedConnectionFactory mcf,
        PasswordCredential passCred,
        DirContext ctx,
        boolean supportsXA,
        boolean supportsLocalTx,
        boolean verbose,
        boolean debug,
        String logfile,
        String ProviderUrl,
        String   ServiceType,
        String   DirUser,
        String   DirCredentials,
        String   InitialFactory
    ) {

        super(mcf, passCred, null, supportsXA, supportsLocalTx);

        this.mcf = mcf;
        this.passCred = passCred;
        this.ctx = ctx;
        this.supportsXA = supportsXA;
        this.supportsLocalTx = supportsLocalTx;
        this.DEBUG = debug;
        this.VERBOSE = verbose;
        this.LOGFILE = logfile; 
        this.ProviderUrl = ProviderUrl;         
        this.ServiceType = ServiceType;         
        this.DirUser = DirUser;            
        this.DirCredentials = DirCredentials;     
        this.InitialFactory = InitialFactory;
        
        if(DEBUG) logWriter.println("JndiManagedConnection constructor called.");
        // Holds every handle given out by getConnection(Subject, info), so destroy and cleanup can
        // invalidate them.
        connectionSet = new Vector();
        
        // The listener is built with this managed connection, which its events then refer to.
        ffListener = new FFConnectionEventListener(this);
    }

    /** 
     * Provides#get Connection
     *
     * @return the connection
     */
    public Connection getConnection() {
        // Returns the last handle that getConnection(Subject, info) gave out, or null before that;
        // it creates no new handle.
        if(DEBUG) logWriter.println("JndiManagedConnection.getConnection general called.");
        return con;
    }

    /** 
     * Sets the JndiConnection
     *
     * @param con The connection
     */
    public void setConnection(JndiConnection con) {
        this.con = con;
    }

    /** 
     * Provides#get Connection
     *
     * @param subject Security context as JAAS subject
     * @param info Additional resource adapter specific connection request information
     *
     * @return the connection
     * @throws ResourceException Failed to create a connection to back-end
     * @throws SecurityException Principal not authenticated
     * @throws IllegalStateException Managed connection is dissociated
     */
    public Object getConnection(
        Subject subject, 
        ConnectionRequestInfo info) 
    throws ResourceException {
        if(DEBUG) logWriter.println("JndiManagedConnection.getConnection specific called.");
        // verify is the same accessing principal
        if (com.lanvebex.enovffadapterbase.jca.Util.isPasswordCredentialEqual(
            com.lanvebex.enovffadapterbase.jca.Util.getPasswordCredential(mcf, subject, info), passCred) == false) {

            SecurityException e = new SecurityException("Principal does not match."+
                                                "Reauthentication not supported");
            logWriter.println(e);
            throw e;
        }
        // Runs after the credential check, so a mismatched principal gets a SecurityException even
        // on a destroyed connection.
        checkIfDestroyed();
        // Each call creates a new handle, which is tracked until destroy or cleanup.
        JndiConnection connection = new JndiConnection(this);
        addConnection(connection);
        setConnection(connection);
        return connection;
    }


    /** 
     * Destroys the physical connection to back-end
     *
     * @throws ResourceException Failed to destroy the physical connection
     */
    public void destroy() 
    throws ResourceException {
        if(DEBUG) logWriter.println("JndiManagedConnection.destroy entered.");
        try {
            // Makes destroy idempotent: a second call returns without touching any handle.
            if (destroyed == true) {
                return;
            }

            // Set before the handles are invalidated, so later calls such as getConnection,
            // cleanup and getMetaData throw IllegalStateException.
            destroyed = true;
            
            for(Iterator i=connectionSet.iterator(); i.hasNext(); ) {
                JndiConnection ci = (JndiConnection)i.next();
                ci.invalidate();
            }
            connectionSet.clear(); //Must be after the for loop to avoid concurrent modify errors....
            
            // con is the last handle given out; invalidated above, it closes quietly. A failure
            // here, including a null con, is wrapped into a ResourceException by the catch below.
            con.close();
        } catch (Exception e) {
            throwResourceException(e);
        }
    }

    /** 
     * Cleans up the connection
     *
     * @throws ResourceException Failed to cleanup the physical connection
     */
    public void cleanup() 
        throws ResourceException {
        if(DEBUG) logWriter.println("JndiManagedConnection.cleanup entered.");
        
        try {
            // Cleanup on a destroyed connection throws IllegalStateException, which the catch
            // wraps into a ResourceException.
            checkIfDestroyed();

            // Unlike destroy, cleanup leaves the destroyed flag unset, so the managed connection
            // can hand out new handles afterwards.
            for(Iterator i=connectionSet.iterator(); i.hasNext(); ) {
                JndiConnection ci = (JndiConnection)i.next();
                ci.invalidate();
                ci.close();
            }
            connectionSet.clear();
        } catch (Exception e) {
            throwResourceException(e);
        }
    }

    /** 
     * Associates the given connection to the physical connection
     * 
     * @param connection The connection
     *
     * @throws ResourceException Failed to associate
     * @throws IllegalStateException Invalid connection handle
     */
    public void associateConnection(
        Object connection) 
        throws ResourceException {
        if(DEBUG) logWriter.println("JndiManagedConnection.associateConnection entered.");
        checkIfDestroyed();
        // Only a JndiConnection handle can be moved onto this managed connection; anything else,
        // including null, is refused.
        if (connection instanceof JndiConnection) {
            ((JndiConnection)connection).associateConnection(this);
        } else {
            IllegalStateException e = new IllegalStateException("Invalid connection object: " + 
                connection);
            logWriter.println(e);
            throw e;
        }
    }

    /** 
     * Checks whether the physical connection is valid or not
     *
     * @exception IllegalStateException Managed connection is dissociated
     */
    protected void checkIfDestroyed() 
        throws ResourceException {

        if (destroyed) {
            IllegalStateException e = new IllegalStateException("Managed connection is closed");
            logWriter.println(e);
            throw e;
        }
    }

    /** 
     * Add a connection handle
     *
     * @param connection id the handle
     */
    public void addConnection(Connection connection) {
        if(DEBUG) logWriter.println("JndiManagedConnection.addConnection entered.");
        connectionSet.add(connection);
    }

    /** 
     * Remove a connection handle
     *
     * @param connection id the handle
     */
    public void removeConnection(Connection connection) {
        if(DEBUG) logWriter.println("JndiManagedConnection.removeConnection entered.");
        connectionSet.remove(connection);
    }

    /** 
     * Adds connection event listener
     *
     * @param l Connection event listener
     */
    public void addConnectionEventListener(ConnectionEventListener l) {
        if(DEBUG) logWriter.println("JndiManagedConnection.addConnectionEventListener entered.");
        ffListener.addConnectorListener(l);
    }

    /** 
     * Removes connection event listener
     *
     * @param l Connection event listener
     */
    public void removeConnectionEventListener(ConnectionEventListener l) {
        if(DEBUG) logWriter.println("JndiManagedConnection.removeConnectionEventListener entered.");
        ffListener.removeConnectorListener(l);
    }

    /** 
     * Sends event to all listeners
     * @param eventType ConnectorEvent.CONNECTION_CLOSED or 
     * ConnectorEvent.LOCAL_TRANSACTION_STARTED, ConnectorEvent.LOCAL_TRANSACTION_COMMITED, 
     * ConnectorEvent.LOCAL_TRANSACTION_ROLLEDBACK
     */
    public void sendEvent(int eventType, Exception ex) {
        ffListener.sendEvent(eventType, ex, null);
    }

    /** 
     * Sends event to all listeners
     * @param eventType ConnectorEvent.CONNECTION_CLOSED or 
     * ConnectorEvent.LOCAL_TRANSACTION_STARTED, LOCAL_TRANSACTION_COMMITED, 
     * LOCAL_TRANSACTION_ROLLEDBACK
     */
    public void sendEvent(int eventType, Exception ex, Object connectionHandle) {
        ffListener.sendEvent(eventType, ex, connectionHandle);
    }

    /** 
     * Provides#get XAResource
     *
     * @return the XAResource instance
     */
    public XAResource getXAResource() 
        throws ResourceException {
        if(DEBUG) logWriter.println("JndiManagedConnection.getXAResource entered.");
        // XA is refused here whatever supportsXA was given to the constructor.
        NotSupportedException ex = new NotSupportedException("XA transaction not supported");
        logWriter.println(ex);
        throw ex;
    }

    /** 
     * Provides#get LocalTransaction
     *
     * @return the LocalTransaction instance
     */
    public LocalTransaction getLocalTransaction()
        throws ResourceException {
        if(DEBUG) logWriter.println("JndiManagedConnection.getLocalTransaction entered.");
        // An unsupported local transaction is reported before the destroyed state is checked.
        if (supportsLocalTx == false) {
            throw new NotSupportedException("Local transaction not supported");
        }
        checkIfDestroyed();
        return new SpiLocalTransactionImpl(this);
    }

    /** 
     * Provides#get metadata information for the back-end
     *
     * @return ConnectionMetaData instance
     */
    public ManagedConnectionMetaData getMetaData() 
        throws ResourceException {

        if(DEBUG) logWriter.println("JndiManagedConnection.getMetaData entered.");
        checkIfDestroyed();

        return new FFManagedConnectionMetaDataImpl(this);
    }

    /** 
     * Set log writer for this ManagedConnection instance
     *
     * @param out PrintWriter - an out stream for error logging and tracing
     * @throws ResourceException Thrown if get calls are made
     */
    public void setLogWriter(PrintWriter out) 
        throws ResourceException {
        if(DEBUG) logWriter.println("JndiManagedConnection.setLogWriter entered.");
        _logWriter = out;
        // The raw writer is kept in _logWriter, while logging goes through the FFLogWriter
        // wrapper; getLogWriter returns the wrapper's writer.
        logWriter = new FFLogWriter(out);
    }

    /** 
     * Get log writer for this ManagedConnection instance
     *
     * @return PrintWriter - the associated out stream for error logging and tracing
     * @throws ResourceException Thrown if gets calls are made
     */
    public PrintWriter getLogWriter() 
        throws ResourceException {
        if(DEBUG) logWriter.println("JndiManagedConnection.getLogWriter entered.");
        return logWriter.getWriter();
    }

    /**
     * Throws a ResourceException for the given exception
     */
    private void throwResourceException(Exception e) throws ResourceException {

        ResourceException ex;
        ex = new ResourceException("SQLException: " + e.getMessage());
        // The original exception stays linked, so its type and stack trace are not lost.
        ex.setLinkedException(e);
        throw ex;
    }

    /** 
     * Get the managed connection factory
     */
    public ManagedConnectionFactory getManagedConnectionFactory() {
        if(DEBUG) logWriter.println("JndiManagedConnection.getManagedConnectionFactory entered.");
        return mcf;
    }

    /** 
     * Set the managed connection factory
     */
    public void setManagedConnectionFactory(ManagedConnectionFactory mcf) {
        if(DEBUG) logWriter.println("JndiManagedConnection.setManagedConnectionFactory entered.");
        this.mcf = mcf;
    }
    
    public String getReferral() {
        String result = null;
        // The factory must be a JndiManagedConnectionFactory. Any failure here, including a failed
        // cast, is logged and yields null instead of an exception.
        try { result = ((JndiManagedConnectionFactory)this.mcf).getReferral();} 
        catch (Exception e) {logWriter.println(e); result = null;}
        return result;
    }

    public String getSEARCH_SCOPE() {
        String result = null;
        // Same rule as getReferral: any failure is logged and yields null.
        try { result = ((JndiManagedConnectionFactory)this.mcf).getSEARCH_SCOPE(); }
        catch (Exception e) {logWriter.println(e); result = null;}
        return result;
    }

    public boolean getDEBUG() {
        return DEBUG;
    }
    public boolean getVERBOSE() {
        return VERBOSE;
    }
    public String getLOGFILE() {
        return LOGFILE;
    }

    public String getProviderUrl() {
        return ProviderUrl;
    }
    public String getServiceType() {
        return ServiceType;
    }
    public String getDirUser() {
        return DirUser;
    }
    public String getDirCredentials() {
        return DirCredentials;
    }
    public String getInitialFactory() {
        return InitialFactory;
    }

    public String getLost() {
        return "I'm Lost!";
    }


    /**
     * The directory context is the one passed at construction; nothing here reopens or checks it.
     */
    public DirContext getJndiContext() {
        return ctx;
    }

    /**
     * Return revision ID.
     * @return string
     */
    private static String   ident()
    {
        return ID;
    }

    /**
     * Simply reports ID string and terminate.  For debug only.
     * @param args []
     */
    public static void main( String  args[] ) {

        // Prints the revision ID and exits.
        System.out.println( ident() );
    }
}
