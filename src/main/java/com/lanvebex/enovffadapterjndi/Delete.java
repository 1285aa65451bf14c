/*
 * Deletes every directory entry that a query for the request matches. process checks that the
 * interaction's connection has a context and stores it, with the flags and writer, in fields.
 * jndiDeleteAttributes then runs a Query action into a separate group, pulls the META DN values
 * out of it and destroys each entry in turn. The outcome of each entry is appended to one status
 * message, and the final code separates all deleted (0), all failed (1), mixed (2) and nothing
 * found (3).
 */
package com.lanvebex.enovffadapterjndi;

import com.lanvebex.enovfederationserver.FFGroup;
import com.lanvebex.enovfederationserver.FFRequest;
import com.lanvebex.enovfederationserver.util.FFLogWriter;
import com.lanvebex.enovffadapterbase.jca.actionObject;

import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.resource.ResourceException;
import javax.resource.cci.Interaction;

/**
 * Title:         FF Adapter - Delete
 * Description:   FF Adapter JNDI for common Delete
 */

public class Delete implements actionObject {
	private            FFLogWriter  logWriter      = null;
	private            boolean      DEBUG          = false;
	private            boolean      VERBOSE        = false;
	private            String       target         = null;
	private            String       JNDI_SEPERATOR = ",";
	private DirContext ctx = null;

        
	public void process( Interaction interaction,
	                     FFRequest request,
	                     FFGroup   group,
	                     boolean   verbose,
	                     boolean   debug,
	                     FFLogWriter aWriter )
            throws ResourceException {

		logWriter = aWriter;
		DEBUG     = debug;
		VERBOSE   = verbose;

		// The interaction is dereferenced directly, so callers must pass a non-null one.
		JndiConnection connection = (JndiConnection) interaction.getConnection();

		if( (connection == null) || (connection.getJndiContext() == null)) {
			String msg = request.getApp()+" Delete.process ERROR: invalid connection.";
			aWriter.println( msg );
			group.setType( FFGroup.Type_Status);
			group.setStatusCode( 1 );
			group.setStatusMsg( msg );
		} else {
			ctx = connection.getJndiContext();
               
			try {
				jndiDeleteAttributes( interaction, request, group );
			}
			catch (ResourceException e) {
				// A ResourceException keeps any error code already in the group; status 1 and the
				// message are filled in only when the code is still below 1.
				if (group.getStatusCode() < 1) {
					group.setType( FFGroup.Type_Status);
					group.setStatusCode( 1 );
					group.setStatusMsg( e.getMessage() );
				}
			}
		}
	}


	private void jndiDeleteAttributes( Interaction interaction,
                 FFRequest request,
                 FFGroup   group )
            throws ResourceException {

		final String action = request.getAction();
		request.getTarget();
		final String app    = request.getApp();

		// Use Query to find all entries
		FFGroup queryGroup = new FFGroup( FFGroup.Type_Object );
		// The same interaction and request are reused, so the entries deleted are exactly those
		// that Query returns for this request.
		actionObject aQuery = new Query();
		try {
			aQuery.process( interaction, request, queryGroup, VERBOSE, DEBUG, logWriter );
		}
		catch (Exception e) {
			// Any failure of the query, checked or unchecked, becomes status 1 with a wrapped
			// message, and nothing is deleted.
			ResourceException re = new ResourceException( app+" Delete.jndiDeleteAttributes Exception: "+e.getMessage() );
			re.setLinkedException( e );
			group.setType( FFGroup.Type_Status);
			group.setStatusCode( 1 );
			group.setStatusMsg( re.getMessage() );
			logWriter.println( e );
			logWriter.println( re );
			return;
		}

		if( queryGroup.getSize() > 0 ) {
			int ok = 0;
			int err = 0;
			// Collects the DN value from the META part of the queried objects; a null result is
			// treated as zero entries.
			Vector v = Util.getAttFromGroup( DEBUG, VERBOSE, logWriter, "META", "DN", queryGroup );
			int num = 0;
			if( v != null ) num = v.size();
			if( DEBUG ) {
				logWriter.println( app+" Delete.jndiGetAttributes: deleting "+num+" entries." );
			}

			String msg = new String( "" );
			for( int dx=0; dx<num; dx++ ) {
				String dn = (String) v.elementAt( dx );
				// Null or blank DN values are skipped, with a warning only in verbose mode, and
				// count as neither success nor failure.
				if( (dn != null) && (dn != "") && (dn.length() > 0) ) {
					target = dn;
					if( VERBOSE ) {
						logWriter.println( app+" Delete.jndiDeleteAttributes request action="+action+" target="+target );
					}
					try {
						// Each entry is destroyed on its own; a failure on one does not stop the
						// loop, it only adds a line to msg and raises err.
						ctx.destroySubcontext( target );
						group.setType( FFGroup.Type_Status);
						msg = msg+app+" Deleted "+target+'\n';
						ok++;
						group.setStatusMsg( msg );
					} catch( NamingException e ) {
						err++;
						logWriter.println( e );
						msg = msg+app+" Error Deleting "+target+e.getMessage()+'\n';
						group.setType( FFGroup.Type_Status);
						group.setStatusMsg( msg );
					}

				} else {
					if( VERBOSE ) {
						String error = new String( app+" Delete.jndiDeleteAttributes Warning: invalid DN target." );
						logWriter.println( error );
					}
				}
			} // End for
			// Example: 3 DNs with 2 deleted and 1 failing give ok=2, err=1 and code 2; if every DN
			// was blank, ok and err both stay 0 and the code is 0 even though nothing was deleted.
			if( (err > 0) && (ok > 0) ) {
				group.setStatusCode( 2 );
			} else {
				if( err > 0 ) {
					group.setStatusCode( 1 );
				} else {
					group.setStatusCode( 0 );
				}
			}
		} else {
			// An empty query result is not treated as an error but reported as status 3 with a
			// warning.
			String error = new String( app+" Delete.jndiDeleteAttributes Warning: No objects were found for Delete." );
			logWriter.println( error );
			group.setType( FFGroup.Type_Status);
			group.setStatusCode( 3 );
			group.setStatusMsg( error );
		} // End If

		return;
	}
}
