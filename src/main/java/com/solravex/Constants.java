/*
 * Holds a mutable server switch and two subscription SKU ids.
 */
package com.solravex;

public class Constants {

    public static boolean USE_FAKE_SERVER = false;

    public static final String BASIC_SKU = "basic_subscription";
    public static final String PREMIUM_SKU = "premium_subscription";

}
