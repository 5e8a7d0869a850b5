/*
 * Serves the zeitkonto table to content resolvers through two URI forms: the whole table, and
 * table/# for one row by _id. query builds its own SQL with SQLiteQueryBuilder. delete, insert and
 * update pass the matcher, a match code and the table name to the database helper held by the app
 * context. That context is set in onCreate and is dereferenced by the other methods.
 */
package com.evbedex.gjc2a.stempelkarte2;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

public class StempelkarteProvider extends ContentProvider {
    public static final String     TAG                   = StempelkarteProvider.class.getSimpleName();

    private static final int       URI_MA_ZEITKONTO    = 1;
    private static final int       URI_MA_ZEITKONTO_ID = 2;
    private static final UriMatcher uriMatcher          = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI(Stempelkartedb.AUTHORITY, Stempelkartedb.Zeitkonto.TABLENAME, URI_MA_ZEITKONTO);
        uriMatcher.addURI(Stempelkartedb.AUTHORITY, Stempelkartedb.Zeitkonto.TABLENAME + "/#", URI_MA_ZEITKONTO_ID);
    }

	protected StempelkarteAppContext ac = null;

    public StempelkarteProvider()
    {
        super();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        // The ID code lets the helper tell single-row URIs from table URIs.
        return ac.getDb().delete(uri, selection, selectionArgs, uriMatcher, URI_MA_ZEITKONTO_ID, Stempelkartedb.Zeitkonto.TABLENAME, getContext());
    }

    @Override
    public String getType(Uri uri)
    {
        // Any URI that is not the single-row form gets the directory type, including URIs that do
        // not match at all.
        return uriMatcher.match(uri) == URI_MA_ZEITKONTO_ID ? getContext().getResources().getString(R.string.content_type_item_zeitkonto) : getContext().getResources().getString(R.string.content_type_dir_zeitkonto);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        // Insert is given the table code, not the ID code.
        return ac.getDb().insert(uri, values, uriMatcher, URI_MA_ZEITKONTO, Stempelkartedb.Zeitkonto.TABLENAME, getContext());
    }

    @Override
    public boolean onCreate()
    {
        // The other methods depend on ac being set here.
        ac = StempelkarteAppContext.getStempelkarteAC(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        // When sortOrder is empty, the query uses DEFAULT_SORT_ORDER. The returned cursor is
        // registered for change notifications on the requested uri.
        final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(Stempelkartedb.Zeitkonto.TABLENAME);

        // If this is a single row, limit the result set to it's value
        if (uriMatcher.match(uri) == URI_MA_ZEITKONTO_ID) {
            // Path segment 1 is the id after the table name, so .../zeitkonto/42 gives "_id=42".
            // The # pattern admits only digits.
            qb.appendWhere("_id=" + uri.getPathSegments().get(1));
        }
        else if (uriMatcher.match(uri) != URI_MA_ZEITKONTO) {
            // Unmatched URIs are rejected here. Only query checks for them.
            throw new RuntimeException("StempelkarteProvider.query: uri isn't valid");
        }
        // open the database
        final SQLiteDatabase r_db = ac.getDb().getReadableDatabase();
        
        // run the query
        final Cursor cursor = qb.query(r_db, projection, selection, selectionArgs, null, null, TextUtils.isEmpty(sortOrder) ? Stempelkartedb.Zeitkonto.DEFAULT_SORT_ORDER : sortOrder);

        // Tell the cursor what uri to watch, so it knows when its source data changes
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return ac.getDb().update(uri, values, selection, selectionArgs, uriMatcher, URI_MA_ZEITKONTO_ID, Stempelkartedb.Zeitkonto.TABLENAME, getContext());
    }

}
