/*
 * Builds the message window: a user list on the left, and a message view above an input row with
 * Send and Broadcast buttons. The constructor adds the frame to the shared openWindows map under
 * "Message". It opens its own database connection and passes that connection, the three widgets
 * and three empty maps to JournalDao.startMessageTimer. Enter in the input field and the Send
 * button both reach sendMessage, while Broadcast goes to MessageBroadcastListener.
 * MessageWindowListener later removes the map entry and releases the timer and connection, which
 * is why those fields are package-visible.
 */
package com.garvarel.system;

import java.awt.Dimension;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;

public final class MessageFrame extends JFrame
{
    /**
     * Map of open windows supplied by the caller; this frame adds itself under "Message" and
     * MessageWindowListener removes that key on a confirmed close.
     */
    HashMap openWindows = null;
    Connection connection = null;
    Timer refreshTimer = null;
    private HashMap userMap = null;
    private HashMap contactMap = null;
    private HashMap recipientMap = null;
	private JButton broadcastButton;
	private JScrollPane listScroll;
	private JScrollPane editorScroll;
	JTextField inputField;
	private JEditorPane messageEditor;
	private JButton sendButton;
	private JList userList;

	public MessageFrame(HashMap openWindows)
	{
		listScroll = new JScrollPane();
		userList = new JList();
		editorScroll = new JScrollPane();
		messageEditor = new JEditorPane();
		inputField = new JTextField();
		sendButton = new JButton();
		broadcastButton = new JButton();

		// Closing is left to MessageWindowListener, which disposes only after confirmation.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setMinimumSize(new Dimension(950, 500));
		addWindowListener(new MessageWindowListener(this));

		// Single selection means getSelectedValue in sendMessage names exactly one receiver.
		userList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listScroll.setViewportView(userList);
		editorScroll.setViewportView(messageEditor);
		inputField.addActionListener(new MessageInputListener(this));

		sendButton.setMnemonic('S');
		sendButton.setText("Send");
		sendButton.addActionListener(new MessageSendListener(this));
		broadcastButton.setMnemonic('B');
		broadcastButton.setText("Broadcast");
		broadcastButton.addActionListener(new MessageBroadcastListener(this));

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addGap(24, 24, 24)
					.addComponent(listScroll, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
					.addGap(18, 18, 18)
					.addGroup(layout.createParallelGroup(Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
							.addComponent(inputField, GroupLayout.DEFAULT_SIZE, 505, Short.MAX_VALUE)
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addComponent(sendButton)
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addComponent(broadcastButton)
							.addGap(3, 3, 3))
						.addComponent(editorScroll))
					.addGap(24, 24, 24))
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addGap(24, 24, 24)
					.addGroup(layout.createParallelGroup(Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
							.addComponent(editorScroll)
							.addGap(18, 18, 18)
							.addGroup(layout.createParallelGroup(Alignment.BASELINE)
								.addComponent(inputField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(sendButton)
								.addComponent(broadcastButton)))
						.addComponent(listScroll, GroupLayout.DEFAULT_SIZE, 452, Short.MAX_VALUE))
					.addGap(24, 24, 24))
			);

		// Default size; JournalDao.restoreFrameSize then uses the same "Message" key that
		// MessageWindowListener saves the size under.
		setSize(new Dimension(960, 530));
		setLocationRelativeTo(null);
		this.openWindows = openWindows;
		this.openWindows.put("Message", this);
		JournalDao.applyLogoIcon(this);
		setTitle("Message");
		JournalDao.restoreFrameSize(this, "Message");
		JournalDao.addMouseHandler(messageEditor);
        // The connection is opened before the timer starts because the timer is given it;
        // windowClosed stops the timer before closing this connection.
        connection = JournalDao.openConnection();
        userMap = new HashMap();
        contactMap = new HashMap();
        recipientMap = new HashMap();
        final Boolean createEditorKit;
        createEditorKit = false;
        refreshTimer = JournalDao.startMessageTimer(connection, userList, messageEditor, inputField, userMap, contactMap, recipientMap);
	}

	/**
	 * Inserts one row for the selected user. The input is cleared only after the generated key
	 * reads back a non-null created_date. If no row is inserted, no key is returned or the
	 * timestamp is null, the text stays so it can be sent again.
	 */
	final void sendMessage()
    {
		String receiver;
		String textMessage;

		// Nothing is sent when no user is selected or the text is blank; for example "   " trims
		// to empty and returns with the field unchanged.
		if ((receiver = (String) userList.getSelectedValue()) == null){ return; }
        textMessage = JournalDao.nullToEmpty(inputField.getText());
        if (textMessage.trim().isEmpty()){ return; }
        String queryString = "insert into system_message_user(system_user_2, message) values(?, ?)";

        try
        {
            // SQL errors from preparing, inserting or reading keys go to the catch below, which
            // shows the message and also leaves the text in place.
            try (PreparedStatement pst = JournalDao.prepareStatementWithKeys(queryString))
            {
            	pst.setString(1, receiver);
            	pst.setString(2, textMessage);

                if (pst.executeUpdate() > 0)
                {
                    try (ResultSet rs = pst.getGeneratedKeys())
                    {
                        if (rs.next())
                        {
                            long generatedId = rs.getLong(1);
                            if (JournalDao.getTimestamp(generatedId, "system_message_user", "created_date") != null)
                            {
                            	inputField.setText("");
                            	inputField.requestFocusInWindow();
                            }
                        }
                    }
                }
            }
        }
        catch (SQLException e){ JournalDao.showError(this, JournalDao.getSqlErrorMessage(e)); }
    }
}
