package tracks

/**
 * A recently played track as the recent-tracks rows and the track options show it: title, artist,
 * the time it was played (epoch millis, null when unknown) and its cover.
 */
interface BannerImage : banners.BannerImage {
    val title: String
    val artist: String
    val duration: Long?
}
