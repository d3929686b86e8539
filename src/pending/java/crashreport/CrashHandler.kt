/*
 * Installs itself as the process-wide default uncaught exception handler, saving reports for
 * crashes that CrashReportStorage accepts and then handing each crash to the previously installed
 * handler, if any. The Installer companion keeps the single instance. Before installing, enable
 * may upload stored reports, sending at most five of the valid, sorted reports and clearing the
 * valid ones when the response signals success.
 */
package crashreport

import android.util.Log
import androidx.annotation.RestrictTo
import com.facebook.e_2
import com.facebook.h_2
import com.facebook.internal.z_2
import reports.CrashLogger
import reports.CrashReport
import reports.CrashReport.CrashReportFactory
import reports.CrashReport.CrashReportType
import reports.CrashReportStorage
import org.json.JSONArray
import org.json.JSONException
import kotlin.math.min

/**
 * Обработчик крашей, который читает и отправляет краш репорты
 * при включении
 *
 * @see CrashReport
 */

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class CrashHandler private constructor(
    private val previousHandler: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {

    /**
     * Объект управления обработчиком крашей
     *
     * Необходимо вызвать метод [enable] для включения обработчика
     *
     */
    companion object Installer {
        private val tag: String = CrashHandler::class.java.canonicalName
        /**
         * Set once enable has installed the handler; it keeps the handler from being installed
         * twice in a process.
         */
        private var instance: CrashHandler? = null

        /**
         * Метод для внедрения обработчика крашей
         */
        @Synchronized
        fun enable() {
            // The upload runs before the already-enabled check, so every call to enable may upload
            // stored reports, even when the handler is already installed.
            if (e_2.q()) {
                uploadReports()
            }
            if (instance != null) {
                Log.w(tag, "Already enabled!")
                return
            }
            // The current default is captured before it is replaced, so the new handler can still
            // forward crashes to it.
            val defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
            instance = CrashHandler(defaultUncaughtExceptionHandler)
            Thread.setDefaultUncaughtExceptionHandler(instance)
        }


        private fun uploadReports() {
            if (z_2.U()) {
                return
            }
            val files = CrashReportStorage.listReportFiles()
            val reports = ArrayList<CrashReport>(files.size)
            for (file in files) {
                val crashReport = CrashReportFactory.load(file)
                reports.add(crashReport)
            }
            val validReports = ArrayList<CrashReport>()
            for (report in reports) {
                if (report.isValid()) {
                    validReports.add(report)
                }
            }
            // CrashReport.compareTo sets the order, and so decides which five reports are sent.
            validReports.sortWith { first: CrashReport, second: CrashReport -> compareReports(first, second) }
            // отправляется не больше пяти отчетов
            val jsonArray = JSONArray()
            // For example, 8 valid reports send indices 0 to 4, while 3 valid reports send all
            // three.
            for (i in 0 until min(validReports.size, 5)) {
                val report = validReports[i]
                jsonArray.put(report)
            }
            CrashReportStorage.sendReports("crash_reports", jsonArray) { onUploadResponse(validReports, it) }
        }

        private fun compareReports(first: CrashReport, second: CrashReport): Int {
            return first.compareTo(second)
        }

        private fun onUploadResponse(validReports: List<CrashReport>, response: h_2) {
            try {
                // Reports are cleared only when b() is null and d() yields a JSON object whose
                // success field is true; otherwise they stay stored for a later upload. A missing
                // success field makes getBoolean throw JSONException, which is caught and leaves
                // the reports in place.
                if (response.b() == null) {
                    val jsonObject = response.d()
                    if (jsonObject != null && jsonObject.getBoolean("success")) {
                        for (crashReport in validReports) {
                            crashReport.clear()
                        }
                    }
                }
            } catch (e: JSONException) { }
        }

    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        if (CrashReportStorage.shouldReport(e)) {
            CrashLogger.log(e)
            CrashReportFactory.build(e, CrashReportType.CrashReport).save()
        }
        // Forwarding happens whether or not a report was saved; with no previous handler, handling
        // ends here.
        previousHandler?.uncaughtException(t, e)
    }
}
