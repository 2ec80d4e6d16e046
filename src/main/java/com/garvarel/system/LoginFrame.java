/*
 * Builds the login window, which gathers credentials and holds the database configuration,
 * database creation, help, font-size and language controls. Each button and box gets its own
 * listener object that receives this frame. The listeners read the package-private fields
 * (usernameField, passwordField, rememberCheckBox, fontSizeBox, languageBox) and set the
 * fontSizeChanged and focusMovedToPassword flags. The constructor builds the form, fills the boxes
 * and ends with applyStoredSettings, which ConfigureActionListener calls again after saving a new
 * path. mainClass is the window class created after a successful login.
 */
package com.garvarel.system;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

public class LoginFrame extends JFrame {

    /**
     * Creates new form LoginFrame
     */
    public LoginFrame(String appTitle, Class mainClass) {
	JournalDao.scaleUiFonts();
	initComponents();
	// Replaces the "Application" text set in initComponents.
	applicationLabel.setText("System");
	JournalDao.setCredentials(AppVersion.aboutText,
		"\nMaximum number of items is set to 10 and some other features may be limited.\n");
	JournalDao.applyLogoIcon(this);
	// Pressing Enter in either field triggers the login button. The login listener then ignores
	// the press if either field is empty.
	JournalDao.bindEnterToButton(usernameField, loginButton);
	JournalDao.bindEnterToButton(passwordField, loginButton);
	// appTitle must be set before the applyStoredSettings call at the end, because that call
	// builds the window title from it.
	this.appTitle = appTitle;
	this.mainClass = mainClass;
	String fontSize;
	// An empty setting, for example on first run, falls back to "Default", which is one of the
	// four items added below.
	fontSize = JournalDao.loadSetting("font_size");
	if (fontSize.isEmpty()) {
	    fontSize = "Default";
	}
	// The font-size listener is already registered, so adding the first item (which selects it)
	// and then selectComboText can fire it. Filling the box can therefore save font_size, or show
	// its save error, while the frame is being built.
	this.fontSizeBox.removeAllItems();
	this.fontSizeBox.addItem("Default");
	this.fontSizeBox.addItem("Small");
	this.fontSizeBox.addItem("Large");
	this.fontSizeBox.addItem("Extra Large");
	JournalDao.selectComboText(fontSizeBox, fontSize);
	// English is the only entry. Its listener changes the default locale only if JournalDao.cache
	// holds a Locale under "English".
	this.languageBox.removeAllItems();
	this.languageBox.addItem("English");
	this.languageBox.setSelectedIndex(0);
	// Sets the plain title first. applyStoredSettings replaces it with the title plus the database
	// detail when a database path is stored.
	this.setTitle(appTitle);
	applyStoredSettings();
    }

