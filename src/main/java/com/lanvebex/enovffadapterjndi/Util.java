package com.lanvebex.enovffadapterjndi;

import com.lanvebex.enovfederationserver.FFAtt;
import com.lanvebex.enovfederationserver.FFGroup;
import com.lanvebex.enovfederationserver.FFObject;
import com.lanvebex.enovfederationserver.FFParam;
import com.lanvebex.enovfederationserver.FFRequest;
import com.lanvebex.enovfederationserver.FFValue;
import com.lanvebex.enovfederationserver.util.FFLogWriter;

import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.SearchResult;
import javax.resource.ResourceException;

public class Util {
   /**
    * Copied from the connection factory when this class is initialised. They supply the defaults
    * used when no separator or order is passed.
    */
   protected static String JNDI_SEPERATOR = JndiManagedConnectionFactory.JNDI_SEPERATOR;
   protected static String JNDI_DN_ORDER = JndiManagedConnectionFactory.JNDI_DN_ORDER;
   protected static String BASE = JndiManagedConnectionFactory.BASE;
   
   /**
    * Util.resolveTarget(boolean,boolean,FFLogWriter,String,String,String,String)
    * 
    * This method takes in the object/operation target (either ou, or o for add/rename/delete).
    *            Along with a DN name and appends the target to the DN according to JNDI_SEPERATOR
    *            and JNDI_DN_ORDER.
    *    
    * @param debug boolean controls the entered/completed messages
    * @param trace boolean controls the detailed messages
    * @param w FF Log Writer
    * @param target String
    * @param dn String
    * @param seperator String
    * @param order String 
    *
    * @return { @link String }  String with resolved target
    *
    * @throws { @link ResourceException }
    */
    public static String resolveTarget(boolean debug, boolean trace, FFLogWriter w, String target, String dn, String seperator, String order) throws ResourceException {
        String resolvedTarget = target;
        // A null or empty separator or order falls back to the factory-wide defaults.
        String separator = (seperator==null || seperator.length()<=0) ? JNDI_SEPERATOR : seperator;
        String DNOrder   = (order==null || order.length()<=0) ? JNDI_DN_ORDER : order;

        if (debug) w.println("Util.resolveTarget entered.");

        // With a null or empty DN the target is returned as given, even if it is null.
        if ((dn != null) && (dn != "") && (dn.length()>0)){
            resolvedTarget = dn;
            if (trace) w.println("Util.resolveTarget parameter DN="+dn);

            if (trace) w.println("Util.resolveTarget checking if it contains requested target= "+target);
            // With a null or empty target the DN is returned unchanged.
            if ((target != null) && (target != "") && (target.length()>0)){
                //Check if the target is already in the DN
                if (target.equalsIgnoreCase(dn)){
                    // Root DN and Resource Directory are the same so just do root DN.
                    if (trace) w.println("Util.resolveTarget they are equal, returning DN="+resolvedTarget);
                    return resolvedTarget;
                } else {
                    //Find if the DN ends with the target being checked for
                    boolean rc = false;boolean seperatorNeeded=true;
                    // index where the last component of the DN starts
                    int idx = dn.lastIndexOf(separator)+1;
                    // length that is between separator and end of string
                    int len = (dn.length() - idx);
                    // len is zero only when the DN ends with the separator. The target is then
                    // joined without adding a second separator: "cn=a," plus "ou=x" gives
                    // "cn=a,ou=x".
                    if (len<=0) {
                        rc=false;seperatorNeeded=false;
                    } else {
                        // Any failure while matching is rethrown as a ResourceException, with the
                        // original linked for callers.
                        try {
                            // Case-insensitive check that the DN ends with the separator and the
                            // whole target. For example, DN "cn=a,ou=people" with separator ","
                            // ends with ",ou=people", so target "ou=people" matches and the DN is
                            // returned unchanged, while "cn=a,ou=peo" does not. A target longer
                            // than the DN gives false, not an exception.
                            int start = dn.length()-target.length();
                            rc = dn.regionMatches(true,start,target,0,target.length())
                                && dn.regionMatches(true,start-separator.length(),separator,0,separator.length());
                        } catch (Exception e ) {
                            String sb = new String(e.getMessage());
                            ResourceException re = new ResourceException(sb);
                            w.println(e);
                            re.setLinkedException(e);
                            throw (re);
                        }
                    }
                    // An order other than the two recognised values leaves resolvedTarget as the
                    // bare DN.
                    if (!rc){
                        if (DNOrder.equalsIgnoreCase("left-to-right")){
                            resolvedTarget = dn
                                + (seperatorNeeded?separator:"")
                                + target
                               ;
                        } else if (DNOrder.equalsIgnoreCase("right-to-left")){
                            resolvedTarget = target
                                + (seperatorNeeded?separator:"")
                                + dn
                            ;
                        }
                        if (trace) w.println("Util.resolveTarget appending value to DN, qualified DN="+resolvedTarget);
                    } //endif false
                } // end else (target and DN not equal
            }// endif (target is valid
        }// endif (dn is valid

        if (debug) w.println("Util.resolveTarget completed.");
        return resolvedTarget;
    }// end resolveTarget

