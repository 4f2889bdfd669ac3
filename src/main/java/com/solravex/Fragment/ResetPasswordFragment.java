/*
 * Password-change screen that takes the account email, the current password, a new password and a
 * repetition of it, validates them and posts a change request. bindView wires the four fields and
 * the button. A button tap runs validate and, only when that passes, callResetPasswordMethod sends
 * all four values to the server. sendData matches the trimmed reply against fixed status codes and
 * shows the matching toast. On success it also tells the host through OnResetPasswordListener.
 */
package com.solravex.Fragment;

import android.content.Context;
import android.os.Bundle;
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

import com.solravex.Global.StaticVariables;
import com.solravex.HttpConnection.GetResponseFromAPI;
import com.solravex.Interfaces.OnDataSendToActivity;
import com.solravex.Interfaces.OnResetPasswordListener;
import com.solravex.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResetPasswordFragment extends Fragment implements View.OnClickListener,OnDataSendToActivity {

    Button btn_change_psd;
    /**
     * Set in onAttach; sendData calls it when the password change succeeds.
     */
    OnResetPasswordListener onResetPasswordListener;
    private EditText email;
    private EditText old_psd;
    private EditText new_psd;
    private EditText repeat_psd;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reset_password, container, false);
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

            // The host must implement OnResetPasswordListener, or attaching fails with
            // ClassCastException.
            onResetPasswordListener = (OnResetPasswordListener) context;


        } catch (final ClassCastException e) {

            throw new ClassCastException(context.toString() + " must implement onRegistrationSuccessListener");

        }
    }

    private void bindView(View view)
    {
        try
        {
            email           = view.findViewById(R.id.et_email);
            old_psd         = view.findViewById(R.id.et_old_password);
            new_psd         = view.findViewById(R.id.et_new_password);
            repeat_psd      = view.findViewById(R.id.et_repeat_password);

            btn_change_psd  = view.findViewById(R.id.btn_change_psd);
            btn_change_psd.setOnClickListener(this);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }


    @Override
    public void onClick(View v) {
        try
        {
            // Only the change button triggers a request, and only after validate returns true.
            if(v == btn_change_psd)
            {
                if(validate())
                {
                    callResetPasswordMethod();
                }
            }

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void callResetPasswordMethod()
    {
        try
        {

            HashMap<String, String> param = new HashMap<>();
            param.put("action", "change_password");
            // The email is sent under customer_email_address, a different field name from the one
            // used in the registration request.
            param.put("customer_email_address", email.getText().toString());
            param.put("password_current", old_psd.getText().toString());
            param.put("password_new", new_psd.getText().toString());
            // The repeated password is sent as password_confirmation, but it is never compared
            // with the new password here.
            param.put("password_confirmation", repeat_psd.getText().toString());


            // Without connectivity no request is made; only a toast is shown.
            if (StaticVariables.checkinternet(getActivity())) {

                // Posts to _account_password.php with this fragment as the reply receiver.
                // sendData does not check the "reset_psd" tag; it reacts only to the reply text.
                new GetResponseFromAPI((AppCompatActivity) getActivity(), ResetPasswordFragment.this,
                        "_account_password.php", param, "reset_psd", true,
                        "POST").execute();

            } else {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.error_connection_network), Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * This Function is for validation of password change fields
     */
    private boolean validate() {
        boolean isValidate = true;
        try {
            // The email is rejected when it is empty or when it matches neither StaticVariables
            // pattern; matching either one is enough.
            if (email.getText().toString().isEmpty() || (!email.getText().toString().matches(StaticVariables.emailPattern)
                    && !email.getText().toString().matches(StaticVariables.emailPattern1))) {
                email.setError(getActivity().getResources().getString(R.string.error_email_format));
                isValidate = false;
            }

            if (old_psd.getText().toString().isEmpty()) {
                old_psd.setError(getActivity().getResources().getString(R.string.psw_error_lenght));
                isValidate = false;
            }

            if (new_psd.getText().toString().isEmpty()) {
                new_psd.setError(getActivity().getResources().getString(R.string.psw_error_lenght));
                isValidate = false;
            }

            // An empty new password fails both this check and the one above. The later setError
            // replaces the earlier message, so the field shows the format error.
            if (!isValidPasswordFormat(new_psd.getText().toString())) {
                new_psd.setError(getActivity().getResources().getString(R.string.psw_validation_error));
                isValidate = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception counts as invalid, so no request is sent.
            isValidate = false;
        }
        return isValidate;
    }


    private boolean isValidPasswordFormat(String password) {

        // Requires at least one digit, at least one letter, no whitespace anywhere, and eight or
        // more characters. Example: "abc12345" passes, "abcdefgh" fails because it has no digit,
        // and "abc 12345" fails because it contains a space.
        String passwordPattern = "^(?=.*[0-9])(?=.*[a-zA-Z])(?=\\S+$).{8,}$";
        Pattern pattern;
        Matcher matcher;
        pattern = Pattern.compile(passwordPattern);
        matcher = pattern.matcher(password);
        return matcher.matches();

    }


     @Override
    public void sendData(String object, String type) {
        try {
       // Codes are compared trimmed and ignoring case. On success the host is notified before the
       // toast is shown. A reply matching none of the codes shows nothing. A null reply throws on
       // trim and lands in the catch.
       if (object.trim().equalsIgnoreCase("CHANGE_PSW_SUCCESS")) {
                onResetPasswordListener.onResetPasswordSuccess();
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.change_psw_success), Toast.LENGTH_SHORT).show();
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

            else if (object.trim().equalsIgnoreCase("psw_error_lenght")) {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.psw_error_lenght), Toast.LENGTH_SHORT).show();
            }

            else if (object.trim().equalsIgnoreCase("psw_error_matching")) {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.psw_error_matching), Toast.LENGTH_SHORT).show();
            }

            else if (object.trim().equalsIgnoreCase("psw_error_lenght_new")) {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.psw_error_lenght_new), Toast.LENGTH_SHORT).show();
            }

            else if (object.trim().equalsIgnoreCase("psw_error_matching_old")) {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.psw_error_matching_old), Toast.LENGTH_SHORT).show();
            }

            else if (object.trim().equalsIgnoreCase("change_psw_error")) {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.change_psw_error), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            // Any failure while handling the reply, including a null reply, is shown to the user
            // as the connection error.
            e.printStackTrace();
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.error_connection_network), Toast.LENGTH_SHORT).show();
        }
    }
}
