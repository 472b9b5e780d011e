/*
 * Links a Tao window to Compose content and to restore requests from a second launch:
 * TaoNucleusWindow pairs the native window with its observed state, LocalNucleusWindow passes it
 * down the tree, and ObserveSingleInstanceRestore turns each flow emission into a restore call.
 */
package dev.obriria.application

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.staticCompositionLocalOf
import dev.obriria.window.tao.TaoWindow
import dev.obriria.window.tao.TaoWindowState
import kotlinx.coroutines.flow.MutableSharedFlow

public class TaoNucleusWindow(public val taoWindow: TaoWindow, public val state: State<TaoWindowState>)

public interface NucleusDecoratedWindowScope { public val window: TaoNucleusWindow }

public val LocalNucleusWindow = staticCompositionLocalOf<TaoNucleusWindow?> { null }

/** A second launch asks this instance to come forward. */
public val SingleInstanceRestoreRequests = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

@Composable
public fun TaoNucleusWindow.ObserveSingleInstanceRestore() {
    // Keyed on the receiver, so collection restarts for a new window object and stops when this
    // leaves composition.
    LaunchedEffect(this) { SingleInstanceRestoreRequests.collect { taoWindow.restore() } }
}
