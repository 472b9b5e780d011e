/*
 * Declares the native window contract that Compose code calls into and the composition locals that
 * expose it. Both locals default to null, so every reader must handle composition without a Tao
 * window or bridge.
 */
package dev.obriria.window.tao

import androidx.compose.foundation.ContextMenuRepresentation
import androidx.compose.runtime.CompositionLocalContext
import androidx.compose.runtime.staticCompositionLocalOf

public interface TaoWindow {
    /** Unminimizes and focuses the window. */
    public fun restore()
    public val contextMenu: ContextMenuRepresentation
}

public class TaoWindowState(public val isActive: Boolean)

public interface TaoDecoratedWindowScope {
    public val window: TaoWindow
    public val state: TaoWindowState
}

public val LocalTaoWindow = staticCompositionLocalOf<TaoWindow?> { null }

public val LocalTaoCompositionLocalContextBridge = staticCompositionLocalOf<((CompositionLocalContext) -> Unit)?> { null }
