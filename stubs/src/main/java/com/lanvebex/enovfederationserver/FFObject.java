package com.lanvebex.enovfederationserver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Stand-in for the federation server's FFObject (outside code that can't be had): a named object
 * with meta values and attributes.
 */
public class FFObject {

    private String name;
    private String app;
    private Map<String, String> metas = new LinkedHashMap<String, String>();
    private Vector atts = new Vector();

    public FFObject(String name) {
        this.name = name;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void addMeta(String name, String value) {
        metas.put(name, value);
    }

    public Object getMetaValue(String name) {
        return metas.get(name);
    }

    public void addAtt(FFAtt att) {
        atts.addElement(att);
    }

    public Vector getAtts() {
        return atts;
    }

    String toText() {
        StringBuilder sb = new StringBuilder("object " + name + " app=" + app + "\n");
        for (Map.Entry<String, String> meta : metas.entrySet())
            sb.append("  meta ").append(meta.getKey()).append('=').append(meta.getValue()).append('\n');
        for (Object att : atts) {
            sb.append("  att ").append(((FFAtt) att).getName()).append(':');
            for (Object value : ((FFAtt) att).getValues())
                sb.append(' ').append(FFGroup.text((FFValue) value));
            sb.append('\n');
        }
        return sb.toString();
    }
}
