package com.solbelio.frontend.frontend_braintree;

public final class R {
    private R() {
    }
}
