/*
 * Carries the window title down the tree; null when none is provided.
 */
package dev.obriria.window

import androidx.compose.runtime.staticCompositionLocalOf

public class TitleBarInfo(public val title: String)

public val LocalTitleBarInfo = staticCompositionLocalOf<TitleBarInfo?> { null }
