/*
 * Reads directory entries for a federation request and returns them as objects in the output
 * group. process pulls the DirContext from the interaction's JndiConnection and keeps it, the log
 * writer and the flags in fields. jndiGetAttributes then either reads one entry by the request's
 * DN parameter or runs an LDAP-filter search under the request target. doGetAttributes and
 * doSearch read those fields, so they work only after process has set them in the same call.
 * Failures set the group to a status type with code 1 rather than throwing.
 */
package com.lanvebex.enovffadapterjndi;

import com.lanvebex.enovfederationserver.FFGroup;
import com.lanvebex.enovfederationserver.FFObject;
import com.lanvebex.enovfederationserver.FFParam;
import com.lanvebex.enovfederationserver.FFRequest;
import com.lanvebex.enovfederationserver.util.FFLogWriter;
import com.lanvebex.enovffadapterbase.jca.actionObject;

import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.resource.ResourceException;
import javax.resource.cci.Interaction;

public class Query implements actionObject {
	private FFLogWriter logWriter;
	private boolean DEBUG = false;
	private boolean VERBOSE = false;
	private String appName = null;
	private String target = null;
	private String JNDI_SEPERATOR = ",";
	/**
	 * Replaced on every process call, and both lookups read it from here.
	 */
	private DirContext ctx = null;
	private Vector requestedOutputAttrs = null;
	/**
	 * Fallback scope: process overwrites it with the connection's scope, and getScope uses it only
	 * when the request has no SEARCH_SCOPE parameter.
	 */
	private String SEARCH_SCOPE = "ONELEVEL";

	public void process(Interaction inter, FFRequest inRequest,
			FFGroup outputGroup, boolean verbose, boolean debug, FFLogWriter out)
			throws ResourceException {
		logWriter = out;
		DEBUG = debug;
		VERBOSE = verbose;
		if (verbose) {
			out.println("Query.process entered.");
		}
		JndiConnection jndiConn = (JndiConnection) ((inter != null) ? inter
				.getConnection() : null);
		ctx = ((jndiConn != null) ? jndiConn.getJndiContext() : null);

		// A null interaction or a connection without a context lands here, so the request ends
		// with status 1 and nothing is read.
		if (ctx == null) {
			String msgString = new String(inRequest.getApp()
					+ " Query.process ERROR: invalid connection.");
			outputGroup.setType(FFGroup.Type_Status);
			outputGroup.setStatusCode(1);
			outputGroup.setStatusMsg(msgString);
			out.println(msgString);
			return;
		}

		SEARCH_SCOPE = (jndiConn != null) ? jndiConn.getSEARCH_SCOPE()
				: "ONELEVEL";

		jndiGetAttributes(inRequest, outputGroup);

		if (verbose) {
			out.println("Query.process completed.");
		}
	}

	private void jndiGetAttributes(FFRequest request, FFGroup group)
			throws ResourceException {
		String action = request.getAction();
		String target = request.getTarget();
		String filter = request.toLDAP();
		int numOutputAttrs = 0;
		String app = request.getApp();
		if (VERBOSE) {
			logWriter.println("Query.jndiGetAttributes entered.");
		}
		appName = app;
		// A DN parameter outranks the filter: with both DN "cn=a" and a filter given, only cn=a is
		// read and the filter is ignored.
		String dn = Util.getParam(request, "DN");
		boolean DNgiven = (dn == null) ? false : true;
		if (DEBUG) {
			logWriter.println("Query.jndiGetAttributes DN=" + dn);
		}
		// A missing target becomes the empty name, which in JNDI names the context itself, so the
		// search starts at the context's own base.
		if (target == null) {
			target = "";
		}		
		this.target = target;

		boolean filterGiven = (filter == null) ? false : (filter == "" || filter
				.length() == 0) ? false : true;
		// With neither a DN nor a filter there is nothing to look up, so the request text is
		// logged before the status-1 reply to show what arrived.
		if (!filterGiven && !DNgiven) {
			logWriter.println(request.toText());
			String msg = new String(app
					+ " Query.jndiGetAttributes empty filter.");
			group.setType(FFGroup.Type_Status);
			group.setStatusCode(1);
			group.setStatusMsg(msg);
			logWriter.println(msg);
			return;
		}
		if (DEBUG) {
			logWriter.println("Query.process.jndiGetAttributes request action="
					+ action + " target=" + target + " filter=" + filter);
		}
		Vector outputAttrs = request.getOutputAtts();
		requestedOutputAttrs = outputAttrs;
		if (DNgiven) {
			doGetAttributes(dn, outputAttrs, group);
		} else if (filterGiven) {
			doSearch(target, filter, getScope(request), outputAttrs, group);
		} else {
			doGetAttributes(target, outputAttrs, group);
		}
	}

