package com.solravex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.solravex.Database.DBHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

public class PlayerTest extends AppTest {

    @Test
    public void playerListsDownloadedLessonsUnderTheirCategoryAndPlaysThem() throws Exception {
        File lesson = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "SolraVex/Core@Strength.mp3");
        lesson.getParentFile().mkdir();
        Files.write(lesson.toPath(), new byte[]{1});
        new DBHelper(activity).insertLesson("Strength", lesson.getName(), lesson.getAbsolutePath());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(lesson.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));

        open(R.id.menu_player);
        ListView list = list(R.id.list_player);
        assertEquals(2, list.getCount());
        View header = row(list, 0);
        assertEquals("Strength", text(header, R.id.tv_title));
        assertEquals(View.GONE, header.findViewById(R.id.ll_lesson).getVisibility());
        View row = row(list, 1);
        assertEquals("Core@Strength.mp3", text(row, R.id.category_name));
        row.findViewById(R.id.iv_purchase).performClick();
        assertEquals(DataSource.toDataSource(lesson.getAbsolutePath()), shadowOf(activity.mediaPlayer).getDataSource());
    }

    @Test
    public void databaseFindsLessonsByCategoryAndName() {
        DBHelper db = new DBHelper(activity);
        db.insertLesson("Strength", "Core@Strength.mp3", "/music/Core@Strength.mp3");
        assertEquals("Strength", db.getCategoryNameFromLesson("Core@Strength.mp3"));
        assertEquals("", db.getCategoryNameFromLesson("Legs@Strength.mp3"));
        assertEquals("/music/Core@Strength.mp3", db.getFilePathFromLessonName("Strength", "Core@Strength.mp3"));
        assertEquals("", db.getFilePathFromLessonName("Relaxation", "Core@Strength.mp3"));
        assertTrue(db.getIsDownloaded("Strength", "Core@Strength"));
        assertFalse(db.getIsDownloaded("Relaxation", "Core@Strength"));
    }
}
