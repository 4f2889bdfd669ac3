package com.solravex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.solravex.Database.DBHelper;
import com.solravex.Fragment.ExerciseDetailFragment;
import com.solravex.Fragment.ExerciseFragment;
import com.solravex.Models.ExerciseModel;
import com.solravex.billing.Billing;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

public class ExercisesTest extends AppTest {

    @After
    public void unpaid() {
        Billing.answerPaidForTest(false);
    }

    private ListView categories() throws InterruptedException {
        open(R.id.menu_exercises);
        return list(R.id.list_exercise);
    }

    private ListView lessonsOf(int category) throws InterruptedException {
        ListView categories = categories();
        categories.performItemClick(row(categories, category), category, category);
        idle();
        return list(R.id.list_exercise);
    }

    private ListView lessonsOfAPaidPurchase() throws InterruptedException {
        Billing.answerPaidForTest(true);
        row(categories(), 2).findViewById(R.id.iv_purchase).performClick();
        idle();
        assertTrue(screen() instanceof ExerciseDetailFragment);
        return list(R.id.list_exercise);
    }

    @Test
    public void categoriesComeFromTheApiWithTheBoughtOnesMarked() throws Exception {
        register("member@example.com", "secret1");
        ListView list = list(R.id.list_exercise);
        assertEquals(3, list.getCount());
        View relaxation = row(list, 1);
        assertEquals("Relaxation", text(relaxation, R.id.category_name));
        assertEquals("4.99 EUR - 3 lessons", text(relaxation, R.id.category_extra_info));
        assertEquals(View.GONE, relaxation.findViewById(R.id.iv_purchase).getVisibility());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.iv_purchase).getVisibility());
        assertTrue(shows(row(list, 0), R.id.iv_purchase, R.drawable.download_free));
    }

    @Test
    public void buyingIsAnsweredUnpaidAndUnlocksNothing() throws Exception {
        ListView list = categories();
        row(list, 2).findViewById(R.id.iv_purchase).performClick();
        idle();
        assertEquals(activity.getString(R.string.purchase_unpaid), ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof ExerciseFragment);
        assertFalse(((ExerciseModel) list.getItemAtPosition(2)).isPurchased());
    }

    @Test
    public void aPaidPurchaseOpensTheLessonsAsPurchased() throws Exception {
        ListView lessons = lessonsOfAPaidPurchase();
        assertEquals("Strength", activity.getTitle().toString());
        assertEquals(View.VISIBLE, row(lessons, 0).findViewById(R.id.iv_download).getVisibility());
    }

    @Test
    public void aCategoryOpensItsLessonsWithTheLockedOnesAskingForAPurchase() throws Exception {
        ListView lessons = lessonsOf(1);
        assertEquals("Relaxation", activity.getTitle().toString());
        assertEquals("Lessons that calm body and mind", text(screen().getView(), R.id.tv_title));
        assertEquals(3, lessons.getCount());
        assertEquals(View.VISIBLE, row(lessons, 0).findViewById(R.id.iv_download).getVisibility());
        View locked = row(lessons, 1);
        assertEquals(View.GONE, locked.findViewById(R.id.iv_download).getVisibility());

        locked.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.pleasePurchaseText) + " 'Deep rest'", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void aLessonDownloadsIntoTheMusicFolderAndIsRecorded() throws Exception {
        ListView lessons = lessonsOf(0);
        // The free category counts as bought: its lesson that is not free can be downloaded too.
        assertEquals(View.VISIBLE, row(lessons, 2).findViewById(R.id.iv_download).getVisibility());
        View lesson = row(lessons, 0);
        lesson.findViewById(R.id.iv_download).performClick();
        waitFor("the download", () -> shows(lesson, R.id.iv_download, R.drawable.player_playbtn));

        File file = musicFile("Breathing@Free lessons.mp3");
        assertEquals("placeholder lesson: breathing\n", new String(Files.readAllBytes(file.toPath())));
        assertEquals(file.getAbsolutePath(), new DBHelper(activity).getFilePathFromLessonName("Free lessons", "Breathing@Free lessons.mp3"));
    }

    @Test
    public void aLessonThatFailsToDownloadIsNotRecorded() throws Exception {
        View balance = row(lessonsOfAPaidPurchase(), 2);
        assertEquals("Balance | ", text(balance, R.id.category_name));
        balance.findViewById(R.id.iv_download).performClick();
        waitForToast(R.string.error_generic_network);
        assertFalse(new DBHelper(activity).getIsDownloaded("Strength", "Balance@Strength"));
        assertFalse(musicFile("Balance@Strength.mp3").exists());
    }

    @Test
    public void aRowBoundToAnotherLessonDuringADownloadShowsThatLesson() throws Exception {
        ListView lessons = lessonsOf(0);
        View row = row(lessons, 0);
        row.findViewById(R.id.iv_download).performClick();
        // The list scrolls, and the row's view is bound to Stretching while Breathing downloads.
        lessons.getAdapter().getView(1, row, lessons);
        assertEquals(View.GONE, row.findViewById(R.id.progressBar).getVisibility());
        assertTrue(row.findViewById(R.id.iv_download).isEnabled());
        waitFor("the download", () -> new DBHelper(activity).getIsDownloaded("Free lessons", "Breathing@Free lessons"));
        assertTrue(shows(row, R.id.iv_download, R.drawable.download_free));
    }

    @Test
    public void aDownloadedLessonPlaysItsFile() throws Exception {
        File file = musicFile("Stretching@Free lessons.mp3");
        file.getParentFile().mkdir();
        Files.write(file.toPath(), new byte[]{1});
        new DBHelper(activity).insertLesson("Free lessons", file.getName(), file.getAbsolutePath());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));

        View lesson = row(lessonsOf(0), 1);
        assertTrue(shows(lesson, R.id.iv_download, R.drawable.player_playbtn));
        lesson.findViewById(R.id.iv_download).performClick();
        assertEquals(DataSource.toDataSource(file.getAbsolutePath()), shadowOf(activity.mediaPlayer).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.mediaPlayer).getState());
    }
}
