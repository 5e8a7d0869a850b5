/*
 * Selects the row of a ListActivity whose item id matches, used by handleContentChanged after an
 * insert.
 */
package com.evbedex.gjc2ax.win;

import android.app.ListActivity;
import android.widget.ListView;

public class ListActivityHelper extends ActivityHelper {

    public ListActivityHelper(ListActivity activity, String resource_package_name) {
        super(activity,resource_package_name);
    }
    
    @Override
    public boolean setSelectionById(int id) {
        boolean result=false;
        ListView view=((ListActivity)activity).getListView();

        // Scans from the last position to the first and stops at the first match: with 5 rows it
        // checks positions 4, 3, 2, 1, 0.
        for (int i=view.getCount()-1;(!result) && (i >= 0);i--) {
            if (id == view.getItemIdAtPosition(i)) {
                ((ListActivity)activity).setSelection(i);
                result=true;
            }
        }
        return result;
    }

}
