/*
 * Loads the signed-in user's purchases from the server and shows them as a list split into
 * category sections. onCreateView records the locale and calls bindView. bindView opens the shared
 * preferences, tells the host listener the page is shown, and sends a GET request built from the
 * stored email, the stored password and the current language. The reply is handled in sendData,
 * the OnDataSendToActivity callback this fragment passes to the request. A JSON object reply is
 * shown as a message. A JSON array reply is parsed into categories, flattened into header and item
 * rows, and handed to PurchasesAdapter. The request's param map is kept in a field because
 * sendData reads the email back out of it.
 */
package com.solravex.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solravex.Adapter.PurchasesAdapter;
import com.solravex.Global.StaticVariables;
import com.solravex.Global.Utilities;
import com.solravex.HttpConnection.GetResponseFromAPI;
import com.solravex.Interfaces.OnDataSendToActivity;
import com.solravex.Interfaces.OnPurchaseItemListener;
import com.solravex.Models.ExerciseModel;
import com.solravex.Models.PurchaseModel;
import com.solravex.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PurchaseFragment extends Fragment implements OnDataSendToActivity {

    private ListView list_purchase;
    /**
     * Categories parsed from the last array reply; each one carries its own purchases list.
     */
    private List<ExerciseModel> purchaseList;
    private PurchasesAdapter purchasesAdapter;
    private Locale currentLocale;

    OnPurchaseItemListener onPurchaseItemListener;
    SharedPreferences sharedPreferences;
    /**
     * Flat rows for the adapter: for each category, a header row of type "0" followed by its
     * purchases marked type "1".
     */
    ArrayList<PurchaseModel> data_list = new ArrayList<>();
    /**
     * Parameters of the last purchases request. sendData parses the email back out of this map's
     * toString form, so the map must be set before a reply is handled.
     */
    HashMap<String,String> param;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_purchase, container, false);
        // locale
        currentLocale   = getResources().getConfiguration().locale;
        // Runs after currentLocale is set, because bindView starts the request and that request's
        // lang parameter comes from this locale.
        bindView(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {

            // The host activity must implement OnPurchaseItemListener, or attaching fails with
            // ClassCastException. onAttach runs before onCreateView, so bindView can call this
            // listener.
            onPurchaseItemListener = (OnPurchaseItemListener) context;


        } catch (final ClassCastException e) {

            throw new ClassCastException(context.toString() + " must implement OnLoginFragmentListener");

        }
    }

    private void bindView(View view) {

        try {
            // Preferences are opened before the request, because callGetMyPurchasesMethod reads
            // the stored credentials from them.
            sharedPreferences = getActivity().getSharedPreferences(
                    StaticVariables.mypreference, getActivity().MODE_PRIVATE);

            list_purchase = view.findViewById(R.id.list_purchase);
            onPurchaseItemListener.onPurchasePageDisplayed();
            callGetMyPurchasesMethod();

        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    // call on server to access info about User purchases
    private void callGetMyPurchasesMethod()
    {
        try
        {
            // A fresh map is built for each request, and it stays in the field for sendData to
            // use.
            param = new HashMap<>();
            param.put("email_address", sharedPreferences.getString(StaticVariables.user_id, ""));
            param.put("password", sharedPreferences.getString(StaticVariables.password, ""));
            param.put("lang", Utilities.getCurrentLanguage(currentLocale));

            // Without connectivity no request is made; only a toast is shown.
            if (StaticVariables.checkinternet(getActivity())) {

                // Passes this fragment as the reply receiver and tags the call "getUserPurchases",
                // the same string sendData checks before parsing an array.
                new GetResponseFromAPI((AppCompatActivity) getActivity(), PurchaseFragment.this,
                        "_getUserPurchases.php", param, "getUserPurchases", true,
                        "GET").execute();

            } else {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.error_connection_network), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getValueFromStringOfHashMap(String hashMapString,String stringKey) {
        final int keyIndex = hashMapString.indexOf(stringKey);
        final int startIndex = keyIndex + stringKey.length() + 1;
        int endIndex = hashMapString.indexOf(",", startIndex);
        if(endIndex == -1)
            endIndex = hashMapString.indexOf("}");
        String value = hashMapString.substring(startIndex, endIndex);
        return value;
    }

    @Override
    public void sendData(String object, String type)
    {
        try
        {
            FirebaseCrash.log("Purchase Response : " + object);
            // Relies on param having been built by callGetMyPurchasesMethod for this request.
            final String hashMapString = param.toString();
            String userEmail = getValueFromStringOfHashMap(hashMapString,"email_address");

            // This will report a non-fatal error to Crash Reporting with a custom
            // stack trace and exception message.
            FirebaseCrash.report(new Exception("Purchase request  email: "+userEmail +
                    " \nPurchase Response : " + object));

            if(object != null && !object.isEmpty())
            {
                // nextValue shows whether the reply's top level is an object or an array, before
                // either full parse is done.
                Object json = new JSONTokener(object).nextValue();
                if (json instanceof JSONObject) {

                    // An object reply carries a server message, which is shown as is; no list is
                    // built in this case.
                    JSONObject jsonObject = new JSONObject(object);
                    String result_message = jsonObject.getString("message");
                    Toast.makeText(getActivity(), result_message + "", Toast.LENGTH_SHORT).show();

                }
                else if (json instanceof JSONArray)
                {

                    JSONArray jsonArray = new JSONArray(object);
                    Gson gson = new Gson();

                    if (type.equalsIgnoreCase("getUserPurchases")) {

                        // The TypeToken keeps the generic List<ExerciseModel> type, so Gson can
                        // build a typed list.
                        Type listType = new TypeToken<List<ExerciseModel>>() {
                        }.getType();

                        purchaseList = gson.fromJson(jsonArray.toString(), listType);
                        // Rebuilt from scratch so that a repeated reply does not add to the rows
                        // from an earlier one.
                        data_list = new ArrayList<>();
                        PurchaseModel header;

                        // Example: category A with two purchases and category B with one give five
                        // rows: header A, two items, header B, one item.
                        for (int i = 0; i < purchaseList.size(); i++) {

                           ArrayList<PurchaseModel> purchases = purchaseList.get(i).getPurchases();
                            for (int j=0; j<purchases.size(); j++)
                            {
                                 purchases.get(j).setType("1");
                            }
                            header = new PurchaseModel();
                            header.setType("0");
                            header.setCategory_name(purchaseList.get(i).getCategory_name());
                            // The header goes in at index 0, so it sits before its category's
                            // items when they are appended.
                            purchases.add(0,header);
                            data_list.addAll(purchases);

                            Log.d("ssss ", purchaseList.get(i).getCategory_name());
                        }

                        // The host listener is passed on to the adapter together with the
                        // flattened rows.
                        purchasesAdapter = new PurchasesAdapter(getActivity(), data_list, onPurchaseItemListener);
                        list_purchase.setAdapter(purchasesAdapter);

                    }
                }

            }else
            {
                // A null or empty reply is treated as a generic network failure.
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.error_generic_network), Toast.LENGTH_SHORT).show();
            }

        }catch (Exception e)
        {
            // Any parse or UI failure is reported to crash reporting and shown to the user as the
            // generic network error.
            e.printStackTrace();
            // This will report a non-fatal error to Crash Reporting with a custom
            // stack trace and exception message.
            FirebaseCrash.report(e);
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.error_generic_network), Toast.LENGTH_SHORT).show();
        }
    }


}
