/*
 * DialogFragment form of the bottom comment box. onCreateView drops the title bar, inflates the
 * same comment layout, pins the window full-width to the bottom and wires the send button. Tapping
 * send forwards the field's text to the callback given through setMyInterface.
 */
package com.brivivia.edutrain.widget;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivia.edutrain.R;

/**
 * 底部评论
 */
public class ButtomCommentFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Set only through setMyInterface. onClick calls it with no null check, so it must be set
     * before the button can be tapped.
     */
    private MyCommentInterface myInterface;
    TextView et_comment;
    Button btn_comment;
    ImageView dialogClose;

    private Context context;
    private LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_comment, container);
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        // The field is held as a TextView, which is enough because only getText is used on it.
        et_comment = (TextView) view.findViewById(R.id.et_comment);
        btn_comment = (Button) view.findViewById(R.id.btn_comment);
        btn_comment.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_comment:
                // There is no emptiness check here, so an empty field is forwarded as an empty
                // string.
                String s = et_comment.getText().toString();
                myInterface.onComment(s);
                break;
            default:
                break;
        }
    }

    /**
     * 评论交给创建者，在show之前设置
     */
    public void setMyInterface(MyCommentInterface myInterface) {
        this.myInterface = myInterface;
    }

    public interface MyCommentInterface {
        public void onComment(String comment);
    }
}
