package com.lanvebex.enovffadapterjndi;

import com.lanvebex.enovfederationserver.FFAtt;
import com.lanvebex.enovfederationserver.FFGroup;
import com.lanvebex.enovfederationserver.FFObject;
import com.lanvebex.enovfederationserver.FFRequest;
import com.lanvebex.enovfederationserver.util.FFLogWriter;
import com.lanvebex.enovffadapterbase.jca.FFInteraction;
import com.lanvebex.enovffadapterbase.jca.FFInteractionSpec;
import com.lanvebex.enovffadapterbase.jca.actionObject;
import com.lanvebex.enovffadapterbase.jca.cciRecordImpl;

import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.Interaction;
import javax.resource.cci.InteractionSpec;
import javax.resource.cci.Record;
import javax.resource.cci.ResourceWarning;

/**
 * The interaction provided by ff
 *
 */
public class JndiInteraction extends FFInteraction implements Interaction {

    private static final String ID = "$Id: JndiInteraction.java,v 1.20 2002/11/05 20:12:57 jdoe Exp $";

    // The attached connection
    private JndiConnection      connection;
    private boolean         DEBUG = false;
    private boolean		VERBOSE = false;
    private static String		LOGFILE = new String("");
    /**
     * Starts as the factory's shared writer; the constructor replaces it with the connection's
     * writer.
     */
    private        FFLogWriter     logWriter = JndiManagedConnectionFactory.logWriter;

    /** 
     * Creates a new JndiInteraction and attaches the given connection.
     *
     * @param connection The connection for the interaction
     */
    public JndiInteraction(
        Connection connection) {
    
        // The connection must be a JndiConnection, or the cast fails. DEBUG and VERBOSE are
        // this interaction's own, taken from its connection.
        super( connection );
        this.connection = (JndiConnection )connection;
        this.logWriter = this.connection.getLogWriter();
        this.DEBUG = this.connection.getDEBUG();
        if(DEBUG) this.logWriter.println("JndiInteraction(Connection) entered.");
        this.VERBOSE = this.connection.getVERBOSE();        
    }

    /** 
     * Closes the interaction
     * Will be called by JndiConnection.close()
     */
    public void close() throws ResourceException {

        // After close, getConnection returns null, and an action such as Delete then reports an
        // invalid connection instead of running.
        connection = null;
    }

    /** 
     * Returns the attached connection
     *
     * @return the attached connection
     */
    public Connection getConnection() {

        return connection;
    }

    /** 
     * Executes against JNDI interaction specification
     *
     * @param interactionSpec is interaction specification
     * @param input is the record containing input
     *
     * @return the resulting record
     */
    public Record execute(InteractionSpec interactionSpec, Record input)
        throws ResourceException {

        Record output = null;

        // Only an FFInteractionSpec carries an FFRequest; any other spec is rejected before
        // anything runs.
        if (interactionSpec == null || (interactionSpec instanceof FFInteractionSpec) == false) 
            throw new ResourceException("Invalid interaction spec");

        FFRequest request = ((FFInteractionSpec)interactionSpec).getRequest();
        if (request == null) {
            ResourceException e = new ResourceException("Missing request on InteractionSpec!");
            logWriter.println(e);
            throw e;
        }
    	if(DEBUG) logWriter.println("JndiInteraction.execute received: ");
    	if(DEBUG) logWriter.println((request.toText()));
        output = new cciRecordImpl("My Custom cciRecord");
        if(DEBUG) logWriter.println("JndiInteraction.execute created output cciRecord");
        // The action fills this group, so it becomes the content of the returned record, named
        // after the request's output name.
        FFGroup group = ((cciRecordImpl)output).getGroup();
        String outGroupName = request.getOutputName();
        group.setName(outGroupName);
        if(DEBUG) logWriter.println("JndiInteraction.execute outGroupName " + outGroupName);
        
        //call the requested action by name...
        //first lookup the requested action...
        String action = request.getAction();
        // The action name selects a class in this package. For example, action "Delete" loads
        // com.lanvebex.enovffadapterjndi.Delete, which needs a public no-argument
        // constructor and must implement actionObject.
        String name = new String( "com.lanvebex.enovffadapterjndi." + action);
        actionObject o;
        try {
            // Loading, instantiation and cast failures are all reported as "not found".
            o = (actionObject)Class.forName(name).newInstance();
        } catch(Exception e) {
            ResourceException re = new ResourceException("Requested action " + name + " not found.");
            re.setLinkedException(e);
            logWriter.println(e);
            logWriter.println(re);
            throw re;
        }
        // A new action object is created per call, so the per-call fields of an action are never
        // shared between executions.
        o.process(this, request, group, VERBOSE, DEBUG, logWriter);
        if(DEBUG) logWriter.println("JndiInteraction.execute returning: ");
        if(DEBUG) logWriter.println(group.toText());
        return output;
    }

    /** 
     * Executes against JNDI interaction specification
     *
     * @param interactionSpec is interaction specification
     * @param input is the record containing input
     * @param output is the filled-in record containing output
     *
     * @return true if input record is converted into the output record
     *              false otherwise
     */
    public boolean execute(
        InteractionSpec interactionSpec,
        Record input,
        Record output)
        throws ResourceException {

        // This variant runs no action. For a cciRecordImpl output it adds one object holding the
        // request's action and target as attributes; any other non-null record type is rejected.
        // A null output can't be handed back filled, so it gives false.
        if (interactionSpec == null || (interactionSpec instanceof FFInteractionSpec) == false) 
            throw new ResourceException("Invalid interaction spec");

        FFRequest request = ((FFInteractionSpec)interactionSpec).getRequest();
        if (request == null) {
            ResourceException e = new ResourceException("Missing request on InteractionSpec!");
            logWriter.println(e);
            throw e;
        }
        
        String action = request.getAction();
        String target = request.getTarget();
        String app = request.getApp();
        if (DEBUG) logWriter.println("JndiInteraction.execute request action=" + action + " target=" + target);
        
        if(output==null) {
            cciRecordImpl ret = new cciRecordImpl("response");
            if(DEBUG) logWriter.println("JndiInteraction.execute created output cciRecord");
            return false;
        }
        else if (output instanceof cciRecordImpl) {
            FFGroup group = ((cciRecordImpl)output).getGroup();
            FFObject obj = new FFObject(target);			
            obj.setApp(app);
            obj.addAtt(new FFAtt("action", action, "String"));
            obj.addAtt(new FFAtt("target", target, "String"));
            group.addObject(obj);
        } else
            throw new ResourceException("Given output record is not a known type.");        
        return true;
    }

    /**
     * @return warnings
     */
    public ResourceWarning getWarnings() throws ResourceException {

        // Always returns a warning object, never null.
        return new ResourceWarning("Warning: no Warnings found.");
    }

    /**
     * Clear warnings
     */
    public void clearWarnings() throws ResourceException {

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
