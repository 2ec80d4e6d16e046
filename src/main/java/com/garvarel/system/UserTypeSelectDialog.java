package com.garvarel.system;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;

/**
 * Modal dialog that picks which user of a sales order line a report groups by: the sales user
 * (system_user) or the reference user (reference_user). The constructor shows it and returns only
 * after it is closed.
 */
public final class UserTypeSelectDialog extends JDialog {

	private JLabel titleLabel;
	private JComboBox typeCombo;
	private JButton actionButton;
	/**
	 * Stays empty unless the action button was pressed. Closing the window leaves it empty.
	 */
	private String selectedValue = "";

	public UserTypeSelectDialog(Window parent, String titleString, String txt, String buttonText) {
		super(parent);
		titleLabel = new JLabel();
		typeCombo = new JComboBox();
		actionButton = new JButton();

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setMinimumSize(new Dimension(480, 150));
		setModal(true);
		setResizable(false);

		typeCombo.setModel(new DefaultComboBoxModel(new String[] { "Sales", "Reference" }));
		actionButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				selectedValue = JournalDao.getComboText(typeCombo);
				dispose();
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup().addGap(24, 24, 24)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
								.addComponent(titleLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addGroup(layout.createSequentialGroup()
										.addComponent(typeCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(actionButton)))
						.addGap(24, 24, 24)));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup().addGap(24, 24, 24).addComponent(titleLabel).addGap(18, 18, 18)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(typeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(actionButton))
						.addGap(24, 24, 24)));
		setSize(new Dimension(490, 170));
		setLocationRelativeTo(null);

		JournalDao.bindEscapeToClose(this);
		this.setTitle(titleString);
		this.titleLabel.setText(txt);
		this.actionButton.setText(buttonText);
		// The button text must be non-empty, since its first character becomes the mnemonic.
		this.actionButton.setMnemonic(buttonText.charAt(0));
		// Blocks until the dialog is disposed, so callers can read getSelectedValue as soon as
		// construction returns.
		this.setVisible(true);
	}

	/**
	 * "Sales" or "Reference", or an empty string when the dialog was closed without choosing.
	 */
	public final String getSelectedValue() {
		return this.selectedValue;
	}
}
