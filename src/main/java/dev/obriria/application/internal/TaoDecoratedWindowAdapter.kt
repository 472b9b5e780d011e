package dev.obriria.application.internal

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalContext
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection

import dev.obriria.application.NucleusDecoratedWindowScope
import dev.obriria.application.LocalNucleusWindow
import dev.obriria.application.ObserveSingleInstanceRestore
import dev.obriria.application.TaoNucleusWindow
import dev.obriria.application.contextmenu.NativeContextMenuProvider
import dev.obriria.window.LocalTitleBarInfo
import dev.obriria.window.tao.LocalTaoCompositionLocalContextBridge
import dev.obriria.window.tao.LocalTaoWindow
import dev.obriria.window.tao.TaoDecoratedWindowScope
import dev.obriria.window.tao.render.LocalTaoTextSelectionA11yPublisher
import dev.obriria.window.tao.render.TaoTextSelectionAccessibility

/**
 * Tao adapter for the default Nucleus decorated-window provider. Wraps the Tao window in a
 * [TaoNucleusWindow], re-provides the scene's Locals, and runs [content] inside the text-selection
 * accessibility and native context menu wrappers with a Nucleus decorated-window scope.
 */
@Composable
public fun TaoDecoratedWindowScope.bindNucleusContent(
    outerLocals: CompositionLocalContext,
    parentLayoutDirection: LayoutDirection,
    nativeContextMenu: Boolean,
    content: @Composable NucleusDecoratedWindowScope.() -> Unit,
) {
    val taoScope = this
    // Expose the current scope's window state as a State.
    val decoratedState = rememberUpdatedState(taoScope.state)
    // Keyed on the window instance only, so a new TaoNucleusWindow is built when the Tao window
    // changes, not when only the scope changes.
    val nucleusWindow = remember(taoScope.window) {
        TaoNucleusWindow(
            taoWindow = taoScope.window,
            state = decoratedState,
        )
    }
    // Rebuilt when either the Tao scope or the Nucleus window changes, so content never gets a
    // scope that pairs a stale scope with a new window.
    val nucleusScope = remember(taoScope, nucleusWindow) {
        TaoNucleusDecoratedWindowScope(taoScope, nucleusWindow)
    }
    nucleusWindow.ObserveSingleInstanceRestore()
    nucleusWindow.ObserveIdleGc()

    // Re-install the caller's outer [CompositionLocalContext] through the scene's bridge, if one
    // is provided, so the caller's CompositionLocals stay resolvable inside this scene.
    val outerBridge = LocalTaoCompositionLocalContextBridge.current
    // The bridge call is remembered per bridge and outer context, and run as a SideEffect after
    // each successful composition.
    val applyOuterBridge = remember(outerBridge, outerLocals) {
        { if (outerBridge != null) outerBridge(outerLocals) }
    }
    // With no bridge the remembered lambda does nothing, so a scene without one skips this step.
    SideEffect(applyOuterBridge)

    // Re-provide the layout direction, the text-selection a11y publisher, the Nucleus window, the
    // Tao window and the title-bar info for the content below.
    val scenePublisher = LocalTaoTextSelectionA11yPublisher.current
    val sceneTaoWindow = LocalTaoWindow.current
    val sceneTitleBarInfo = LocalTitleBarInfo.current
    // The layout direction comes from the caller, not from the scene.
    CompositionLocalProvider(
        LocalLayoutDirection provides parentLayoutDirection,
        LocalTaoTextSelectionA11yPublisher provides scenePublisher,
        LocalNucleusWindow provides nucleusWindow,
        LocalTaoWindow provides sceneTaoWindow,
        LocalTitleBarInfo provides sceneTitleBarInfo,
    ) {
        // These wrappers sit inside the provider, so they and the content resolve the values
        // provided above.
        TaoTextSelectionAccessibility {
            NativeContextMenuProvider(enabled = nativeContextMenu) {
                content(nucleusScope)
            }
        }
    }
}

internal class TaoNucleusDecoratedWindowScope(
    val taoScope: TaoDecoratedWindowScope,
    override val window: TaoNucleusWindow,
) : NucleusDecoratedWindowScope

@Composable
internal fun TaoNucleusWindow.ObserveIdleGc() {
    val active = state.value.isActive
    LaunchedEffect(this, active) { if (!active) System.gc() }
}
