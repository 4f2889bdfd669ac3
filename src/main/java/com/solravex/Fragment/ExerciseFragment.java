/*
 * Lists the exercise categories and marks the ones the signed-in user has bought. If a user id is
 * stored in shared preferences, the fragment first asks the server for that user's purchases and
 * only then for the categories; otherwise it asks for the categories alone. Both replies arrive in
 * sendData and are told apart by request name. The purchase reply fills purchaseList and starts
 * the category request. The category reply flags each category whose in-app product id appears in
 * purchaseList, then hands the list to an ExerciseAdapter. Tapping a row sends that category's id,
 * name, description, product id and purchase flag to the host activity.
 */
package com.solravex.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solravex.Adapter.ExerciseAdapter;
import com.solravex.Global.StaticVariables;
import com.solravex.Global.Utilities;
import com.solravex.HttpConnection.GetResponseFromAPI;
import com.solravex.Interfaces.OnDataSendToActivity;
import com.solravex.Interfaces.OnExerciseItemListener;
import com.solravex.Models.ExerciseModel;
import com.solravex.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class ExerciseFragment extends Fragment implements OnDataSendToActivity, AdapterView.OnItemClickListener {

    private List<ExerciseModel> exerciselist;
    /**
     * Starts empty in bindView and is filled only by the purchase reply. The category reply reads
     * it, so the purchase request has to finish first for any category to be marked.
     */
    private List<ExerciseModel> purchaseList;
    private ExerciseAdapter exerciseAdapter;

    OnExerciseItemListener onExerciseItemListener;
    private ListView list_exercise;
    SharedPreferences sharedPreferences;
    private Locale currentLocale;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exercise, container, false);

        currentLocale = getResources().getConfiguration().locale;

        bindView(view);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host must implement OnExerciseItemListener. bindView relies on this field, and
            // onAttach runs before onCreateView, so it is set in time.
            this.onExerciseItemListener = (OnExerciseItemListener) context;
            onExerciseItemListener.onExercisePageDisplayed();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnLoginFragmentListener");
        }

    }

    private void bindView(View view) {
        purchaseList = new ArrayList<>();
        sharedPreferences = getActivity().getSharedPreferences(StaticVariables.mypreference,
                Context.MODE_PRIVATE);
        list_exercise = view.findViewById(R.id.list_exercise);
        list_exercise.setOnItemClickListener(this);
        onExerciseItemListener.onExercisePageDisplayed();

        // A non-empty stored user id is taken as signed in. The purchase request then leads on to
        // the category request, so both paths end with the category list.
        if (!sharedPreferences.getString(StaticVariables.user_id, "").isEmpty()) {
            callGetMyPurchasesMethod();
        } else {
            callExerciseMethod();
        }

    }

    private void callGetMyPurchasesMethod() {
        try {
            HashMap<String, String> nameValuePairs = new HashMap<String, String>();
            // The stored user id is sent as the email address, along with the stored password and
            // the locale's language code.
            nameValuePairs.put("email_address", sharedPreferences.getString(StaticVariables.user_id, ""));
            nameValuePairs.put("password", sharedPreferences.getString(StaticVariables.password, ""));
            nameValuePairs.put("lang", Utilities.getCurrentLanguage(currentLocale));

            if (StaticVariables.checkinternet(getActivity())) {
                // API Call
                new GetResponseFromAPI((AppCompatActivity) getActivity(), this,
                        "_getUserPurchases.php", nameValuePairs, "getUserPurchases",
                        true, "GET").execute();
            } else {
                // When offline, the category request is skipped as well, so the list stays empty.
                Toast.makeText(getActivity(),
                        getActivity().getResources().getString(R.string.error_connection_network),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void callExerciseMethod() {

        HashMap<String, String> nameValuePairs = new HashMap<String, String>();
        nameValuePairs.put("lang", Utilities.getCurrentLanguage(currentLocale));

        if (StaticVariables.checkinternet(getActivity())) {
            // API Call
            new GetResponseFromAPI((AppCompatActivity) getActivity(), this,
                    "_getCategories.php", nameValuePairs, "getCategories", true)
                    .execute();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.error_connection_network),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void sendData(String response, String requestName) {
        try {

            if (response != null && !response.isEmpty()) {
                JSONArray jsonArray = new JSONArray(response);

                Gson gson = new Gson();

                if (requestName.equalsIgnoreCase("getCategories")) {
                    Type type = new TypeToken<List<ExerciseModel>>() {
                    }.getType();

                    exerciselist = gson.fromJson(jsonArray.toString(), type);


                    // Each category is compared, ignoring case, with every purchase until one
                    // matches. For example, a purchase "Pack_A" marks a category whose product id
                    // is "pack_a" and stops the inner loop.
                    for (int i = 0; i < exerciselist.size(); i++) {
                        if (purchaseList != null && purchaseList.size() > 0) {
                            for (int j = 0; j < purchaseList.size(); j++) {
                                String purchasedIap = purchaseList.get(j).getProductid_iap().toLowerCase();
                                String categoryIap = exerciselist.get(i).getProductid_iap().toLowerCase();
                                if (purchasedIap.equalsIgnoreCase(categoryIap)) {

                                    exerciselist.get(i).setPurchased(true);
                                    break;
                                }
                            }
                        } else {
                            // With no purchases the outer loop ends on its first pass, leaving
                            // every category unpurchased.
                            break;
                        }

                    }

                    // The adapter is given the host's listener directly, not this fragment.
                    exerciseAdapter = new ExerciseAdapter(getActivity(), exerciselist, onExerciseItemListener);
                    list_exercise.setAdapter(exerciseAdapter);
                } else if (requestName.equalsIgnoreCase("getUserPurchases")) {
                    Type type = new TypeToken<List<ExerciseModel>>() {
                    }.getType();
                    // The purchases are stored before the categories are fetched, so the category
                    // reply that follows sees them.
                    purchaseList = gson.fromJson(jsonArray.toString(), type);
                    callExerciseMethod();
                }

            } else {

                // A null or empty reply only shows a toast. For the purchase request this means
                // the categories are never requested.
                Toast.makeText(getActivity(),
                        getActivity().getResources().getString(R.string.error_generic_network),
                        Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Purchases that can't be read count as none; the categories are listed all the same.
            if (requestName.equalsIgnoreCase("getUserPurchases")) {
                callExerciseMethod();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // position indexes exerciselist directly, in the same order the adapter was given.
            // Before the categories load the list is null, and the resulting exception is caught
            // below.
            String CategoryId = exerciselist.get(position).getCategory_id();
            String CategoryName = exerciselist.get(position).getCategory_name();
            String CategoryDesc = exerciselist.get(position).getCategory_description();
            // The product id is lower-cased before it is passed to the host.
            String productidIap = exerciselist.get(position).getProductid_iap().toLowerCase();
            boolean isPurchased = exerciselist.get(position).isPurchased();

            this.onExerciseItemListener.onExerciseItemClicked(CategoryId, CategoryName, CategoryDesc, productidIap, isPurchased);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPayment() {
    }
}
