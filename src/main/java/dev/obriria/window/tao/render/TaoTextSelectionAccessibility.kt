/*
 * Reports text selected in text fields to an accessibility publisher. When a publisher is
 * provided, the current text context menu is wrapped so that each menu Area also watches its text
 * manager's selection and forwards every change, while drawing and menu behaviour are delegated
 * unchanged to the menu that was in place before.
 */
package dev.obriria.window.tao.render

import androidx.compose.foundation.ContextMenuState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.text.LocalTextContextMenu
import androidx.compose.foundation.text.TextContextMenu
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.staticCompositionLocalOf

public val LocalTaoTextSelectionA11yPublisher = staticCompositionLocalOf<((String) -> Unit)?> { null }

@OptIn(ExperimentalFoundationApi::class)
@Composable
public fun TaoTextSelectionAccessibility(content: @Composable () -> Unit) {
    // With no publisher the wrapper is skipped entirely.
    val publisher = LocalTaoTextSelectionA11yPublisher.current ?: return content()
    val previous = LocalTextContextMenu.current
    CompositionLocalProvider(LocalTextContextMenu provides object : TextContextMenu {
        @Composable
        override fun Area(textManager: TextContextMenu.TextManager, state: ContextMenuState, content: @Composable () -> Unit) {
            // snapshotFlow emits the current selection first and then each distinct change, so an
            // empty string is published before anything is selected.
            LaunchedEffect(textManager) { snapshotFlow { textManager.selectedText.text }.collect(publisher) }
            previous.Area(textManager, state, content)
        }
    }, content = content)
}
