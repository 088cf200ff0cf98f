/*
 * Bottom-anchored, full-width comment dialog. The constructor inflates the comment layout, wires
 * the field and send button, then pins the window to the bottom edge of the screen. A tap on send
 * reads the text field and, when it is not empty, hands the text to the MyCommentInterface given
 * at construction.
 */
package com.brivivia.edutrain.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.brivivia.edutrain.R;
import com.brivivia.edutrain.utils.StringUtil;

/**
 * 底部评论
 */
public class ButtomCommentDialog extends Dialog implements View.OnClickListener {

    private MyCommentInterface myInterface;
    EditText et_comment;
    Button btn_comment;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Receives the typed text, once for each send tap that gets past the emptiness check.
     */
    public interface MyCommentInterface {
        public void onComment(String comment);
    }

    /**
     * 构造函数
     */
    public ButtomCommentDialog(Context context, int theme, boolean isRecharge, MyCommentInterface myInterface) {
        super(context, theme);
        this.context = context;
        this.myInterface = myInterface;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_comment, null);
        this.setContentView(layout);
        // initView must run after setContentView, because findViewById searches the content view
        // set just above.
        initView();
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        // A zero vertical offset keeps the dialog flush against the bottom edge chosen by the
        // gravity above.
        lp.y = 0;
        dialogWindow.setAttributes(lp);
    }

    private void initView() {
        et_comment = (EditText) findViewById(R.id.et_comment);
        et_comment.setFocusable(true);
        et_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs on every focus change, whether focus is gained or lost, and each time asks
                // the input method to show the keyboard for the field.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(v, 0);
            }
        });
        btn_comment = (Button) findViewById(R.id.btn_comment);
        btn_comment.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_comment:
                String s = et_comment.getText().toString();
                // Text that StringUtil.isEmpty rejects produces no callback and leaves the button
                // clickable.
                if (!StringUtil.isEmpty(s)) {
                    // The button is disabled after a send so a second tap cannot post again;
                    // the caller re-enables it when the server answers.
                    btn_comment.setClickable(false);
                    myInterface.onComment(s);
                }
                break;
            default:
                break;
        }
    }
}
