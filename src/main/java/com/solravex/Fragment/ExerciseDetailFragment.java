/*
 * Shows the products of one category. The fragment reads the category id, name, description and
 * purchase flag from its arguments, requests that category's products from the server, and fills a
 * list through an ExerciseDetailsAdapter. The reply arrives in sendData, which parses it with Gson
 * and tells the adapter, through a "y" or "n" string, whether the items are unlocked. Item clicks
 * and page events go to the host activity, which onAttach requires to implement
 * OnExerciseDetailItemListener. Locked items come back through purchaseThisAlert and show a dialog
 * naming the product.
 */
package com.solravex.Fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solravex.Adapter.ExerciseDetailsAdapter;
import com.solravex.Global.StaticVariables;
import com.solravex.Global.Utilities;
import com.solravex.HttpConnection.GetResponseFromAPI;
import com.solravex.Interfaces.OnDataSendToActivity;
import com.solravex.Interfaces.OnExerciseDetailItemListener;
import com.solravex.Models.ProductModel;
import com.solravex.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class ExerciseDetailFragment extends Fragment implements
		OnDataSendToActivity, OnExerciseDetailItemListener {

	private List<ProductModel> exerciselist;
	private ExerciseDetailsAdapter exerciseAdapter;

	private ListView list_exercise;

	String category_id = "";
	private String category_name = "", cat_desc = "";
	TextView tv_title;
	private Locale currentLocale;
	OnExerciseDetailItemListener onExerciseDetailItemListener;

	/**
	 * Set from the "IS_PURC" argument. When true, sendData passes "y" to the adapter.
	 */
	private boolean IS_PURC = false;

	public static final int progress_bar_type = 0;

	private ProgressDialog pDialog;

	String product_iap = "";

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		// Permissions, arguments and locale are set before bindView and callExerciseMethod,
		// because the title and the request parameters read them.
		View view = inflater.inflate(R.layout.fragment_exercise_details, container, false);

		try {

			if (shouldAskPermissions()) {
				askPermissions();
			}

			Bundle bundle = this.getArguments();
			readBundle(bundle);

			currentLocale = getResources().getConfiguration().locale;

			bindView(view);
			callExerciseMethod();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	public void readBundle(Bundle bundle) {
		try {
			if (bundle != null) {
				// Each key is read only when present, so a missing key leaves that field at its ""
				// or false default.
				if (bundle.containsKey(StaticVariables.category_id)) {
					category_id = bundle.getString(StaticVariables.category_id);
				}
				if (bundle.containsKey(StaticVariables.category_name)) {
					category_name = bundle.getString(StaticVariables.category_name);
				}
				if (bundle.containsKey(StaticVariables.category_desc)) {
					cat_desc = bundle.getString(StaticVariables.category_desc);
				}

				if (bundle.containsKey(StaticVariables.product_iap)) {
					product_iap = bundle.getString(StaticVariables.product_iap);
				}

				if (bundle.containsKey("IS_PURC")) {
					IS_PURC = bundle.getBoolean("IS_PURC");
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		try {
			// onAttach runs before onCreateView, so the listener is already set when bindView
			// reports the page. A host that doesn't implement the interface makes attachment fail
			// with a ClassCastException.
			this.onExerciseDetailItemListener = (OnExerciseDetailItemListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement OnLoginFragmentListener");
		}

	}

	private void bindView(View view) {

		try {


			list_exercise = view.findViewById(R.id.list_exercise);
			tv_title = view.findViewById(R.id.tv_title);
			tv_title.setText(cat_desc);


			// Tells the host which category is now on screen.
			onExerciseDetailItemListener.onExerciseDetailPageDisplayed(category_name);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void callExerciseMethod() {
		try {
			HashMap<String, String> nameValuePairs = new HashMap<>();
			nameValuePairs.put("id_category", category_id);
			// The request carries the category id from the arguments and a language code derived
			// from the locale read in onCreateView.
			nameValuePairs.put("lang", Utilities.getCurrentLanguage(currentLocale));

			// The fragment passes itself as the callback, so the reply comes back in sendData
			// tagged "getCategories", even though this call fetches products. Without a connection
			// only a toast is shown and the list stays empty.
			if (StaticVariables.checkinternet(getActivity())) {
				// API Call
				new GetResponseFromAPI((AppCompatActivity) getActivity(),
						this, "_getProductsInCategory.php", nameValuePairs, "getCategories", true).execute();
			} else {
				Toast.makeText(getActivity(),
						"Please check internet connection...",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void sendData(String response, String requestName) {
		try {
			// A null or empty reply and any parse failure both end in the same network-error
			// toast.
			if (response != null && !response.isEmpty()) {
				JSONArray jsonArray = new JSONArray(response);

				Gson gson = new Gson();

				if (requestName.equalsIgnoreCase("getCategories")) {
					Type type = new TypeToken<List<ProductModel>>() {
					}.getType();

					exerciselist = gson.fromJson(jsonArray.toString(), type);
					String isPurchased = "n";
					if (IS_PURC) {//If purchase this category
						isPurchased = "y";
					}

					// Category id "21" is always passed as "y", whatever IS_PURC says. For
					// example, IS_PURC false with id "21" still gives "y".
					if (category_id.equalsIgnoreCase("21")) {
						isPurchased = "y";
					}

					// The adapter gets this fragment as its item listener, so its clicks and
					// purchase prompts arrive in the methods below.
					exerciseAdapter = new ExerciseDetailsAdapter(getActivity(), category_name, exerciselist, this, isPurchased);
					list_exercise.setAdapter(exerciseAdapter);
				}

			} else {

				Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.error_connection_network), Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.error_connection_network), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onExerciseDetailItemClick(String lesson_name, String file_path) {
		try {
			// Forwards the click unchanged to the host activity.
			onExerciseDetailItemListener.onExerciseDetailItemClick(lesson_name, file_path);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDownloadClick(String file_url, String file_name, String category_name) {

	}

	@Override
	public void purchaseThisAlert(ProductModel productModel) {
		showPurchaseDialogAlert(productModel);
	}

	@Override
	public void onExerciseDetailPageDisplayed(String category_name) {

	}

	@Override
	public void onDestroyFragment() {

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Tells the host through onDestroyFragment that this view is being torn down, if a
		// listener was attached.
		if (this.onExerciseDetailItemListener != null) {
			onExerciseDetailItemListener.onDestroyFragment();
		}
	}


	private void showPurchaseDialogAlert(ProductModel productModel) {
		// The dialog has a single OK button that only closes it; nothing is bought from here.
		new AlertDialog.Builder(getActivity())
				.setTitle(getString(R.string.app_name))
				.setMessage(getString(R.string.pleasePurchaseText) + " '" + productModel.getProduct_name() + "'")
				.setNeutralButton(getString(android.R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						})
				.create()
				.show();
	}

	//region Requesting Runtime Permissions
	protected boolean shouldAskPermissions() {
		// True from API 23 upward, where storage permissions are granted at runtime.
		return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
	}

	@TargetApi(Build.VERSION_CODES.M)
	protected void askPermissions() {
		String[] permissions = {
				"android.permission.READ_EXTERNAL_STORAGE",
				"android.permission.WRITE_EXTERNAL_STORAGE",
		};
		int requestCode = 200;
		// The request goes through the activity, so the result with code 200 is delivered to the
		// activity's onRequestPermissionsResult, not to this fragment.
		getActivity().requestPermissions(permissions, requestCode);
	}
	//endregion
}
