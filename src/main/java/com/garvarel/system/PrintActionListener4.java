package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.swing.JComboBox;
import javax.swing.JFrame;

/**
 * Action which runs the selected script and opens its output in the HTML viewer.
 */
final class PrintActionListener4 implements ActionListener {

	/**
	 * Scripts combo box
	 */
	private JComboBox comboBox;

	/**
	 * Associated window
	 */
	private JFrame frame;

	/**
	 * Constructor.
	 *
	 * @param comboBox Scripts combo box
	 * @param frame Associated window
	 */
	PrintActionListener4(JComboBox comboBox, JFrame frame) {

		this.comboBox = comboBox;
		this.frame = frame;
	}

	/**
	 * Run the selected script and open its output in a viewer window.
	 * 
	 * @param e Action event
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {

		// An empty combo box has no script to run.
		if (comboBox.getItemCount() <= 0) {
			return;
		}

		// Get script ID from combo box
		long scriptId = JournalDao.getSelectedLongId(comboBox);

		// Check permission to run the script
		if (!JournalDao.isScriptPermitted(scriptId)) {

			// Permission is checked before the script runs.
			JournalDao.showError(frame, "Permission denied");
			return;
		}

		// Run script
		HashMap<String, String> runMap = JournalDao.runScript(scriptId, new LinkedHashMap<>());
		// Failure is signalled by an "error" key; the text shown comes from "error_message".
		if (runMap.containsKey("error")) {

			JournalDao.showError(frame, runMap.get("error_message"));
			return;
		}

		long viewerId;

		// Check script class
		if (JournalDao.getSelectedItemObject(comboBox).getDescription().equals("print")) {

			// Get script output from printable result
			if (runMap.containsKey("result")) {

				// The current time in milliseconds serves as the viewer id.
				viewerId = System.currentTimeMillis();
				new HtmlViewerDialog(frame, true, viewerId,
						runMap.getOrDefault("result", ""), "Print", null);
			}
		} else {

			// Get script output from normal script output
			if (runMap.containsKey("output")) {

				viewerId = System.currentTimeMillis();
				new HtmlViewerDialog(frame, true, viewerId,
						runMap.getOrDefault("output", ""), "Print", null);
			}
		}
	}
}
//end of PrintActionListener4
