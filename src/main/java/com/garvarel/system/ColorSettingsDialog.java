/*
 * Modal dialog for picking four colors, kept under the user config keys medical.color.1 to
 * medical.color.4. Each button shows its current color as its text color. The constructor builds
 * and lays out the buttons, loads each saved color, and ends with setVisible(true). The title
 * color is handled by TitleColorListener, and the other three by the static choose methods. Each
 * of these opens a JColorChooser preset to the saved color, writes the choice to the config at
 * once and records it in pendingColors. Closing the window asks for confirmation, while Save just
 * disposes the dialog.
 */
package com.garvarel.system;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.util.HashMap;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.LayoutStyle;

public final class ColorSettingsDialog extends JDialog {

	/**
	 * Maps a config key such as medical.color.2 to the hex text picked for it while the dialog is
	 * open. Picking the same color again replaces the earlier entry, so each key appears at most
	 * once.
	 */
	HashMap pendingColors = new HashMap();

	/**
	 * Package-private so the listeners and the static choose methods can use the button text as
	 * the chooser title and set its foreground.
	 */
	JButton titleColorButton;
	JButton dateTimeColorButton;
	JButton backgroundColorButton;
	JButton appointmentColorButton;
	private JButton saveButton;

	public ColorSettingsDialog(final Frame frame, final String title) {
		super(frame, true);

		this.saveButton = new JButton();
		this.titleColorButton = new JButton();
		this.dateTimeColorButton = new JButton();
		this.backgroundColorButton = new JButton();
		this.appointmentColorButton = new JButton();

		// The window's close box does nothing by itself. ColorDialogCloseAdapter, added below,
		// asks for confirmation first and then disposes the dialog.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		this.setResizable(false);
		this.addWindowListener(new ColorDialogCloseAdapter(this));

		this.saveButton.setMnemonic('s');
		this.saveButton.setText("Save");
		this.saveButton.addActionListener(new ColorDialogCloseButtonListener(this));

		// ORs bold into the current font style, so the look-and-feel font family and size stay the
		// same.
		this.titleColorButton.setFont(this.titleColorButton.getFont().deriveFont(this.titleColorButton.getFont().getStyle() | Font.BOLD));
		this.titleColorButton.setText("Color: Title");
		this.titleColorButton.addActionListener(new TitleColorListener(this));

		this.dateTimeColorButton.setFont(this.dateTimeColorButton.getFont().deriveFont(this.dateTimeColorButton.getFont().getStyle() | Font.BOLD));
		this.dateTimeColorButton.setText("Color: Date/Time");
		this.dateTimeColorButton.addActionListener(new DateTimeColorListener(this));

		this.backgroundColorButton.setFont(this.backgroundColorButton.getFont().deriveFont(this.backgroundColorButton.getFont().getStyle() | Font.BOLD));
		this.backgroundColorButton.setText("Color: Background");
		this.backgroundColorButton.addActionListener(new BackgroundColorListener(this));

		this.appointmentColorButton.setFont(this.appointmentColorButton.getFont().deriveFont(this.appointmentColorButton.getFont().getStyle() | Font.BOLD));
		this.appointmentColorButton.setText("Color: Appointment");
		this.appointmentColorButton.addActionListener(new AppointmentColorListener(this));

		final GroupLayout layout = new GroupLayout(this.getContentPane());
		this.getContentPane().setLayout(layout);
		// Horizontal: 24-pixel margins on both sides. The title and appointment buttons share a
		// column as wide as the larger preferred width, which is at least 240. The date/time and
		// background buttons follow, each fixed at 240.
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
								.addGap(24, 24, 24)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addComponent(this.saveButton)
										.addGroup(layout.createSequentialGroup()
												.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
														.addComponent(this.appointmentColorButton, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 240, Short.MAX_VALUE)
														.addComponent(this.titleColorButton, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
												.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
												.addComponent(this.dateTimeColorButton, GroupLayout.PREFERRED_SIZE, 240, GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
												.addComponent(this.backgroundColorButton, GroupLayout.PREFERRED_SIZE, 240, GroupLayout.PREFERRED_SIZE)))
								.addGap(24, 24, 24))
		);
		// Vertical: the title, date/time and background buttons sit on one baseline row, with the
		// appointment button below. A stretchable gap with a preferred height of 159 pushes Save
		// down to the bottom margin.
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
								.addGap(24, 24, 24)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(this.titleColorButton)
										.addComponent(this.dateTimeColorButton)
										.addComponent(this.backgroundColorButton))
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
								.addComponent(this.appointmentColorButton)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 159, Short.MAX_VALUE)
								.addComponent(this.saveButton)
								.addGap(24, 24, 24)
						)
		);
		// The dialog is not packed, so this fixed 802 by 330 size is used instead of the layout's
		// preferred size.
		this.setSize(new Dimension(802, 330));
		this.setLocationRelativeTo(null);

		// This overrides the screen centering from the line above. With a null frame,
		// setLocationRelativeTo also centers on the screen.
		this.setLocationRelativeTo(frame);
		this.setModal(true);
		this.setTitle(title);

		JournalDao.bindEscapeToClose(this);

		// getUserConfig reads the saved text for each key, and getColorSetting turns it into the
		// Color used as the button's foreground.
		this.titleColorButton.setForeground(JournalDao.getColorSetting(JournalDao.getUserConfig("medical.color.1")));
		this.dateTimeColorButton.setForeground(JournalDao.getColorSetting(JournalDao.getUserConfig("medical.color.2")));
		this.backgroundColorButton.setForeground(JournalDao.getColorSetting(JournalDao.getUserConfig("medical.color.3")));
		this.appointmentColorButton.setForeground(JournalDao.getColorSetting(JournalDao.getUserConfig("medical.color.4")));
		// The dialog is modal, so this call blocks until the dialog is disposed. Everything must
		// be set up before this line.
		this.setVisible(true);
	}

	// Each picked color is stored at once and also kept in pendingColors
	static void chooseDateTimeColor(final ColorSettingsDialog dialog) {
		// The chooser is titled with the button text and preset to the saved date/time color.
		// JColorChooser returns null on cancel, and in that case nothing changes.
		final Color color;
		if ((color = JColorChooser.showDialog(dialog, dialog.dateTimeColorButton.getText(), JournalDao.getColorSetting(JournalDao.getUserConfig("medical.color.2")))) != null) {
			// The button gets the Color object, while the config and pendingColors both get the
			// same hex text from colorToHex.
			final String hex = JournalDao.colorToHex(color);
			dialog.dateTimeColorButton.setForeground(color);
			JournalDao.setUserConfig("medical.color.2", hex);
			dialog.pendingColors.put("medical.color.2", hex);
		}
	}

	/**
	 * Follows the same steps as chooseDateTimeColor, using key medical.color.3 and the background
	 * button.
	 */
	static void chooseBackgroundColor(final ColorSettingsDialog dialog) {
		final Color color;
		if ((color = JColorChooser.showDialog(dialog, dialog.backgroundColorButton.getText(), JournalDao.getColorSetting(JournalDao.getUserConfig("medical.color.3")))) != null) {
			final String hex = JournalDao.colorToHex(color);
			dialog.backgroundColorButton.setForeground(color);
			JournalDao.setUserConfig("medical.color.3", hex);
			dialog.pendingColors.put("medical.color.3", hex);
		}
	}

	/**
	 * Follows the same steps as chooseDateTimeColor, using key medical.color.4 and the appointment
	 * button.
	 */
	static void chooseAppointmentColor(final ColorSettingsDialog dialog) {
		final Color color;
		if ((color = JColorChooser.showDialog(dialog, dialog.appointmentColorButton.getText(), JournalDao.getColorSetting(JournalDao.getUserConfig("medical.color.4")))) != null) {
			final String hex = JournalDao.colorToHex(color);
			dialog.appointmentColorButton.setForeground(color);
			JournalDao.setUserConfig("medical.color.4", hex);
			dialog.pendingColors.put("medical.color.4", hex);
		}
	}
}
