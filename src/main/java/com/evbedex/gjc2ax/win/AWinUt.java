package com.evbedex.gjc2ax.win;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.evbedex.gjc2ax.helpers.AUt;
import com.evbedex.gjc2sx.dbx.HasAppContext;
import com.evbedex.gjc2sx.helpersx.Utx;

import java.util.List;

/**
 * Collection of general-purpose (static) Android utilities.
 */
public class AWinUt
{
    /**
     * Creates an {@link AlertDialog.Builder}-instance, using the app's dialog theme if available.
     * @param parentFrame the parent-view or <code>null</code>
     * @return the dialog
     */
    public static AlertDialog.Builder createDialogInstance(Activity parentFrame) {
        AlertDialog.Builder res;
        // The theme resource id is used only if the activity carries an application context that
        // has "APP_THEME_DIALOG_RESID". Otherwise the builder uses the default theme.
        Integer appThemeDialogResId = (parentFrame instanceof HasAppContext) ? (Integer) ((HasAppContext) parentFrame).getAC().getClientProperty("APP_THEME_DIALOG_RESID") : null;
        res = (appThemeDialogResId == null) ? new AlertDialog.Builder(parentFrame)
                                            : new AlertDialog.Builder(parentFrame, appThemeDialogResId);
        return res;
    }

    /**
     * Creates a modal alert message dialog.
     * @param parentFrame the parent-view
     * @param text the (multi-line) message
     * @param title the title
     * @param icon_id the icon or 0
     * @return An AlertDialog without buttons set. At the least a button to dismiss the dialog must be set.
     */
    public static AlertDialog.Builder createDialog(Activity parentFrame, String text, String title, int icon_id)
    {
        StringBuffer message_text = new StringBuffer("");
        int len;
        // Splits the text into lines of roughly 100 characters at the position str_toBlank gives.
        // Each remainder is trimmed, so lines do not start with blanks.
        while ((text != null) && (text.length()!=0)) {
            len = Utx.str_toBlank(text, 100);
            message_text.append(text.substring(0, len)).append(Utx.nl());
            // If str_toBlank returned 0 for text that is not blank, no progress would be made and
            // this loop would never end.
            text = text.substring(len).trim();
        }
        AlertDialog.Builder dlg = AWinUt.createDialogInstance(parentFrame);
        dlg.setTitle(title); dlg.setMessage(message_text.toString());
        if (icon_id != 0) dlg.setIcon(icon_id);
        return dlg;
    }


    /**
     * Shows an alert dialog.
     * @param text the text
     * @param parentFrame the parent-view
     */
    public static void showAlertDialog(Activity parentFrame, String text)
    {
        AWinUt.showMessageDialog(parentFrame, text, parentFrame.getResources().getString(android.R.string.dialog_alert_title), android.R.drawable.ic_dialog_alert);
    }

    /**
     * Shows an alert dialog for an exception and logs it.
     * @param parentFrame the parent-view
     * @param exc the exception
     * @param tag the log tag
     */
    public static void showAlertDialog(Activity parentFrame, Throwable exc, String tag)
    {
        String text = parentFrame.getResources().getString(android.R.string.dialog_alert_title);
        // The exception's message and stack go into the dialog, and the full throwable is also
        // logged under the tag.
        AWinUt.showAlertDialog(parentFrame, text + " (" + AUt.excMsgWithStack(exc, tag, true) + ")");
        Log.e(tag, text, exc);
    }

    /**
     * Opens a message dialog with the &quot;Yes&quot;- and &quot;No&quot;-option.
     * @param parentFrame the parent-view
     * @param text the (multi-line) message
     * @param title the title
     * @param icon_id the icon or 0
     * @param res_id_yes the button text, e. g. {@link android.R.string#yes android.R.string.yes}
     * @param res_id_no the button text, e. g. {@link android.R.string#no android.R.string.no}
     * @param listener a callback interface for a dialog button click
     * @see AlertDialog#BUTTON_POSITIVE AlertDialog.BUTTON_POSITIVE and AlertDialog.BUTTON_NEGATIVE
     */
    public static void showYesNoDialog(Activity parentFrame, String text, String title, int icon_id, int res_id_yes, int res_id_no, DialogInterface.OnClickListener listener)
    {
        try {
            AlertDialog.Builder dlg = AWinUt.createDialog(parentFrame, text, title, icon_id);
            dlg.setPositiveButton(parentFrame.getResources().getString(res_id_yes), listener);
            dlg.setNegativeButton(parentFrame.getResources().getString(res_id_no), listener);
            dlg.show();
        }
        catch (Exception exc) { throw new RuntimeException("AWinUt.showYesNoDialog: failed (" + exc + ")"); }
    }

    /**
     * Shows a list dialog.
     * @param parentFrame the parent-view
     * @param title the title
     * @param icon_id the icon or 0
     * @param items the items to display
     * @param selectedItem the current selected item
     * @param listener a callback interface for a dialog button click
     *
     * @see AlertDialog#BUTTON_POSITIVE AlertDialog.BUTTON_POSITIVE and AlertDialog.BUTTON_NEGATIVE
     */
    public static void showListDialog(Activity parentFrame, List<String> items, String title, String selectedItem, int icon_id, DialogInterface.OnClickListener listener)
    {
        try {
            AlertDialog.Builder dlg = AWinUt.createDialogInstance(parentFrame);
            dlg.setTitle(title);
            if (icon_id != 0) dlg.setIcon(icon_id);
            int selectedIndex = -1;
            // Stops at the first exact match. A null or missing selection leaves -1, so no item is
            // checked.
            for (int i_i = 0; (selectedItem != null) && (selectedIndex == -1) && (i_i < items.size()); i_i++) { if (selectedItem.equals(items.get(i_i))) selectedIndex = i_i; else selectedIndex = -1; }
            CharSequence[] items_asCharSeq = items.toArray(new CharSequence[0]);
            dlg.setSingleChoiceItems(items_asCharSeq, selectedIndex, listener);
            // The same listener gets the item clicks and both buttons; it tells them apart by the
            // index or button constant.
            dlg.setPositiveButton(android.R.string.ok, listener);
            dlg.setNegativeButton(android.R.string.cancel, listener);
            dlg.show();
        }
        catch (Exception exc) { throw new RuntimeException("AWinUt.showListDialog: failed (" + exc + ")"); }
    }

    /**
     * Shows a simple message dialog to inform the user.
     * @param text the text
     * @param title the title
     * @param icon_id the icon or 0
     * @param parentFrame the parent-view
     */
    public static void showMessageDialog(Activity parentFrame, String text, String title, int icon_id)
    {
        AlertDialog.Builder dlg = AWinUt.createDialog(parentFrame, text, title, icon_id);
        // A null listener means OK only dismisses the dialog.
        dlg.setPositiveButton(android.R.string.ok, null);
        dlg.show();
    }
}
