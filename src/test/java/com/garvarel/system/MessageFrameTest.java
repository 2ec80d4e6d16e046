/*
 * Exercises MessageFrame against a database with a user BOB. The message refresh interval is set
 * to "1", so the user list and the conversation pane refill on their own, and the tests wait for
 * them to change rather than refreshing by hand. One test replies to a message and the other
 * broadcasts; both check the system_message_user rows that are written.
 */
package com.garvarel.system;

import static com.garvarel.system.TestSupport.count;
import static com.garvarel.system.TestSupport.insert;
import static com.garvarel.system.TestSupport.answer;
import static com.garvarel.system.TestSupport.button;
import static com.garvarel.system.TestSupport.find;
import static com.garvarel.system.TestSupport.onEdt;
import static com.garvarel.system.TestSupport.press;
import static com.garvarel.system.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import javax.swing.JEditorPane;
import javax.swing.JList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Messages to one user or to all, in a list the timer keeps fresh. */
public class MessageFrameTest {

	private MessageFrame frame;
	/**
	 * Found as the first JList and JEditorPane in the frame, which the tests treat as the user
	 * list and the conversation.
	 */
	private JList users;
	private JEditorPane pane;

	@Before
	public void open() throws Exception {
		TestSupport.database();
		// Runs before every test, so the check keeps a single BOB contact.
		if (count("select count(*) from system_contact where system_user='BOB'") == 0) {
			insert("insert into system_contact(category_id, name, system_user) values(1, 'BOB - BOB', 'BOB')");
		}
		JournalDao.saveConfigValue("automatic_refresh_interval_message", "1");
		frame = onEdt(() -> new MessageFrame(new HashMap()));
		users = find(frame, JList.class, l -> true);
		pane = find(frame, JEditorPane.class, p -> true);
		// The timer fills the list; tests start only once it holds exactly BOB.
		waitFor("the user list", () -> users.getModel().getSize() == 1 && "BOB".equals(users.getModel().getElementAt(0)));
	}

	@After
	public void close() throws Exception {
		OrderFixture.disposeDialogs();
		onEdt(() -> {
			frame.dispose();
			return null;
		});
	}

	@Test
	public void aMessageGoesToTheSelectedUserAndTheConversationRefreshes() throws Exception {
		// Column order as the pane reads it: system_user is the sender ("BOB: Lunch?") and
		// system_user_2 the receiver.
		insert("insert into system_message_user(system_user, system_user_2, message) values('BOB', 'ADMIN', 'Lunch?')");
		onEdt(() -> {
			users.setSelectedValue("BOB", true);
			return null;
		});
		waitFor("BOB's message", () -> pane.getText().contains("BOB: Lunch?"));
		onEdt(() -> {
			frame.inputField.setText("Yes, at noon");
			button(frame, "Send").doClick();
			return null;
		});
		// Send empties the field at once, within the same event-thread task.
		assertEquals("", frame.inputField.getText());
		assertEquals(1L, count("select count(*) from system_message_user where system_user_2='BOB' and message='Yes, at noon'"));
		waitFor("the answer in the conversation", () -> pane.getText().contains(": Yes, at noon"));
	}

	@Test
	public void aBroadcastGoesToEveryUser() throws Exception {
		onEdt(() -> {
			frame.inputField.setText("Meeting at 3");
			return null;
		});
		press(button(frame, "Broadcast"));
		// Broadcast first asks for confirmation, answered with Yes.
		answer("Yes");
		waitFor("the field to clear", () -> frame.inputField.getText().isEmpty());
		// BOB's copy carries reference '1', and the sender ADMIN gets a copy too.
		assertEquals(1L, count("select count(*) from system_message_user where system_user_2='BOB' and message='Meeting at 3' and reference='1'"));
		assertEquals(1L, count("select count(*) from system_message_user where system_user_2='ADMIN' and message='Meeting at 3'"));
	}
}