    /**
     * Util.createJNDIffObject(String,String,String,boolean,boolean,FFLogWriter)
     * 
     * This method calls Util.resolveTarget to build the DN and the FQDN
     *            and then stores them as the DN and FQDN meta values of the object.
     *    
     * @param cn String the name of the object
     * @param app String the application of the object
     * @param objClassName String the FED/FFI definition to use
     * @param debug boolean debug level, however methods will be executed even if debug=false
     * @param trace boolean trace level, however methods will be executed even if trace=false
     * @param w FF Log Writer
     *
     * @return { @link FFObject } the object built
     *
     * @throws { @link ResourceException }
     */
    public static FFObject createJNDIffObject(String cn, String app, String objClassName, boolean debug, boolean trace, FFLogWriter w) throws ResourceException {

        /* Get the DN of the object. */
        String DN = resolveTarget(trace, debug, w, objClassName, cn, null, null);
        // Two-stage qualification: the name is first qualified by the object class, then by BASE.
        // With left-to-right order and ",", cn "cn=a", class "ou=people" and base "o=x" give DN
        // "cn=a,ou=people" and FQDN "cn=a,ou=people,o=x".
        String FQDN = resolveTarget(trace, debug, w, BASE, DN, null, null);

        // The object carries both forms as meta values, so later lookups can read "DN" or "FQDN"
        // without recomputing them.
        FFObject objItem = new FFObject(objClassName);
        objItem.setApp(app);
        objItem.addMeta("DN", DN);
        objItem.addMeta("FQDN", FQDN);

        return  objItem;
    }


    /**
     * Util.addNamingEnumToGroup(boolean,boolean,FFLogWriter,String,String,Vector,NamingEnumeration,FFGroup)
     * 
     * This method takes a NamingEnum and converts it to an FFGroup with matching
     *            FFAtts as specified in the outAtts Vector<FFAtt>
     *    
     * @param debug boolean debug level
     * @param trace boolean trace level
     * @param w FF Log Writer
     * @param objClassName String for FFObject name
     * @param app String the application of the returned objects
     * @param outAtts Vector<FFAtt> The list of attributes to map (output attributes)
     * @param searchReturn NamingEnum the returned set of search results
     * @param group FFGroup to return the results in
     *
     * @return nothing
     */
    public static void addNamingEnumToGroup(boolean debug, boolean trace, FFLogWriter w, String objClassName, String app, Vector outAtts, NamingEnumeration searchReturn, FFGroup group) {

        if (searchReturn!=null && searchReturn.hasMoreElements()){
            SearchResult sr = null;
            FFObject myObj = null;

            if (trace) w.println("Util.addNamingEnumToGroup entered.");

            NamingEnumeration ne = searchReturn;
            while (ne.hasMoreElements()){
                try {
                    sr = (SearchResult) ne.next();

                    Attributes jndiAttributes = sr.getAttributes();

                    /* Build the return object. */
                    myObj = createJNDIffObject(sr.getName(), app, objClassName, debug, trace, w);

                    /* Add the retreived values from the match to the FFGroup object */
                    addJndiAttributesToGroup(debug, trace, w, outAtts, jndiAttributes, myObj, group);
                    // Status 0 is set only while no entry has failed, so a failure's code stays
                    // with the status type and message it set.
                    if (group.getStatusCode() < 1) group.setStatusCode("0");
                } catch (Exception e) {
                    // A failing entry marks the group as a status result but does not stop the
                    // loop over the remaining entries.
                    group.setType(group.Type_Status);
                    group.setStatusCode(1);
                    group.setStatusMsg(e.getMessage());
                    w.println(e);
                }
            }// end while ne
        } else {
            /* ne is null or does not have any more elements. */
            String sb = new String("Util.addNamingEnumToGroup searchReturn null, no objects were returned.");
            if (trace) w.println(sb);
            // A null or empty enumeration leaves the group without objects and marks it with
            // status code "3".
            group.setType(FFGroup.Type_Status);
            group.setStatusCode("3");
            group.setStatusMsg(sb);
        }// end if ne.

        if (trace) w.println("Util.addNamingEnumToGroup completed.");
    }// end addNamingEnumToGroup

