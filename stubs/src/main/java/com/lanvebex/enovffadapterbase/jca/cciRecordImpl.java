package com.lanvebex.enovffadapterbase.jca;

import com.lanvebex.enovfederationserver.FFGroup;

import javax.resource.cci.Record;

/**
 * Stand-in for the adapter base library's cciRecordImpl (outside code that can't be had): a
 * record holding the object group that an action fills.
 */
public class cciRecordImpl implements Record {

    private String name;
    private String description;
    private transient FFGroup group = new FFGroup(FFGroup.Type_Object);

    public cciRecordImpl(String name) {
        this.name = name;
    }

    public FFGroup getGroup() {
        return group;
    }

    public String getRecordName() {
        return name;
    }

    public void setRecordName(String name) {
        this.name = name;
    }

    public String getRecordShortDescription() {
        return description;
    }

    public void setRecordShortDescription(String description) {
        this.description = description;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
