/*
 * Builds AlertDialogs and passes the user's choice to a listener: the text of a list item, or the
 * OK or cancel button.
 */
package com.brivivia.edutrain.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shared dialogs: a list of choices, and a message with OK and cancel buttons. Both close after a
 * tap.
 */
public class Dialog {

    /**
     * Receives the text of the chosen item.
     */
    public interface DialogItemClickListener {
        void confirm(String result);
    }

    /**
     * confirm receives the OK button's text and the dialog.
     */
    public interface DialogClickListener {
        void confirm(String parameter, android.app.Dialog dialog);

        void cancel();

        void third();
    }

    /**
     * items both fills the list and supplies the text for the chosen index.
     */
    public static void showListDialog(Context context, String title, final String[] items,
                                      final DialogItemClickListener listener) {
        new AlertDialog.Builder(context).setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped item's index in items.
                        listener.confirm(items[which]);
                    }
                }).show();
    }

    public static void showSelectDialog(Context context, String title, String msg, final String okText,
                                        String cancelText, final DialogClickListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The DialogInterface is passed on as an android.app.Dialog, so the
                        // listener can work with the dialog.
                        listener.confirm(okText, (android.app.Dialog) dialog);
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the negative button calls cancel. Closing the dialog with the back
                        // key or by tapping outside it calls nothing.
                        listener.cancel();
                    }
                }).show();
    }
}
