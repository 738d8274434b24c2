/*
 * Lists two HKT payment operations, each carrying its method-name string, which getMethodName
 * returns.
 */
package com.privolia.android.hkt.constant;

public enum HktMethodName {
    DO_SINGLE_PAYMENT("doSinglePayment"),
    DO_FPS_PAYMENT("doFpsPayment");


    private String methodName;

    public String getMethodName() {
        return methodName;
    }

    HktMethodName(String methodName) {
        this.methodName = methodName;
    }
}
