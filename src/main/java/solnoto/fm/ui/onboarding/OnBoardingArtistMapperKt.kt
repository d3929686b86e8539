/*
 * Turns an onboarding artist DTO into a SelectableArtist, carrying its image field over as
 * imageUrl.
 */
package solnoto.fm.ui.onboarding

import solnoto.api.dto.onboarding.OnBoardingArtistDto

fun OnBoardingArtistDto.toItem(): SelectableArtist = mapToItem()

/**
 * Mappers
 */

private fun OnBoardingArtistDto.mapToItem() = SelectableArtist(
    name = name,
    imageUrl = image,
    id = id
)
