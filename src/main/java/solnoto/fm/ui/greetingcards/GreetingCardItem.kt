/*
 * Empty Station2 type that the greeting card adapter delegate matches by type.
 */
package solnoto.fm.ui.greetingcards

import items.Station2

internal class GreetingCardItem : Station2
