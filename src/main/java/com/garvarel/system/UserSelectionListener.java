package com.garvarel.system;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows the conversation with the user selected in the message list and marks it read: the user
 * leaves messageCont (new messages) and gets the newest shown id in marker (opened), which is what
 * OptionCellRenderer colours by. ContactListRefresher fills messageCont and refreshes the pane.
 */
final class UserSelectionListener implements ListSelectionListener {

	private JList list;
	private HashMap marker;
	/**
	 * The frame's user map, handed over with the others; not read here.
	 */
	private HashMap userLookup;
	private Connection connection;
	private HashMap messageCont;
	private JEditorPane pane;
	private JTextField field;

	UserSelectionListener(JList list, HashMap marker, HashMap userLookup, Connection connection,
			HashMap messageCont, JEditorPane pane, JTextField field) {
		this.list = list;
		this.marker = marker;
		this.userLookup = userLookup;
		this.connection = connection;
		this.messageCont = messageCont;
		this.pane = pane;
		this.field = field;
	}

	@Override
	public final void valueChanged(ListSelectionEvent e) {
		// Only the last event of a change is handled; a cleared selection keeps the pane as it is.
		if (e.getValueIsAdjusting() || list.getSelectedValue() == null) {
			return;
		}
		String user = (String) list.getSelectedValue();
		long newestId = showConversation(connection, pane, user);
		if (newestId == Long.MIN_VALUE) {
			return;
		}
		marker.put(user, newestId);
		messageCont.remove(user);
		list.repaint();
		field.requestFocusInWindow();
	}

	private static final String CONVERSATION = "from system_message_user where "
			+ "(upper(system_user)=upper(current_user()) and upper(system_user_2)=upper(?)) or "
			+ "(upper(system_user)=upper(?) and upper(system_user_2)=upper(current_user()))";

	/**
	 * Newest message id between the current user and user, or -1 when there is none.
	 */
	static long newestMessageId(Connection connection, String user) {
		long newestId = -1L;
		try (PreparedStatement pst = connection.prepareStatement("select max(id) " + CONVERSATION)) {
			pst.setString(1, user);
			pst.setString(2, user);
			try (ResultSet rs = pst.executeQuery()) {
				if (rs.next() && rs.getObject(1) != null) {
					newestId = rs.getLong(1);
				}
			}
		} catch (SQLException e) {
		}
		return newestId;
	}

	/**
	 * Replaces the pane text with the messages between the current user and user, oldest first,
	 * one line each, and returns the newest id shown (-1 when there is none, Long.MIN_VALUE when the
	 * messages could not be read; the pane then shows the error).
	 */
	static long showConversation(Connection connection, JEditorPane pane, String user) {
		long newestId = -1L;
		pane.setText("");
		try (PreparedStatement pst = connection.prepareStatement("select * " + CONVERSATION + " order by id asc")) {
			pst.setString(1, user);
			pst.setString(2, user);
			try (ResultSet rs = pst.executeQuery()) {
				while (rs.next()) {
					newestId = rs.getLong("id");
					JournalDao.appendToPane(pane, JournalDao.formatTimestamp(rs.getTimestamp("created_date")) + "  "
							+ JournalDao.nullToEmpty(rs.getString("system_user")) + ": "
							+ JournalDao.nullToEmpty(rs.getString("message")) + "\n");
				}
			}
		} catch (SQLException e) {
			newestId = Long.MIN_VALUE;
			JournalDao.appendToPane(pane, JournalDao.getSqlErrorMessage(e) + "\n");
		}
		pane.setCaretPosition(pane.getDocument().getLength());
		return newestId;
	}
}
