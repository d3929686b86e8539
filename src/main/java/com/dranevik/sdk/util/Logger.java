/*
 * Formats log records, prints them to logcat and appends them to a text file in the app cache or
 * external storage, zipping that file from time to time. create must run first: it stores the
 * context and storage type once, installs a crash handler and restores the persisted enabled flag,
 * and until then, or while logging is off, i and e do nothing. Each record is built by
 * RecordBuilder, which finds the caller by walking the stack, and is written by WriteLogTask,
 * either as an AsyncTask or inline on a crashing thread. zipFile and LogFileRenameCallable share
 * the WriteLogTask class lock, so a rename cannot overlap a zip in progress.
 */
package com.dranevik.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Logger {

    public static final String TAG = "Targeting_402_SDK";
    public static final String LOG_DIRECTORY = "targeting_402";
    public static final String LOG_FILE_NAME = "debug.txt";
    public static final String TXT_EXT = ".txt";
    public static final String ZIP_EXT = ".zip";
    public static final String ZIP_FILE_NAME = "debug.zip";
    public static final boolean LOGGING_ENABLED_DEFAULT = false;

    /**
     * Set once by create; the path helpers read sStorageType, and while it is null they fall
     * through to the external paths.
     */
    private static Context sContext;
    private static StorageType sStorageType;
    /**
     * Starts off and is replaced by the persisted value in create and by setLoggingEnabled.
     */
    private static boolean sLoggingEnabled = LOGGING_ENABLED_DEFAULT;
    /**
     * Set by the crash handler so writeLogToFile can tell that it runs on the dying thread;
     * volatile so the write is visible to other threads.
     */
    private static volatile Thread sCrashingThread;

    public static void create(Context ctx) {
        create(ctx, StorageType.EXTERNAL);
    }

    public static void create(Context ctx, StorageType storageType) {
        // logger is creating only once during app lifetime
        if(sContext == null || sStorageType == null) {
            sContext = ctx;
            sStorageType = storageType;
            registerExceptionHandler(ctx);
            restoreLoggerPrefs();
        }
    }

    private static void registerExceptionHandler(Context ctx) {
        // The handler captures the current default in its constructor, so it must be built before
        // setDefaultUncaughtExceptionHandler replaces that default.
        Thread.UncaughtExceptionHandler exHa = new UncaughtExceptionHandler(ctx);
        Thread.setDefaultUncaughtExceptionHandler(exHa);
    }

    private static void log(String logType, Map<String, String> params, String comment) {
        // Records are dropped silently when logging is off or create has not run.
        if(!sLoggingEnabled || sContext == null) {
            return;
        }

        // true starts the record with "\n\n", so records are separated by a blank line in the
        // file.
        RecordBuilder recordBuilder = new RecordBuilder(true);
        recordBuilder.addDateTime();
        recordBuilder.addType("<What>: " + logType);
        // Must run inside Logger code so getWhere can skip the Logger frames and land on the first
        // frame outside Logger.
        recordBuilder.addWhere();
        recordBuilder.addParams(params);
        recordBuilder.addComment(comment);
        recordBuilder.addDot();

        String logString = recordBuilder.build();

        writeLogToConsole(logString);
        writeLogToFile(logString);
    }

    public static void i(String comment, Map<String, String> params) {
        log("INFO ", params, comment);
    }

    public static void e(String comment, Map<String, String> params) {
        log("ERROR ", params, comment);
    }

    private static void fatal(String comment) {
        log("FATAL ", null, comment);
    }

    private static void writeLogToConsole(String logString) {
        Log.i(TAG, logString);
    }

    private static void writeLogToFile(String logString) {
        WriteLogTask log = new WriteLogTask(logString);
        // On the crashing thread a queued task may never run before the process ends, so the write
        // is done inline instead.
        if (Thread.currentThread() == sCrashingThread) {
            // the process is about to end, so write before it does
            log.doInBackground(null);
        } else {
            // Any other call queues an AsyncTask so the file I/O stays off the calling thread.
            log.execute();
        }
    }

    // Clear log (current & zipped)
    public static void clear(){
        // Deletes both the text log and its zip; the paths depend on sStorageType, so this belongs
        // after create.
        File file = new File(getLogFilePath());
        if(file.exists()){
            file.delete();
        }
        File zipFile = new File(getLogZipFilePath());
        if(zipFile.exists()){
            zipFile.delete();
        }
    }

    public static String getLogFilePath() {
        // INTERNAL uses the app cache directory; any other value, including an unset type, uses
        // the external directory.
        return sStorageType == StorageType.INTERNAL
                ? getInternalFilePath(LOG_FILE_NAME)
                : getExternalFilePath(LOG_FILE_NAME);
    }

    private static String getInternalFilePath(String fileName) {
        return getInternalDirectoryPath() + File.separator + fileName;
    }

    public static String getLogZipFilePath() {
        return sStorageType == StorageType.INTERNAL
                ? getInternalFilePath(ZIP_FILE_NAME)
                : getExternalFilePath(ZIP_FILE_NAME);
    }

    private static String getWhere() {
        final String loggerClassFullName = Logger.class.getName();
        final StackTraceElement[] stackTraces = Thread.currentThread().getStackTrace();

        // Stays "" when no frame outside Logger follows a Logger frame.
        String logCaller = "";
        boolean startLogging = false;
        // Frames run from the innermost call outward, e.g. getStackTrace, getWhere, addWhere, log,
        // i, then the app caller; the first Logger frame turns the search on, further Logger and
        // inner-class frames are skipped, and the next frame is the caller.
        for(int i = 0; i < stackTraces.length; i++) {
            StackTraceElement stackTraceElement = stackTraces[i];
            try {
                if(!startLogging) {
                    if (stackTraceElement.getClassName().startsWith(loggerClassFullName)) {
                        startLogging = true;
                    }
                } else {
                    // prevent looking inside Logger methods
                    if (stackTraceElement.getClassName().startsWith(loggerClassFullName)) {
                        continue;
                    }

                    // for anonymous methods
                    Class clazz = Class.forName(stackTraceElement.getClassName());
                    String className = getClassName(clazz);

                    // Gives text such as "MainActivity -> onCreate:42".
                    logCaller = className + " -> " + stackTraceElement.getMethodName() + ":" + stackTraceElement.getLineNumber();
                    break;
                }

            } catch (ClassNotFoundException e) {
                // skip this element and keep looking
            }
        }
        return logCaller;
    }

    private static String getClassName(Class clazz) {
        // Recurses through enclosing classes until one has a non-empty simple name, and gives ""
        // once the chain reaches null.
        return clazz != null
                ? !TextUtils.isEmpty(clazz.getSimpleName())
                ? clazz.getSimpleName()
                : getClassName(clazz.getEnclosingClass())
                : "";
    }

    @NonNull
    private static String getExternalFilePath(String fileName) {
        return getExternalDirectoryPath() + File.separator + fileName;
    }

    @NonNull
    private static String getExternalDirectoryPath() {
        // Creates the directory whenever a path is requested and it is missing, so writers can
        // open files there directly.
        String directoryPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + LOG_DIRECTORY;
        File fileDirectory = new File(directoryPath);
        if (!fileDirectory.exists()) {
            fileDirectory.mkdirs();
        }
        return directoryPath;
    }

    public static File getInternalDirectoryPath() {
        // Returns a File, which getInternalFilePath joins through its string form; reads sContext,
        // so create must have run.
        return sContext.getCacheDir();
    }

    public static void setLoggingEnabled(boolean enabled) {
        // if we need to enable Logging on External storage
        if(enabled && sStorageType == StorageType.EXTERNAL) {
            // check if we are allowed to write external storage
            boolean storageAllowed = Permissions.checkPermission(sContext, Permissions.WRITE_EXTERNAL_STORAGE);
            if(!storageAllowed) {
                // we can't log without this permission
                return;
            }
        }

        sLoggingEnabled = enabled;
        // Stored so that restoreLoggerPrefs can reapply it on the next create.
        persistLoggingEnabled(enabled);
    }

    public static String getStackTraceAsString(Throwable ex) {
        // Stays "" if printing the trace throws.
        String out = "";
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw, true);
            ex.printStackTrace(pw);
            pw.flush();
            sw.flush();
            out = sw.toString();
        } catch (Exception ignored) { }

        return out;
    }

    /**
     * Creating params like in example:
     *      Logger.createParams("billCase>" + billCaseToLaunch.getCurrentId(), "pinCode>" + pinCode);
     */
    public static Map<String, String> createParams(String... args) {
        Map<String, String> params = new HashMap<>(args.length);

        // Zero arguments give null, which addParams treats as having no params.
        if(args == null || args.length == 0) {
            params = null;
        } else {
            // Each "key>value" argument becomes one entry, and arguments that do not split into
            // exactly two parts are skipped: "pin>1234" gives pin=1234, "a>b>c" and "a>" are
            // dropped, and ">b" keeps an empty key. A later duplicate key overwrites an earlier
            // one.
            for(int i = 0; i < args.length; i++) {
                String[] arrKeyValue = args[i].split(">");
                final int keyValueValidLength = 2;

                if(arrKeyValue.length != keyValueValidLength) {
                    continue;
                }
                params.put(arrKeyValue[0], arrKeyValue[1]);
            }
        }

        return params;
    }

    /**
     * Wraps a private SharedPreferences file that holds only the "enabled" flag; a new instance is
     * made for each use and keeps nothing but the context.
     */
    private static class LoggerPrefs {

        protected Context mContext;

        private LoggerPrefs(Context ctx) {
            mContext = ctx;
        }

        static LoggerPrefs getInstance(Context ctx) {
            LoggerPrefs instance = new LoggerPrefs(ctx);
            return instance;
        }

        protected SharedPreferences getPrefs() {
            return mContext.getSharedPreferences("com.dranevik.sdk.logger", Context.MODE_PRIVATE);
        }

        protected SharedPreferences.Editor getPrefsEditor() {
            return getPrefs().edit();
        }

        void saveEnabled(boolean enabled) {
            // commit writes synchronously, so the value is stored before setLoggingEnabled
            // returns.
            getPrefsEditor()
                    .putBoolean("enabled", enabled)
                    .commit();
        }

        boolean getEnabled() {
            // Falls back to LOGGING_ENABLED_DEFAULT (false) when nothing was stored.
            return getPrefs().getBoolean("enabled", LOGGING_ENABLED_DEFAULT);
        }
    }

    private static void persistLoggingEnabled(boolean enabled) {
        // Before create the in-memory flag can still change through setLoggingEnabled, but nothing
        // is stored.
        if(sContext == null) {
            // can't store this value
            return;
        }
        LoggerPrefs loggerPrefs = LoggerPrefs.getInstance(sContext);
        loggerPrefs.saveEnabled(enabled);
    }

    private static void restoreLoggerPrefs() {
        if(sContext == null) {
            // can't restore this value
            return;
        }
        LoggerPrefs loggerPrefs = LoggerPrefs.getInstance(sContext);
        sLoggingEnabled = loggerPrefs.getEnabled();
    }

    /**
     * Builds one record as text in the order log calls the parts, e.g. "<When>: [time] <What>:
     * INFO <Where>: caller <Params>: ... <Comment>: text."
     */
    private static class RecordBuilder {

        private StringBuilder mResultLog;

        public RecordBuilder(boolean addNewLine) {
            mResultLog = new StringBuilder();
            if(addNewLine) {
                addBreakLine();
            } else {
                addCarriageReturn();
            }
        }

        public void addBreakLine() {
            mResultLog.append("\n\n");
        }

        public void addCarriageReturn() {
            mResultLog.append("\n");
        }

        public void addDateTime() {
            mResultLog.append("<When>: ");
            mResultLog.append("[");
            // The time comes from DateTime and is formatted in UTC.
            mResultLog.append(DateTime.Format.formatDateTimeUTC(DateTime.now()));
            mResultLog.append("]");
            mResultLog.append(" ");
        }

        public void addType(String logType) {
            mResultLog
                    .append(logType)
                    .append(" ");
        }

        public void addWhere() {
            mResultLog.append("<Where>: ");
            mResultLog.append(getWhere());
            mResultLog.append(" ");
        }

        public void addParams(Map<String, String> params) {
            // A null or empty map adds nothing, not even the label.
            if(params != null && !params.isEmpty()) {
                mResultLog.append("<Params>: ");
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Each entry is written as "key" > (value) followed by a space.
                    mResultLog
                            .append("\"")
                            .append(entry.getKey())
                            .append("\"")
                            .append(" ")
                            .append(">")
                            .append(" ")
                            .append("(")
                            .append(entry.getValue())
                            .append(")")
                            .append(" ");
                }
                mResultLog.append(" ");
            }
        }

        public void addComment(String comment) {
            if(!Strings.isEmpty(comment)) {
                mResultLog.append("<Comment>: ");
                mResultLog.append(comment);
            }
        }

        public void addDot() {
            mResultLog.append(".");
        }

        public String build() {
            String result = mResultLog.toString();
            result = cleanResult(result);
            return result;
        }

        private String cleanResult(@NonNull String resultLog) {
            // Each replace is a single pass: " ." becomes ".", then each pair of spaces becomes
            // one, so a run of four spaces ends up as two.
            return resultLog
                    .replace(" .", ".")
                    .replace("  ", " ");
        }
    }

    /**
     * Appends one record to the log file and rebuilds the zip on the first write and after every
     * 26 writes after that.
     */
    private static class WriteLogTask extends AsyncTask {

        /**
         * Starts at 25 so the first write after process start zips; after a zip it counts from 0
         * to 25 over the next 25 writes, and the 26th write zips again.
         */
        private static int sZipCounter = 25;
        private String mLog;

        public WriteLogTask(String log) {
            mLog = log;
        }

        @Override
        protected Object doInBackground(Object[] params) {

            try {
                // Opens the file in append mode through openOutputStream, creating it if it is
                // absent.
                FileOutputStream fOut = openOutputStream();

                OutputStreamWriter osw = new OutputStreamWriter(fOut);
                try {
                    osw.append(mLog);
                    osw.flush();
                } finally {
                    // Closing the writer also closes fOut.
                    osw.close();
                }
                // make sure data is zipped from time to time
                if(sZipCounter >= 25){
                    sZipCounter = 0;
                    zipFile();
                } else {
                    sZipCounter++;
                }
            } catch (Exception ignored) { }

            return null;
        }

        /**
         * Rewrites the zip with a single entry named after LOG_FILE_NAME that holds the whole
         * current log file; static synchronized, so it locks WriteLogTask.class, the same lock
         * LogFileRenameCallable takes.
         */
        static synchronized void zipFile() throws IOException {
            // Without the append flag, opening the stream truncates any earlier zip.
            FileOutputStream fos = new FileOutputStream(getLogZipFilePath());
            ZipOutputStream zos = new ZipOutputStream(fos);
            try {
                ZipEntry ze= new ZipEntry(LOG_FILE_NAME);
                zos.putNextEntry(ze);
                File file = new File(getLogFilePath());
                if(file != null) {
                    FileInputStream in = new FileInputStream(file);
                    try {
                        int len;
                        byte[] buffer = new byte[1024];

                        // Copies 1 KB at a time until read returns -1 at the end of the file.
                        while ((len = in.read(buffer)) > 0) {
                            zos.write(buffer, 0, len);
                        }
                    } finally {
                        in.close();
                    }
                }

                zos.closeEntry();
            } finally {
                //remember close it
                zos.close();
            }
        }

        private static FileOutputStream openOutputStream() throws IOException {
            String logFilePath = getLogFilePath();
            File file = new File(logFilePath);
            if(!file.exists()) {
                file.createNewFile();
            }
            // true opens in append mode so existing records are kept.
            FileOutputStream fOut = new FileOutputStream(logFilePath, true);
            return fOut;
        }
    }

    /**
     * Runs LogFileRenameCallable on a new single-thread pool; shutdown lets the submitted task
     * finish and then stops the thread. Returns null if submitting throws. The Future yields the
     * renamed zip path, or the old path if the rename fails, and get throws an ExecutionException
     * if zipping fails.
     */
    public static Future<String> forcePackagingWithRename(String newName) {
        Future<String> packagingThread = null;
        try {
            ExecutorService packagingPool = Executors.newFixedThreadPool(1);
            Callable<String> packagingCallable = new LogFileRenameCallable(newName);
            packagingThread = packagingPool.submit(packagingCallable);
            packagingPool.shutdown();
        } catch (Exception ignored) { }

        return packagingThread;
    }

    public static class LogFileRenameCallable implements Callable {

        private String mNewName;

        public LogFileRenameCallable(String newName) {
            mNewName = newName;
        }

        @Override
        public String call() throws IOException {
            String newLogFilePath = "";

            // Holding the WriteLogTask class lock keeps a periodic zipFile from rebuilding the zip
            // between the fresh zip and the rename; the lock is reentrant, so the nested zipFile
            // call is allowed.
            synchronized (WriteLogTask.class) {
                // first zip existing file - so that zip is up to date
                WriteLogTask.zipFile();

                // then rename zip file
                File zipFile = new File(getLogZipFilePath());
                if(zipFile != null) {
                    String oldLogFilePath = zipFile.getAbsolutePath();
                    // Keeps the zip's directory and swaps the file name:
                    // ".../targeting_402/debug.zip" with the new name "report" becomes
                    // ".../targeting_402/report.zip".
                    newLogFilePath = oldLogFilePath.substring(0, oldLogFilePath.lastIndexOf(File.separator))
                            + File.separator
                            + mNewName + ZIP_EXT;
                    File newName = new File(newLogFilePath);
                    boolean success = zipFile.renameTo(newName);
                    if(!success) {
                        // if rename is not successful -> put absolute path of old file
                        newLogFilePath = oldLogFilePath;
                    }
                }
            }

            return newLogFilePath;
        }
    }

    public enum StorageType {
        INTERNAL, EXTERNAL
    }

    public static class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

        private Context mContext;
        private Thread.UncaughtExceptionHandler mDefaultUnExHa;

        public UncaughtExceptionHandler (Context ctx) {
            // Saves the handler that was the default when create ran, so the crash can be passed
            // on to it.
            mDefaultUnExHa = Thread.getDefaultUncaughtExceptionHandler();
            mContext = ctx;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            String stackTrace = getStackTraceAsString(ex);
            // Marks the thread running this handler, so writeLogToFile writes the fatal record
            // inline on it.
            sCrashingThread = Thread.currentThread();
            fatal(stackTrace);

            // Passes the crash on to the earlier handler after the record has been written.
            mDefaultUnExHa.uncaughtException(thread, ex);
        }
    }
}
