package com.lanvebex.enovffadapterjndi;

import com.lanvebex.enovfederationserver.FFAtt;
import com.lanvebex.enovfederationserver.FFData;
import com.lanvebex.enovfederationserver.FFGroup;
import com.lanvebex.enovfederationserver.FFObject;
import com.lanvebex.enovfederationserver.FFRequest;
import com.lanvebex.enovfederationserver.FFValue;
import com.lanvebex.enovfederationserver.util.FFLogWriter;
import com.lanvebex.enovffadapterbase.jca.actionObject;

import java.util.Vector;

import javax.naming.directory.DirContext;
import javax.resource.ResourceException;
import javax.resource.cci.Interaction;

/**
 * Action object implementation for the Download action.
 */
public class Download implements actionObject {

    private FFLogWriter     logWriter;
    private boolean         DEBUG = false;
    private boolean         VERBOSE = false;
    private String          target = null;
    private String          JNDI_SEPERATOR = ",";
    private DirContext      ctx = null;
    private Vector		requestedOutputAttrs = null;
    
    public Download() {
    }

    /**
     * Runs Query into a separate group and returns only the data of the first attribute of the
     * first object found, as a data group.
     */
    public void process(Interaction interaction, FFRequest request, FFGroup group, boolean verbose, boolean debug, FFLogWriter logWriter) throws ResourceException {
        
        this.logWriter = logWriter;
        DEBUG = debug;
        VERBOSE = verbose;
        
	//Run the Query action to fetch the requested attribute
        String qAction = new String("Query");
        String qName = new String("com.lanvebex.enovffadapterjndi." + qAction);
	FFGroup queryGroup = new FFGroup(FFGroup.Type_Object);
        actionObject o;
        try {
            // Query is loaded by name from this package, the same way JndiInteraction resolves
            // actions. Failing to load or instantiate it is rethrown as a ResourceException.
            o = (actionObject)Class.forName(qName).newInstance();
        } catch(Exception e) {
            ResourceException re = new ResourceException("Requested action " + qName + " not found.");
            re.setLinkedException(e);
            logWriter.println(e);
            logWriter.println(re);
            throw re;
        }
        // A ResourceException from Query propagates from here and leaves the caller's group unset.
        o.process(interaction, request, queryGroup, verbose, debug, logWriter);

	// now extract the returned attribute value as the data to return

        jndiDownloadAttribute(request, queryGroup, group);
    }


    private void jndiDownloadAttribute(FFRequest request, FFGroup queryGroup, FFGroup group) throws javax.resource.ResourceException {
        
        String action = (String)request.getAction();
        String target = (String)request.getTarget();
        
        if (VERBOSE) logWriter.println("JndiInteraction Download.process.jndiDownloadAttribute request action=" + action + " target=" + target);

	if (DEBUG) {
        	logWriter.println("JndiInteraction Download.process.jndiDownloadAttribute recieved: ");
           logWriter.println(queryGroup.toText());
	}
						
	//take the data of the first attribute of the first returned object
	//and send it in the returned group; only that first value is returned
	Vector v = queryGroup.getObjects();
        try {
		// With no objects or no attributes, the index lookup throws. The catch turns that into
		// status 1 and also rethrows, so the caller gets both. Any further values are dropped.
		FFValue fval = ((FFAtt)((FFObject)v.elementAt(0)).getAtts().elementAt(0)).getValue();
		FFData data = new FFData( fval.getData() );
            	group.setType( FFGroup.Type_Data);
            	group.setStatusCode(0);
            	group.setData(data);
	} catch (Exception e) {
            ResourceException re = new ResourceException("Exception: " + e.getMessage());
            re.setLinkedException(e);
            logWriter.println(e);
            group.setType( FFGroup.Type_Status);
            group.setStatusCode(1);
            group.setStatusMsg(e.getMessage());
            logWriter.println(re);
            throw re;
	}
        return; 
    }

}
