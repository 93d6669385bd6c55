/*
 * Shows the details of one file passed in by the launching intent. onCreate binds the views
 * through initView, then reads the Serializable "filedetail" extra as a FileDetail. It copies the
 * file's name, extension, size, time, address and hash into six text views; the back button closes
 * the screen.
 */
package com.dorlevel.zhenzheng.activity.copyfolder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.common.BaseActivity;
import com.dorlevel.zhenzheng.model.FileDetail;
import com.dorlevel.zhenzheng.utils.LogUtil;

/**
 * @description 文件详情界面。
 */
public class FileDetailActivity extends BaseActivity {
	private ImageView file_detail_back;
	private TextView tv_file_detail_name,tv_file_detail_geshi,tv_file_detail_size,tv_file_detail_time,tv_file_detail_address,tv_file_detail_hash;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_detail);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		// initView has to run first, because the listener and setText calls below use the fields
		// it assigns.
		initView();
		file_detail_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = getIntent();
		// The caller must put a FileDetail under the key "filedetail"; the cast fails if the extra
		// holds another type.
		FileDetail fileDetail = (FileDetail) intent.getExtras().getSerializable("filedetail");
		String name = fileDetail.getFileName();
		String geshi = fileDetail.getFileExt();
		String size = fileDetail.getFileSize();
		String time = fileDetail.getTime();
		fileDetail.getPlace();
		String address = fileDetail.getAddress();
		String hash = fileDetail.getHash();
		LogUtil.e(geshi+hash);
		tv_file_detail_name.setText(name);
		tv_file_detail_geshi.setText(geshi);
		tv_file_detail_size.setText(size);
		tv_file_detail_time.setText(time);
		tv_file_detail_address.setText(address);
		tv_file_detail_hash.setText(hash);



	}

	private void initView() {

		file_detail_back = (ImageView)findViewById(R.id.file_detail_back);
		tv_file_detail_name = (TextView)findViewById(R.id.tv_file_detail_name);
		tv_file_detail_geshi = (TextView)findViewById(R.id.tv_file_detail_geshi);
		tv_file_detail_size = (TextView)findViewById(R.id.tv_file_detail_size);
		tv_file_detail_time = (TextView)findViewById(R.id.tv_file_detail_time);
		tv_file_detail_address = (TextView)findViewById(R.id.tv_file_detail_address);
		tv_file_detail_hash = (TextView)findViewById(R.id.tv_file_detail_hash);






	}



}
