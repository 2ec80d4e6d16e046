/*
 * Handles the script window's lifecycle: focus goes to the search field on open, and closing asks
 * for confirmation. Only when that returns 0 is the "Script" entry removed from openWindows and
 * the frame disposed. Disposal then triggers saving the frame size and column widths under
 * "Script".
 */
package com.garvarel.system;

final class ScriptWindowListener extends java.awt.event.WindowAdapter {

    private ScriptManager owner;

    ScriptWindowListener(ScriptManager owner) {
        this.owner = owner;
    }

    @Override
    public final void windowOpened(java.awt.event.WindowEvent evt) {
        owner.searchField.requestFocusInWindow();
    }

    @Override
    public final void windowClosing(java.awt.event.WindowEvent evt) {
        int option = JournalDao.confirmCloseModule(owner);
        if (option == 0) {
            owner.openWindows.remove("Script");
            owner.dispose();
        }
    }

    @Override
    public final void windowClosed(java.awt.event.WindowEvent evt) {
        JournalDao.saveWindowSize("Script", owner.getSize());
        JournalDao.saveColumnWidths("Script", owner.resultTable);
    }
}
