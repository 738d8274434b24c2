// Stand-in for the rest of Oracle's CX Mobile SDK (not served here), written from the first commit's callers:
// a misconfiguration found at run time.
package com.oracle.cx.mobilesdk.exceptions;

public class ORARuntimeException extends RuntimeException {
    public ORARuntimeException(String message) {
        super(message);
    }
}
