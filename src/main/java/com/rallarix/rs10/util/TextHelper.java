/*
 * Static text helpers for forms and recordings. They cover date formatting in the default time
 * zone, moving the cursor in an EditText, and regex checks for phone numbers, names, accounts and
 * special characters. They also rewrite paths by swapping a file's directory or extension.
 */
package com.rallarix.rs10.util;

import android.text.Selection;
import android.text.Spannable;
import android.widget.EditText;

import com.rallarix.rs10.constant.AppConstants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextHelper {

    public static String formatDateTime(long currentTimeMillis) {
        // Creates a new SimpleDateFormat per call, since instances are not safe to share between
        // threads. Output uses the device's default time zone; for example, 0 formats as
        // 1970-01-01 00:00:00 only in UTC.
        SimpleDateFormat sm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sm.format(currentTimeMillis);
        return time;
    }

    /**
     * For usrId 7 and time 1000, the name is 7_1000.wav.
     */
    public static String buildWavFileName(long usrId, long timeMillis) {
        return usrId + "_" + timeMillis + ".wav";
    }

    public static String formatDate(Date currentTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    public static void moveCursorToEnd(EditText etName) {
        CharSequence text = etName.getText();
        // Only Spannable text carries a selection, so other text is left alone.
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    /**
     * Tests each char on its own against the letter/digit/CJK pattern and stops at the first miss.
     * An empty string returns false and null throws. A surrogate pair such as an emoji fails as
     * two separate chars and counts as special.
     */
    public static boolean hasSpecialChar(String input) {
        boolean flag = false;
        // 逐个字符检查是否为字母、数字或汉字
        String regEx = "^[a-zA-Z0-9\u4e00-\u9fa5]+$";
        Pattern p = Pattern.compile(regEx);

        char[] arr = input.toCharArray();
        for (int i = 0; i < arr.length; i++) {
            Matcher m = p.matcher(String.valueOf(arr[i]));
            if (!m.matches()) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    public static boolean isValidPhone(String phone) {
        // Requires eleven digits in all: a 1, a two-digit prefix from the listed ranges, then
        // eight digits. 13812345678 matches, while 12012345678 does not.
        Pattern pattern = Pattern.compile("^1(3[0-9]|4[57]|5[0-35-9]|7[0135678]|8[0-9])\\d{8}$");
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    public static boolean isValidName16(String name) {
        // Accepts 1 to 16 chars of CJK ideographs, letters, digits, underscore or hyphen. The 8
        // and 12 variants differ only in the upper bound.
        Pattern pattern = Pattern.compile("^[\\u4e00-\\u9fa5_a-zA-Z0-9-]{1,16}$");
        Matcher matcher = pattern.matcher(name);
        return matcher.matches();
    }

    public static boolean isValidName8(String name) {
        Pattern pattern = Pattern.compile("^[\\u4e00-\\u9fa5_a-zA-Z0-9-]{1,8}$");
        Matcher matcher = pattern.matcher(name);
        return matcher.matches();
    }

    public static boolean isValidName12(String name) {
        Pattern pattern = Pattern.compile("^[\\u4e00-\\u9fa5_a-zA-Z0-9-]{1,12}$");
        Matcher matcher = pattern.matcher(name);
        return matcher.matches();
    }

    public static boolean isValidAccount(String name) {
        // matches() covers the whole input, so no anchors are needed. The input must be 6 to 16
        // letters, digits, underscores or hyphens: "abc_12" passes and "abc12" does not.
        Pattern pattern = Pattern.compile("([a-zA-Z_0-9-]{6,16})");
        Matcher matcher = pattern.matcher(name);
        return matcher.matches();
    }

    public static String buildRecordPath(String originFileName) {
        // Keeps the last path segment with its leading slash, so "/sd/rec/a.wav" becomes
        // AppConstants.voicePath + "/a.wav". A name without "/" makes lastIndexOf return -1, and
        // substring then throws.
        String fileName = new StringBuffer(originFileName).substring(originFileName.lastIndexOf("/"));
        String recordPath = AppConstants.voicePath + fileName;
        return recordPath;
    }

    public static String toAmrPath(String sourcePath) {
        // Drops everything from the last dot, so "/x/a.wav" becomes "/x/a.amr". A path with no dot
        // makes substring throw.
        String amrPath = new StringBuffer(sourcePath).substring(0, sourcePath.lastIndexOf('.')) + ".amr";
        return amrPath;
    }

    public static String toPcmPath(String sourcePath) {
        // Does the same rewrite as toAmrPath with a .pcm extension; toPcmPathFromFile is
        // identical.
        String pcmPath = new StringBuffer(sourcePath).substring(0, sourcePath.lastIndexOf('.')) + ".pcm";
        return pcmPath;
    }

    public static String toPcmPathFromFile(String sourcePath) {
        String pcmPath = new StringBuffer(sourcePath).substring(0, sourcePath.lastIndexOf('.')) + ".pcm";
        return pcmPath;
    }

    /**
     * 判断是否有特殊字符
     */
    public static boolean hasSpecialCharacters(String str) {
        // find() returns true as soon as any character falls outside the negated class. A null
        // string is treated as having none.
        if (str != null && Pattern.compile("[^(\\u4e00-\\u9fa5\\w\\d)]").matcher(str).find()) {
            return true;
        }
        return false;
    }
}
