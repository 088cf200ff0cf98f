/*
 * Centered loading dialog whose constructor inflates the layout, starts a frame animation and
 * turns off background dimming. setLoadText and setLoadTextSize change the label. close stops the
 * animation but does not dismiss the dialog, so the caller must dismiss it separately.
 */
package com.brivivia.edutrain.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivia.edutrain.R;

public class LoadingDialog extends Dialog {

    private Context mContext;
    private TextView loadtext;
    private ImageView animationIV;
    private AnimationDrawable animationDrawable;
    private WindowManager.LayoutParams lp;
    private LayoutInflater inflater;

    public LoadingDialog(Context context) {
        super(context, R.style.Dialog);
        mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.loadingdialog, null);
        loadtext = (TextView) layout.findViewById(R.id.loading_text);
        setContentView(layout);
        // Looked up on the dialog after setContentView, because before that call the layout is not
        // attached.
        animationIV = (ImageView) findViewById(R.id.animationIV);
        animationIV.setImageResource(R.drawable.progress_drawable_large);
        // The cast holds only if the drawable resource is an animation list; any other drawable
        // throws ClassCastException here.
        animationDrawable = (AnimationDrawable) animationIV.getDrawable();
        animationDrawable.start();
        lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // A dim amount of zero leaves the content behind the dialog at full brightness.
        lp.dimAmount = 0f;
        lp.alpha = 1;
        getWindow().setAttributes(lp);
    }

    public void setLoadText(String content) {
        loadtext.setText(content);
    }

    public void setLoadTextSize(float textSize) {
        loadtext.setTextSize(textSize);
    }

    public void close() {
        animationDrawable.stop();
    }
}
