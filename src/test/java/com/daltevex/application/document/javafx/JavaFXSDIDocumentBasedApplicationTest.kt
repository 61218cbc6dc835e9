/*
 * Drives TextApplication on real stages and checks what a user would see. That covers titles, the
 * placeholder, the status bar, menu items and shortcuts, and opening from files and URLs. It also
 * covers saving, closing, dropped files, the async helpers and local properties. Each test
 * launches through Fx and touches UI state only inside onFx, so that work runs on the FX thread.
 * Failures are counted in Fx.logged, which is cleared just before the step whose errors are being
 * counted.
 */
package com.daltevex.application.document.javafx

import com.daltevex.application.document.DocumentOpener
import com.daltevex.application.document.javafx.Fx.content
import com.daltevex.application.document.javafx.Fx.item
import com.daltevex.application.document.javafx.Fx.launch
import com.daltevex.application.document.javafx.Fx.onFx
import com.daltevex.application.document.javafx.Fx.showing
import com.daltevex.application.document.DocumentBasedApplication
import com.daltevex.application.properties.LocalDocumentBasedApplicationProperties
import com.daltevex.common.command.Command
import com.daltevex.common.command.FutureCommand
import com.daltevex.common.file.CPFile
import com.daltevex.example.TextDocument
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.nio.file.Path
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit
import javafx.application.Platform
import javafx.scene.control.TextArea
import javafx.scene.input.KeyCombination
import javafx.scene.layout.VBox
import javafx.scene.text.Text
import javafx.scene.text.TextFlow
import javafx.stage.WindowEvent
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import org.mkui.window.CPWindow

class JavaFXSDIDocumentBasedApplicationTest {
    @TempDir
    lateinit var dir: Path

    /**
     * Each test gets its own temporary directory, so files written or saved here never clash.
     */
    private fun file(name: String, text: String): File = dir.resolve(name).toFile().apply { writeText(text) }

    /**
     * The cast fails if the stage still shows the placeholder instead of a text area.
     */
    private fun text(stage: javafx.stage.Stage) = onFx { (content(stage) as TextArea).text }

    /**
     * Sorted so comparisons do not depend on the order windows were created.
     */
    private fun titles() = showing().map { it.title }.sorted()

    @AfterEach
    fun closeWindows() {
        // Closes every stage, including those a test opened, so showing() starts empty in the next
        // test.
        Fx.closeAll()
    }

    @Test
    fun `starts empty with the placeholder, a status bar and the document actions disabled`() {
        val (_, stage) = launch()
        assertTrue(stage.isShowing)
        assertEquals("Text", stage.title)
        val placeholder = content(stage) as VBox
        // The placeholder's second child is a TextFlow; only the start and end of its joined text
        // are checked.
        val words = (placeholder.children[1] as TextFlow).children.joinToString("") { (it as Text).text }
        assertTrue(words.startsWith("Choose a file") && words.endsWith("or drag it here."))
        assertTrue(Fx.root(stage).bottom != null)
        // Document actions stay disabled while no document is open, but Open stays usable.
        assertEquals(listOf(true, true, true), listOf("Save", "Save As…", "Close").map { item(stage, it).isDisable })
        assertFalse(item(stage, "Open…").isDisable)
    }

    @Test
    fun `opens the file given at launch`() {
        val (_, stage) = launch(file("notes.txt", "alpha\nbeta").path)
        // The title is the application name, " - ", and the document name, here the file's name.
        assertEquals("Text - notes.txt", stage.title)
        assertEquals("alpha\nbeta", text(stage))
    }

