/*
 * Runs one HTTP request off the main thread and returns the body text on the main thread. The
 * constructor fixes the full URL, the parameters and the method, with POST as the default.
 * onPreExecute may show a spinner, and doInBackground encodes the parameters as a query string.
 * For GET the query is appended to the URL; otherwise it is sent as a form body. onPostExecute
 * closes the spinner and passes the body, together with the caller's request name, to sendData,
 * unless the listener is a Fragment that is no longer added.
 */
package com.solravex.HttpConnection;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.solravex.Interfaces.OnDataSendToActivity;
import com.solravex.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the params as form fields to the API's base URL plus the endpoint and hands the answer's
 * body to sendData; an empty body when the request failed.
 */
public class GetResponseFromAPI extends AsyncTask<Void, Void, String> {

    private final AppCompatActivity activity;
    private final OnDataSendToActivity onDataSendToActivity;
    private final String url;
    private final HashMap<String, String> params;
    private final String requestName;
    private final boolean showProgress;
    private final String method;
    private ProgressDialog progressDialog;

    public GetResponseFromAPI(AppCompatActivity activity, OnDataSendToActivity onDataSendToActivity, String endpoint,
                              HashMap<String, String> params, String requestName, boolean showProgress) {
        this(activity, onDataSendToActivity, endpoint, params, requestName, showProgress, "POST");
    }

    /**
     * The endpoint is appended directly to the api_base_url string resource, so any slash between
     * them must come from one of the two.
     */
    public GetResponseFromAPI(AppCompatActivity activity, OnDataSendToActivity onDataSendToActivity, String endpoint,
                              HashMap<String, String> params, String requestName, boolean showProgress, String method) {
        this.activity = activity;
        this.onDataSendToActivity = onDataSendToActivity;
        this.url = activity.getString(R.string.api_base_url) + endpoint;
        this.params = params;
        this.requestName = requestName;
        this.showProgress = showProgress;
        this.method = method;
    }

    @Override
    protected void onPreExecute() {
        if (showProgress) {
            // The dialog is indeterminate and has no title or message. It is shown on the main
            // thread before the background work starts.
            progressDialog = ProgressDialog.show(activity, null, null, true);
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            StringBuilder query = new StringBuilder();
            // Keys and values are URL-encoded as UTF-8, so {"q": "a b"} becomes "q=a+b", and pairs
            // are joined with "&". The pairs follow HashMap iteration order. A null map or a null
            // value throws here, and the method then returns "".
            for (Map.Entry<String, String> param : params.entrySet()) {
                query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            boolean isGet = method.equalsIgnoreCase("GET");
            // For GET, "?" is added even when there are no parameters.
            HttpURLConnection connection = (HttpURLConnection) new URL(isGet ? url + "?" + query : url).openConnection();
            connection.setRequestMethod(method);
            if (!isGet) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream outputStream = connection.getOutputStream();
                outputStream.write(query.toString().getBytes("UTF-8"));
                outputStream.close();
            }
            // HttpURLConnection throws here for error status codes such as 404 or 500, so those
            // also end in the empty result.
            InputStream inputStream = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                body.write(buffer, 0, count);
            }
            inputStream.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure, whether encoding, network or server error, becomes "". Listeners
            // cannot tell it apart from an empty body.
            return "";
        }
    }

    @Override
    protected void onPostExecute(String response) {
        // The dialog is closed before the Fragment check, so it goes away even when the answer is
        // dropped.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // A screen that was left before the answer came has no activity to show it in.
        if (onDataSendToActivity instanceof Fragment && !((Fragment) onDataSendToActivity).isAdded()) {
            return;
        }
        // The request name is passed back so one listener can tell apart the answers to several
        // requests.
        onDataSendToActivity.sendData(response, requestName);
    }
}
