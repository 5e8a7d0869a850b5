package com.evbedex.gjc2ax.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves the files of the app's external files folder read-only as content uris
 * (content://&lt;package&gt;.files/&lt;file name&gt;), so that another app can read an attachment.
 */
public class AFileProvider extends ContentProvider {

	public static Uri getUri(Context context, String filename) {
		return Uri.parse("content://" + context.getPackageName() + ".files/" + Uri.encode(filename));
	}

	protected File getFile(Uri uri) {
		// Only the last segment is used, so a uri can't reach outside the folder.
		return new File(getContext().getExternalFilesDir(null), new File(uri.getLastPathSegment()).getName());
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(getFile(uri), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		String filename = uri.getLastPathSegment();
		return filename.endsWith(".html") ? "text/html" : filename.endsWith(".xml") ? "text/xml" : "text/plain";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		File file = getFile(uri);
		MatrixCursor cursor = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE });
		cursor.addRow(new Object[] { file.getName(), file.length() });
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("AFileProvider.insert: isn't supported");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("AFileProvider.update: isn't supported");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("AFileProvider.delete: isn't supported");
	}
}
