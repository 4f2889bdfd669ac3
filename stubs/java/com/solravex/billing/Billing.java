// Stand-in for Google Play billing (com.android.billingclient:billing), which no registry here
// serves and which is a payment service that is not rebuilt. It answers unpaid; only a test's own
// call to answerPaidForTest makes it answer paid.
package com.solravex.billing;

public class Billing {

    public interface PurchaseListener {
        void onPurchaseFinished(String productId, boolean paid);
    }

    private static boolean paid = false;

    public static void answerPaidForTest(boolean answerPaid) {
        paid = answerPaid;
    }

    public static void purchase(String productId, PurchaseListener listener) {
        listener.onPurchaseFinished(productId, paid);
    }
}