    /**************************************************************************/
   /* private methods.                                                       */
   /**************************************************************************/
    /**
     * addValuesToFFAtt(Attribute,FFAtt,FFObject) This method processes the
     * values (NamingEnumeration of Strings --probably) out of the Attribute into the new passed in FFAtt object which will then get added to the passed in FFObject.
     * 
     * @param theAtt
     *            Attribute the JNDI Attribute
     * @param theFFAtt
     *            FFAtt the FFAtt to fill
     * @param myObj
     *            FFObject the return object to modify
     * 
     * @return void
     * @throws Exception
     */
    private static void addValuesToFFAtt(Attribute theAtt, FFAtt theFFAtt, FFObject myObj) throws Exception {
        /* Will need to create a FFVal and this is used in the while loop. */
        FFValue ffVal = null;
        Object anatt = null;

        NamingEnumeration attVal = theAtt.getAll();
        while (attVal.hasMoreElements()) {
            anatt = attVal.nextElement();
            // Only String and byte[] values are mapped as such. Any other type is stored as fixed
            // placeholder text, so the value count is kept.
            if (anatt instanceof String) {
                String val = (String) anatt;
                ffVal = new FFValue(val);
            } else if (anatt instanceof byte[]) {
                byte[] val = (byte[]) anatt;
                ffVal = new FFValue(val);
            } else {
                // something else?
                ffVal = new FFValue("Data not String and not Binary?");
            }
            theFFAtt.addValue(ffVal);
        }// end while(attVal.hasMoreElements);

        // The FFAtt is attached after all its values are added. If the JNDI attribute has no
        // values, an FFAtt with none is still attached.
        myObj.addAtt(theFFAtt);
    }// end addValuesToFFAtt

    /**************************************************************************/
    /* NON-private methods.                                                   */
    /**************************************************************************/

