/*
 * Registration screen that collects an email and a repeated password, checks them locally and
 * posts a create-account request. bindView first tries to prefill the email. Below Android O it
 * scans the device accounts for the first name that looks like an email. From O on it opens the
 * Google account picker, and the chosen account arrives in onActivityResult under request code
 * 12345. A tap on the sign-up button runs validate and, only if that passes,
 * callCreateAccountMethod. The reply reaches sendData as a status string. On success the
 * credentials are stored in shared preferences and the host is notified through
 * OnRegistrationSuccessListener; each known error code is shown as a toast from a string resource.
 */
package com.solravex.Fragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.AccountPicker;
import com.solravex.Global.StaticVariables;
import com.solravex.HttpConnection.GetResponseFromAPI;
import com.solravex.Interfaces.OnDataSendToActivity;
import com.solravex.Interfaces.OnRegistrationSuccessListener;
import com.solravex.R;

import java.util.HashMap;
import java.util.regex.Pattern;

public class RegistrationFragment extends Fragment implements OnDataSendToActivity, View.OnClickListener {

    Button btn_signup;
    OnRegistrationSuccessListener onRegistrationSuccessListener;
    EditText et_email;
    EditText et_password;
    EditText et_repeat_password;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Email used to prefill the form. On Android O and above it stays empty until the account
     * picker returns.
     */
    private String gmail = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.registration_fragment, container, false);
        try {
            // Asks for the soft keyboard to be visible when the form opens.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            bindView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {

            // The host must implement OnRegistrationSuccessListener, or attaching fails with
            // ClassCastException; sendData calls this listener after a successful registration.
            onRegistrationSuccessListener = (OnRegistrationSuccessListener) context;


        } catch (final ClassCastException e) {

            throw new ClassCastException(context.toString() + " must implement onRegistrationSuccessListener");

        }
    }

    private void bindView(View view) {

        try
        {
            // Below O the device accounts are read directly; from O on the user picks an account
            // instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            {

                Pattern emailPattern = Patterns.EMAIL_ADDRESS;
                Account[] accounts = AccountManager.get(getActivity()).getAccounts();
                for (Account account : accounts)
                {
                    // Only the first account name that matches the email pattern is taken;
                    // accounts with other name formats are skipped.
                    if (emailPattern.matcher(account.name).matches()) {

                        System.out.println("Emails from phone : " + account.name );

                        gmail = account.name;
                        break;
                    }
                }

            }else
            {
                // Offers only the Google account types listed here. 12345 is the request code that
                // onActivityResult checks.
                Intent i = AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google", "com.google.android.legacyimap"},
                        false, null, null, null, null);
                startActivityForResult(i, 12345);

            }

        }catch (Exception ex)
        {
            System.out.println("ERROR : " + ex.getMessage());
            ex.printStackTrace();
        }

        // A separate try block, so the views are still bound when the account lookup above fails.
        try {

            et_email = view.findViewById(R.id.et_email);
            // The account found above, below Android O
            et_email.setText(gmail);
            et_password = view.findViewById(R.id.et_password);
            et_repeat_password = view.findViewById(R.id.et_repeat_password);

            btn_signup = view.findViewById(R.id.btn_signup);
            btn_signup.setOnClickListener(this);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        System.out.println("onAc called");

        // Only an accepted picker result with this fragment's request code is used, and a blank
        // account name leaves the field as it was.
        if (resultCode == Activity.RESULT_OK && requestCode == 12345) {

            // authAccount is the extra in which the picker returns the chosen account name.
            gmail = data.getStringExtra("authAccount");
            if(!gmail.trim().isEmpty())
                et_email.setText(gmail);

        }
    }


    @Override
    public void sendData(String object, String type) {
        try {

            if (object != null && !object.isEmpty()) {

                // Each reply is trimmed and compared, ignoring case, against fixed status codes;
                // the first match wins.
                if (object.trim().equalsIgnoreCase("SUCCESS_REGISTRATION")) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.registration_success), Toast.LENGTH_SHORT).show();

                    // save data in shared preferences
                    sharedPreferences = getActivity().getSharedPreferences(
                            StaticVariables.mypreference, getActivity().MODE_PRIVATE);

                    // Stores the email as user_id along with the password and remember_login "y",
                    // then sets the global login flag. Screens such as the purchases request read
                    // these same preference keys for their credentials.
                    editor = sharedPreferences.edit();
                    editor.putString(StaticVariables.user_id, et_email.getText().toString());
                    editor.putString(StaticVariables.password, et_password.getText().toString());

                    editor.putString(StaticVariables.remember_login, "y");
                    editor.apply();
                    StaticVariables.login   = "y";

                    onRegistrationSuccessListener.onRegistrationSuccess("1","");
                }

                else if (object.trim().equalsIgnoreCase("error_generic_network")) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.error_generic_network), Toast.LENGTH_SHORT).show();
                }

                else if (object.trim().equalsIgnoreCase("error_network_settings")) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.error_network_settings), Toast.LENGTH_SHORT).show();
                }

                else if (object.trim().equalsIgnoreCase("error_connection_network")) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.error_connection_network), Toast.LENGTH_SHORT).show();
                }

                else if (object.trim().equalsIgnoreCase("error_user_login")) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.error_user_login), Toast.LENGTH_SHORT).show();
                }

                else if (object.trim().equalsIgnoreCase("error_login")) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.error_login), Toast.LENGTH_SHORT).show();
                }

                else if (object.trim().equalsIgnoreCase("error_email_format")) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.error_email_format), Toast.LENGTH_SHORT).show();
                }

                else if (object.trim().equalsIgnoreCase("psw_error_lenght") || object.trim().equalsIgnoreCase("ENTRY_LENGTH_PASSWORD_ERROR")) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.psw_error_lenght), Toast.LENGTH_SHORT).show();
                }

                else if (object.trim().equalsIgnoreCase("psw_error_matching")) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.psw_error_matching), Toast.LENGTH_SHORT).show();
                }

                else if (object.trim().equalsIgnoreCase("username_error")) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.username_error), Toast.LENGTH_SHORT).show();
                }

                else
                {
                    // Reply text that matches none of the codes is shown to the user unchanged.
                    Toast.makeText(getActivity(), object.trim(), Toast.LENGTH_SHORT).show();
                }

            }else
            {
                // A null or empty reply is treated as a connection failure.
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.error_connection_network), Toast.LENGTH_SHORT).show();
            }


        } catch (Exception e) {
            // Any failure while handling the reply is shown to the user as the connection error.
            e.printStackTrace();
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.error_connection_network), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {

        try {

            // Only the sign-up button is wired to this listener, and validation must pass before
            // any request is sent.
            if (v == btn_signup) {

                if (validate()) {

                    callCreateAccountMethod();

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void callCreateAccountMethod() {

        try {

            // confirmation sends the repeated password along with the original one.
            HashMap<String, String> param = new HashMap<>();
            param.put("action", "create_account");
            param.put("email_address", et_email.getText().toString());
            param.put("password", et_password.getText().toString());
            param.put("confirmation", et_repeat_password.getText().toString());


            // Without connectivity no request is made; only a toast is shown.
            if (StaticVariables.checkinternet(getActivity())) {

                // Posts to _create_account.php with this fragment as the reply receiver. sendData
                // does not check the tag given here; it reacts only to the reply text.
                new GetResponseFromAPI((AppCompatActivity) getActivity(), RegistrationFragment.this,
                        "_create_account.php", param, "create_accout", true,
                        "POST").execute();

            } else {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.error_connection_network), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * This Function is for validation of signup fields
     */
    private boolean validate() {
        // Every check runs even after an earlier one fails, so all field errors are shown at once.
        boolean isValidate = true;
        try {
            // Email format is checked by StaticVariables.isValidEmail. The password fields here
            // only need to be non-empty, with no length or format rule.
            if (!StaticVariables.isValidEmail(et_email.getText().toString())) {
                et_email.setError(getActivity().getResources().getString(R.string.error_email_format));
                isValidate = false;
            }

            if (et_password.getText().toString().isEmpty()) {
                et_password.setError(getActivity().getResources().getString(R.string.psw_error_lenght));
                isValidate = false;
            }

            if (et_repeat_password.getText().toString().isEmpty()) {
                et_repeat_password.setError(getActivity().getResources().getString(R.string.psw_error_lenght));
                isValidate = false;
            }

            // The mismatch check runs only when both fields are filled, so an empty field gets
            // just its own error. Example: "abc" and "abd" put the mismatch message on the repeat
            // field, and validate returns false.
            if (!et_repeat_password.getText().toString().isEmpty() && !et_password.getText().toString().isEmpty()) {
                if (!et_password.getText().toString().equals(et_repeat_password.getText().toString())) {
                    et_repeat_password.setError(getActivity().getResources().getString(R.string.psw_error_matching_new));
                    isValidate = false;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception counts as invalid, so no request is sent.
            isValidate = false;
        }
        return isValidate;
    }


}
