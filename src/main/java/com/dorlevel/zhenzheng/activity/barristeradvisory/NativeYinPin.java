/*
 * Lists the .mp3 audio files found in the external media store and returns the chosen file's path
 * to the calling activity. onCreate queries every audio row in the default sort order, walks the
 * cursor, and keeps rows whose DATA path ends in ".mp3" as ItemNativeYinpin entries in mlist.
 * MyAdapter shows their titles. A tap sets RESULT_OK with a "path" extra and finishes, while the
 * back button finishes without setting a result.
 */
package com.dorlevel.zhenzheng.activity.barristeradvisory;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.common.BaseActivity;
import com.dorlevel.zhenzheng.model.ItemNativeYinpin;
import com.dorlevel.zhenzheng.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class NativeYinPin extends BaseActivity {
ListView listView;
ImageView native_yinpin_navi_back;
List<ItemNativeYinpin> mlist = new ArrayList<ItemNativeYinpin>();
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.native_yinpin);
    // 透明状态栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// 透明导航栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    listView=(ListView) findViewById(R.id.listview_native_yinpin);
    native_yinpin_navi_back=(ImageView) findViewById(R.id.native_yinpin_navi_back);
    native_yinpin_navi_back.setOnClickListener(new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
		     finish();
	    }
    });
    
    
     
    /* 取得SDCard */
    Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
     null, null, null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
       
    // counter is the row count, and the loop below advances the cursor exactly that many times
    // from the first row.
    int counter=0;
    cursor.moveToFirst();
    counter = cursor.getCount();
    
    // 取得歌曲地址（无音频时为null）
    String title = counter > 0
		    ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)) : null;
    
    LogUtil.e("","------------before looping, title = " + title);
    String title_list = null;
    String path_list = null;
    
    for (int i = 0; i < counter; ++i) {
	    	title_list = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
	    	path_list = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
	    	LogUtil.e("","-----------title = " + cursor.getString(cursor.getColumnIndex("_data")));
	    
	    	// 只添加mp3
	    	if ( path_list.endsWith(".mp3")) {
	    		ItemNativeYinpin itemNativeYinpin = new ItemNativeYinpin();
	    		itemNativeYinpin.setName(title_list);
	    		itemNativeYinpin.setPath(path_list);
	    		mlist.add(itemNativeYinpin);
	    	}
	    	// The cursor moves at the end of each pass, so the next pass reads the next row.
	    	cursor.moveToNext();
    }
     
    // The cursor is closed only after all rows are read; mlist keeps the string values it copied.
    cursor.close();
    
    // The adapter and the click handler both use mlist, so a clicked position maps to the same
    // entry that was shown.
    MyAdapter adapter=new MyAdapter(mlist);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> parent, View view,
			    int position, long id) {
	    	Intent intent =new Intent();
		    intent.putExtra("path", mlist.get(position).getPath());
		    // The caller receives the absolute file path under "path".
		    setResult(RESULT_OK, intent);
		    finish();
	    }
    	
   });
  }
  
  class MyAdapter extends BaseAdapter {


		List<ItemNativeYinpin> list;
		public MyAdapter(List<ItemNativeYinpin> list) {
			super();
			this.list = list;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		
		
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A new row view is inflated on each call, and only its title text is set from the
			// entry at this position.
			View v = getLayoutInflater().inflate(R.layout.item_native_yinpin,null);
			TextView t = (TextView) v.findViewById(R.id.item_nativeyinpin_text);
			t.setText(list.get(position).getName());
			return v;
			
		}

}
}
