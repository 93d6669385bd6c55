/*
 * An EditText subclass that adds nothing but the XML-inflation constructor; it has no constructor
 * that takes only a Context.
 */
package com.dorlevel.zhenzheng.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 对话框(layout/dialog)中的输入框
 */
public class EditTextUtils extends EditText {

    public EditTextUtils(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
