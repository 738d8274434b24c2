/*
 * Pairs each constant with the method-name string it stands for, read back through getMethodName.
 */
package com.solbelio.frontend.frontend_braintree;

public enum MethodCallMethod_old {
    IS_SUPPORT_APPLE_PAY("isSupportApplePay"),
    GET_DEVICE_DATA("getDeviceData"),
    START_GOOGLE_PAY_PAYMENT("startGooglePayPayment"),
    START_SOFORT_PAYMENT("startSofortPayment"),
    START_PAYPAL_PAYMENT("startPayPalPayment"),
    START_BLIK_PAYMENT("startBlikPayment"),
    START_P24_PAYMENT("startP24Payment");

    private String m_methodName;

    public String getMethodName() {
        return m_methodName;
    }

    MethodCallMethod_old(String methodName) {
        m_methodName = methodName;
    }

    /**
     * Scans the constants in declaration order, comparing each one's method name with the
     * argument. Returns the first match, or null when nothing matches.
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
