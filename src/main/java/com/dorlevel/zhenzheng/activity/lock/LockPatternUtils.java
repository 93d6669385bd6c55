/*
 * Keeps a gesture password as its SHA-1 hex in private SharedPreferences and wires a ViewGroup's
 * children as tappable cells. The two static helpers build the pattern string in a StringBuilder
 * owned by the caller. The instance methods save, check and remove the digest.
 */
package com.dorlevel.zhenzheng.activity.lock;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import com.dorlevel.zhenzheng.utils.codec.DigestUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * 手势密码：九宫格按顺序点过的格子（1-9）组成的串，只保存它的 SHA-1 摘要。
 */
public class LockPatternUtils {
	private static final String SP_NAME = "lock_pattern";
	private static final String KEY_PATTERN = "pattern";
	private SharedPreferences mPreferences;

	public LockPatternUtils(Context context) {
		mPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public boolean savedPatternExists() {
		return mPreferences.contains(KEY_PATTERN);
	}

	public void saveLockPattern(String pattern) {
		mPreferences.edit().putString(KEY_PATTERN, digest(pattern)).commit();
	}

	public boolean checkPattern(String pattern) {
		// Returns false when nothing is saved, because a digest never equals null.
		return digest(pattern).equals(mPreferences.getString(KEY_PATTERN, null));
	}

	/**
	 * 清除手势密码（每次登录时）
	 */
	public void clearLock() {
		mPreferences.edit().remove(KEY_PATTERN).commit();
	}

	/**
	 * 九宫格：点一个格子把它的序号（1-9）接到 pattern 后面，点过的格子不能再点。
	 */
	public static void bindCells(final ViewGroup cells, final StringBuilder pattern) {
		for (int i = 0; i < cells.getChildCount(); i++) {
			// The child at index i records digit i + 1, so the string follows tap order; tapping
			// the first, third and second children gives "132".
			final String num = String.valueOf(i + 1);
			cells.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pattern.append(num);
					// Disabling the cell stops the same digit from appearing twice.
					v.setEnabled(false);
				}
			});
		}
	}

	/**
	 * 重画：清空 pattern，格子都可以再点。
	 */
	public static void resetCells(ViewGroup cells, StringBuilder pattern) {
		pattern.setLength(0);
		for (int i = 0; i < cells.getChildCount(); i++) {
			cells.getChildAt(i).setEnabled(true);
		}
	}

	private static String digest(String pattern) {
		try {
			return DigestUtils.sha1Hex(new ByteArrayInputStream(pattern.getBytes()));
		} catch (IOException e) {
			// 内存中的流不会出错
			throw new IllegalStateException(e);
		}
	}
}
