/*
 * Returns the value of the first attribute of the first object that a query finds, as a data
 * group. process loads the Query action by class name, runs it into a separate group with the same
 * interaction and request, and passes that group to jndiDownloadAttribute. That method builds a
 * new FFData from the payload and sets the group to data type with code 0. A failure to load
 * Query, or any failure while picking out the value, is rethrown as a ResourceException; the
 * latter first marks the group as status 1.
 */
package com.lanvebex.enovffadapterjndi;

import com.lanvebex.enovfederationserver.FFAtt;
import com.lanvebex.enovfederationserver.FFData;
import com.lanvebex.enovfederationserver.FFGroup;
import com.lanvebex.enovfederationserver.FFObject;
import com.lanvebex.enovfederationserver.FFRequest;
import com.lanvebex.enovfederationserver.util.FFLogWriter;
import com.lanvebex.enovffadapterbase.jca.actionObject;

import java.util.Vector;

import javax.naming.directory.DirContext;
import javax.resource.ResourceException;
import javax.resource.cci.Interaction;

/**
 * Title:         Jndi Adapter - Download
 * Description:   Jndi Adapter JNDI - Download object action
 */    

public class Download implements actionObject {
	private            FFLogWriter  logWriter      = null;
	private            boolean      DEBUG          = false;
	private            boolean      VERBOSE        = false;
	private            String       target         = null;
	private            String       JNDI_SEPERATOR = ",";

	private DirContext ctx = null;
	private Vector requestedOutputAttrs = null;

        
	public void process( Interaction interaction,
	                     FFRequest request,
	                     FFGroup   group,
	                     boolean   verbose,
	                     boolean   debug,
	                     FFLogWriter aWriter )
            throws ResourceException {

		logWriter  = aWriter;
		DEBUG      = debug;
		VERBOSE    = verbose;

		final String queryAction = new String( "Query" );
		// Query is loaded reflectively by its name in this package, so it needs a public
		// no-argument constructor; any failure to load or instantiate it is logged, wrapped and
		// thrown.
		final String queryClassName = new String( "com.lanvebex.enovffadapterjndi."+queryAction );
		FFGroup queryGroup = new FFGroup( FFGroup.Type_Object );
		actionObject aQuery;
		try {
			aQuery = (actionObject)Class.forName(queryClassName).newInstance();
		} catch (Exception e) {
			ResourceException re = new ResourceException( "Requested action "+queryClassName+" not found." );
			re.setLinkedException( e );
			aWriter.println( e );
			aWriter.println( re );
			throw re;
		}
       
		// The query's own status lands in queryGroup, not in group; only what
		// jndiDownloadAttribute finds there decides the outcome.
		aQuery.process( interaction, request, queryGroup, verbose, debug, aWriter );
		jndiDownloadAttribute( request, queryGroup, group );
		return;
	}


	private void jndiDownloadAttribute( FFRequest request,
                    FFGroup   queryGroup,
                    FFGroup   group )
            throws ResourceException {

		final String action = request.getAction();
		// Read only for the log line below; the field named target is left unchanged.
		final String target = request.getTarget();
		if( VERBOSE ) logWriter.println( "JndiInteraction Download.process.jndiDownloadAttribute request action="+action+" target="+target );
		if( DEBUG ) {
			logWriter.println( "JndiInteraction Download.process.jndiDownloadAttribute recieved: " );
			logWriter.println( queryGroup.toText() );
		}

		Vector objectlist = queryGroup.getObjects();
		try {
			// An empty object list, or an object with no attributes, makes elementAt throw here;
			// the catch below turns that into status 1 and a rethrown ResourceException.
			FFObject obj = (FFObject) objectlist.elementAt( 0 );
			FFAtt  att = (FFAtt) obj.getAtts().elementAt( 0 );
			FFData data = att.getValue();
			// Only the first value of the first object is returned, and any further objects or
			// attributes that the query matched are ignored.
			FFData resultData = new FFData( data.getData() );

			group.setType( FFGroup.Type_Data );
			group.setStatusCode( 0 );
			group.setData( resultData );
		}
		catch( Exception e ) {
			ResourceException re = new ResourceException( "Exception: "+e.getMessage() );
			re.setLinkedException( e );
			logWriter.println( e );
			group.setType( FFGroup.Type_Status);
			group.setStatusCode( 1 );
			group.setStatusMsg( e.getMessage() );
			logWriter.println( re );
			throw re;
		}
        
		return;
	}
}
