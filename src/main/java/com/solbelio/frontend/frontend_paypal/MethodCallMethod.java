/*
 * Maps the single supported channel method to its name; the checkout screen resolves the launch
 * intent's method extra through byName.
 */
package com.solbelio.frontend.frontend_paypal;

public enum MethodCallMethod {
    START_PAYPAL_REST_PAYMENT("startPayPalRestPayment");

    private String m_methodName;

    public String getMethodName() {
        return m_methodName;
    }

    MethodCallMethod(String methodName) {
        m_methodName = methodName;
    }

    /**
     * Returns null for an unknown or null name, which makes the screen finish at once.
     */
    public static MethodCallMethod byName(String name) {
        for (MethodCallMethod methodCallMethod : MethodCallMethod.values()) {
            if (methodCallMethod.getMethodName().equals(name)) {
                return methodCallMethod;
            }
        }

        return null;
    }
}
