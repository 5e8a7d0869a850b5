package com.evbedex.gjc2ax.win;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ResourceCursorAdapter;

import java.util.WeakHashMap;

/**
 * Alternative implementation of {@link android.widget.CursorAdapter}.
 *
 */
public abstract class AbstractCursorAdapter extends ResourceCursorAdapter
{
    protected int[] to_fdIds = null;

    /**
     * The items holders to cursor adapter views.
     */
    protected final WeakHashMap<View, View[]> holders = new WeakHashMap<View, View[]>();


    /**
     * Creates an alternative to {@link android.widget.CursorAdapter}
     *
     * @param context The context where the android.widget.ListView associated with this adapter is running
     * @param layout Resource identifying a layout file to use when inflating new views. The layout file should include at least those views named in "to_fdIds"
     * @param cursor The database cursor
     * @param to_fdIds The view ids.
     * @param autoRequery If true the adapter will call requery() on the cursor whenever it changes, to re-query for new data
     */
    public AbstractCursorAdapter(Context context, int layout, Cursor cursor, int[] to_fdIds, boolean autoRequery) {
        super(context, layout, cursor, autoRequery);
        this.to_fdIds = to_fdIds;
    }

    /**
     * Creates an alternative to {@link android.widget.CursorAdapter}
     *
     * @param context The context where the android.widget.ListView associated with this adapter is running
     * @param layout Resource identifying a layout file to use when inflating new views. The layout file should include at least those views named in "to_fdIds"
     * @param cursor The database cursor
     * @param to_fdIds The view ids.
     */
    public AbstractCursorAdapter(Context context, int layout, Cursor cursor, int[] to_fdIds) {
        this(context, layout, cursor, to_fdIds, true);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        return generateViewHolder(super.newView(context, cursor, parent));
    }

    @Override
    public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
        return generateViewHolder(super.newDropDownView(context, cursor, parent));
    }

    /**
     * Generates a item holder to cursor adapter view.
     * @param v the view
     * @return the view
     */
    protected View generateViewHolder(View v)
    {
        // Each view's children are looked up once here, so bindView does not call findViewById on
        // every bind.
        View[] holder = new View[to_fdIds.length];
        for (int i = 0; i < to_fdIds.length; i++) holder[i] = v.findViewById(to_fdIds[i]);
        holders.put(v, holder);
        return v;
    }

    /**
     * Assigns data values to the layout items.
     *
     * @param view The view created by {@link #newView} or {@link #newDropDownView}
     * @param context The context
     * @param cursor The cursor from which to get the data. The cursor is already moved to the correct position
     * @see #adjustView(int, android.view.View)
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Expects a view created by newView or newDropDownView. For any other view, holder is null
        // and the loop throws.
        View[] holder = holders.get(view);
        for (int i = 0; i < to_fdIds.length; i++) {
            View holder_view = holder[i];
            // Ids missing from the layout give null entries, which are skipped instead of
            // adjusted.
            if (holder_view != null) {adjustView(i, holder_view); }
        }
    }

    /**
     * Assigns data to view at position.
     * @param viewpos the view position
     * @param view the view
     * @see #bindView(android.view.View, android.content.Context, android.database.Cursor)
     */
    public abstract void adjustView(int viewpos, View view);
}
