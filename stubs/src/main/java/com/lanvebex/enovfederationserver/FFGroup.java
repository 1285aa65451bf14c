package com.lanvebex.enovfederationserver;

import java.util.Base64;
import java.util.Vector;

/**
 * Stand-in for the federation server's FFGroup (outside code that can't be had): the result of a
 * request, holding objects, data or a status.
 */
public class FFGroup extends FFBase {

    public static final String Type_Status = "STAT";
    public static final String Type_Object = "OBJ";
    public static final String Type_Data = "DATA";

    private String type;
    private String name;
    private int statusCode = 0;
    private String statusMsg;
    private Vector objects = new Vector();
    private FFData data;

    public FFGroup(String type) {
        this.type = type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = Integer.parseInt(statusCode);
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public void addObject(FFObject object) {
        objects.addElement(object);
    }

    public Vector getObjects() {
        return objects;
    }

    public int getSize() {
        return objects.size();
    }

    public void setData(FFData data) {
        this.data = data;
    }

    public FFData getData() {
        return data;
    }

    public String toText() {
        StringBuilder sb = new StringBuilder("group " + name + " type=" + type + " status=" + statusCode
                + (statusMsg == null ? "" : " " + statusMsg.trim()) + "\n");
        for (Object object : objects)
            sb.append(((FFObject) object).toText());
        if (data != null)
            sb.append("data ").append(Base64.getEncoder().encodeToString(data.getData())).append('\n');
        return sb.toString();
    }

    static String text(FFValue value) {
        return value.isBinary() ? Base64.getEncoder().encodeToString(value.getData()) : value.getValue();
    }
}
