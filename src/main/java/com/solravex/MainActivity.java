/*
 * Hosts every screen in R.id.container and serves as the listener for all of their callbacks. Menu
 * items, registration and password-reset success all replace the container's fragment through
 * showFragment. The title is set when a menu item is chosen, when the list screens report that
 * they are shown, and when the detail screen opens or closes; previousTitle carries the title from
 * the detail screen's opening to its closing. Every play callback goes through play, which keeps
 * at most one MediaPlayer alive.
 */
package com.solravex;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.solravex.Fragment.ExerciseDetailFragment;
import com.solravex.Fragment.ExerciseFragment;
import com.solravex.Fragment.HomeFragment;
import com.solravex.Fragment.PlayerFragment;
import com.solravex.Fragment.PurchaseFragment;
import com.solravex.Fragment.RegistrationFragment;
import com.solravex.Fragment.ResetPasswordFragment;
import com.solravex.Global.StaticVariables;
import com.solravex.Interfaces.OnExerciseDetailItemListener;
import com.solravex.Interfaces.OnExerciseItemListener;
import com.solravex.Interfaces.OnPlayerItemListener;
import com.solravex.Interfaces.OnPurchaseItemListener;
import com.solravex.Interfaces.OnRegistrationSuccessListener;
import com.solravex.Interfaces.OnResetPasswordListener;
import com.solravex.Models.ExerciseModel;
import com.solravex.Models.ProductModel;
import com.solravex.billing.Billing;

/**
 * Shows one screen at a time in its container, chosen from the action bar's menu, and plays the
 * lessons that the screens hand on.
 */
public class MainActivity extends AppCompatActivity implements OnExerciseItemListener, OnExerciseDetailItemListener,
        OnPurchaseItemListener, OnPlayerItemListener, OnRegistrationSuccessListener, OnResetPasswordListener {

    /**
     * The single player shared by all play callbacks. It is replaced on each play and released in
     * onDestroy.
     */
    MediaPlayer mediaPlayer;
    /**
     * Set by onExerciseDetailPageDisplayed and restored by onDestroyFragment, so the detail
     * screen's title lasts only while that screen exists.
     */
    private CharSequence previousTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After a recreation, the fragment manager restores the shown screen itself, so adding
        // Home again would stack a second fragment.
        if (savedInstanceState == null) {
            showFragment(new HomeFragment());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each known item replaces the current screen with a new instance of its fragment. Unknown
        // ids are passed on to the superclass, and the title stays as it was.
        switch (item.getItemId()) {
            case R.id.menu_home:
                showFragment(new HomeFragment());
                break;
            case R.id.menu_exercises:
                showFragment(new ExerciseFragment());
                break;
            case R.id.menu_purchases:
                showFragment(new PurchaseFragment());
                break;
            case R.id.menu_player:
                showFragment(new PlayerFragment());
                break;
            case R.id.menu_register:
                showFragment(new RegistrationFragment());
                break;
            case R.id.menu_change_password:
                showFragment(new ResetPasswordFragment());
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // The screen that is left may put its title back when it goes, so this title comes after.
        getSupportFragmentManager().executePendingTransactions();
        setTitle(item.getTitle());
        return true;
    }

    private void showFragment(Fragment fragment) {
        // replace removes whatever fragment the container holds. commit runs later on the main
        // thread, which is why onOptionsItemSelected flushes it before setting the title.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    private void play(String filePath) {
        try {
            // Releasing the old player first keeps two lessons from playing at once.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(filePath);
            // prepare runs synchronously on the calling thread. If any step fails, the error is
            // only logged and nothing plays.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onExerciseItemClicked(String category_id, String category_name, String category_desc, String productid_iap, boolean isPurchased) {
        Bundle bundle = new Bundle();
        bundle.putString(StaticVariables.category_id, category_id);
        bundle.putString(StaticVariables.category_name, category_name);
        bundle.putString(StaticVariables.category_desc, category_desc);
        bundle.putString(StaticVariables.product_iap, productid_iap);
        // This flag uses a literal key instead of one from StaticVariables, so the reading side
        // must use the same string.
        bundle.putBoolean("IS_PURC", isPurchased);
        ExerciseDetailFragment fragment = new ExerciseDetailFragment();
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    @Override
    public void onExerciseAddToCartClicked(final ExerciseModel exerciseModel) {
        // When the purchase is paid, the model is marked as bought and its category opens exactly
        // as a list tap would, with the product id lowercased and isPurchased true. Otherwise a
        // short toast is shown and the current screen stays.
        Billing.purchase(exerciseModel.getProductid_iap(), new Billing.PurchaseListener() {
            @Override
            public void onPurchaseFinished(String productId, boolean paid) {
                if (paid) {
                    exerciseModel.setPurchased(true);
                    onExerciseItemClicked(exerciseModel.getCategory_id(), exerciseModel.getCategory_name(),
                            exerciseModel.getCategory_description(), productId.toLowerCase(), true);
                } else {
                    Toast.makeText(MainActivity.this, R.string.purchase_unpaid, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onExercisePageDisplayed() {
        setTitle(R.string.menu_exercises);
    }

    @Override
    public void onExerciseDetailItemClick(String lesson_name, String file_path) {
        play(file_path);
    }

    @Override
    public void onDownloadClick(String file_url, String file_name, String category_name) {
    }

    @Override
    public void purchaseThisAlert(ProductModel productModel) {
    }

    @Override
    public void onExerciseDetailPageDisplayed(String category_name) {
        // The current title is saved before it is replaced, so onDestroyFragment can put it back
        // when the detail screen goes away.
        previousTitle = getTitle();
        setTitle(category_name);
    }

    @Override
    public void onDestroyFragment() {
        setTitle(previousTitle);
    }

    @Override
    public void onPlayButtonClicked(String product_id, String product_name, String file_path) {
        play(file_path);
    }

    @Override
    public void onPurchasePageDisplayed() {
        setTitle(R.string.menu_purchases);
    }

    @Override
    public void onPlayButtonClicked(String file_name, String file_path) {
        play(file_path);
    }

    @Override
    public void onRegistrationSuccess(String status, String message) {
        // After registering, the user is taken straight to the exercise list.
        showFragment(new ExerciseFragment());
    }

    @Override
    public void onResetPasswordSuccess() {
        showFragment(new HomeFragment());
    }
}
