/*
 * Stand-in for ksoap2's SoapPrimitive, which no registry here serves: the text of a result element.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {

    final String value;

    SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
