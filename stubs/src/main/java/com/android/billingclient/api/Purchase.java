// Stand-in for Google Play billing (not rebuilt here): see stubs/ in the README.
package com.android.billingclient.api;

import java.util.List;

/** A subscription purchase: a() its state, b() its token, c() whether it is acknowledged. */
public class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    /** The answer of a purchases query: a the purchases, b the result. */
    public static class a_2 {
        public List<Purchase> a;
        public BillingResult b;

        public a_2(BillingResult result, List<Purchase> purchases) {
            b = result;
            a = purchases;
        }
    }

    final int state;
    final String token;
    boolean acknowledged;

    public Purchase(int state, String token) {
        this.state = state;
        this.token = token;
    }

    public int a() {
        return state;
    }

    public String b() {
        return token;
    }

    public boolean c() {
        return acknowledged;
    }
}
