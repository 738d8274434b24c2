/*
 * Pairs the two HKT payment outcomes with integer codes: SUCCESS is -1, FAIL is 2.
 */
package com.privolia.android.hkt.constant;

public enum HktResultCode {
    SUCCESS(-1),
    FAIL(2)
    ;


    private int resultCode;

    public int getResultCode() {
        return resultCode;
    }

    HktResultCode(int code) {
        resultCode = code;
    }
}
