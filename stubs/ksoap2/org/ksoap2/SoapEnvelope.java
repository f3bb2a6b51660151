/*
 * Stand-in for ksoap2's SoapEnvelope, which no registry here serves. It holds only what
 * Connectivity uses: the SOAP 1.1 version constant.
 */
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER11 = 110;
}
