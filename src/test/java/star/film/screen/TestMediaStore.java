package star.film.screen;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * The device's media store for the tests: a content provider on the authority "media" that keeps
 * the rows of images, video, audio and other files in one table, as MediaStore does, and answers
 * the app's queries on its collections.
 */
public class TestMediaStore extends ContentProvider {
    private SQLiteDatabase db;

    /** Registers a new, empty media store for the running test. */
    public static void install() {
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Adds a row for an existing file to a collection such as MediaStore.Video.Media.EXTERNAL_CONTENT_URI. */
    public static void add(android.content.Context context, Uri collection, File file, long durationMs) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.TITLE, file.getName().replaceFirst("\\.[^.]*$", ""));
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.DURATION, durationMs);
        values.put(MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        context.getContentResolver().insert(collection, values);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                + " _display_name TEXT, title TEXT, _size INTEGER, duration INTEGER, date_added INTEGER,"
                + " date_modified INTEGER, mime_type TEXT, media_type INTEGER)");
        return true;
    }

    /** MEDIA_TYPE_IMAGE, _AUDIO or _VIDEO for those collections, 0 for the files collection. */
    private static int mediaType(Uri uri) {
        String kind = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "";
        switch (kind) {
            case "images":
                return MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
            case "audio":
                return MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
            case "video":
                return MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
            default:
                return 0;
        }
    }

    private static String where(Uri uri, String selection) {
        int type = mediaType(uri);
        if (type == 0) {
            return selection;
        }
        return "media_type=" + type + (selection == null ? "" : " AND (" + selection + ")");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("files", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, mediaType(uri));
        return ContentUris.withAppendedId(uri, db.insert("files", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("files", where(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("files", values, where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