    @Test
    fun `opens the URL given at launch`() {
        // Port 0 lets the system pick a free port, which is read back from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/remote.txt") { exchange ->
            val body = "remote text".toByteArray()
            // The exact length lets the client know where the body ends.
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val url = "http://127.0.0.1:${server.address.port}/remote.txt"
            // A URL argument is opened as a remote document and named by the whole URL.
            val (_, stage) = launch(url)
            assertEquals("Text - $url", stage.title)
            assertEquals("remote text", text(stage))
        } finally {
            // Stops the server at once, even when an assertion failed.
            server.stop(0)
        }
    }

    @Test
    fun `starts with a new document when asked to`() {
        // configure runs before init and start, so the flag is already set at startup.
        val (_, stage) = launch { it.startWithNewDocument = true }
        assertEquals("Text - Untitled", stage.title)
        assertEquals("", text(stage))
    }

    @Test
    fun `New shows a new document in a window of the window manager`() {
        val (_, stage) = launch(file("a.txt", "a").path)
        onFx { item(stage, "New").fire() }
        // single fails unless exactly one other window is showing.
        val created = showing().single { it !== stage }
        assertEquals("Text - Untitled", created.title)
        assertEquals(1000.0, created.width)
    }

    @Test
    fun `a document shows in the empty window when there is one, else in a new offset window`() {
        val (application, stage) = launch()
        // A null window lets the application choose, and the first document fills the empty launch
        // window, so one window remains.
        onFx { application.showDocument(null, application.openLocalDocument(CPFile(file("a.txt", "a")), null, null)) }
        assertEquals(listOf("Text - a.txt"), titles())
        // The launch window is now occupied, so this document gets a new window.
        onFx { application.showDocument(null, application.openLocalDocument(CPFile(file("b.txt", "b")), null, null)) }
        val created = showing().single { it !== stage }
        assertEquals("Text - b.txt", created.title)
        // Centre of the primary screen's visual area; for example, a width of 1920 at minX 0 and a
        // 1000-wide window gives 460, so 492 is expected.
        val centered = onFx { javafx.stage.Screen.getPrimary().visualBounds.let { it.minX + (it.width - created.width) / 2 } }
        // The desktop may report the window's first position once more before the moved one.
        var tries = 0
        // At most 20 sleeps of 100 ms; after that the assertion decides.
        while (onFx { created.x } != centered + 32 && tries++ < 20) Thread.sleep(100)
        assertEquals(centered + 32, onFx { created.x })
    }

    @Test
    fun `Open URL shows the URL's document, an empty or malformed URL is logged and opens nothing`() {
        val (application, stage) = launch()
        // The handler gets a freshly created window, yet the document is expected in the launch
        // stage.
        val window = onFx { application.createWindow() }
        Fx.logged.clear()
        onFx { OpenUrlHandler(application, window).accept("") }
        // Both strings make URL() throw MalformedURLException. The resulting two
        // OpenDocumentException records are logged, and no window opens.
        onFx { OpenUrlHandler(application, window).accept("no url") }
        assertEquals(2, Fx.logged.size)
        assertEquals(listOf("Text"), titles())
        // A file: URI is readable through URL.readText, so no server is needed here.
        val url = file("c.txt", "c").toURI().toString()
        onFx { OpenUrlHandler(application, window).accept(url) }
        assertEquals("Text - $url", stage.title)
    }

    @Test
    fun `Save and its shortcut save the view, Save As has a shortcut of its own`() {
        val saved = file("a.txt", "old")
        val (_, stage) = launch(saved.path)
        val save = item(stage, "Save")
        assertNotEquals(save.accelerator, item(stage, "Save As…").accelerator)
        // The text change and the save run in one FX task, and Save writes whatever the text area
        // holds.
        onFx { (content(stage) as TextArea).text = "by menu"; save.fire() }
        assertEquals("by menu", saved.readText())
        onFx {
            (content(stage) as TextArea).text = "by shortcut"
            // The scene must have a "Shortcut+S" accelerator (!! fails otherwise), and running it
            // saves like the menu item does.
            stage.scene.accelerators[KeyCombination.valueOf("Shortcut+S")]!!.run()
        }
        assertEquals("by shortcut", saved.readText())
    }

    @Test
    fun `Close closes only its window while others are open, the last one returns to the placeholder`() {
        val (_, stage) = launch(file("a.txt", "a").path)
        onFx { item(stage, "New").fire() }
        val created = showing().single { it !== stage }
        // Closing the second window leaves the launch window showing.
        onFx { item(created, "Close").fire() }
        assertEquals(listOf(stage), showing())
        // A close request on the last window keeps it showing, with the bare title and the
        // placeholder back.
        onFx { stage.fireEvent(WindowEvent(stage, WindowEvent.WINDOW_CLOSE_REQUEST)) }
        assertEquals(listOf(stage), showing())
        assertEquals("Text", stage.title)
        assertTrue(content(stage) is VBox)
    }

    @Test
    fun `dropped files open, the first in that window, and a failing one is logged`() {
        val (application, stage) = launch()
        val window = onFx { application.createWindow() }
        Fx.logged.clear()
        // missing.txt fails first, so first stays true. a.txt then takes the listener's window and
        // b.txt gets a new one.
        val files = listOf(File(dir.toFile(), "missing.txt"), file("a.txt", "a"), file("b.txt", "b"))
        onFx { DocumentSetupListener(application, window).filesDropped(files) }
        // The missing file's FileNotFoundException is the only failure logged.
        assertEquals(1, Fx.logged.size)
        assertEquals("Text - a.txt", stage.title)
        assertEquals(listOf("Text - a.txt", "Text - b.txt"), titles())
    }

    @Test
    fun `background helpers run where their names say, the future returns the result`() {
        val (application, _) = launch()
        // poll with a timeout returns null instead of hanging, which makes the assertion fail.
        val threads = ArrayBlockingQueue<String>(4)
        application.runAsyncUIThread(object : Command {
            override fun execute() {
                threads.add("ui " + Platform.isFxApplicationThread())
            }
        })
        assertEquals("ui true", threads.poll(5, TimeUnit.SECONDS))
        val command = object : Command {
            override fun execute() {
                threads.add("command " + Thread.currentThread().name)
            }
        }
        application.runAsyncBackground(command)
        // The command ran on a thread other than the test's own.
        assertNotEquals("command " + Thread.currentThread().name, threads.poll(5, TimeUnit.SECONDS))
        application.runAsyncBackground(command, object : DocumentBasedApplication.Callback<Command, Unit> {
            override fun execute(command: Command) {
                threads.add("callback " + Thread.currentThread().name)
            }
        })
        val ran = threads.poll(5, TimeUnit.SECONDS)!!
        // The command's record comes first; swapping its prefix shows the callback ran on the same
        // thread.
        assertEquals(ran.replace("command", "callback"), threads.poll(5, TimeUnit.SECONDS))
        val future = application.runAsyncFuture<FutureCommand<Int>, Int>(object : FutureCommand<Int> {
            override fun execute(): Int {
                // The delay makes get() actually wait for the result.
                Thread.sleep(200)
                return 42
            }
        })
        assertEquals(42, future!!.get())
    }

    @Test
    fun `openAndShowDocument shows the opener's document, a failing opener is logged and closes the window`() {
        val (application, stage) = launch()
        val window = onFx { application.createWindow() }
        onFx {
            application.openAndShowDocument(window, object : DocumentOpener<TextDocument> {
                override fun openDocument(window: CPWindow?) = TextDocument("opened", null, "text")
            }, null)
        }
        assertEquals("Text - opened", stage.title)
        Fx.logged.clear()
        onFx {
            application.openAndShowDocument(window, object : DocumentOpener<TextDocument> {
                // The opener throws IllegalStateException rather than OpenDocumentException, and
                // it is still expected to be logged.
                override fun openDocument(window: CPWindow?) = throw IllegalStateException("cannot open")
            }, null)
        }
        assertEquals(1, Fx.logged.size)
        // The failed open leaves the launch stage no longer showing.
        assertFalse(stage.isShowing)
    }

    @Test
    fun `local properties wrap one global properties object`() {
        val (application, _) = launch()
        val first = application.createLocalProperties() as LocalDocumentBasedApplicationProperties
        val second = application.createLocalProperties() as LocalDocumentBasedApplicationProperties
        assertNotEquals(first, second)
        // Each call gives a distinct local object, but all wrap the same global properties.
        assertSame(first.globalProperties, second.globalProperties)
    }
}
