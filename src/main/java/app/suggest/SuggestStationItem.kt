/*
 * Station2 subtype the suggest delegate recognizes purely by type.
 */
package app.suggest

import items.Station2

class SuggestStationItem : Station2
