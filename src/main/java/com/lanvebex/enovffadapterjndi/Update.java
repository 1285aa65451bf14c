/*
 * Changes attribute values of the directory entries a request matches. process takes the
 * DirContext from the interaction's connection. jndiUpdateAttributes then runs the same request
 * through a fresh Query to find the entries, reads each match's DN from its META data and applies
 * one modifyAttributes call per DN, renaming afterwards when a RENAME parameter is present. Each
 * changed entry is read back into the output group. Per-entry failures are gathered into one
 * message and summed up as a status code at the end.
 */
package com.lanvebex.enovffadapterjndi;

import com.lanvebex.enovfederationserver.FFGroup;
import com.lanvebex.enovfederationserver.FFObject;
import com.lanvebex.enovfederationserver.FFParam;
import com.lanvebex.enovfederationserver.FFRequest;
import com.lanvebex.enovfederationserver.util.FFLogWriter;
import com.lanvebex.enovffadapterbase.jca.actionObject;

import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.resource.ResourceException;
import javax.resource.cci.Interaction;

public class Update implements actionObject {
	private FFLogWriter logWriter;
	private boolean DEBUG = false;
	private boolean VERBOSE = false;
	private String target = null;
	private String JNDI_SEPERATOR = ",";
	private DirContext ctx = null;

	public void process(Interaction inter, FFRequest inRequest,
			FFGroup outputGroup, boolean verbose, boolean debug, FFLogWriter log)
			throws ResourceException {
		logWriter = log;
		DEBUG = debug;
		VERBOSE = verbose;
		JndiConnection jndiConn = (JndiConnection) ((inter != null) ? inter
				.getConnection() : null);
		ctx = ((jndiConn != null) ? jndiConn.getJndiContext() : null);

		if (ctx == null) {
			String msgString = new String(inRequest.getApp()
					+ " Update.process ERROR: invalid connection.");
			outputGroup.setType(FFGroup.Type_Status);
			outputGroup.setStatusCode(1);
			outputGroup.setStatusMsg(msgString);
			log.println(msgString);
			return;
		}

		// The interaction is passed on so the inner Query searches through the same connection.
		jndiUpdateAttributes(inter, inRequest, outputGroup);
	}

