/*
 * Re-runs the manager's search on each action; the event itself is not read.
 */
package com.garvarel.system;

final class ScriptSearchListener implements java.awt.event.ActionListener {

    private ScriptManager owner;

    ScriptSearchListener(ScriptManager owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(java.awt.event.ActionEvent evt) {
        owner.search();
    }
}
