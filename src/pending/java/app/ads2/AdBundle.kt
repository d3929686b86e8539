/*
 * Pairs a nullable ad ID string with an Ad, both held privately.
 */
package app.ads2

import app.ads.Ad

class AdBundle(private val adID: String?, private val ad: Ad)
