/*
 * Shared constants: storage paths for voice files under external storage, two action strings for
 * adding or updating a task, and a request code.
 */
package com.rallarix.rs10.constant;

import android.os.Environment;

import java.io.File;

public class AppConstants {
    public static final String voicePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "voicepath";
    public static final String babyTalkPath = voicePath + "/babytalk";

    public static String updateTaskAction = "update_task";
    public static String addTaskAction = "add_task";

    public static int taskRequestCode = 888;
}
