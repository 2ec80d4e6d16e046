package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.ListModel;

/**
 * Timer task of the message window. Each run reloads the list of system users, records the users
 * who sent a new message since the previous run in options and messageCont (user to newest
 * message id), and refreshes the pane when the selected user's conversation has grown.
 */
final class ContactListRefresher implements ActionListener {

	private JList list;
	private Connection connection;
	private JEditorPane pane;
	private List options;
	private HashMap messageCont;
	/**
	 * Newest id received from each sender at the previous run; null before the first run, which
	 * only takes the starting point, so older messages do not count as new.
	 */
	private HashMap lastIds = null;
	private String shownUser = "";
	private long shownId = -1L;

	ContactListRefresher(JList list, Connection connection, JEditorPane pane, ArrayList options,
			HashMap messageCont) {
		this.list = list;
		this.connection = connection;
		this.pane = pane;
		this.options = options;
		this.messageCont = messageCont;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Every system user except the current one, upper-cased as the renderer compares them.
		List names = new ArrayList();
		String sql = "select distinct upper(system_user) as name from system_contact where system_user is not null and upper(system_user)<>upper(current_user()) order by name asc";
		try (PreparedStatement pst = connection.prepareStatement(sql);
				ResultSet rs = pst.executeQuery()) {
			while (rs.next()) {
				names.add(rs.getString("name"));
			}
		} catch (SQLException ex) {
			return;
		}
		ListModel model = list.getModel();
		boolean same = model.getSize() == names.size();
		for (int i = 0; same && i < names.size(); i++) {
			same = names.get(i).equals(model.getElementAt(i));
		}
		if (!same) {
			Object selected = list.getSelectedValue();
			list.setListData(names.toArray());
			if (selected != null) {
				list.setSelectedValue(selected, true);
			}
		}

		sql = "select upper(system_user) as sender, max(id) as last_id from system_message_user where upper(system_user_2)=upper(current_user()) group by upper(system_user)";
		HashMap newestIds = new HashMap();
		try (PreparedStatement pst = connection.prepareStatement(sql);
				ResultSet rs = pst.executeQuery()) {
			while (rs.next()) {
				newestIds.put(rs.getString("sender"), rs.getLong("last_id"));
			}
		} catch (SQLException ex) {
			return;
		}
		if (lastIds != null) {
			for (Object sender : newestIds.keySet()) {
				Long previous = (Long) lastIds.get(sender);
				if (previous == null || previous < (Long) newestIds.get(sender)) {
					messageCont.put(sender, newestIds.get(sender));
					if (!options.contains(sender)) {
						options.add(sender);
					}
				}
			}
		}
		lastIds = newestIds;

		String selected = (String) list.getSelectedValue();
		if (selected != null) {
			long newestId = UserSelectionListener.newestMessageId(connection, selected);
			if (!selected.equals(shownUser) || newestId != shownId) {
				shownId = UserSelectionListener.showConversation(connection, pane, selected);
				shownUser = selected;
			}
			// The open conversation is being read, unless it could not be loaded.
			if (shownId != Long.MIN_VALUE) {
				messageCont.remove(selected);
			}
		}
		list.repaint();
	}
}