    /**
     * addJndiAttributesToGroup(boolean,boolean,FFLogWriter,Vector,Attributes,FFObject,FFGroup) This method
     * takes a list of outputAttributes and converts it into a FFGroup with matching FFAtts as specified in the passed in attributeIDs.
     * 
     * @param debug
     *            boolean debug level
     * @param trace
     *            boolean trace level
     * @param w
     *            FF Log Writer
     * @param outAtts
     *            Vector<FFAtt> The list of attributes to map (output attributes)
     * @param jndiAttributes
     *            Attributes the listings of all the attributes.
     * @param myObj
     *            FFObject to return the results in
     * @param theReturn
     *            FFGroup for returning the results as a formated group of objects
     * 
     * @return nothing
     */
    public static void addJndiAttributesToGroup(boolean debug, boolean trace, FFLogWriter w, Vector outAtts, Attributes jndiAttributes, FFObject myObj, FFGroup theReturn) {
        /* Get a enumeration of the appropriate ids to return at the end. */
        int numOutputAttrs = (outAtts != null) ? outAtts.size() : 0;

        /* Counter for the loop. */
        int index = 0;

        /* For processing the returned values, really only need 1/loop usually. */
        FFAtt theFFAtt = null;
        String theID = null;
        Attribute theAtt = null;

        if (trace) w.println("Util.addJndiAttributesToGroup entered.");
        if (jndiAttributes != null && jndiAttributes.size() > 0) {
            /* One or more thigns where found. */
            if (numOutputAttrs > 0) {
                /* Some attributes were specified as being returned. We cannot use all attributes returned. */
                /* For each of the attributes specified as to be returned build an FFAtt container for the values. */
                while (index < numOutputAttrs) {
                    theFFAtt = (FFAtt) outAtts.elementAt(index);
                    theID = theFFAtt.getName();

                    /* Create a new container to store the returned single attribute of the object. */
                    theFFAtt = new FFAtt(theID);

                    try {
                        /* Get the returned data... a possible list of values. */
                        theAtt = jndiAttributes.get(theID);
                        // A requested attribute that the entry lacks is skipped, so no empty FFAtt
                        // is added for it.
                        if (theAtt != null) {
                            /* If the attribute exists then get all its values, as would be the case where multiple values are allowed. */
                            addValuesToFFAtt(theAtt, theFFAtt, myObj);
                        }
                    } catch (Exception e) {
                        // A failure on one requested attribute records a status on the group and
                        // the loop moves on to the next one.
                        theReturn.setType(theReturn.Type_Status);
                        theReturn.setStatusCode(1);
                        theReturn.setStatusMsg(e.getMessage());
                        w.println(e);
                    }
                    index++;
                } // end while

            } else {
                /* No attributes specified to be returned -- return all of them then. */
                try {
                    /* For all attributes returned create a new container to store the returned single attribute of the object. */
                    NamingEnumeration ne2 = jndiAttributes.getAll();
                    // In this branch an exception ends the copy, and attributes after the failing
                    // one are not added.
                    while (ne2 != null && ne2.hasMoreElements()) {
                        theAtt = (Attribute) ne2.next();
                        theID = theAtt.getID();
                        theFFAtt = new FFAtt(theID);
                        addValuesToFFAtt(theAtt, theFFAtt, myObj);
                    }// end while
                } catch (Exception e) {
                    theReturn.setType(theReturn.Type_Status);
                    theReturn.setStatusCode(1);
                    theReturn.setStatusMsg(e.getMessage());
                    w.println(e);
                }
            }// end numOutputAttrs > 0

            // The object is added even after a failure, so every search result yields exactly one
            // object in the group.
            theReturn.addObject(myObj);
        } else {
            /* addJndiAttributesToGroup called with no jndiAttributes -- do nothing. */
            if (debug) w.println("addJndiAttributesToGroup called with no jndiAttributes -- do nothing.");
                // An entry with no attributes still contributes its object, carrying only its DN
                // and FQDN meta values.
                theReturn.addObject(myObj);
        } // end if jndiAttributes != null

        if (trace) w.println("Util.addJndiAttributesToGroup completed.");
    }// end addJndiAttributesToGroup()


    /**
     * Util.processInputs(boolean,FFLogWriter,FFRequest)
     * 
     * This method maps the FED inputAtts to LDAP attributes.
     * 
     * @param debug
     *            boolean trace level
     * @param w
     *            FF Log Writer
     * @param theReq
     *            FFRequest with parameters to be mapped or transformed from
     * 
     * @return { @link Attributes }
     */
    public static Attributes processInputs(boolean debug, FFLogWriter w, FFRequest theReq) {
        // The no-argument BasicAttributes is case-sensitive, so "cn" and "CN" inputs become
        // separate JNDI attributes.
        Attributes jndiAtts = new BasicAttributes();
        Vector<FFAtt> inputAtts = theReq.getInputAtts();
        int numAtts = (inputAtts != null) ? inputAtts.size() : 0;
        int pval;
        String curName;
        Attribute curJndiAtt;
        Vector curValues;
        String curVal;

        if (debug) w.println("Util.processInputs received " + Integer.toString(numAtts) + " input params.");
        for (pval = 0; pval < numAtts; pval++) {
            FFAtt curAtt = inputAtts.elementAt(pval);

            curName = curAtt.getName();
            curValues = curAtt.getValues();
            // An input attribute with no values produces no JNDI attribute at all.
            int numValues = (curValues != null) ? curValues.size() : 0;
            for(int valCount = 0 ; valCount < numValues;valCount++){
                FFValue theVal = (FFValue) curValues.elementAt(valCount);
                if (theVal.isBinary() ){
                   byte[] binVal = theVal.getData();
                   // Several values under one name are merged into a single multi-valued
                   // attribute. BasicAttribute is unordered, and it ignores a value it already
                   // holds.
                   if ((curJndiAtt = jndiAtts.get(curName)) != null) {
                      curJndiAtt.add(binVal);
                   } else {
                      curJndiAtt = new BasicAttribute(curName, binVal);
                      jndiAtts.put(curJndiAtt);
                   }
                  } else {
                      curVal = theVal.getValue();
                      if ((curJndiAtt = jndiAtts.get(curName)) != null) {
                         curJndiAtt.add(curVal);
                      } else {
                         curJndiAtt = new BasicAttribute(curName, curVal);
                         jndiAtts.put(curJndiAtt);
                      }
                   }// end if isBinary else
            }// end for valCount
        }// end for pval

        return jndiAtts;
    }// end processInputs(boolean,FFLogWriter,FFRequest)

