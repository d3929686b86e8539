/*
 * Sends debug information by e-mail to one fixed address with a fixed subject. The body is the
 * given identification, with ":" and the app's version name appended when both are non-empty. The
 * zipped log file at Logger's path is attached as a file Uri, and the message is handed to
 * EMail.sendEmail.
 */
package com.dranevik.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Утилиты для проведения отладочного обмена. Список e-mail получателей определяется однозначно.
 */
public class DebugExchange {

    public static final String EMAIL = "debug@mail.example";

    public static final String SUBJECT = "<402 Targeting> Debug Info";

    public static void sendInfo(Context context, String uniqueIdentification) {
        String[] emailList = {EMAIL};
        String body = uniqueIdentification;
        String version = null;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // ничего не делать с версией - версия в письме будет не указана.
        }
        // If the version lookup failed, or the identification is empty, the body stays as it was
        // passed.
        if (!TextUtils.isEmpty(version) && !TextUtils.isEmpty(body)) {
            body += ":" + version;
        }

        ArrayList<Uri> fileList = new ArrayList<Uri>();
        File logFile = new File(Logger.getLogZipFilePath());
        // Uri.fromFile does not check whether the file exists, so the attachment is added even
        // when no log zip has been written.
        fileList.add(Uri.fromFile(logFile));

        EMail.sendEmail(context, emailList, SUBJECT, body, fileList);
    }

}
