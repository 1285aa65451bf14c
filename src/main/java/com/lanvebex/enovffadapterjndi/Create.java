/*
 * Creates one directory entry for a request and fills the result group with the attributes of the
 * new entry. process takes the directory context from the interaction's connection and stores it
 * in fields, along with the log writer and the debug and verbose flags; jndiCreateAttributes then
 * reads those fields, so process must run first on each instance. The entry name comes from
 * Util.resolveTarget, using the request target and its DN parameter, and the input attributes come
 * from Util.processInputs. Failures do not throw: the group becomes a status group with code 1.
 */
package com.lanvebex.enovffadapterjndi;

import com.lanvebex.enovfederationserver.FFGroup;
import com.lanvebex.enovfederationserver.FFObject;
import com.lanvebex.enovfederationserver.FFRequest;
import com.lanvebex.enovfederationserver.util.FFLogWriter;
import com.lanvebex.enovffadapterbase.jca.actionObject;

import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.resource.ResourceException;
import javax.resource.cci.Interaction;

/**
 * Title:         FF Adapter - Create
 * Description:   FF Adapter JNDI for common Create
 */

public class Create implements actionObject {
    /**
     * These fields are assigned at the start of each process call and read by
     * jndiCreateAttributes, which takes no parameters for them.
     */
    private            FFLogWriter  logWriter      = null;
    private            boolean      DEBUG          = false;
    private            boolean      VERBOSE        = false;
    private            String       target         = null;
    private            String       JNDI_SEPERATOR = ",";
    /**
     * Context of the current connection, set by process and used both for the create and for the
     * read-back.
     */
    private DirContext ctx = null;


    /**
     * Entry point from the adapter framework. A null interaction, a null connection and a
     * connection without a context all lead to the same status-1 path.
     */
    public void process( Interaction interaction,
                         FFRequest   request,
                         FFGroup     group,
                         boolean     verbose,
                         boolean     debug,
                         FFLogWriter aWriter )
    throws ResourceException {
        logWriter = aWriter;
        DEBUG     = debug;
        VERBOSE   = verbose;
        if( VERBOSE ) {
            aWriter.println( "Create.process entered." );
        }
        JndiConnection connection = null;
        if( interaction != null ) {
            connection = (JndiConnection) interaction.getConnection();
        }
        // Reset so that a context left over from an earlier call is not reused when this
        // connection has none.
        ctx = null;
        if( connection != null ) {
            ctx = connection.getJndiContext();
        }
        if( ctx == null ) {
            String msg = new String( request.getApp()+" Create.process ERROR: invalid connection." );
            group.setType( FFGroup.Type_Status);
            group.setStatusCode( 1 );
            aWriter.println( msg );
        } else {
            // Only reached with a non-null ctx, which jndiCreateAttributes uses without checking
            // it again.
            jndiCreateAttributes( request, group );
            if( verbose ) {
                aWriter.println( "Create.process completed." );
            }
        }
    }


    private void jndiCreateAttributes( FFRequest request,
                                       FFGroup   group )
    throws ResourceException {
        if( VERBOSE ) {
            logWriter.println( "Create.jndiCreateAttributes entered." );
        }
        final String action = request.getAction();
        String adapterObject = request.getTarget();
        final String app    = request.getApp();
        // The DN parameter must be non-empty, even though the name actually created is the one
        // resolveTarget produces; both are checked below.
        final String DN     = Util.getParam( request, "DN" );
        if (DEBUG) {
            logWriter.println( "DN param = " + DN );
        }
        target  = Util.resolveTarget( VERBOSE, DEBUG, logWriter, adapterObject, DN, null, null);
        // Verify & save the target
        if( (target == null) || (DN == null) || DN.equals( "" ) )  {
            // A missing or empty DN, or a target that resolveTarget could not build, ends the call
            // with status 1 and puts the message in both the group and the log.
            String msg = new String( app+" Create.jndiCreateAttributes ERROR: invalid DN target." );
            group.setType( FFGroup.Type_Status);
            group.setStatusCode( 1 );
            group.setStatusMsg( msg );
            logWriter.println( msg );
            return;
        }
        if( DEBUG ) {
            logWriter.println( "Create.jndiCreateAttributes request action="+action+" target="+target );
        }
        // These requested output names go to addJndiAttributesToGroup together with the attributes
        // read back from the directory.
        Vector outputAtts = request.getOutputAtts();
        Attributes attributes = Util.processInputs( DEBUG, logWriter, request );
        DirContext context = null;
        try {
            // createSubcontext returns a context for the new entry, which is closed at once
            // because the result is built from a fresh getAttributes read on ctx, giving the
            // attributes as the directory stored them.
            context = ctx.createSubcontext( target, attributes );
            context.close();
            Attributes createdAttributes = ctx.getAttributes( target );
            FFObject resultObj = Util.createJNDIffObject( target, app, target, DEBUG, VERBOSE, logWriter );
            Util.addJndiAttributesToGroup( DEBUG, VERBOSE, logWriter, outputAtts, createdAttributes, resultObj, group );
            // Success is set only when the helper left the code below 1, so an error code it set
            // is kept.
            if( group.getStatusCode() < 1 ) group.setStatusCode( "0" );
        } catch( NamingException e ) {
            // A NamingException from the create or from the read-back gives status 1 with the
            // exception's message; if only the read-back fails, the created entry stays in place.
            group.setType( FFGroup.Type_Status);
            group.setStatusCode( 1 );
            group.setStatusMsg( e.getMessage() );
            logWriter.println( e );
        }
        if( VERBOSE ) {
            logWriter.println( "Create.jndiCreateAttributes completed." );
        }
        return;
    }
}
