/*
 * Stand-in for the part of ksoap2-android (org.ksoap2) that the app calls; no registry serves
 * ksoap2.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/** A SOAP method call: its namespace, its name and its parameters in the order they were added. */
public class SoapObject {

    private final String namespace;
    private final String name;
    private final List<String[]> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    /** Adds a parameter; it is sent as the text of its value (an empty element for null). */
    public SoapObject addProperty(String name, Object value) {
        properties.add(new String[]{name, value == null ? "" : String.valueOf(value)});
        return this;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public int getPropertyCount() {
        return properties.size();
    }

    public String getPropertyName(int index) {
        return properties.get(index)[0];
    }

    public String getPropertyValue(int index) {
        return properties.get(index)[1];
    }
}
