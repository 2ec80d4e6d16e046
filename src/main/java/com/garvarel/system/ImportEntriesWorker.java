package com.garvarel.system;

import java.util.List;

import javax.swing.SwingWorker;

/**
 * Calls countRevokedPrivileges for every name in owner.tableNames off the event thread, showing each name in
 * the status label.
 */
final class ImportEntriesWorker extends SwingWorker {
    
    ImportEntriesWorker(SettingDialog dialog) {
        super();
        owner = dialog;
    }
    
    private SettingDialog owner;
    
    @Override
    protected final void done() {
        owner.onBatchCompleted();
    }
    
    @Override
    protected final void process(List chunks) {
        for (String chunk : (List<String>) chunks) {
            owner.statusLabel.setText(chunk);
        }
    }
    
    @Override
    protected final Object doInBackground() {
        for (String x : owner.tableNames) {
            this.publish(x);
            JournalDao.countRevokedPrivileges(x, owner.authenticated);
        }
        return null;
    }
    
}
