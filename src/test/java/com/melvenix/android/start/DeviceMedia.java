package com.melvenix.android.start;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Locale;

/**
 * The device's shared storage and its media store, for the start command's `device file` (the host has no media
 * provider): files copied to DCIM/Camera (pictures, videos) or Download (the rest), listed under
 * content://media/external/{images,video,audio}/media and .../file, and opened through their content URI.
 */
final class DeviceMedia extends ContentProvider {
    /**
     * Column names follow MediaStore's. add never fills width, height or duration for non-images,
     * nor parent, so those stay null.
     */
    private static final String COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT, title TEXT,"
            + " mime_type TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER, datetaken INTEGER, bucket_id TEXT,"
            + " bucket_display_name TEXT, width INTEGER, height INTEGER, orientation INTEGER, duration INTEGER,"
            + " media_type INTEGER, relative_path TEXT, parent INTEGER";
    /**
     * Each install replaces this instance, and with it the database the static helpers use.
     */
    private static DeviceMedia installed;
    private SQLiteDatabase db;

    static void install(Context app) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        installed = new DeviceMedia();
        // A null path gives an in-memory database, so every install starts with an empty store.
        installed.db = SQLiteDatabase.create(null);
        installed.db.execSQL("CREATE TABLE files (" + COLUMNS + ")");
        installed.db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY, image_id INTEGER, video_id INTEGER, _data TEXT, kind INTEGER, width INTEGER, height INTEGER)");
        android.content.pm.ProviderInfo info = new android.content.pm.ProviderInfo();
        info.authority = "media";
        info.exported = true;
        installed.attachInfo(app, info); // a provider opens files only with its context
        ShadowContentResolver.registerProviderInternal("media", installed);
    }

    static String mimeOf(String name) {
        // The extension is the text after the last dot, lower-cased, so "Photo.JPG" gives "jpg". A
        // name with no dot yields the whole name, since lastIndexOf returns -1.
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        // This fallback applies when MimeTypeMap knows no type. Audio types are built from the
        // extension, so "m4a" gives "audio/m4a", and anything unlisted becomes
        // application/octet-stream.
        if (mime == null) {
            mime = ext.matches("jpe?g") ? "image/jpeg" : ext.equals("png") ? "image/png" : ext.equals("gif") ? "image/gif"
                    : ext.equals("mp4") ? "video/mp4" : ext.matches("amr|mp3|m4a|wav") ? "audio/" + ext : ext.equals("pdf")
                    ? "application/pdf" : ext.equals("txt") ? "text/plain" : "application/octet-stream";
        }
        return mime;
    }

    /** Copies a file of this machine onto the device's storage and into its media store. */
    static File put(File source) throws Exception {
        String mime = mimeOf(source.getName());
        // Only images and videos go to DCIM/Camera; audio and documents go to Download. A file
        // with the same name overwrites the earlier copy, and add drops its old row.
        boolean media = mime.startsWith("image/") || mime.startsWith("video/");
        File dir = media ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
                : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        File copy = new File(dir, source.getName());
        Files.copy(source.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        add(copy, mime, dir);
        return copy;
    }

    /** The system's screenshot of a screen: Pictures/Screenshots/Screenshot_yyyyMMdd-HHmmss.png, added to the media store, its observers told. */
    static File screenshot(Context app, android.view.View screen) throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
        dir.mkdirs();
        // Names resolve only to the second, so two shots in the same second share one file and one
        // row.
        File shot = new File(dir, new java.text.SimpleDateFormat("'Screenshot_'yyyyMMdd-HHmmss'.png'", Locale.US).format(new java.util.Date()));
        // Both sizes are at least 1 because createBitmap rejects a zero dimension, as with a view
        // not yet laid out.
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(b));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(shot)) {
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        add(shot, "image/png", dir);
        app.getContentResolver().notifyChange(uriOf(shot), null);
        return shot;
    }

    private static void add(File copy, String mime, File dir) {
        ContentValues v = new ContentValues();
        long now = System.currentTimeMillis();
        v.put("_data", copy.getAbsolutePath());
        v.put("_display_name", copy.getName());
        // The title strips only the last extension, so "a.b.png" gives "a.b".
        v.put("title", copy.getName().replaceFirst("\\.[^.]*$", ""));
        v.put("mime_type", mime);
        v.put("_size", copy.length());
        // date_added and date_modified are in seconds, while datetaken stays in milliseconds.
        v.put("date_added", now / 1000);
        v.put("date_modified", now / 1000);
        v.put("datetaken", now);
        // The bucket is keyed by the directory's path hash, so all files in one directory share a
        // bucket_id.
        v.put("bucket_id", String.valueOf(dir.getAbsolutePath().hashCode()));
        v.put("bucket_display_name", dir.getName());
        v.put("orientation", 0);
        // This relies on dir lying under the storage root. With root /s and dir /s/DCIM/Camera it
        // gives "DCIM/Camera/".
        v.put("relative_path", dir.getAbsolutePath().substring(Environment.getExternalStorageDirectory().getAbsolutePath().length() + 1) + "/");
        // The codes are 1 image, 2 audio, 3 video and 0 other, the same codes that where and uriOf
        // test.
        v.put("media_type", mime.startsWith("image/") ? 1 : mime.startsWith("audio/") ? 2 : mime.startsWith("video/") ? 3 : 0);
        if (mime.startsWith("image/")) {
            android.graphics.BitmapFactory.Options o = new android.graphics.BitmapFactory.Options();
            // Only the bounds are decoded, so width and height are read without loading the
            // pixels.
            o.inJustDecodeBounds = true;
            android.graphics.BitmapFactory.decodeFile(copy.getAbsolutePath(), o);
            v.put("width", o.outWidth);
            v.put("height", o.outHeight);
        }
        // Deleting first keeps one row per path. Re-adding gives a new _id under AUTOINCREMENT, so
        // a URI handed out earlier no longer resolves.
        installed.db.delete("files", "_data = ?", new String[]{copy.getAbsolutePath()});
        installed.db.insert("files", null, v);
    }

    /** The content URI of a file the device holds. */
    static Uri uriOf(File file) {
        try (Cursor c = installed.db.query("files", new String[]{"_id", "media_type"}, "_data = ?", new String[]{file.getAbsolutePath()}, null, null, null)) {
            // A path missing from the store falls back to a plain file URI.
            if (!c.moveToFirst()) return Uri.fromFile(file);
            String kind = c.getInt(1) == 1 ? "images/media" : c.getInt(1) == 2 ? "audio/media" : c.getInt(1) == 3 ? "video/media" : "file";
            return ContentUris.withAppendedId(Uri.parse("content://media/external/" + kind), c.getLong(0));
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The rows that a media URI names: its kind's rows, or the one row of its id. */
    private String where(Uri uri, String selection) {
        List<String> p = uri.getPathSegments();
        StringBuilder w = new StringBuilder();
        // Segments are matched anywhere in the path. ".../images/media/7" gives "media_type = 1
        // AND _id = 7", while ".../file" gives "1 = 1", which matches every row.
        if (p.contains("images")) w.append("media_type = 1");
        else if (p.contains("video")) w.append("media_type = 3");
        else if (p.contains("audio")) w.append("media_type = 2");
        else w.append("1 = 1");
        String last = uri.getLastPathSegment();
        // Only an all-digit last segment is taken as an id, so nothing else from the URI enters
        // the SQL.
        if (last != null && last.matches("\\d+")) w.append(" AND _id = ").append(Long.parseLong(last));
        // The caller's selection is wrapped in parentheses so an OR inside it cannot widen past
        // the kind and id filter. selectionArgs are passed through unchanged.
        if (selection != null && !selection.trim().isEmpty()) w.append(" AND (").append(selection).append(")");
        return w.toString();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // add never fills the thumbnails table. A query on it uses the caller's selection as
        // given, with no kind or id filter.
        String table = uri.getPathSegments().contains("thumbnails") ? "thumbnails" : "files";
        try {
            return db.query(table, projection, "files".equals(table) ? where(uri, selection) : selection, selectionArgs, null, null, sortOrder);
        } catch (RuntimeException e) {
            return new MatrixCursor(projection == null ? new String[]{"_id"} : projection);
        }
    }

    @Override
    public String getType(Uri uri) {
        // The type is the mime_type of the first matching row. For a kind URI without an id, that
        // is whichever row the query returns first.
        try (Cursor c = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The URI's kind is ignored, so media_type is stored only if the caller's values set it.
        // The result is the given URI with the new row id appended.
        long id = db.insert("files", null, values);
        return ContentUris.withAppendedId(uri, id);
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
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The file opened is the _data path of the first matching row. The mode string, such as
        // "r" or "rw", is turned into flags by parseMode.
        try (Cursor c = query(uri, new String[]{"_data"}, null, null, null)) {
            if (c == null || !c.moveToFirst()) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }
}
