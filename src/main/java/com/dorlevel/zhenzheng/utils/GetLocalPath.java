/*
 * Turns a Uri returned by a picker into a filesystem path. Document Uris from the external storage
 * provider are rebuilt from the storage root. Media-provider document Uris are looked up by row id
 * in the matching MediaStore table through getDataColumn. Other content Uris are queried directly,
 * and file Uris yield their own path.
 */
package com.dorlevel.zhenzheng.utils;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 由选择器返回的 Uri 取得文件的绝对路径
 */
public class GetLocalPath {

    /**
     * 支持 file://、content:// (MediaStore) 和文档选择器的 Uri; 取不到时返回 null
     */
    public static String getImageAbsolutePath(Activity context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // The document id has the form type:rest. For example, primary:DCIM/a.jpg gives
            // split[0] = primary and split[1] = DCIM/a.jpg, and image:42 gives table image and row
            // id 42.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // Only the primary volume is resolved. Other volumes, and document Uris from any
                // other provider, fall through to the final return of null.
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // A type other than image, video or audio leaves contentUri null, which
                // getDataColumn answers with null instead of running a query.
                return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    private static String getDataColumn(Activity context, Uri uri, String selection, String[] selectionArgs) {
        if (uri == null) {
            return null;
        }
        String path = null;
        // Reads the DATA column of the first matching row. No rows, or a null cursor, leaves path
        // null. The cursor is closed before returning.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
            cursor.close();
        }
        return path;
    }
}
