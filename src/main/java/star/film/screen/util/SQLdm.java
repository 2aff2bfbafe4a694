/*
 * Reads the film catalogue bundled as assets/film.db. openDatabase copies it into the app's
 * databases folder on the first start and keeps the copy afterwards; the static queries open that
 * copy read-only, turn each row of the datamodel table into a DataModel and close it again, so
 * they may run on any thread.
 */
package star.film.screen.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import star.film.screen.entity.DataModel;

public class SQLdm {
    private static final String DB_NAME = "film.db";
    private static final String TABLE = "datamodel";
    /**
     * The databases-folder copy, set by openDatabase, which App.onCreate calls before any query.
     */
    private static File dbFile;

    public void openDatabase(Context context) {
        dbFile = context.getDatabasePath(DB_NAME);
        if (dbFile.exists()) return;
        dbFile.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(DB_NAME);
             OutputStream out = new FileOutputStream(dbFile)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            // A half-written copy would be kept forever, so it goes and the next start copies again.
            dbFile.delete();
            e.printStackTrace();
        }
    }

    /**
     * Every film in catalogue order.
     */
    public static List<DataModel> queryData() {
        return query(null, null, "id");
    }

    /**
     * Every film, highest rating first.
     */
    public static List<DataModel> queryDataByScore() {
        return query(null, null, "CAST(rating AS REAL) DESC, id");
    }

    /**
     * Films whose genres (e.g. "家庭/剧情") contain the given one.
     */
    public static List<DataModel> queryDataByType(String type) {
        return query("movieType LIKE ?", new String[]{"%" + type + "%"}, "id");
    }

    /**
     * Films whose content type ("电影" or "电视剧") contains the given text, so "电视" finds the series.
     */
    public static List<DataModel> queryDataByType2(String type) {
        return query("movieContentType LIKE ?", new String[]{"%" + type + "%"}, "id");
    }

    private static List<DataModel> query(String selection, String[] args, String orderBy) {
        List<DataModel> list = new ArrayList<>();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.query(TABLE, null, selection, args, null, null, orderBy)) {
            while (cursor.moveToNext()) {
                DataModel model = new DataModel();
                model.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                model.img = cursor.getString(cursor.getColumnIndexOrThrow("img"));
                model.rating = cursor.getString(cursor.getColumnIndexOrThrow("rating"));
                model.movieType = cursor.getString(cursor.getColumnIndexOrThrow("movieType"));
                model.locationName = cursor.getString(cursor.getColumnIndexOrThrow("locationName"));
                model.directors = cursor.getString(cursor.getColumnIndexOrThrow("directors"));
                model.actors = cursor.getString(cursor.getColumnIndexOrThrow("actors"));
                model.content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
                model.des = cursor.getString(cursor.getColumnIndexOrThrow("des"));
                model.movieContentType = cursor.getString(cursor.getColumnIndexOrThrow("movieContentType"));
                list.add(model);
            }
        }
        return list;
    }
}
