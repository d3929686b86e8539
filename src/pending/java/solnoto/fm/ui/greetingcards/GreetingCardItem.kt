package solnoto.fm.ui.greetingcards

import du.DelegateItem

/**
 * Carries no data; the delegate matches on this type only.
 */
internal class GreetingCardItem : DelegateItem
