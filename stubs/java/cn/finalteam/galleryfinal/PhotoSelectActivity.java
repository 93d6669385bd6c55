// Replacement for GalleryFinal (cn.finalteam.galleryfinal), which no registry serves: the single-photo picker. It
// asks the system for a picture (ACTION_PICK on MediaStore images, and the camera through ACTION_IMAGE_CAPTURE when
// enabled), turns the answer into a file path and hands it to GalleryFinal's callback.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class PhotoSelectActivity extends Activity {

    static final String EXTRA_REQUEST_CODE = "request_code";
    static final String EXTRA_ENABLE_CAMERA = "enable_camera";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Intent chooser = Intent.createChooser(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "选择图片");
        if (getIntent().getBooleanExtra(EXTRA_ENABLE_CAMERA, false)) {
            // no EXTRA_OUTPUT: the camera hands its picture back as the "data" bitmap
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        }
        startActivityForResult(chooser, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;
        if (resultCode == RESULT_OK && data != null) {
            if (data.getData() != null) {
                path = toPath(data.getData());
            } else if (data.getParcelableExtra("data") != null) {
                path = save((Bitmap) data.getParcelableExtra("data"));
            }
        }
        int code = getIntent().getIntExtra(EXTRA_REQUEST_CODE, 0);
        GalleryFinal.OnHanlderResultCallback callback = GalleryFinal.sCallback;
        if (callback != null) {
            if (path != null) {
                List<PhotoInfo> list = new ArrayList<PhotoInfo>();
                list.add(new PhotoInfo(path));
                callback.onHanlderSuccess(code, list);
            } else {
                callback.onHanlderFailure(code, "没有选择图片");
            }
        }
        finish();
    }

    /** the file of a picked picture: its path, its MediaStore file, or else a copy in the cache */
    private String toPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst() && cursor.getString(0) != null) {
                    return cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        File copy = newFile();
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(copy);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
                out.close();
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /** the camera's picture as a JPEG file in the cache */
    private String save(Bitmap bitmap) {
        File file = newFile();
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    private File newFile() {
        return new File(getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
