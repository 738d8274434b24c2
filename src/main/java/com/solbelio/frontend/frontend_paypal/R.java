package com.solbelio.frontend.frontend_paypal;

public final class R {
    private R() {
    }
}