	private void doGetAttributes(String dn, Vector outputAttrs, FFGroup group) {
		Attributes res = null;
		FFObject newObj = null;
		String[] attList = Util.processAttrs(DEBUG, VERBOSE, logWriter,
				outputAttrs);
		try {
			// When processAttrs yields null, the one-argument form is used, which returns all
			// attributes of the entry.
			res = (attList != null) ? ctx.getAttributes(dn, attList) : ctx
					.getAttributes(dn);
		} catch (Exception e) {
			group.setType(FFGroup.Type_Status);
			group.setStatusCode(1);
			group.setStatusMsg(e.getMessage());
			logWriter.println(e);
			return;
		}

		newObj = new FFObject(dn);
		newObj.setApp(appName);
		// The DN goes into the object's META data so callers can find the entry again from the
		// result.
		newObj.addMeta("DN", dn);
		Util.addJndiAttributesToGroup(DEBUG, VERBOSE, logWriter, outputAttrs,
				res, newObj, group);
		// Only a status below 1 is reset to success, so an error code the helper set on the group
		// is kept.
		if (group.getStatusCode() < 1) group.setStatusCode("0");
		if (VERBOSE) {
			logWriter.println("Query.jndiGetAttributes completed.");
		}
	}

	private void doSearch(String base, String filter, String scope,
			Vector outputAttrs, FFGroup group) throws ResourceException {

		if (VERBOSE) {
			logWriter.println("Query.doSearch entered.");
		}
		NamingEnumeration enumer;
		SearchControls controls = new SearchControls();
		String[] attrList = null;
		attrList = Util.processAttrs(DEBUG, VERBOSE, logWriter, outputAttrs);
		if (attrList != null) {
			controls.setReturningAttributes(attrList);
		} else if (DEBUG) {
			logWriter.println("Query.doSearch numOutputAttrs < 0");
		}

		// Scope names are matched without regard to case: "subtree" gives SUBTREE_SCOPE, "Object"
		// gives OBJECT_SCOPE, and any other value, such as "BASE", gives a one-level search.
		if (scope.equalsIgnoreCase("SUBTREE")) {
			controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		} else if (scope.equalsIgnoreCase("OBJECT")) {
			controls.setSearchScope(SearchControls.OBJECT_SCOPE);
		} else {
			controls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
		}

		try {
			enumer = this.ctx.search(base, filter, controls);
		} catch (Exception e) {
			// The exception is wrapped only to build a prefixed message; it is not thrown, and the
			// caller sees status 1 on the group.
			ResourceException re = new ResourceException(appName
					+ " Query.doSearch: " + e.getMessage());
			re.setLinkedException(e);
			group.setType(FFGroup.Type_Status);
			group.setStatusCode(1);
			group.setStatusMsg(re.getMessage());
			logWriter.println(re);
			return;			
		}

		Util.addNamingEnumToGroup(DEBUG, VERBOSE, logWriter, this.target,
				appName, outputAttrs, enumer, group);

		if (VERBOSE) {
			logWriter.println("Query.doSearch completed.");
		}
	}

	private String getScope(FFRequest request) {
		FFParam scopeParam = null;
		String scope = null;
		scopeParam = request.getInputParam("SEARCH_SCOPE");
		// A SEARCH_SCOPE request parameter overrides the scope taken from the connection.
		scope = (scopeParam != null) ? scopeParam.getValue() : SEARCH_SCOPE;

		if (DEBUG) {
			logWriter.println("Query.getScope SEARCH_SCOPE=" + scope);
		}
		return scope;
	}

}
