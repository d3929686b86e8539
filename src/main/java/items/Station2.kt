package items

/**
 * An entry of the stations list: a station, a title row or a special item (greeting card, app
 * rate, station suggestion). The list's adapter delegates pick entries by their type.
 */
interface Station2
