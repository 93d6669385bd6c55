/*
 * Maps taps on a grid of image views to screen launches: onCreate inflates the layout, initView
 * binds every view by id, and setAllClick attaches one listener to each view. The eleven detail
 * listeners each build a new Intent in the shared mIntent field and start GongzhengDetail with it.
 * Because each tap replaces mIntent, the field holds only the most recent detail request. The back
 * image closes this activity with finish.
 */
package com.dorlevel.zhenzheng.activity.gongzhengchu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dorlevel.zhenzheng.R;

/**
 * Entry grid of twelve image tiles. The first eleven open GongzhengDetail with a "type" code from
 * 1 to 11 and a matching "title". The twelfth opens GongZhengChuSousuo for notary offices instead.
 */
public class GongzhengFirstActivity extends Activity {
	ImageView chusheng;
	ImageView wuzui;
	ImageView qinshu;
	ImageView jiashi;
	ImageView xueli;
	ImageView xuewei;
	ImageView hunyin;
	ImageView hukou;
	ImageView huzhao;
	ImageView fangchan;
	ImageView chengji;
	ImageView qita;
	/**
	 * Shared by the eleven detail listeners. Each click overwrites it with a new Intent, so extras
	 * from an earlier tap never carry over.
	 */
	Intent mIntent;
	ImageView image_gongzhengfirst_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gongzhengfirst);
		// initView must run before setAllClick, because the listeners are attached to the fields
		// it fills. Calling setOnClickListener on a still-null field would throw
		// NullPointerException.
		initView();
		setAllClick();
	}



	/**
	 * 实现点击事件
	 */
	private void setAllClick() {
		// Each detail listener sends the type as an int extra, so GongzhengDetail has to read it
		// with getIntExtra. For example, tapping chusheng sends type 1 and the text of
		// R.string.chusheng_gongzheng as the title.
		chusheng.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mIntent = new Intent();
				mIntent.setClass(GongzhengFirstActivity.this, GongzhengDetail.class);
				mIntent.putExtra("type", 1);
				// getString resolves the title here, so the detail screen receives display text
				// rather than a resource id.
				mIntent.putExtra("title", getString(R.string.chusheng_gongzheng));
				startActivity(mIntent);

			}
		});
		wuzui.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mIntent = new Intent();
				mIntent.setClass(GongzhengFirstActivity.this, GongzhengDetail.class);
				mIntent.putExtra("type", 2);
				mIntent.putExtra("title", getString(R.string.wuzui_gongzheng));
				startActivity(mIntent);
			}
		});
		qinshu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mIntent = new Intent();
				mIntent.setClass(GongzhengFirstActivity.this, GongzhengDetail.class);
				mIntent.putExtra("type", 3);
				mIntent.putExtra("title", getString(R.string.qinshu_gongzheng));
				startActivity(mIntent);
			}
		});
		jiashi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mIntent = new Intent();
				mIntent.setClass(GongzhengFirstActivity.this, GongzhengDetail.class);
				mIntent.putExtra("type", 4);
				mIntent.putExtra("title", getString(R.string.jiashi_gongzheng));
				startActivity(mIntent);
			}
		});
		xueli.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mIntent = new Intent();
				mIntent.setClass(GongzhengFirstActivity.this, GongzhengDetail.class);
				mIntent.putExtra("type", 5);
				mIntent.putExtra("title", getString(R.string.xueli_gongzheng));
				startActivity(mIntent);
			}
		});
		xuewei.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mIntent = new Intent();
				mIntent.setClass(GongzhengFirstActivity.this, GongzhengDetail.class);
				mIntent.putExtra("type", 6);
				mIntent.putExtra("title", getString(R.string.xuewei_gongzheng));
				startActivity(mIntent);
				
			}
		});hunyin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mIntent = new Intent();
				mIntent.setClass(GongzhengFirstActivity.this, GongzhengDetail.class);
				mIntent.putExtra("type", 7);
				mIntent.putExtra("title", getString(R.string.hunyin_gongzheng));
				startActivity(mIntent);				
			}
		});
		hukou.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mIntent = new Intent();
				mIntent.setClass(GongzhengFirstActivity.this, GongzhengDetail.class);
				mIntent.putExtra("type", 8);
				mIntent.putExtra("title", getString(R.string.hukou_gongzheng));
				startActivity(mIntent);
			}
		});
		huzhao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mIntent = new Intent();
				mIntent.setClass(GongzhengFirstActivity.this, GongzhengDetail.class);
				mIntent.putExtra("type", 9);
				mIntent.putExtra("title", getString(R.string.huzhao_gongzheng));
				startActivity(mIntent);
			}
		});
		fangchan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mIntent = new Intent();
				mIntent.setClass(GongzhengFirstActivity.this, GongzhengDetail.class);
				mIntent.putExtra("type", 10);
				mIntent.putExtra("title", getString(R.string.fangchan_gongzheng));
				startActivity(mIntent);
			}
		});
		chengji.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mIntent = new Intent();
				mIntent.setClass(GongzhengFirstActivity.this, GongzhengDetail.class);
				// At 11, this is the highest type code any tile sends.
				mIntent.putExtra("type", 11);
				mIntent.putExtra("title", getString(R.string.chengji_gongzheng));
				startActivity(mIntent);
			}
		});
		qita.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 查找公证处: the search screen needs the institution type ("1" = 公证处)
				Intent intent=new Intent();
				// Unlike the detail tiles, this listener uses a local Intent, so mIntent still
				// holds the last detail request.
				intent.setClass(GongzhengFirstActivity.this, GongZhengChuSousuo.class);
				// addType is sent as the String "1", not an int, so the receiver must read it as a
				// string extra.
				intent.putExtra("addType", "1");
				startActivity(intent);
			}
		});
		image_gongzhengfirst_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// finish removes only this activity. Screens it started earlier are separate
				// activities and are left as they are.
				finish();
			}
		});
	}

	/**
	 * Binds the twelve tiles and the back image by id from activity_gongzhengfirst. This
	 * id-to-field mapping decides which tile sends which type code: for example,
	 * gongzhengfirst_image_three becomes qinshu, which sends type 3. If the layout lacks one of
	 * these ids, findViewById returns null and setAllClick fails on that field.
	 */
	private void initView() {
		chusheng = (ImageView) findViewById(R.id.gongzhengfirst_image_one);
		wuzui = (ImageView) findViewById(R.id.gongzhengfirst_image_two);
		qinshu = (ImageView) findViewById(R.id.gongzhengfirst_image_three);
		jiashi = (ImageView) findViewById(R.id.gongzhengfirst_image_four);
		xueli = (ImageView) findViewById(R.id.gongzhengfirst_image_five);
		xuewei = (ImageView) findViewById(R.id.gongzhengfirst_image_six);
		hunyin = (ImageView) findViewById(R.id.gongzhengfirst_image_seven);
		hukou = (ImageView) findViewById(R.id.gongzhengfirst_image_eight);
		huzhao = (ImageView) findViewById(R.id.gongzhengfirst_image_nine);
		fangchan = (ImageView) findViewById(R.id.gongzhengfirst_image_ten);
		chengji = (ImageView) findViewById(R.id.gongzhengfirst_image_eleven);
		// qita is the twelfth tile, the one routed to the search screen instead of
		// GongzhengDetail.
		qita = (ImageView) findViewById(R.id.gongzhengfirst_image_twelve);
		image_gongzhengfirst_back = (ImageView) findViewById(R.id.image_gongzhengfirst_back);
	}
}
