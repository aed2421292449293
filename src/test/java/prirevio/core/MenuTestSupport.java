/*
 * Helpers shared by the menu tests. clickMenu finds a menu item by label with a recursive search
 * of the frame's menu bar and clicks it on the event thread. component and texts walk a window's
 * component tree depth-first, to find a widget or to gather its visible text for assertions. The
 * tests click, wait for the window that results, then inspect it with these walkers.
 */
package prirevio.core;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import prirevio.gui.Prirevio;

/** Drives the main window the way its user does: menu items and buttons, then the windows they open. */
class MenuTestSupport {

    /** Clicks the menu item with this label on the event thread, as a user would. */
    static void clickMenu(Prirevio frame, String label) {
        JMenuBar bar = frame.getJMenuBar();
        for (int m = 0; m < bar.getMenuCount(); m++) {
            JMenuItem item = find(bar.getMenu(m), label);
            if (item != null) {
                // invokeLater returns at once, so an item that opens a modal dialog does not block
                // the test thread, which must go on to wait for that dialog.
                SwingUtilities.invokeLater(() -> item.doClick(0));
                return;
            }
        }
        throw new AssertionError("no menu item " + label);
    }

    private static JMenuItem find(JMenu menu, String label) {
        // JMenuBar.getMenu gives null for a bar component that is not a JMenu, and getItem below
        // gives null for separators; both are skipped.
        if (menu == null) return null;
        for (int i = 0; i < menu.getItemCount(); i++) {
            JMenuItem item = menu.getItem(i);
            if (item instanceof JMenu) {
                JMenuItem sub = find((JMenu) item, label);
                if (sub != null) return sub;
            } else if (item != null && label.equals(item.getText())) {
                return item;
            }
        }
        return null;
    }

    /** The first button (or other component) of this type and text inside c. */
    static <T extends Component> T component(Container c, Class<T> type, String text) {
        for (Component child : c.getComponents()) {
            // With a null text any component of the type matches; with a text only buttons can
            // match, on their exact label. The search is pre-order, so an outer match wins over a
            // nested one.
            if (type.isInstance(child) && (text == null
                    || (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = component((Container) child, type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** All text shown by the labels and text areas of a window. */
    static String texts(Container c) {
        StringBuilder sb = new StringBuilder();
        for (Component child : c.getComponents()) {
            if (child instanceof javax.swing.JLabel) sb.append(((javax.swing.JLabel) child).getText()).append('\n');
            if (child instanceof javax.swing.text.JTextComponent) sb.append(((javax.swing.text.JTextComponent) child).getText()).append('\n');
            // JLabel is itself a Container, so its children are scanned too; each text ends with a
            // newline.
            if (child instanceof Container) sb.append(texts((Container) child));
        }
        return sb.toString();
    }
}
