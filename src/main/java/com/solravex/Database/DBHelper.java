/*
 * Stores one row per lesson in a single SQLite table, player_list, which holds a category name, a
 * file path and a lesson name with any ".mp3" removed. insertLesson writes rows. The lookups strip
 * their lesson argument the same way and match on it, sometimes together with the category, to
 * return a category, a file path or whether a row exists. Every method catches and prints its own
 * exceptions, so callers get "", false or true instead of an error. deletedatabase empties the
 * table by dropping it and creating it again.
 */
package com.solravex.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "MyDBName.db";

    public DBHelper(Context context) {
        // Schema version 1. If this number is raised, SQLiteOpenHelper calls onUpgrade, which
        // drops the table and every stored lesson with it.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS player_list (category_name text,file_path text,lesson_name text)");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {

            db.execSQL("DROP TABLE IF EXISTS player_list");
            onCreate(db);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void createPlayerTable() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("CREATE TABLE IF NOT EXISTS player_list (category_name text,file_path text,lesson_name text)");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean deletedatabase() {

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("DROP TABLE IF EXISTS player_list");
            // The table is created again straight after the drop so that later inserts and queries
            // still find it.
            db.execSQL("CREATE TABLE IF NOT EXISTS player_list (category_name text,file_path text,lesson_name text)");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns true whether or not the two statements succeeded.
        return true;
    }

    public boolean insertLesson(String cat_name, String lesson_name, String file_path) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("category_name", cat_name);
            contentValues.put("file_path", file_path);
            // Only the lesson name is stripped, so "Intro.mp3" is stored as "Intro". Each lookup
            // below strips its argument in the same way before matching.
            contentValues.put("lesson_name", lesson_name.replace(".mp3", ""));
            db.insert("player_list", null, contentValues);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public String getCategoryNameFromLesson(String lesson_name) {
        String categoryName = "";
        // This runs before the try, so a null lesson_name throws to the caller instead of
        // returning "".
        lesson_name = lesson_name.replace(".mp3", "");
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res = db.rawQuery("select category_name from player_list where lesson_name=?",
                    new String[]{lesson_name});
            res.moveToFirst();
            // Walks every matching row and keeps the category of the last one. With no match the
            // loop never runs and "" is returned.
            while (res.isAfterLast() == false) {
                categoryName = res.getString(res.getColumnIndex("category_name"));
                res.moveToNext();
            }
            res.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return categoryName;
    }

    public String getFilePathFromLessonName(String cat_name, String lesson_name) {
        String filePath = "";
        lesson_name = lesson_name.replace(".mp3", "");
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res = db.rawQuery("select file_path from player_list where lesson_name=? and category_name=?",
                    new String[]{lesson_name, String.valueOf(cat_name)});
            res.moveToFirst();
            while (res.isAfterLast() == false) {
                filePath = res.getString(res.getColumnIndex("file_path"));
                res.moveToNext();
            }
            res.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePath;
    }

    public boolean getIsDownloaded(String cat_name, String lesson_name) {
        System.out.println("DB Helper cat_name : " + cat_name);
        System.out.println("DB Helper lesson_name : " + lesson_name);
        lesson_name = lesson_name.replace(".mp3", "");
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res = db.rawQuery("select category_name from player_list where lesson_name=? and category_name=?",
                    new String[]{lesson_name, String.valueOf(cat_name)});
            res.moveToFirst();
            // Returns true on the first row found, meaning any row matching both lesson and
            // category counts as downloaded. With no row the loop is skipped and false is
            // returned.
            while (res.isAfterLast() == false) {
                res.close();
                return true;
            }
            res.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
