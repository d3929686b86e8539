package app.suggest

import station.Station

/**
 * Marker type; SuggestStationDelegates picks rows by checking for this class.
 */
class SuggestStationItem : Station
