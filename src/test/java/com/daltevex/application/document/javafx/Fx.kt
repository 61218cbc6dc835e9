/*
 * Starts the JavaFX toolkit once and captures the framework's log records for test assertions. It
 * also provides helpers to run code on the FX thread and to reach a stage's menu, content and
 * status areas.
 */
package com.daltevex.application.document.javafx

import com.daltevex.example.TextApplication
import com.sun.javafx.application.ParametersImpl
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import javafx.application.Platform
import javafx.scene.Node
import javafx.scene.control.MenuBar
import javafx.scene.control.MenuItem
import javafx.scene.layout.BorderPane
import javafx.stage.Stage
import javafx.stage.Window

/**
 * Runs the example's application on real JavaFX stages, as the JavaFX launcher does.
 */
object Fx {
    val logged: MutableList<LogRecord> = java.util.Collections.synchronizedList(mutableListOf())

    private val logger = Logger.getLogger("com.daltevex")

    init {
        // Keeps the toolkit alive after the last window closes, because closeAll runs after every
        // test and the toolkit cannot be restarted.
        Platform.setImplicitExit(false)
        // Runs only on the first use of Fx; a second Platform.startup would throw
        // IllegalStateException.
        Platform.startup {}
        // Attaches to the same logger name that Logging uses, so tests can count reported
        // failures.
        logger.addHandler(object : Handler() {
            override fun publish(record: LogRecord) {
                logged.add(record)
            }

            override fun flush() {}

            override fun close() {}
        })
    }

    fun <T> onFx(block: () -> T): T {
        val task = FutureTask(block)
        Platform.runLater(task)
        // Fails with TimeoutException after 10 seconds; an exception thrown by the block arrives
        // wrapped in ExecutionException.
        return task.get(10, TimeUnit.SECONDS)
    }

    fun launch(vararg args: String, configure: (TextApplication) -> Unit = {}): Pair<TextApplication, Stage> {
        val application = TextApplication()
        configure(application)
        // Registers the parameters as Application.launch would, so getParameters returns args.
        ParametersImpl.registerParameters(application, ParametersImpl(args.toList()))
        application.init()
        // init runs on the calling thread and start on the FX thread with a fresh Stage, in the
        // launcher's order.
        return application to onFx { Stage().also { application.start(it) } }
    }

    fun showing(): List<Stage> = onFx { Window.getWindows().filter { it.isShowing }.map { it as Stage } }

    fun closeAll() = onFx { Window.getWindows().toList().forEach { (it as Stage).close() } }

    fun root(stage: Stage) = stage.scene.root as BorderPane

    fun content(stage: Stage): Node = root(stage).center

    /**
     * Matches the exact text in the first menu, so "Save As…" must include the ellipsis character.
     */
    fun item(stage: Stage, name: String): MenuItem = (root(stage).top as MenuBar).menus[0].items.first { it.text == name }
}
