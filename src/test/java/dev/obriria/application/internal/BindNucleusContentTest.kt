/*
 * Checks that bindNucleusContent wires one fake Tao window into everything its content sees. The
 * fake records every observable effect in a single set: the bridge call, the locals read inside
 * the content, each published selection and the restore call. Selecting text and emitting a
 * restore request must then yield exactly the expected set.
 */
package dev.obriria.application.internal

import androidx.compose.foundation.*
import androidx.compose.foundation.text.*
import androidx.compose.runtime.*
import androidx.compose.ui.platform.*
import androidx.compose.ui.test.*
import androidx.compose.ui.text.*
import androidx.compose.ui.unit.LayoutDirection.Rtl
import dev.obriria.application.*
import dev.obriria.window.*
import dev.obriria.window.tao.*
import dev.obriria.window.tao.render.*
import org.junit.*

@OptIn(ExperimentalTestApi::class)
class BindNucleusContentTest {
    @Test
    fun bindsContentToTheTaoWindow() = runComposeUiTest {
        val got = mutableSetOf<Any?>()
        // One object acts as both window and scope, with window pointing at itself, so identity
        // checks compare the same instance.
        val tao = object : TaoWindow, TaoDecoratedWindowScope {
            override fun restore() { got += "restored" }
            override val contextMenu = DarkDefaultContextMenuRepresentation
            override val window = this
            override val state = TaoWindowState(true)
        }
        setContent {
            val outer = currentCompositionLocalContext
            CompositionLocalProvider(
                LocalTaoWindow provides tao,
                LocalTitleBarInfo provides TitleBarInfo("Notes"),
                LocalTaoTextSelectionA11yPublisher provides { got += it },
                LocalTaoCompositionLocalContextBridge provides { got += it === outer },
            ) {
                tao.bindNucleusContent(outer, Rtl, nativeContextMenu = true) {
                    got.add(listOf(window === LocalNucleusWindow.current, LocalTitleBarInfo.current?.title,
                        LocalLayoutDirection.current, LocalContextMenuRepresentation.current === tao.contextMenu))
                    BasicTextField("hello world", {})
                }
            }
        }
        onNode(hasSetTextAction()).performTextInputSelection(TextRange(0, 5))
        SingleInstanceRestoreRequests.tryEmit(Unit)
        waitForIdle()
        // The empty string is the initial selection and "hello" is characters 0 to 5; being a set,
        // repeated values collapse.
        Assert.assertEquals(setOf(listOf(true, "Notes", Rtl, true), true, "", "hello", "restored"), got)
    }
}
