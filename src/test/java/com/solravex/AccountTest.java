/*
 * Drives the registration and password-change screens through MainActivity against the running
 * API, using AppTest's helpers. Each test either checks what a finished request leaves behind
 * (toasts, saved preferences, the screen that follows) or checks that bad input is flagged on the
 * fields while the screen stays in place and no dialog opens. Server-side error cases rely on a
 * first registration having created the account.
 */
package com.solravex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.solravex.Fragment.HomeFragment;
import com.solravex.Fragment.RegistrationFragment;
import com.solravex.Fragment.ResetPasswordFragment;
import com.solravex.Global.StaticVariables;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

    /**
     * The nanosecond suffix gives every test its own address, so registrations do not collide with
     * accounts created earlier on the same server.
     */
    private static String newEmail() {
        return "user" + System.nanoTime() + "@example.com";
    }

    /**
     * Returns null when the field shows no error.
     */
    private String error(int id) {
        CharSequence error = ((EditText) view(id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Fills the whole change-password form and taps the button, but does not wait for any answer.
     */
    private void changePassword(String email, String current, String newPassword, String repeated) {
        open(R.id.menu_change_password);
        type(R.id.et_email, email);
        type(R.id.et_old_password, current);
        type(R.id.et_new_password, newPassword);
        type(R.id.et_repeat_password, repeated);
        view(R.id.btn_change_psd).performClick();
    }

    @Test
    public void registrationSavesTheAccountAndMovesOn() throws Exception {
        String email = newEmail();
        register(email, "secret1");
        assertEquals(activity.getString(R.string.registration_success), ShadowToast.getTextOfLatestToast());
        // After a successful registration, the email, the password and remember_login "y" are
        // stored in the shared preference file.
        SharedPreferences preferences = activity.getSharedPreferences(StaticVariables.mypreference, Context.MODE_PRIVATE);
        assertEquals(email, preferences.getString(StaticVariables.user_id, ""));
        assertEquals("secret1", preferences.getString(StaticVariables.password, ""));
        assertEquals("y", preferences.getString(StaticVariables.remember_login, ""));
    }

    @Test
    public void theAccountChosenInThePickerFillsTheEmail() {
        open(R.id.menu_register);
        // Opening the registration screen starts an account picker for a result. The test answers
        // it with an "authAccount" extra, as the platform's account chooser would.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("authAccount", "picked@example.com"));
        assertEquals("picked@example.com", ((EditText) view(R.id.et_email)).getText().toString());
    }

    @Test
    public void registrationChecksItsFieldsBeforeSending() {
        open(R.id.menu_register);
        // An invalid email together with an empty password produces both errors at once, so every
        // field is checked before the screen gives up.
        type(R.id.et_email, "not an email");
        view(R.id.btn_signup).performClick();
        assertEquals(activity.getString(R.string.error_email_format), error(R.id.et_email));
        assertEquals(activity.getString(R.string.psw_error_lenght), error(R.id.et_password));

        type(R.id.et_email, "someone@example.com");
        type(R.id.et_password, "secret1");
        type(R.id.et_repeat_password, "secret2");
        view(R.id.btn_signup).performClick();
        assertEquals(activity.getString(R.string.psw_error_matching_new), error(R.id.et_repeat_password));
        // After running pending work, the screen is still there and no dialog has opened, which a
        // request with a progress dialog would have done.
        idle();
        assertTrue(screen() instanceof RegistrationFragment);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theServersErrorCodesShowTheirMessages() throws Exception {
        String email = newEmail();
        // Registering the same email a second time makes the server refuse it, and the screen
        // shows username_error.
        register(email, "secret1");
        open(R.id.menu_register);
        type(R.id.et_email, email);
        type(R.id.et_password, "secret1");
        type(R.id.et_repeat_password, "secret1");
        view(R.id.btn_signup).performClick();
        waitForToast(R.string.username_error);

        // The wrong current password and then an unknown email each show their own server error
        // message.
        changePassword(email, "wrong1", "newsecret1", "newsecret1");
        waitForToast(R.string.psw_error_matching_old);
        changePassword(newEmail(), "secret1", "newsecret1", "newsecret1");
        waitForToast(R.string.error_user_login);
    }

    @Test
    public void aPasswordChangeIsConfirmedAndGoesHome() throws Exception {
        String email = newEmail();
        register(email, "secret1");
        // A successful change shows its toast and replaces the screen with Home through
        // onResetPasswordSuccess.
        changePassword(email, "secret1", "newsecret1", "newsecret1");
        waitForToast(R.string.change_psw_success);
        assertTrue(screen() instanceof HomeFragment);
    }

    @Test
    public void aPasswordChangeChecksItsFieldsBeforeSending() {
        // An empty current password is rejected by its length check, and "short1" fails the rule
        // for new passwords.
        changePassword("not an email", "", "short1", "short1");
        assertEquals(activity.getString(R.string.error_email_format), error(R.id.et_email));
        assertEquals(activity.getString(R.string.psw_error_lenght), error(R.id.et_old_password));
        assertEquals(activity.getString(R.string.psw_validation_error), error(R.id.et_new_password));

        // "lettersonly" is long enough but still rejected, so length alone does not satisfy the
        // rule for new passwords.
        changePassword("someone@example.com", "secret1", "lettersonly", "lettersonly");
        assertEquals(activity.getString(R.string.psw_validation_error), error(R.id.et_new_password));
        idle();
        assertTrue(screen() instanceof ResetPasswordFragment);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
