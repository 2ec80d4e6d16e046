/*
 * SwingWorker whose doInBackground loop makes the per-user calls, while process and done run on
 * the event thread and touch only statusLabel and onBatchCompleted. done() fires after the loop
 * finishes or after a call throws, so onBatchCompleted runs either way.
 */
package com.garvarel.system;

import java.util.List;

import javax.swing.SwingWorker;

/**
 * Calls dropUserAndNotify and then countGrantedPrivileges for each user off the event thread, showing
 * each name first.
 */
final class RefreshEntriesWorker extends SwingWorker {
    
    RefreshEntriesWorker(SettingDialog dialog) {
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
        // Several publish calls can arrive as one chunk list, so some names may never be seen; the
        // label ends on the latest name delivered.
        for (String chunk : (List<String>) chunks){
            owner.statusLabel.setText(chunk);
        }
    }
    
    @Override
    protected final Object doInBackground() {
        for(String x : owner.tableNames) {
            this.publish(x);
            JournalDao.dropUserAndNotify(x);
            JournalDao.countGrantedPrivileges(x, owner.authenticated);
        }
        return null;
    }
    
}