	private void jndiUpdateAttributes(Interaction inter, FFRequest request, FFGroup o_group)
			throws ResourceException {
		String action = request.getAction();
		String target = request.getTarget();
		Vector outputAttrs = request.getOutputAtts();
		int count = 0;
		int failCount = 0;
		int successCount = 0;
		String app = request.getApp();
		Query querier = null;

		// Matches go into a separate group, so the output holds only the entries as read back
		// after the change.
		FFGroup queryResults = new FFGroup(FFGroup.Type_Object);
		
		// run the request as a query to find the entries to update
		try {
			querier = new Query();
			querier.process(inter, request, queryResults, VERBOSE, DEBUG, logWriter);			 
		} catch (Exception e) {
			ResourceException re = new ResourceException(
					app+" Update.jndiUpdateAttributes Exception: " + e.getMessage());
			re.setLinkedException(e);
		    o_group.setType(FFGroup.Type_Status);
		    o_group.setStatusCode(1);
		    o_group.setStatusMsg(re.getMessage());
			logWriter.println(e);
			logWriter.println(re);
			return;
		}

		// No match is a warning, status 3, and nothing is modified.
		if(queryResults.getSize()<=0){
			String msgString = new String(
					app+" Update.jndiUpdateAttributes Warning: No objects were found for Update.");
			logWriter.println(msgString); 
		    o_group.setType(FFGroup.Type_Status);
		    o_group.setStatusCode(3);
		    o_group.setStatusMsg(msgString);
			return;	
		}
		
		Vector dnVec = Util.getAttFromGroup(DEBUG, VERBOSE, logWriter, "META", "DN", queryResults);
		// A null DN list gives a count of 0, so the loop below does nothing.
		count = (dnVec==null)?0:dnVec.size();
		  
		if (DEBUG) {
			logWriter.println("Update.jndiUpdateAttributes: updating "+count+" entries.");
		}
		
		FFObject newObj = null;
		Attributes inputAttrs = null;
		String errMsgs = new String("");
		// The operation, the new name and the attribute set are worked out once and applied
		// identically to every matched entry.
		int modification = processModification(request);
		String rename = processRename(request);
		inputAttrs = Util.processInputs(DEBUG, logWriter, request);
		// One new name can't go to several entries, so such a RENAME is refused before anything
		// is changed.
		if(rename!=null && rename.length()>0 && count>1){
			String msgString = new String(app
					+ " Update.jndiUpdateAttributes ERROR: RENAME matches "+count+" entries.");
			o_group.setType(FFGroup.Type_Status);
			o_group.setStatusCode(1);
			o_group.setStatusMsg(msgString);
			logWriter.println(msgString);
			return;
		}
		for(int i=0; i<count; i++){
			target = (String)dnVec.elementAt(i);
			// A missing DN ends the whole request with status 1 when it is the only match. Among
			// several matches it is counted as a failure and the rest are still updated.
			if(target==null||target==""||target.length()<=0){
				String msgString = new String(app
						+ " Update.jndiUpdateAttributes Warning: invalid DN target.");
				if(count<=1){
					ResourceException re = new ResourceException(msgString);
					o_group.setType(FFGroup.Type_Status);
					o_group.setStatusCode(1);
					o_group.setStatusMsg(re.getMessage());
					logWriter.println(re);
					return;
				}else{
					errMsgs = errMsgs+msgString;
					failCount++;
					continue;
				}				
			}
			if (VERBOSE) {
				logWriter
						.println("Update.jndiUpdateAttributes request action=" + action + " target="
								+ target);
			}		

			String objectName = null;
			try {
				// The change is made under the old name before any rename, and target then takes
				// the new name so the read-back finds the entry.
				ctx.modifyAttributes(target, modification,
						inputAttrs);
				// perform the rename
				if (rename != null && rename.length() > 0) {
					ctx.rename(target, rename);
					target = rename;
				}
				
				// Every attribute is read back, and the helper is given the request's output
				// attribute list along with them.
				Attributes attrs = ctx.getAttributes(target);
				objectName = target;
				
				// output the new object information
				newObj = Util.createJNDIffObject(target, app,
						objectName, DEBUG, VERBOSE, logWriter);
				Util.addJndiAttributesToGroup(DEBUG, VERBOSE, logWriter, outputAttrs,
						attrs, newObj, o_group);
				
				successCount++;
			} catch (NamingException e) {
				logWriter.println(e);
				failCount++;
				errMsgs = errMsgs
						+ app
						+ " Error Updating "
						+ target + e.getMessage()+'\n';
			}			
		}// end for		
		
		// Mixed results give 2, only failures give 1, none give 0 unless reading an entry back
		// failed. Example: 3 entries with 1 failure gives status 2 with that entry's message.
		if((failCount>0)&&(successCount>0)){
			// partial success
			o_group.setStatusCode(2);
			o_group.setStatusMsg(errMsgs);
		}else if(failCount>0){
			o_group.setStatusCode(1);
			o_group.setStatusMsg(errMsgs);
		}else if(o_group.getStatusCode()<1){
			o_group.setStatusCode(0);
		}
	}
	
	/**
	 * Defaults to adding values. "REPLACE" and "REMOVE" are matched without regard to case, so
	 * "replace" gives REPLACE_ATTRIBUTE, while an unknown value such as "DELETE" still adds.
	 */
	private int processModification(FFRequest request) {
		int modification = DirContext.ADD_ATTRIBUTE;
		String modParamVal = null;
		FFParam modParam = request.getInputParam("MODIFICATION");
		modParamVal = (modParam!=null)?modParam.getValue():null;
		
		if(modParamVal!=null){
			if(DEBUG){
				logWriter.println("Update.processModification MODIFICATION="+modParamVal);
			}
			if(modParamVal.equalsIgnoreCase("REPLACE")){
				modification = DirContext.REPLACE_ATTRIBUTE;
			}else if(modParamVal.equalsIgnoreCase("REMOVE")){
				modification = DirContext.REMOVE_ATTRIBUTE;
			}
		}
		return modification;
	}
	
	private String processRename(FFRequest request) {
		String newName = null;
		FFParam renameParam = request.getInputParam("RENAME");
		// The raw value or null is returned, and the caller treats an empty value as no rename.
		newName = (renameParam!=null)?renameParam.getValue():null;
		
		return newName;
	}

}
