/*
 * Replaces Compose's context menu with the Tao window's own only when enabled and a window is
 * provided; otherwise content runs with the inherited menu unchanged.
 */
package dev.obriria.application.contextmenu

import androidx.compose.foundation.LocalContextMenuRepresentation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import dev.obriria.window.tao.LocalTaoWindow

@Composable
public fun NativeContextMenuProvider(enabled: Boolean, content: @Composable () -> Unit) {
    val window = LocalTaoWindow.current
    if (!enabled || window == null) return content()
    CompositionLocalProvider(LocalContextMenuRepresentation provides window.contextMenu, content = content)
}
