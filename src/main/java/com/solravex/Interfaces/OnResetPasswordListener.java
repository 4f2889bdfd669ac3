/*
 * Callback for a password change that succeeded.
 */
package com.solravex.Interfaces;

public interface OnResetPasswordListener {
    void onResetPasswordSuccess();
}
