/*
 * Declares an empty class that has no fields or methods.
 */
package com.dorlevel.zhenzheng.activity.fileupload.utils;

public class NewGalleryActivity {
}
