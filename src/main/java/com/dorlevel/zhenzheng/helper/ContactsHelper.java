/*
 * Keeps one shared helper that filters the phone's contacts by a dial-pad digit string and holds
 * the matches until the next search or clear. parseT9InputSearchContacts queries every phone row
 * and compares the search with the number's digits and with the name converted by toT9. Matches
 * are stored keyed by number, and getSelectedContacts hands out that same map.
 */
package com.dorlevel.zhenzheng.helper;

import android.database.Cursor;
import android.provider.ContactsContract;

import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.model.Contacts;
import com.dorlevel.zhenzheng.utils.LogUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 通讯录: 按拨号盘输入的数字查找手机中的联系人
 */
public class ContactsHelper {
    private static final String T9_KEYS = "22233344455566677778889999";// a-z 所在的拨号键

    /**
     * Created on the first getInstance call and kept in this field afterwards.
     */
    private static ContactsHelper mInstance;

    /**
     * 输入的数字选中的联系人, 以号码为键
     */
    private Map<String, Contacts> mSelectedContacts = new LinkedHashMap<>();

    public static ContactsHelper getInstance() {
        if (mInstance == null) {
            mInstance = new ContactsHelper();
        }
        return mInstance;
    }

    /**
     * 号码包含输入的数字, 或名称(字母)按拨号键转成的数字包含输入的数字的联系人被选中; 输入为 null 时清空
     */
    public void parseT9InputSearchContacts(String search) {
        // Cleared first so that results never mix two searches, and a null search leaves the map
        // empty.
        mSelectedContacts.clear();
        if (search == null) {
            return;
        }
        Cursor cursor = null;
        try {
            cursor = ZZApplication.getInstance().getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(0);
                String number = cursor.getString(1);
                if (number == null) {
                    continue;
                }
                // Numbers are compared with all non-digits removed, so "+86 138-0000" becomes
                // "861380000". An empty search matches every row, because contains("") is true.
                if (number.replaceAll("\\D", "").contains(search) || toT9(name).contains(search)) {
                    Contacts contacts = new Contacts();
                    contacts.setName(name);
                    contacts.setPhoneNumber(number);
                    // Rows with the same number string collapse into one entry that holds the
                    // later name, while the entry keeps the position of the first.
                    mSelectedContacts.put(number, contacts);
                }
            }
        } catch (SecurityException e) {
            // 没有读取通讯录的权限
            LogUtil.e(e.getMessage());
        } finally {
            // Runs both on success and on SecurityException, so the cursor is closed in either
            // case.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public Map<String, Contacts> getSelectedContacts() {
        // Returns the live map, so the next search or clear changes what the caller holds.
        return mSelectedContacts;
    }

    public void clearSelectedContacts() {
        mSelectedContacts.clear();
    }

    /**
     * 名称中的字母换成拨号键上的数字, 如 "Tom" -> "866"; 其他字符不计
     */
    private static String toT9(String name) {
        StringBuilder sb = new StringBuilder();
        if (name != null) {
            for (char c : name.toLowerCase().toCharArray()) {
                if (c >= 'a' && c <= 'z') {
                    // The index c - 'a' picks the key digit and digits pass through unchanged, so
                    // "Al 2" becomes "252".
                    sb.append(T9_KEYS.charAt(c - 'a'));
                } else if (c >= '0' && c <= '9') {
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }
}
