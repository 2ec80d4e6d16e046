package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

final class MessageBroadcastListener implements java.awt.event.ActionListener
{
	private MessageFrame messageFrame;

	MessageBroadcastListener(MessageFrame messageFrame)
	{
		this.messageFrame = messageFrame;
	}

	/**
	 * Sends the input text to every system user after confirmation. Blank text is ignored before
	 * the user is asked.
	 */
	public final void actionPerformed(ActionEvent e)
	{
		String textMessage;

		textMessage = JournalDao.nullToEmpty(messageFrame.inputField.getText());
		if (textMessage.trim().isEmpty()){ return; }
		if (JournalDao.confirmContinue(messageFrame) == 0)
		{
			List<String> lu = JournalDao.listSystemUsers();
			List<String> failedUsers = new ArrayList<>();
			for(String nextSystemUser : lu)
			{
				String queryString = "insert into system_message_user(system_user_2, message, reference) values(?, ?, ?)";

				// Each user gets a separate insert. An SQL error for one user does not stop the
				// loop; the user is told which users were not reached and the field below is kept.
				try
				{
					try (PreparedStatement pst = JournalDao.prepareStatementWithKeys(queryString))
					{
						pst.setString(1, nextSystemUser);
						pst.setString(2, textMessage);
						// Every broadcast row gets reference "1", while sendMessage leaves the
						// reference unset.
						pst.setString(3, "1");
						pst.executeUpdate();
					}
				}
				catch (SQLException ex) { failedUsers.add(nextSystemUser); }
			}
			if (!failedUsers.isEmpty())
			{
				JournalDao.showError(messageFrame, "Message could not be saved for: " + String.join(", ", failedUsers));
				return;
			}
			messageFrame.inputField.setText("");
			messageFrame.inputField.requestFocusInWindow();
		}
	}
}
