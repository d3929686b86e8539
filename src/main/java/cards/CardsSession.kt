package cards

import cardsapi.CardsService
import greetingcard.CardLink
import greetingcard.GreetingCard
import io.reactivex.Single

/**
 * Sends a card to the cards server; the answer is the card's link.
 */
class CardsSession(private val cardsService: CardsService) {
    fun execute(card: GreetingCard): Single<CardLink> = cardsService.send(card)
}
