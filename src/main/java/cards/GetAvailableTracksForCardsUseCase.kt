package cards

import cardsapi.CardsService
import greetingcard.Track2
import io.reactivex.Single

/**
 * The tracks a card can be made with.
 */
class GetAvailableTracksForCardsUseCase(private val cardsService: CardsService) {
    fun execute(): Single<List<Track2>> = cardsService.getTracks()
}
