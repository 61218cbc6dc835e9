// Stands in for the org.mkui UI library's window, which can't be had here.
package org.mkui.window;

import javafx.scene.Scene;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;
import org.mkui.component.CPComponent;

/**
 * A JavaFX stage whose scene holds the menu bar on top, the content in the middle and the status
 * bar at the bottom.
 */
public class CPWindow {
    private final Stage window;
    private final BorderPane root = new BorderPane();
    private CPComponent content;

    public CPWindow(Stage window) {
        this.window = window;
        window.setScene(new Scene(root));
    }

    public CPWindow() {
        this(new Stage());
    }

    public Stage getWindow() {
        return window;
    }

    public void setMenuBar(CPComponent menuBar) {
        root.setTop(menuBar.getNativeComponent());
    }

    public void setStatusBar(CPComponent statusBar) {
        root.setBottom(statusBar.getNativeComponent());
    }

    public void setContent(CPComponent content) {
        this.content = content;
        root.setCenter(content.getNativeComponent());
    }

    public CPComponent getContent() {
        return content;
    }

    public void dispose() {
        window.close();
    }
}
