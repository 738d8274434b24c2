// Stand-in for the rest of Oracle's CX Mobile SDK (not served here), written from the first commit's callers:
// a data container whose module id is not plain letters and digits.
package com.oracle.cx.mobilesdk.exceptions;

public class ORAModuleIDException extends ORARuntimeException {
    public ORAModuleIDException(String message) {
        super(message);
    }
}
