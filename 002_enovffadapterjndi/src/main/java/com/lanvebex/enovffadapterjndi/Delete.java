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
 * Action object implementation for the Delete action.
 */
public class Delete implements actionObject {

    private FFLogWriter     logWriter;
    private boolean         DEBUG = false;
    private boolean         VERBOSE = false;
    private String          target = null;
    private String          JNDI_SEPERATOR = ",";
    private DirContext      ctx = null;

    public Delete() {
    }
    
    /**
     *  execute the query/request against the JNDI connection.
     */
    public void process(Interaction interaction, FFRequest request, FFGroup group, boolean verbose, boolean debug, FFLogWriter logWriter) throws ResourceException {
        
        this.logWriter = logWriter;
        DEBUG = debug;
        VERBOSE = verbose;

        //cast the interaction's connection to JndiConnection
        JndiConnection jndiCon = (JndiConnection)interaction.getConnection();
        
        // Both the connection and its directory context are required. Without either, the output
        // group becomes a status with code 1, and nothing is queried or deleted.
        if(jndiCon==null || jndiCon.getJndiContext()==null) {
            String msg = new String( request.getApp() + " Delete.process ERROR: invalid connection.");
            logWriter.println(msg);
            //set the output group to a status area
            group.setType(FFGroup.Type_Status);
            group.setStatusCode(1);
            group.setStatusMsg(msg);
            return;
        }
        ctx = jndiCon.getJndiContext();
        
        try {
            jndiDeleteAttributes(interaction, request, group);            
        } catch (ResourceException re) {
            // Only a status below 1 is overwritten, so a code of 1, 2 or 3 already written by
            // jndiDeleteAttributes keeps its own message.
            if(group.getStatusCode()<1) {
                group.setType( FFGroup.Type_Status);
                group.setStatusCode(1);
                group.setStatusMsg(re.getMessage());
            }
        }        
        return;
    }

    /**
     * Deletes every entry that Query returns for this same request. The names come from the
     * META/DN attribute of the query result, not from the request target.
     */
    private void jndiDeleteAttributes(Interaction interaction, FFRequest request, FFGroup group) throws ResourceException {
        
        String action = (String)request.getAction();
        String target = (String)request.getTarget();
        String app = (String)request.getApp();
        
        //first run a query to find the entries to delete
        FFGroup queryGroup = new FFGroup(FFGroup.Type_Object);
        try {
            actionObject o = new Query();
            // Query fills its own group, so the caller's group ends up holding only the delete
            // status.
            o.process(interaction, request, queryGroup, VERBOSE, DEBUG, logWriter);
            
        } catch (Exception e) {
	            ResourceException re = new ResourceException(app + " Delete.jndiDeleteAttributes Exception: " + e.getMessage());
        		re.setLinkedException(e);	            
            	group.setType(FFGroup.Type_Status);
	            group.setStatusCode(1);
	            group.setStatusMsg(re.getMessage());
	            logWriter.println(e);
	            logWriter.println(re);
	            return;
        }                	        
        // An empty query result is reported as code 3, a warning, which is distinct from the error
        // code 1.
        if (queryGroup.getSize() <= 0) {            
            String str = new String(app + " Delete.jndiDeleteAttributes Warning: No objects were found for Delete.");
            logWriter.println(str);
            group.setType(FFGroup.Type_Status);
            group.setStatusCode(3);
            group.setStatusMsg(str);
            return;
        } 
        
        // now loop through all of them no matter how many they are...
        Object obj = null;
        
        Vector v = Util.getAttFromGroup( DEBUG, VERBOSE, logWriter, "META", "DN", queryGroup);

        int size = (v != null) ? v.size() : 0;
        if(DEBUG) logWriter.println( app + " Delete.jndiGetAttributes: deleting " + size + " entries.");
        // These counters decide the final code. For example, 3 deleted and 1 failed gives 2, none
        // deleted and 2 failed gives 1, and no failures gives 0, also when every DN was skipped.
        int errors = 0;
        int success = 0;
       	String eStr = new String("");
       	
        for(int i=0; i<size; i++) {
            String dn = (String)v.elementAt(i);
	            
	        // Entries with a null or empty DN are skipped and counted neither as a success nor as
	        // an error.
	        if( dn != null && dn != "" && dn.length() > 0 ) {
	            this.target = dn;
	            
                if (VERBOSE) logWriter.println(app + " Delete.jndiDeleteAttributes request action=" + action + " target=" + this.target);
	            
	            try {
                // A NamingException on one entry is logged and counted, and the loop goes on with
                // the next DN.
                ctx.destroySubcontext(this.target);
                group.setType(FFGroup.Type_Status);
	            	// eStr gains one line per entry, so the status message lists every outcome,
	            	// not just the last.
	            	eStr = eStr + app + " Deleted " + this.target + '\n';
	                success++;
	                group.setStatusMsg(eStr);
	            } catch (NamingException e) {
	                errors++;
	                logWriter.println(e);
                	eStr = eStr + app + " Error Deleting " + this.target + e.getMessage() + '\n';
                	group.setType(FFGroup.Type_Status);
	                group.setStatusMsg(eStr);
	            }
	        } else {
	            if (VERBOSE) {
                	String str = new String(app + " Delete.jndiDeleteAttributes Warning: invalid DN target.");
                	logWriter.println(str);
	            }
	        }
        }
        //set status code
        if(errors>0 && success>0)
            group.setStatusCode(2);
        else if(errors>0)
            group.setStatusCode(1);
        else
            group.setStatusCode(0);
    }
    
}
