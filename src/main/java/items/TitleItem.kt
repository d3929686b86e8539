package items

/**
 * A list item shown as a title row; the stations grid lets it span the full width.
 */
interface TitleItem : Station2
