/*
 * Base class for the Robolectric tests. Before each test it starts MainActivity, marks shared
 * storage as mounted with its music folder created, and waits once per JVM until the API host
 * accepts TCP connections. The helpers then act the way a user would: open picks a menu item, type
 * fills a field, and performClick taps a button. waitFor keeps running the main looper until an
 * expected state appears, so answers from background requests get delivered.
 */
package com.solravex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solravex.Fragment.ExerciseFragment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.Socket;
import java.net.URL;
import java.util.function.BooleanSupplier;

/**
 * Starts MainActivity as a user does, against the API stand-in that Maven runs beside the tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Static, so only the first test in the JVM waits for the server and later tests skip the
     * loop.
     */
    private static boolean serverUp;
    protected MainActivity activity;

    @Before
    public void startApp() throws Exception {
        // setup takes the activity through create, start and resume, and the idle call then runs
        // the Home fragment's pending transaction.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // A device has its shared storage mounted, with the music folder that the downloads go into.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).mkdirs();
        URL api = new URL(activity.getString(R.string.api_base_url));
        // The loop makes up to 601 connection attempts 100 ms apart, about a minute in all. On the
        // last failure it rethrows the connection error, which fails the test.
        for (int i = 0; !serverUp; i++) {
            try (Socket socket = new Socket(api.getHost(), api.getPort())) {
                serverUp = true;
            } catch (Exception e) {
                if (i == 600) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    protected static File musicFile(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "SolraVex/" + name);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper before each check, so onPostExecute and posted transactions can land.
     * It tries 1000 rounds 20 ms apart, about 20 s, before failing with the given description.
     */
    protected void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("waited in vain for " + what);
    }

    protected void waitForToast(int stringId) throws InterruptedException {
        waitFor(activity.getString(stringId), () -> activity.getString(stringId).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The activity's own menu is inflated into a PopupMenu's Menu, and the chosen item is then
     * passed to onOptionsItemSelected, the same path an action bar tap takes.
     */
    protected Fragment open(int menuItemId) {
        Menu menu = new PopupMenu(activity, view(R.id.container)).getMenu();
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(menuItemId));
        idle();
        return screen();
    }

    protected Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }

    /**
     * Waits until the list exists and has its adapter, since the list screens may fill it only
     * after an API answer.
     */
    protected ListView list(int id) throws InterruptedException {
        waitFor("the list", () -> view(id) != null && ((ListView) view(id)).getAdapter() != null);
        return view(id);
    }

    /**
     * The row is built fresh from the adapter, so it works for positions that are not laid out on
     * screen.
     */
    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Compares the pixels of the two bitmaps. Both drawables must be BitmapDrawables, or the cast
     * throws.
     */
    protected boolean shows(View row, int id, int drawableId) {
        Drawable shown = ((ImageView) row.findViewById(id)).getDrawable();
        return ((BitmapDrawable) shown).getBitmap().sameAs(((BitmapDrawable) activity.getDrawable(drawableId)).getBitmap());
    }

    protected void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /**
     * Blocks until the exercise list replaces the form, which MainActivity does in
     * onRegistrationSuccess.
     */
    protected void register(String email, String password) throws InterruptedException {
        open(R.id.menu_register);
        type(R.id.et_email, email);
        type(R.id.et_password, password);
        type(R.id.et_repeat_password, password);
        view(R.id.btn_signup).performClick();
        waitFor("the registration", () -> screen() instanceof ExerciseFragment);
    }
}
