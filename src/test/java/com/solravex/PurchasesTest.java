package com.solravex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.solravex.Global.StaticVariables;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class PurchasesTest extends AppTest {

    @Test
    public void purchasesListEachBoughtCategoryWithItsLessonsToDownload() throws Exception {
        register("buyer@example.com", "secret1");
        open(R.id.menu_purchases);
        ListView list = list(R.id.list_purchase);
        assertEquals(7, list.getCount());
        View header = row(list, 0);
        assertEquals(View.GONE, header.findViewById(R.id.ll_purchase).getVisibility());
        assertEquals("Relaxation", text(header, R.id.tv_title));
        assertEquals("Strength", text(row(list, 4), R.id.tv_title));

        View lesson = row(list, 2);
        assertEquals("Deep rest", text(lesson, R.id.category_name));
        lesson.findViewById(R.id.iv_purchase).performClick();
        waitFor("the download", () -> shows(lesson, R.id.iv_purchase, R.drawable.player_playbtn));
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "SolraVex/Deep rest@Relaxation.mp3");
        assertEquals("placeholder lesson: deeprest\n", new String(Files.readAllBytes(file.toPath())));
        assertFalse(ShadowLog.getLogsForTag("FirebaseCrash").isEmpty());
    }

    @Test
    public void wrongCredentialsShowTheServersMessage() throws Exception {
        activity.getSharedPreferences(StaticVariables.mypreference, Context.MODE_PRIVATE).edit()
                .putString(StaticVariables.user_id, "buyer@example.com").putString(StaticVariables.password, "wrong").apply();
        open(R.id.menu_purchases);
        waitFor("the message", () -> "The email address or the password is wrong.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
