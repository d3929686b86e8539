package app.headers

import java.io.IOException
import okhttp3.Headers
import okio.BufferedSource

class HeaderReader(private val source: BufferedSource) {
    // Number of bytes still allowed for header lines
    private var remainingLimit: Long = 256L * 1024

    /**
     * Reads header lines until an empty line is reached.
     */
    @Throws(IOException::class)
    fun readHeaders(): Headers {
        val builder = Headers.Builder()
        while (true) {
            val line = readHeaderLine()
            // The empty line ends the headers and is not added to the builder.
            if (line.isEmpty()) return builder.build()
            builder.add(line)
        }
    }

    /**
     * Reads a single line from the source and deducts its length from the remaining limit.
     */
    @Throws(IOException::class)
    fun readHeaderLine(): String {
        // The remaining budget goes to each read, so all lines share one limit for this reader's
        // lifetime.
        val line = source.readUtf8LineStrict(remainingLimit)
        // The length is counted in characters of the returned line.
        remainingLimit -= line.length.toLong()
        return line
    }

    companion object
}
