package com.solravex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.solravex.Database.DBHelper;
import com.solravex.Global.StaticVariables;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

public class PurchasesTest extends AppTest {

    // The API stand-in keeps its accounts while the tests run, so the buyer registers once.
    private static boolean buyerRegistered;

    private void saveAccount(String email, String password) {
        activity.getSharedPreferences(StaticVariables.mypreference, Context.MODE_PRIVATE).edit()
                .putString(StaticVariables.user_id, email).putString(StaticVariables.password, password).apply();
    }

    private ListView purchasesOfTheBuyer() throws InterruptedException {
        if (buyerRegistered) {
            saveAccount("buyer@example.com", "secret1");
        } else {
            register("buyer@example.com", "secret1");
            buyerRegistered = true;
        }
        open(R.id.menu_purchases);
        return list(R.id.list_purchase);
    }

    @Test
    public void purchasesListEachBoughtCategoryWithItsLessonsToDownload() throws Exception {
        ListView list = purchasesOfTheBuyer();
        assertEquals(8, list.getCount());
        View header = row(list, 0);
        assertEquals(View.GONE, header.findViewById(R.id.ll_purchase).getVisibility());
        assertEquals("Relaxation", text(header, R.id.tv_title));
        assertEquals("Strength", text(row(list, 4), R.id.tv_title));

        View lesson = row(list, 2);
        assertEquals("Deep rest", text(lesson, R.id.category_name));
        lesson.findViewById(R.id.iv_purchase).performClick();
        waitFor("the download", () -> shows(lesson, R.id.iv_purchase, R.drawable.player_playbtn));
        assertEquals("placeholder lesson: deeprest\n", new String(Files.readAllBytes(musicFile("Deep rest@Relaxation.mp3").toPath())));
        assertFalse(ShadowLog.getLogsForTag("FirebaseCrash").isEmpty());
    }

    @Test
    public void aDownloadThatFailsIsNotRecorded() throws Exception {
        View balance = row(purchasesOfTheBuyer(), 7);
        assertEquals("Balance", text(balance, R.id.category_name));
        balance.findViewById(R.id.iv_purchase).performClick();
        waitForToast(R.string.error_generic_network);
        assertFalse(new DBHelper(activity).getIsDownloaded("Strength", "Balance@Strength"));
        assertFalse(musicFile("Balance@Strength.mp3").exists());
    }

    @Test
    public void aRowBoundToAnotherProductDuringADownloadShowsThatProduct() throws Exception {
        ListView list = purchasesOfTheBuyer();
        View row = row(list, 2);
        row.findViewById(R.id.iv_purchase).performClick();
        // The list scrolls, and the row's view is bound to Calm mind while Deep rest downloads.
        list.getAdapter().getView(3, row, list);
        assertEquals(View.GONE, row.findViewById(R.id.progressBar).getVisibility());
        assertTrue(row.findViewById(R.id.iv_purchase).isEnabled());
        waitFor("the download", () -> new DBHelper(activity).getIsDownloaded("Relaxation", "Deep rest@Relaxation"));
        assertEquals("Calm mind", text(row, R.id.category_name));
        assertTrue(shows(row, R.id.iv_purchase, R.drawable.download));
    }

    @Test
    public void wrongCredentialsShowTheServersMessage() throws Exception {
        saveAccount("buyer@example.com", "wrong");
        open(R.id.menu_purchases);
        waitFor("the message", () -> "The email address or the password is wrong.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
