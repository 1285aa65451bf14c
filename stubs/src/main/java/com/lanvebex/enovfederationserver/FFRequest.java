package com.lanvebex.enovfederationserver;

import java.util.Vector;

/**
 * Stand-in for the federation server's FFRequest (outside code that can't be had): an action on a
 * target, with input parameters, input and output attributes, filter conditions and input data.
 */
public class FFRequest {

    private String app;
    private String action;
    private String target;
    private String outputName;
    private Vector<FFAtt> inputAtts = new Vector<FFAtt>();
    private Vector<FFAtt> outputAtts = new Vector<FFAtt>();
    private Vector<FFParam> inputParams = new Vector<FFParam>();
    private Vector<FFParam> conditions = new Vector<FFParam>();
    private FFGroup inputGroup;

    public FFRequest(String app, String action, String target, String outputName) {
        this.app = app;
        this.action = action;
        this.target = target;
        this.outputName = outputName;
    }

    public String getApp() {
        return app;
    }

    public String getAction() {
        return action;
    }

    public String getTarget() {
        return target;
    }

    public String getOutputName() {
        return outputName;
    }

    public void addInputAtt(FFAtt att) {
        inputAtts.addElement(att);
    }

    public Vector<FFAtt> getInputAtts() {
        return inputAtts;
    }

    public void addOutputAtt(FFAtt att) {
        outputAtts.addElement(att);
    }

    public Vector getOutputAtts() {
        return outputAtts;
    }

    public void addInputParam(FFParam param) {
        inputParams.addElement(param);
    }

    /**
     * The parameter of that name, or null when the request has none.
     */
    public FFParam getInputParam(String name) {
        for (FFParam param : inputParams)
            if (param.getName().equals(name))
                return param;
        return null;
    }

    /**
     * A condition NAME=VALUE of the request's filter.
     */
    public void addCondition(String name, String value) {
        conditions.addElement(new FFParam(name, value));
    }

    public void setInputGroup(FFGroup inputGroup) {
        this.inputGroup = inputGroup;
    }

    public FFGroup getInputGroup() {
        return inputGroup;
    }

    /**
     * The LDAP filter of the conditions: (NAME=VALUE) for one, (&(..)(..)) for several, null for
     * none.
     */
    public String toLDAP() {
        if (conditions.isEmpty())
            return null;
        StringBuilder sb = new StringBuilder();
        for (FFParam condition : conditions)
            sb.append('(').append(condition.getName()).append('=').append(condition.getValue()).append(')');
        return conditions.size() == 1 ? sb.toString() : "(&" + sb + ")";
    }

    public String toText() {
        StringBuilder sb = new StringBuilder("request app=" + app + " action=" + action + " target=" + target
                + " output=" + outputName + " filter=" + toLDAP() + "\n");
        for (FFParam param : inputParams)
            sb.append("  param ").append(param.getName()).append('=').append(param.getValue()).append('\n');
        for (FFAtt att : inputAtts)
            sb.append("  in ").append(att.getName()).append(" (").append(att.getValues().size()).append(" values)\n");
        for (FFAtt att : outputAtts)
            sb.append("  out ").append(att.getName()).append('\n');
        return sb.toString();
    }
}
