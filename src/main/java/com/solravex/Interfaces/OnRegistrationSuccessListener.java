/*
 * Callback for a registration that finished with a status and message.
 */
package com.solravex.Interfaces;

public interface OnRegistrationSuccessListener {
    void onRegistrationSuccess(String status, String message);
}
