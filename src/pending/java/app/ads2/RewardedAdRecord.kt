/*
 * Holds a nullable ad ID, an Ad and an integer reward, all private.
 */
package app.ads2

import app.ads.Ad

class RewardedAdRecord(
    private val adID: String?,
    private val ad: Ad,
    private val reward: Int,
)
