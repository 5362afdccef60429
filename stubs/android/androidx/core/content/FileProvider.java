/*
 * Stand-in for androidx.core's FileProvider, which no reachable registry serves; written from what the
 * app does with it. PhoneBridge shares a file under filesDir as content://authority/root/path, the roots
 * being the files-path entries of xml/file_paths (the provider's FILE_PROVIDER_PATHS meta-data); the
 * app that takes the share reads the file back, read-only, through openFile.
 */
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads only files-path roots, unlike the androidx FileProvider, which also takes cache-path,
 * external-path and other root kinds and, on attach, throws unless the provider is unexported and
 * grants URI permissions.
 */
public class FileProvider extends ContentProvider {
    public static Uri getUriForFile(Context context, String authority, File file) {
        String path = file.getAbsolutePath();
        for (Map.Entry<String, File> root : roots(context, authority).entrySet()) {
            String base = root.getValue().getAbsolutePath() + File.separator;
            if (path.startsWith(base)) {
                return Uri.parse("content://" + authority + "/" + root.getKey() + "/"
                        + Uri.encode(path.substring(base.length()), "/"));
            }
        }
        throw new IllegalArgumentException(path + " is in none of the folders that xml/file_paths shares");
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        File root = roots(getContext(), uri.getAuthority()).get(segments.get(0));
        File file = new File(root, String.join(File.separator, segments.subList(1, segments.size())));
        // Always opens read-only and ignores mode, where the library opens the file in the mode
        // asked for.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        String name = uri.getLastPathSegment();
        int dot = name.lastIndexOf('.');
        // Gives null for a name with no extension, where the library answers
        // application/octet-stream.
        return dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1));
    }

    /** The files-path entries of the provider's paths xml, by name. */
    private static Map<String, File> roots(Context context, String authority) {
        PackageManager pm = context.getPackageManager();
        XmlResourceParser paths = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA)
                .loadXmlMetaData(pm, "android.support.FILE_PROVIDER_PATHS");
        Map<String, File> roots = new HashMap<>();
        try {
            for (int event = paths.next(); event != XmlResourceParser.END_DOCUMENT; event = paths.next()) {
                if (event == XmlResourceParser.START_TAG && "files-path".equals(paths.getName())) {
                    roots.put(paths.getAttributeValue(null, "name"),
                            new File(context.getFilesDir(), paths.getAttributeValue(null, "path")));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("xml/file_paths of " + authority + " could not be read", e);
        } finally {
            paths.close();
        }
        return roots;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }
}
