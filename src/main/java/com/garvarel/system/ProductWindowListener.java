/*
 * Handles the product window's lifecycle: focus goes to the search field on open, and closing asks
 * for confirmation before the window leaves the shared openWindows map and is disposed.
 */
package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ProductWindowListener extends WindowAdapter {
    private ProductWindow owner;

    ProductWindowListener(ProductWindow owner) {
        this.owner = owner;
    }

    @Override
    public final void windowOpened(WindowEvent e) {
        this.owner.searchTextField.requestFocusInWindow();
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        // Anything but 0 leaves the window open. Size and column widths are saved in windowClosed
        // only after dispose.
        if (JournalDao.confirmCloseModule(this.owner) == 0) {
            this.owner.openWindows.remove("Product");
            this.owner.dispose();
        }

    }

    @Override
    public final void windowClosed(WindowEvent e) {
        JournalDao.saveWindowSize("Product", this.owner.getSize());
        JournalDao.saveColumnWidths("Product", this.owner.productTable);
    }
}
