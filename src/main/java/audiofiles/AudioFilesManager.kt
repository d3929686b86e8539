package audiofiles

import java.io.File

/**
 * The files of the voice messages, in the given folder: a new file for each recording, and a
 * record handed back is removed.
 */
class AudioFilesManager(private val folder: File) {

    fun createFilePath(): String {
        folder.mkdirs()
        return File(folder, "record_${System.currentTimeMillis()}.m4a").absolutePath
    }

    fun register(path: String) {
        File(path).delete()
    }
}
