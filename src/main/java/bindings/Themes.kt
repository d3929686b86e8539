package bindings

/**
 * The analytics name of a saved theme code: 1 is the dark theme, any other code the light one.
 */
fun Int.themeNameFromInt(): String = if (this == 1) "dark" else "light"

/**
 * The analytics name of the theme switch's state: checked is the dark theme.
 */
fun themeNameFromBool(isDark: Boolean): String = (if (isDark) 1 else 0).themeNameFromInt()
