/*
 * Collects a message and up to two button labels with their listeners in a Builder, and create
 * applies them to a fresh dialog. A button is added only when its label was set, so a builder with
 * neither setPositiveButton nor setNegativeButton called gives a message-only dialog. The
 * constructor is private, so create is the only way to obtain one.
 */
package com.brivivia.edutrain.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Confirmation dialog with a message and two buttons. A button's listener runs first, then the
 * dialog closes.
 */
public class MyDialog extends AlertDialog {

    private MyDialog(Context context) {
        super(context);
    }

    public static class Builder {

        private Context context;
        private String message;
        private String positiveText;
        private String negativeText;
        /**
         * OnClickListener here is DialogInterface.OnClickListener, which the class inherits
         * through AlertDialog.
         */
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public MyDialog create() {
            MyDialog dialog = new MyDialog(context);
            dialog.setMessage(message);
            // A null label leaves this button out. A label with a null listener still adds a
            // button, and that button only closes the dialog.
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            return dialog;
        }
    }
}
