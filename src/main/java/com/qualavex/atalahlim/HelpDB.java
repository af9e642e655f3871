/*
 * Stores favourite movies in a one-table SQLite database that is read and written through this
 * helper. Rows are keyed by the movie id as text, so saving the same id twice leaves one row.
 * getFavourite turns the rows back into MovieItem objects that carry only id, title and image.
 * Each call opens the database lazily through SQLiteOpenHelper, which creates the table on first
 * use.
 */
package com.qualavex.atalahlim;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qualavex.atalahsoc.MovieItem;

import java.util.ArrayList;

/**
 * The saved favourites: table favourite holds each movie's id, title and image.
 */
public class HelpDB extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "favourite.db";
    private static final String TABLE = "favourite";

    public HelpDB(Context context) {
        // Version 1; raising it runs onUpgrade on devices that already have the database file.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, title TEXT, image TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade throws away every saved favourite before the table is recreated empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public void addFavourite(String table, ContentValues values, String nullColumnHack) {
        // insert returns -1 rather than throwing when a row with the same id already exists, so a
        // repeated add leaves the first row as it was.
        getWritableDatabase().insert(table, nullColumnHack, values);
    }

    public boolean getFavouriteById(String id) {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id"}, "id=?", new String[]{id}, null, null, null);
        try {
            // True when at least one row matches; only the id column is fetched because just
            // existence is checked.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public void removeFavouriteById(String id) {
        getWritableDatabase().delete(TABLE, "id=?", new String[]{id});
    }

    public ArrayList<MovieItem> getFavourite() {
        ArrayList<MovieItem> movies = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id", "title", "image"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                MovieItem movie = new MovieItem();
                // Ids were stored as text, so a non-numeric one would throw NumberFormatException
                // here and end the whole read.
                movie.setId(Integer.parseInt(cursor.getString(0)));
                movie.setChannelName(cursor.getString(1));
                movie.setImage(cursor.getString(2));
                movies.add(movie);
            }
        } finally {
            cursor.close();
        }
        return movies;
    }
}
