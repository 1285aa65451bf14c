/*
 * Stores the request's binary input data in one attribute of a directory entry. process takes the
 * DirContext from the interaction's connection. jndiUploadAttributes then runs the request through
 * a fresh Query, takes the first matched DN and replaces the attribute named by the uploadAttr
 * parameter with the bytes. A missing connection or a failing query is thrown as a
 * ResourceException, while no match (status 3) and a failed write (status 1) are reported only on
 * the output group.
 */
package com.lanvebex.enovffadapterjndi;

import com.lanvebex.enovfederationserver.FFGroup;
import com.lanvebex.enovfederationserver.FFRequest;
import com.lanvebex.enovfederationserver.util.FFLogWriter;
import com.lanvebex.enovffadapterbase.jca.actionObject;

import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.resource.ResourceException;
import javax.resource.cci.Interaction;

public class Upload implements actionObject {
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

		// The status is set on the group and the exception is also thrown, so the caller gets
		// both.
		if (ctx == null) {
			String msgString = new String(
					"JndiInteraction Upload.process ERROR: invalid connection.");
			ResourceException re = new ResourceException(msgString);
			outputGroup.setType(FFGroup.Type_Status);
			outputGroup.setStatusCode(1);
			outputGroup.setStatusMsg(re.getMessage());
			if (verbose)
				log.println(re);
			throw re;
		}

		jndiUploadAttributes(inter, inRequest, outputGroup);
	}

	private void jndiUploadAttributes(Interaction inter, FFRequest request,
			FFGroup o_group) throws ResourceException {
		String action = request.getAction();
		request.getTarget();

		FFGroup queryResults = new FFGroup(FFGroup.Type_Object);

		try {
			Query tmpQuery = new Query();
			tmpQuery.process(inter, request, queryResults, VERBOSE, DEBUG,
					logWriter);
		} catch (Exception e) {
			// Query failures are not turned into a status here; the wrapped exception goes to the
			// caller.
			ResourceException re = new ResourceException("Exception: "
					+ e.getMessage());
			re.setLinkedException(e);
			logWriter.println(e);
			logWriter.println(re);
			throw re;
		}
		
		// Finding no entry is a warning, status 3, as for Update and Delete.
		if (queryResults.getSize() <= 0) {
			String msgString = new String(
					"JndiInteraction Upload.jndiUploadAttributes Warning: No objects were found for Upload.");
			logWriter.println(msgString);
			o_group.setType(FFGroup.Type_Status);
			o_group.setStatusCode(3);
			o_group.setStatusMsg(msgString);
			return;
		}

		Vector attFromGroup = null;
		attFromGroup = Util.getAttFromGroup(DEBUG, VERBOSE, logWriter,
				"META", "DN", queryResults);

		// Only the first match is written, and any further matched entries are left unchanged.
		String dn = (String)attFromGroup.elementAt(0);

		if (VERBOSE) {
			logWriter.println("JndiInteraction Upload.process.jndiUploadAttributes request action="
					+ action + " target=" + dn);
		}
		Attributes updAttrs = new BasicAttributes();
		String attrName = Util.getParam(request, "uploadAttr");
		byte[] data = request.getInputGroup().getData().getData();
		// The whole byte array becomes a single value of the attribute.
		Attribute u_attr = new BasicAttribute(attrName, data);
		updAttrs.put(u_attr);
		try {
			// REPLACE_ATTRIBUTE drops any existing values of the attribute, leaving only the
			// uploaded bytes.
			ctx.modifyAttributes(dn, DirContext.REPLACE_ATTRIBUTE,
					updAttrs);
			o_group.setType(FFGroup.Type_Status);
			o_group.setStatusCode(0);
			o_group.setStatusMsg(new String("Uploaded " + dn));
		} catch (NamingException e) {
			// The failure is logged only in verbose mode, and the group always carries status 1
			// and the message.
			if (VERBOSE) {
				logWriter.println(e);
			}
			o_group.setType(FFGroup.Type_Status);
			o_group.setStatusCode(1);
			o_group.setStatusMsg(e.getMessage());
		}
	}

}
