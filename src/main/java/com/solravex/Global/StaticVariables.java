package com.solravex.Global;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;

/**
 * Bundle and preference keys shared by the screens, the login flag and the input checks.
 */
public class StaticVariables {

    // Keys of the arguments that open a category's lessons
    public static final String category_id = "category_id";
    public static final String category_name = "category_name";
    public static final String category_desc = "category_desc";
    public static final String product_iap = "product_iap";

    // Preference file and the keys of the saved account
    public static final String mypreference = "mypreference";
    public static final String user_id = "user_id";
    public static final String password = "password";
    public static final String remember_login = "remember_login";

    /**
     * This is mutable and shared by the whole process, not saved in the preference file.
     */
    public static String login = "n";

    public static final String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    public static final String emailPattern1 = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+\\.+[a-z]+";

    public static boolean checkinternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network at all this returns false.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isValidEmail(String email) {
        // A null address gives false instead of throwing. This check uses the platform pattern,
        // not the two above.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