    /**
     * Util.processAttrs(boolean,boolean,FFLogWriter,Vector)
     * Build list of LDAP attributes to return to the caller.
     * 
     * @param debug
     *            boolean debug level
     * @param trace
     *            boolean trace level
     * @param w
     *            FF Log Writer
     * @param outAtts
     *            Vector<FFAtt> FFAtts
     * @return Returns a String[] listing attributes that should be returned on sucessfull search.
     */
    public static String[] processAttrs(boolean debug, boolean trace, FFLogWriter w, Vector outAtts) {
        /* Determine how many attributes should be returned on success. */
        int numOutputAttrs = (outAtts != null) ? outAtts.size() : 0;
        // With no output attributes the result stays null, not an empty array. In JNDI search
        // controls null asks for all attributes, while an empty array asks for none.
        String[] attrIDs = null;
        int pval;

        if (trace) w.println("Util.processAttrs entered.");

        /* Create the array for the output attribute list. */
        if (numOutputAttrs > 0) {
            attrIDs = new String[numOutputAttrs];
            if (debug) w.println("Util.processAttrs numOutputAttrs > 0");
        }// enif(numOutputAttrs > 0)

        /* Build the list of attribute names for the search. */
        for (pval = 0; pval < numOutputAttrs; pval++) {
            FFAtt attr = (FFAtt) outAtts.elementAt(pval);
            /* Store the name of the attribute for the search. */
            attrIDs[pval] = attr.getName();
        }// end for(pval)
        if (trace) w.println("Util.processAttrs completed.");
        return attrIDs;
    }// end processAttrs(boolean,boolean,FFLogWriter,Vector)

    public static String getParam(FFRequest theReq, String anAtt) {
        FFParam oParam = null;
        String oValue = null;
        oParam = theReq.getInputParam(anAtt);
        if (oParam != null) {
            oValue = oParam.getValue();
        }
        // Null when the request has no parameter of that name.
        return oValue;
    }// end getParam(FFRequest,String)
    
    public static Vector getAttFromGroup(boolean debug, boolean trace, FFLogWriter w, String attType, String attName, FFGroup theGroup) throws ResourceException {
        // resultObjects holds the group's objects. outVector only aliases them until it is
        // replaced below.
        Vector resultObjects=null, outVector = (theGroup!=null )?(resultObjects = theGroup.getObjects()):null;
        /* Temp Value pointer as work object used in the loop. */
        FFObject ffObj = null;
        int numObjs = (outVector != null) ? outVector.size() : 0;
        if (debug) w.println("Util.getAttFromGroup asking for "+attType+" "+attName+" from "+Integer.toString(numObjs)+" number of objects.");
        // Null rather than an empty vector when the group is null or holds no objects.
        outVector = (numObjs > 0)? new Vector():null;
        int oi = 0;
        while (oi < numObjs) {
            ffObj = (FFObject) resultObjects.elementAt(oi);
            // Only META lookups collect values. Any other type returns an empty vector with one
            // slot per object skipped.
            if (attType.equalsIgnoreCase("META")){
                outVector.addElement(ffObj.getMetaValue(attName));
            }
            oi++;
        }
        return outVector;
    }// end getAttFromGroup(boolean, boolean, FFLogWriter, String, String, FFGroup)

}// end class Util
