/*
 * Starts the program in API mode on a free local port in a background thread, then checks the JSON
 * answers path by path. call() sends the admin credentials plus form fields as a POST, stores the
 * HTTP code in the shared status field and returns the parsed body, so status must be read right
 * after the call it belongs to. Fixture rows are written through JournalDao's connection with
 * insert(), which returns the generated id, and read back with value(). The server keeps running
 * for the whole class and is not stopped.
 */
package com.garvarel.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The JSON API started as "api DBPATH PORT" on a free loopback port, over
 * HTTP. The test fixture writes rows through the desktop's connection to the same database.
 */
public class ApiTest {

	/**
	 * Every request starts with these fields; call sites append more with "&".
	 */
	private static final String ADMIN = "username=admin&password=admin&privilege=admin";
	private static int port;
	/**
	 * Overwritten by each call, so it always holds the code of the latest request.
	 */
	private static int status;

	@BeforeClass
	public static void startApi() throws Exception {
		Path db = TestSupport.database();
		// Binding port 0 lets the system pick a free port; closing the socket releases it for the
		// API to use.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// startApi joins the server, as the program does, so it runs in its own thread.
		Thread api = new Thread(() -> Main.main(new String[] { "api", db.toString(), String.valueOf(port) }));
		// A daemon thread lets the JVM exit after the tests even though the server never returns.
		api.setDaemon(true);
		api.start();
		// Polls until a TCP connection succeeds, which shows the server is listening.
		TestSupport.waitFor("the API port", () -> {
			try (Socket s = new Socket("127.0.0.1", port)) {
				return true;
			} catch (Exception ex) {
				return false;
			}
		});
	}

