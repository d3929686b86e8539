package app.player

/**
 * Resumes the playback that was going on before the rewarded videos.
 */
interface ResumePlaybackUseCase {
    fun execute()
}
