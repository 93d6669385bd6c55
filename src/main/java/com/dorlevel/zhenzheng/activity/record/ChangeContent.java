/*
 * Reads "number" and "content" from the intent extras and shows the content in an editor with the
 * cursor at the end. The finish button sends the edited text back, and the cancel button closes
 * without sending anything.
 */
package com.dorlevel.zhenzheng.activity.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.common.BaseActivity;
import com.dorlevel.zhenzheng.utils.StringUtil;
import com.dorlevel.zhenzheng.utils.ToastUtil;

/**
 * Edits one text and hands it back through a "com.dorlevel.content" broadcast, not through setResult,
 * tagged with the same "number" it was opened with.
 */
public class ChangeContent extends BaseActivity
{
	TextView quxiao;
	TextView wancheng;
	EditText edittext;
	String content;
	/**
	 * Copied unchanged into the reply, so the receiver can tell which item the new text belongs
	 * to.
	 */
	int number=0;
	Intent mIntent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changecontent);
		// 透明状态栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		quxiao = (TextView) findViewById(R.id.quxiao);
		wancheng = (TextView) findViewById(R.id.wancheng);
		edittext = (EditText) findViewById(R.id.edit_content);
		mIntent = getIntent();
		Bundle bundle = mIntent.getExtras();
		number = bundle.getInt("number");
		content = bundle.getString("content");
		edittext.setText(content);
		// A selection at content.length() puts the cursor after the last character. For "abc" the
		// cursor is at 3.
		edittext.setSelection(content.length());
		wancheng.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Input with special symbols is cleared and nothing is sent, so the old text stays.
				if (StringUtil.isIncludeSpecificSymbol2(edittext.getText().toString()))
				{
					edittext.setText("");
					ToastUtil.superToastAdvanced(ChangeContent.this, "不能输入特殊字符", -1, -1);
					return;
				}
				// A receiver registered for this action string gets both "number" and "content" in
				// the extras.
				Intent intent = new Intent("com.dorlevel.content");
				Bundle bundle = new Bundle();
				bundle.putInt("number", number);
				bundle.putString("content", edittext.getText().toString());
				intent.putExtras(bundle);
				sendBroadcast(intent);
				// The activity closes right after sending, whether or not any receiver is
				// listening.
				finish();
			}
		});
		quxiao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Closing without a broadcast leaves the receiver's text unchanged.
				finish();
			}
		});
	}

}