	/** Sends the form as a POST (or a GET when form is null); status holds the HTTP status. */
	private static JSONObject call(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		// Writing a body with doOutput set makes the request a POST; without a form it stays a
		// GET.
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		status = c.getResponseCode();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// HttpURLConnection throws from getInputStream for error codes, so a status of 400 or more
		// reads the error stream instead.
		try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
			in.transferTo(body);
		}
		// The body is decoded as UTF-8 and must be a JSON object; anything else fails the cast.
		return (JSONObject) JSONValue.parse(body.toString("UTF-8"));
	}

	private static long insert(String sql, Object... values) throws SQLException {
		try (PreparedStatement ps = JournalDao.getConnection().prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			ps.executeUpdate();
			try (ResultSet rs = ps.getGeneratedKeys()) {
				// The statement must produce a generated key, since the first key is read without
				// checking next().
				rs.next();
				return rs.getLong(1);
			}
		}
	}

	private static String value(String sql, long id) throws SQLException {
		try (PreparedStatement ps = JournalDao.getConnection().prepareStatement(sql)) {
			ps.setLong(1, id);
			try (ResultSet rs = ps.executeQuery()) {
				// Gives null when no row matches, which the workflow checks below rely on.
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	private static long contact(String name, String sex) throws SQLException {
		// The fixed birth date and sex reappear in the contact label of the appointment list.
		return insert("insert into system_contact(name, date_of_birth, sex) values(?, ?, ?)", name,
				java.sql.Date.valueOf("1985-06-15"), sex);
	}

	/** Login, with the checks every call rests on: credentials, privilege, required fields. */
	@Test
	public void login() throws Exception {
		JSONObject ok = call("/login", ADMIN);
		assertEquals(200, status);
		assertEquals("admin", ok.get("login"));
		// The version field carries AppVersion.productName.
		assertEquals(AppVersion.productName, ok.get("version"));

		assertEquals("login", call("/login", "username=admin&password=wrong&privilege=admin").get("message"));
		assertEquals(403, status);

		// A user without any grant passes the login but not the privilege check.
		try (Statement st = JournalDao.getConnection().createStatement()) {
			// The user has no grants, so the password passes but the requested privilege is
			// refused.
			st.executeUpdate("create user if not exists apinurse password 'n'");
		}
		assertEquals("privilege", call("/login", "username=apinurse&password=n&privilege=profile").get("message"));
		assertEquals(403, status);

		// A missing or blank required field gives the default answer.
		JSONObject bad = call("/login", "username=admin&password=admin&privilege=%20");
		assertEquals(400, status);
		// The default answer is id 0, an empty message and status 400.
		assertEquals("{\"id\":0,\"message\":\"\",\"status\":400}", bad.toJSONString());
	}

	/** The contact is stored with the first category; contact_name is required. */
	@Test
	public void contactCreate() throws Exception {
		// The date and sex come from the form; is_supplier stays 0 and category_id is the first
		// contact category.
		JSONObject r = call("/contact/create", ADMIN + "&contact_name=Api%20Contact&date_of_birth=1990-02-03&sex=F");
		assertEquals(200, status);
		assertEquals("Api Contact", r.get("contact"));
		try (Statement st = JournalDao.getConnection().createStatement();
				ResultSet rs = st.executeQuery("select date_of_birth, sex, is_supplier, category_id from system_contact where name='Api Contact'")) {
			assertTrue(rs.next());
			assertEquals("1990-02-03", rs.getString(1));
			assertEquals("F", rs.getString(2));
			assertEquals(0, rs.getInt(3));
			assertEquals(JournalDao.findFirstId("contact_category"), rs.getLong(4));
		}
		// Credentials alone, without contact_name, give 400.
		call("/contact/create", ADMIN);
		assertEquals(400, status);
	}

	/** The user's own appointments of the date, with the contact label and state. */
	@Test
	public void appointmentList() throws Exception {
		long c = contact("List Patient", "F");
		// The stored workflow 'confirm' is listed as "Confirmed".
		long a = insert("insert into appointment(contact_id, order_date, order_time, order_type, workflow) values(?, ?, '08:00', 'Control', 'confirm')",
				c, java.sql.Date.valueOf("2024-05-02"));
		List list = (List) call("/appointment/list", ADMIN + "&date=2024-05-02").get("list");
		assertEquals(200, status);
		assertEquals(1, list.size());
		// Each row holds the appointment id, contact id, "name / birth date / sex" label, time,
		// type, a null, the state and another null.
		assertEquals(Arrays.asList(a, c, "List Patient / 1985-06-15 / F", "08:00", "Control", null, "Confirmed", null), list.get(0));
		assertEquals(0, ((List) call("/appointment/list", ADMIN + "&date=2024-05-03").get("list")).size());
	}

	/** The user's own medical template. */
	@Test
	public void appointmentTemplate() throws Exception {
		// The row is keyed by 'ADMIN' in upper case, while the login uses "admin".
		insert("insert into system_user_config(config_user, config_key, config_value) values('ADMIN', 'medical.template', ?)", "S:\nO:");
		assertEquals("S:\nO:", call("/appointment/template", ADMIN).get("template"));
		assertEquals(200, status);
	}

	/**
	 * A record added for the contact's appointment confirms it and is listed in
	 * the contact's history; wrong ids are refused.
	 */
	@Test
	public void medicalRecordAddAndGet() throws Exception {
		long c = contact("Record Patient", "M");
		long a = insert("insert into appointment(contact_id, order_date) values(?, ?)", c, java.sql.Date.valueOf("2024-05-04"));
		long other = insert("insert into appointment(contact_id, order_date) values(?, ?)", contact("Other", "M"), java.sql.Date.valueOf("2024-05-04"));
		// The string ends with "appointment_id=", so each call appends the id it is testing.
		String fields = ADMIN + "&contact_id=" + c + "&record=BP%20120%2F80&date=2024-06-01&appointment_id=";

		// An appointment that belongs to another contact gives "mismatch" with 412.
		assertEquals("mismatch", call("/medical/record/add", fields + other).get("message"));
		assertEquals(412, status);
		// Contact id 0 gives "contact" with 412; the still-null workflow shows that neither
		// refused call changed the appointment.
		assertEquals("contact", call("/medical/record/add", fields.replace("contact_id=" + c, "contact_id=0") + a).get("message"));
		assertEquals(412, status);
		assertEquals(null, value("select workflow from appointment where id=?", a));

		// JSON integers parse as Long, hence 1L.
		assertEquals(1L, call("/medical/record/add", fields + a).get("add"));
		assertEquals(200, status);
		assertEquals("confirm", value("select workflow from appointment where id=?", a));
		// The date field is stored as the record's schedule_next.
		assertEquals("2024-06-01", value("select schedule_next from medical_record where contact_id=?", c));

		String html = (String) call("/medical/record/get", ADMIN + "&contact_id=" + c).get("record");
		assertEquals(200, status);
		assertTrue(html, html.contains("BP 120/80") && html.contains("Data: 1"));
		// A non-numeric contact id gives 412.
		call("/medical/record/get", ADMIN + "&contact_id=x");
		assertEquals(412, status);
	}

	/** The check-up of a sales order, with reference name, unit, range and mark. */
	@Test
	public void medicalCheckUpGet() throws Exception {
		long c = contact("Check Patient", "F");
		long order = insert("insert into sale_order(contact_id, workflow) values(?, 'confirm')", c);
		long checkUp = insert("insert into medical_check_up(order_id) values(?)", order);
		long result = insert("insert into medical_check_up_result(check_up_id, name) values(?, 'Blood')", checkUp);
		insert("insert into medical_check_up_result_line(check_up_result_id, name, result, report, report_2) values(?, 'HB', '11.2', 1, 1)", result);
		insert("insert into medical_check_up_reference(name, name_2, unit, standard_2, standard_3) values('HB', 'Hemoglobin', 'g/dL', '12-16', '13-17')");
		String html = (String) call("/medical/checkup/get", ADMIN + "&contact_id=" + c).get("record");
		assertEquals(200, status);
		// The label joins "MCU", the database's yyyyMMdd form of created_date, and the check-up
		// id.
		String day = value("select formatdatetime(created_date, 'yyyyMMdd') from medical_check_up where id=?", checkUp);
		assertTrue(html, html.contains("Medical Check-Up: MCU" + day + checkUp + "<br>"));
		assertTrue(html, html.contains("User: ADMIN - ADMIN"));
		// For this female contact the row shows the 12-16 range stored in standard_2 and flags the
		// value 11.2 with "*".
		assertTrue(html, html.contains("<td>Hemoglobin</td><td align='right'>11.2 *</td><td>&nbsp;&nbsp;&nbsp;g/dL</td><td>12-16</td>"));
	}

	/** Any other path answers the default 400. */
	@Test
	public void otherPaths() throws Exception {
		// The body's status is parsed as a Long, hence 400L, and it matches the HTTP code.
		assertEquals(400L, call("/", null).get("status"));
		assertEquals(400, status);
		call("/no/such/path", null);
		assertEquals(400, status);
	}
}
