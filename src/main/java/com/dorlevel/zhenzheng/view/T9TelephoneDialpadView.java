/*
 * Dial pad view that inflates its own layout and sends each key and the delete key to one click
 * handler. The typed number lives only in a TextView. A key press appends the key's label, and
 * delete removes the last character. Both update the text first, then tell the listener the single
 * character and afterwards the whole new input.
 */
package com.dorlevel.zhenzheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlevel.zhenzheng.R;

/**
 * 拨号盘: 数字键、删除键和显示输入的号码, 输入变化时回调 OnT9TelephoneDialpadView
 */
public class T9TelephoneDialpadView extends LinearLayout implements View.OnClickListener {
    private TextView mDialInput;
    private OnT9TelephoneDialpadView mOnT9TelephoneDialpadView;

    public interface OnT9TelephoneDialpadView {
        void onAddDialCharacter(String addCharacter);

        void onDeleteDialCharacter(String deleteCharacter);

        void onDialInputTextChanged(String curCharacter);

        void onHideT9TelephoneDialpadView();
    }

    public T9TelephoneDialpadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.t9_telephone_dialpad_view, this);
        mDialInput = (TextView) findViewById(R.id.t9_dial_input);
        findViewById(R.id.t9_dial_delete).setOnClickListener(this);
        // 数字键: 按键的文字就是输入的字符
        ViewGroup keys = (ViewGroup) findViewById(R.id.t9_dial_keys);
        // Each child of t9_dial_keys is cast to a ViewGroup row, and each child of a row becomes a
        // key; a child of t9_dial_keys that is not a ViewGroup fails the cast.
        for (int i = 0; i < keys.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) keys.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                row.getChildAt(j).setOnClickListener(this);
            }
        }
    }

    public void setOnT9TelephoneDialpadView(OnT9TelephoneDialpadView onT9TelephoneDialpadView) {
        mOnT9TelephoneDialpadView = onT9TelephoneDialpadView;
    }

    public void clearT9Input() {
        // Clears the display without notifying the listener.
        mDialInput.setText("");
    }

    @Override
    public void onClick(View v) {
        // The displayed text is the only record of the input, so each press starts from it.
        String input = mDialInput.getText().toString();
        if (v.getId() == R.id.t9_dial_delete) {
            // Delete on empty input returns before any callback.
            if (input.length() == 0) {
                return;
            }
            String deleteCharacter = input.substring(input.length() - 1);
            input = input.substring(0, input.length() - 1);
            mDialInput.setText(input);
            if (mOnT9TelephoneDialpadView != null) {
                mOnT9TelephoneDialpadView.onDeleteDialCharacter(deleteCharacter);
                mOnT9TelephoneDialpadView.onDialInputTextChanged(input);
            }
        } else {
            // Any clicked view other than delete is cast to a Button whose label is the character;
            // label 5 turns input 13 into 135.
            String addCharacter = ((Button) v).getText().toString();
            input = input + addCharacter;
            mDialInput.setText(input);
            if (mOnT9TelephoneDialpadView != null) {
                mOnT9TelephoneDialpadView.onAddDialCharacter(addCharacter);
                mOnT9TelephoneDialpadView.onDialInputTextChanged(input);
            }
        }
    }
}
