package com.garvarel.system;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

import com.garvarel.template.lexer.TemplateParser;

/**
 * Upgrades the database from template.sql off the event thread: a missing table is created with
 * its rows, a missing column is added, then the default group is granted again and
 * system_version is set to the current version. Exit is enabled when it ends and closes the
 * program, which must be started again.
 */
final class DatabaseUpgradeWorker extends SwingWorker<String, String> {

    private JLabel statusLabel;
    private JLabel title;
    private JButton exitButton;
    private JProgressBar progressBar;

    DatabaseUpgradeWorker(JLabel statusLabel, JLabel title, JButton exitButton, JProgressBar progressBar) {
        this.statusLabel = statusLabel;
        this.title = title;
        this.exitButton = exitButton;
        this.progressBar = progressBar;
        this.exitButton.addActionListener(e -> System.exit(0));
        addPropertyChangeListener(e -> {
            if ("progress".equals(e.getPropertyName())) {
                this.progressBar.setValue((Integer) e.getNewValue());
            }
        });
    }

    /**
     * Returns "" on success, else the error that stopped the upgrade.
     */
    @Override
    protected final String doInBackground() {
        Object parsed;
        try (InputStream sqlStream = JournalDao.class.getResourceAsStream("template.sql")) {
            if (sqlStream == null) {
                return "Database template not found";
            }
            parsed = TemplateParser.parse(new String(sqlStream.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception ex) {
            return JournalDao.getExceptionMessage(ex);
        }
        // parse returns the Throwable instead of the table map when the template does not parse.
        if (!(parsed instanceof LinkedHashMap)) {
            return "Error parsing database template";
        }
        LinkedHashMap tables = (LinkedHashMap) parsed;
        int done = 0;
        try (Statement statement = JournalDao.createStatement()) {
            for (Object tableName : tables.keySet()) {
                HashMap table = (HashMap) tables.get(tableName);
                publish((String) tableName);
                if (!JournalDao.hasTable((String) tableName)) {
                    statement.executeUpdate((String) table.get("create"));
                    if (table.get("insert") != null) {
                        for (Object insert : (List) table.get("insert")) {
                            statement.executeUpdate((String) insert);
                        }
                    }
                } else {
                    for (Object field : (List) table.get("field")) {
                        // Element 0 is the column name, element 1 its ALTER TABLE ... ADD COLUMN.
                        if (!JournalDao.hasColumn((String) tableName, ((String[]) field)[0])) {
                            statement.executeUpdate(((String[]) field)[1]);
                        }
                    }
                }
                done++;
                setProgress(done * 100 / tables.size());
            }
        } catch (SQLException ex) {
            return JournalDao.getSqlErrorMessage(ex);
        }
        JournalDao.checksPassed();
        if (JournalDao.saveConfigValue("system_version", AppVersion.versionString) < 1) {
            return "Error saving system version";
        }
        return "";
    }

    @Override
    protected final void process(List<String> chunks) {
        for (String chunk : chunks) {
            statusLabel.setText(chunk);
        }
    }

    @Override
    protected final void done() {
        String error;
        try {
            error = get();
        } catch (Exception ex) {
            error = JournalDao.getExceptionMessage(ex);
        }
        if (error.isEmpty()) {
            title.setText("The database has been upgraded. Please start the application again.");
            statusLabel.setText("");
        } else {
            title.setText("Database upgrade failed");
            statusLabel.setText(error);
        }
        exitButton.setEnabled(true);
    }
}