    /**
     * Re-reads the stored database path and the remembered user name. Login is disabled first and
     * enabled again only for a non-empty path. With no path, the title and the path given to
     * JournalDao are left as they were. A remembered name is only ever filled in, never cleared.
     */
    final void applyStoredSettings() {
	String databasePath;

	loginButton.setEnabled(false);
	databasePath = JournalDao.loadDatabaseSetting();
	if (!databasePath.isEmpty()) {
	    loginButton.setEnabled(true);
	    JournalDao.setDatabasePath(databasePath);
	    this.setTitle(JournalDao.labelWithDetail(appTitle, databasePath));
	}
	String username;
	username = JournalDao.nullToEmpty(JournalDao.loadSetting("remember"));
	username = username.trim();
	if (username.length() > 0) {
	    this.rememberCheckBox.setSelected(true);
	    this.usernameField.setText(username);
	    // This request can run before the frame is visible. LoginWindowFocusListener also moves
	    // focus to the password field when the window first gains focus.
	    this.passwordField.requestFocus();
	}
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

	loginButton = new JButton();
	configureButton = new JButton();
	helpButton = new JButton();
	createDatabaseButton = new JButton();
	usernameLabel = new JLabel();
	usernameField = new JTextField();
	passwordLabel = new JLabel();
	passwordField = new JPasswordField();
	applicationLabel = new JLabel();
	separator = new JSeparator();
	fontSizeLabel = new JLabel();
	fontSizeBox = new JComboBox<>();
	languageBox = new JComboBox<>();
	rememberCheckBox = new JCheckBox();

	// Closing the login window ends the application. The dispose call after a successful login
	// does not, because it raises no window-closing event.
	setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
	setResizable(false);
	// The zero size is replaced by the setSize call at the end of this method.
	setSize(new Dimension(0, 0));
	addWindowFocusListener(new LoginWindowFocusListener(this));

	loginButton.setMnemonic('L');
	loginButton.setText("Login");
	loginButton.setName(""); // NOI18N
	loginButton.addActionListener(new LoginActionListener(this));

	configureButton.setMnemonic('C');
	configureButton.setText("Configure");
	configureButton
		.addActionListener(new ConfigureActionListener(this));

	helpButton.setMnemonic('H');
	helpButton.setText("Help");
	helpButton.setName(""); // NOI18N
	helpButton.addActionListener(new HelpActionListener(this));

	createDatabaseButton.setMnemonic('D');
	createDatabaseButton.setText("Create Database");
	createDatabaseButton
		.addActionListener(new CreateDatabaseActionListener(this));

	usernameLabel.setDisplayedMnemonic('U');
	usernameLabel.setLabelFor(usernameField);
	usernameLabel.setText("Username");

	passwordLabel.setDisplayedMnemonic('P');
	passwordLabel.setLabelFor(passwordField);
	passwordLabel.setText("Password");

	applicationLabel.setFont(
		applicationLabel.getFont().deriveFont(
			applicationLabel.getFont().getStyle() | Font.BOLD));
	applicationLabel.setText("Application");

	fontSizeLabel.setDisplayedMnemonic('F');
	fontSizeLabel.setLabelFor(fontSizeBox);
	fontSizeLabel.setText("Font Size");

	// These listeners are attached before the constructor fills the two boxes, so they also see
	// the selections made while filling them.
	fontSizeBox.addActionListener(new FontSizeActionListener(this));

	languageBox.addActionListener(new LanguageActionListener(this));

	rememberCheckBox.setMnemonic('R');
	rememberCheckBox.setText("Remember Me");

	GroupLayout layout = new GroupLayout(getContentPane());
	getContentPane().setLayout(layout);

	// Uses 24-pixel side margins. The font row keeps the size box at 150 and stretches the
	// language box. The button row stretches Configure from 128 and fixes Create Database at 180
	// and Help at 120. In the credential rows, a column of labels sits beside the fields, and the
	// remember box is pushed to the right edge.
	layout.setHorizontalGroup(
		layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout
				.createSequentialGroup().addGap(24, 24, 24)
				.addGroup(layout.createParallelGroup(
					GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addComponent(fontSizeLabel)
						.addGap(18, 18, 18)
						.addComponent(fontSizeBox,
							GroupLayout.PREFERRED_SIZE,
							150,
							GroupLayout.PREFERRED_SIZE)
						.addGap(18, 18, 18).addComponent(
							languageBox,
							0,
							GroupLayout.DEFAULT_SIZE,
							Short.MAX_VALUE))
					.addGroup(layout.createSequentialGroup()
						.addComponent(configureButton,
							GroupLayout.DEFAULT_SIZE,
							128, Short.MAX_VALUE)
						.addPreferredGap(
							LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(createDatabaseButton,
							GroupLayout.PREFERRED_SIZE,
							180,
							GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(
							LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(helpButton,
							GroupLayout.PREFERRED_SIZE,
							120,
							GroupLayout.PREFERRED_SIZE))
					.addComponent(applicationLabel,
						GroupLayout.Alignment.TRAILING,
						GroupLayout.DEFAULT_SIZE,
						GroupLayout.DEFAULT_SIZE,
						Short.MAX_VALUE)
					.addComponent(separator,
						GroupLayout.Alignment.TRAILING)
					.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(
							GroupLayout.Alignment.LEADING)
							.addComponent(passwordLabel)
							.addComponent(usernameLabel))
						.addGap(18, 18, 18).addGroup(layout
							.createParallelGroup(
								GroupLayout.Alignment.LEADING)
							.addComponent(usernameField)
							.addComponent(passwordField)
							.addGroup(layout
								.createSequentialGroup()
								.addComponent(loginButton)
								.addPreferredGap(
									LayoutStyle.ComponentPlacement.RELATED,
									GroupLayout.DEFAULT_SIZE,
									Short.MAX_VALUE)
								.addComponent(rememberCheckBox)))))
				.addGap(24, 24, 24)));

	// Rows run top to bottom: title label, username, password, login with remember box, a 10-pixel
	// separator, the button row, the font row, then a gap of 0 to 32 pixels that absorbs spare
	// height.
	layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addGroup(layout.createSequentialGroup().addGap(24, 24,
			24)
			.addComponent(applicationLabel).addGap(18, 18, 18)
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(usernameLabel).addComponent(
					usernameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
					GroupLayout.PREFERRED_SIZE))
			.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(passwordLabel).addComponent(
					passwordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
					GroupLayout.PREFERRED_SIZE))
			.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(loginButton)
				.addComponent(rememberCheckBox))
			.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(separator,
				GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(
				layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(configureButton).addComponent(
						createDatabaseButton)
					.addComponent(helpButton))
			.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(fontSizeLabel).addComponent(
					fontSizeBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
					GroupLayout.PREFERRED_SIZE)
				.addComponent(languageBox, GroupLayout.PREFERRED_SIZE,
					GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
			.addGap(0, 32, Short.MAX_VALUE)));

	// The final fixed size of 510x330, centred on the screen.
	setSize(new Dimension(510, 330));
	setLocationRelativeTo(null);
    }

    /**
     * The base title. applyStoredSettings adds the database detail to it.
     */
    private String appTitle = null;
    Class mainClass = null;
    /**
     * Set by FontSizeActionListener after it shows a save error, so that error appears only once
     * per frame.
     */
    boolean fontSizeChanged = false;
    /**
     * Set by LoginWindowFocusListener once it has moved focus to the password field, so later
     * focus gains leave focus where the user put it.
     */
    boolean focusMovedToPassword = false;

    private JButton configureButton;
    private JButton createDatabaseButton;
    JComboBox fontSizeBox;
    private JLabel fontSizeLabel;
    private JButton helpButton;
    private JSeparator separator;
    JComboBox languageBox;
    private JButton loginButton;
    private JLabel applicationLabel;
    private JLabel passwordLabel;
    JPasswordField passwordField;
    JCheckBox rememberCheckBox;
    private JLabel usernameLabel;
    JTextField usernameField;
}
