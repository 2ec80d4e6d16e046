/*
 * Runs the selected script and shows its returned HTML in a non-modal viewer tracked in the
 * manager's printWindows map. The script must pass the permission check and have a stored category
 * of default or print. Permission, category and run errors are shown as messages.
 */
package com.garvarel.system;

import java.util.HashMap;

final class ScriptRunListener implements java.awt.event.ActionListener {

    private ScriptManager owner;

    ScriptRunListener(ScriptManager owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(java.awt.event.ActionEvent evt) {
        if (owner.resultTable.getSelectedRow() >= 0) {
            long id = JournalDao.getSelectedId(owner.resultTable);
            if (!JournalDao.isScriptPermitted(id)) {
                JournalDao.showError(owner, "Permission denied");
            } else {
                String category = JournalDao.findString(id, "code", "category");
                // The comparison ignores case, so "Default" or "PRINT" also pass.
                if (!category.equalsIgnoreCase("default") && !category.equalsIgnoreCase("print")) {
                    JournalDao.showError(owner, "This feature is only applicable to default or print script");
                } else {
                    // The result map marks a failure with an "error" key and holds its text under
                    // "error_message". Print scripts return their HTML under "result", others
                    // under "output".
                    HashMap result = JournalDao.runScript(id);
                    if (result.containsKey("error")) {
                        JournalDao.showError(owner, (String) result.get("error_message"));
                    } else if (category.equals("print")) {
                        if (result.containsKey("result")) {
                            // The current time in milliseconds is the window key, so a run in a
                            // later millisecond opens a new viewer, while one in the same
                            // millisecond reuses the viewer already registered.
                            long wid = System.currentTimeMillis();
                            HtmlViewerDialog dialog = null;
                            if (!owner.printWindows.containsKey(wid)) {
                                dialog = new HtmlViewerDialog(owner, false, wid, (String) result.getOrDefault("result", ""),
                                        "Print", owner.printWindows);
                            } else {
                                dialog = (HtmlViewerDialog) owner.printWindows.get(wid);
                            }
                            dialog.setVisible(true);
                        }
                    } else if (result.containsKey("output")) {
                        long wid = System.currentTimeMillis();
                        HtmlViewerDialog dialog = null;
                        if (!owner.printWindows.containsKey(wid)) {
                            dialog = new HtmlViewerDialog(owner, false, wid, (String) result.getOrDefault("output", ""),
                                    "Print", owner.printWindows);
                        } else {
                            dialog = (HtmlViewerDialog) owner.printWindows.get(wid);
                        }
                        dialog.setVisible(true);
                    }
                }
            }
        }
    }
}
