package com.garvarel.system;
import java.awt.Color;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

// Shared fields and the database, medical-record and HTTP request helpers.
public class AppHelper {
	public static final String[] labels;

	public static final String[] categoryNames;

	public static final Vector rows;

	public static final LinkedHashMap lookup;

	public static final List allPrivileges;

	private static String[] licenseTypes = {
		"DEVELOPMENT", "FREE", "EVENT", "SPECIAL"};

	public static final LinkedHashMap cache = new LinkedHashMap();

	private static String defaultText;

	private static String[] tableNames;

	private static String[] cachedKeys;

	private static String[] cachedNames;

	private static String[] appointmentFields;

	private static void closeQuietly(Connection connection) {
		if (connection == null) {
			return;
		}
		try {
			connection.close();
		}
		catch (Exception exception) {
		}
	}

	private static void sendEmptyBadRequest(HttpServletResponse response) {
		JsonResponse json = new JsonResponse(400, "");
		json.write2(response);
	}

	private static void sendForbidden(HttpServletResponse response, String message) {
		JsonResponse json = new JsonResponse(403, message);
		json.write2(response);
	}

	private static void sendPreconditionFailed(HttpServletResponse response,
											   String message) {
		JsonResponse json = new JsonResponse(412, message);
		json.write2(response);
	}

	// Returns null after answering 400 when the request lacks the required parameters.
	private static RequestParams validateRequest(HttpServletRequest request,
												 HttpServletResponse response,
											 	 String[] requiredParams) {
		RequestParams params = new RequestParams(request, requiredParams, tableNames);
		if (!params.isValid()) {
			sendEmptyBadRequest(response);
			return null;
		}
		return params;
	}

	private static String escapeHtml(String text) {
		String value = String.valueOf(text);
		StringBuilder builder = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': builder.append("&amp;"); break;
				case '<': builder.append("&lt;"); break;
				case '>': builder.append("&gt;"); break;
				case '"': builder.append("&quot;"); break;
				case '\'': builder.append("&#39;"); break;
				default: builder.append(c);
			}
		}
		return builder.toString();
	}

	private static long findFirstId(Connection connection, String tableName) {
		long id = 0;
		String sql = "select id " +
			"from " + spacesToUnderscores(tableName) +
			" order by id asc " +
			"limit 1";
		try {
			PreparedStatement statement = connection.prepareStatement(sql);
			try {
				ResultSet resultSet = statement.executeQuery();
				try {
					if (resultSet.next()) {
						id = resultSet.getLong("id");
					}
				}
				finally {
					if (resultSet != null) {
						resultSet.close();
					}
				}
			}
			catch (SQLException exception) {
			}
			finally {
				if (statement != null) {
					statement.close();
				}
			}
		}
		catch (SQLException exception) {
		}
		return id;
	}

	private static String getConfigValue(Connection connection, String key) {
		String value = "";
		String sql = "select config_value from system_config " +
				  	 "where config_key=? order by id desc";
		try {
			PreparedStatement statement = connection.prepareStatement(sql);
			try {
				statement.setString(1, key);
				ResultSet resultSet = statement.executeQuery();
				try {
					if (resultSet.next()) {
						value = nullToEmpty(resultSet.getString("config_value"));
					}
				}
				finally {
					if (resultSet != null) {
						resultSet.close();
					}
				}
			}
			catch (SQLException exception) {
			}
			finally {
				if (statement != null) {
					statement.close();
				}
			}
		}
		catch (SQLException exception) {
		}
		return value;
	}

	private static String getConfigOrDefault(Connection connection, String key,
											 String defaultValue) {
		String value = getConfigValue(connection, key).trim();
		return value.isEmpty() ? defaultValue : value;
	}

	private static String getContactName(Connection connection, long contactId,
										 boolean nameOnly) {
		String value = "";
		String sql = "select name, date_of_birth, sex " +
					  "from system_contact where active=1 and id=?";
		try {
			PreparedStatement statement = connection.prepareStatement(sql);
			try {
				statement.setLong(1, contactId);
				ResultSet resultSet = statement.executeQuery();
				try {
					while (resultSet.next()) {
						String name = nullToEmpty(resultSet.getString(1));
						String birthDate = nullToEmpty(resultSet.getString(2));
						String gender = nullToEmpty(resultSet.getString(3));
						if (getConfigOrDefault(connection, "module_medical",
											   "1").equals("1")) {
							value = String.format("%s / %s / %s", name, birthDate,
												  gender);
						} else {
							value = String.format("%s", name);
						}
						if (nameOnly) {
							value = name;
						}
					}
				}
				finally {
					if (resultSet != null) {
						resultSet.close();
					}
				}
			}
			catch (SQLException exception) {
			}
			finally {
				if (statement != null) {
					statement.close();
				}
			}
		}
		catch (SQLException exception) {
		}
		return value;
	}

	// True when the user satisfies a rule named like the required role, or the registry's admin rule.
	private static boolean hasPrivilege(Connection connection, String userName,
										String requiredRole) {
		String user = userName;
		Connection db = connection;
		List roles = new ArrayList();
		if (db != null) {
			for (Iterator i = AccessRuleRegistry.allGroups.iterator(); i.hasNext();) {
				AccessRule rule = (AccessRule) i.next();
				if (rule.isSatisfied(db, user)) {
					roles.add(rule.toString());
				}
			}
		}
		return roles.contains(requiredRole) ||
			   AccessRuleRegistry.admin.isSatisfied(connection, userName);
	}

	private static String getUserConfigValue(Connection connection, String key) {
		String value = "";
		String sql = "select config_value from system_user_config " +
	                 "where upper(config_user)=upper(current_user) " +
					 "and upper(config_key)=upper(?) order by id desc";
		try {
			PreparedStatement statement = connection.prepareStatement(sql);
			try {
				statement.setString(1, key);
				ResultSet resultSet = statement.executeQuery();
				try {
					if (resultSet.next()) {
						value = nullToEmpty(resultSet.getString(1)).trim();
					}
				}
				finally {
					if (resultSet != null) {
						resultSet.close();
					}
				}
			}
			catch (SQLException exception) {
			}
			finally {
				if (statement != null) {
					statement.close();
				}
			}
		}
		catch (SQLException exception) {
		}
		return value;
	}

	private static String getContactField(Connection connection, String fieldName) {
		String value = "";
		String sql = "select " + spacesToUnderscores(fieldName) +
		" from system_contact where upper(system_user)=upper(current_user)" +
					  " order by id asc";
		try {
			Statement statement = connection.createStatement();
			try {
				ResultSet resultSet = statement.executeQuery(sql);
				try {
					if (resultSet.next()) {
						value = nullToEmpty(resultSet.getString(1)).trim();
					}
				} finally {
					if (resultSet != null) {
						resultSet.close();
					}
				}
			}
			catch (SQLException exception) {
			}
			finally {
				if (statement != null) {
					statement.close();
				}
			}
		}
		catch (SQLException exception) {
		}
		return value;
	}

	// The user's own template setting, else the contact's config_2 column.
	private static String getMedicalTemplate(Connection connection) {
		String template = getUserConfigValue(connection, "medical.template");
		if (template.isEmpty()) {
			template = getContactField(connection, "config_2");
		}
		return template;
	}

	private static String buildMedicalRecordsHtml(Connection connection,
												  String userName,
												  long contactId) {
		String color1 =	colorToHex(decodeColor(getUserConfigValue(connection,
								   "medical.color.1"), Color.BLACK));
		String color2 =	colorToHex(decodeColor(getUserConfigValue(connection,
								   "medical.color.2"), Color.BLACK));
		String color3 =	colorToHex(decodeColor(getUserConfigValue(connection,
								   "medical.color.3"), Color.WHITE));
		String color4 =	colorToHex(decodeColor(getUserConfigValue(connection,
								   "medical.color.4"), Color.BLACK));
		String text = "<html><body>" +
		 "<font color='" + color1 + "'>" +
		 "<b>" + "Medical Records" + "</b>" + "</font>" +
		 "<hr>";
		int counter = 0;
		String sql = "select * from medical_record " +
					  "where contact_id=? order by created_date desc";
		try {
			PreparedStatement statement = connection.prepareStatement(sql);
			try {
				statement.setLong(1, contactId);
				ResultSet resultSet = statement.executeQuery();
				try {
					while (resultSet.next()) {
						String createdDate = resultSet.getString("created_date");
						String scheduleNext = nullToEmpty(resultSet.getString("schedule_next"));
						String record = resultSet.getString("record");
						String systemUser = resultSet.getString("system_user");
						text += String.format("<font color='" + color2 + "'>" + "<b>" + "%s" + "</b>" + "</font>" + "<br>" + "<b>" + "%s" + "</b>" + "<br>" + "%s" +
						"<font color='" + color4 + "'>" + "<i>" + "<b>" + "%s" + "</b>" +	"</i>" + "</font>" + "<hr>" + "<br>",
						escapeHtml(createdDate), escapeHtml(systemUser),
						"<pre style='background-color: " + color3 + ";'>" + escapeHtml(record) + "</pre>",
						escapeHtml(scheduleNext));
						counter++;
					}
				}
				finally {
					if (resultSet != null) {
						resultSet.close();
					}
				}
			}
			catch (SQLException exception) {
			}
			finally {
				if (statement != null) {
					statement.close();
				}
			}
		} catch (SQLException e) {
		}
		text += "Data: " + counter;
		if (counter > 0) {
			text += "<hr>" + "Record Generated by " + escapeHtml(nullToEmpty(userName).toUpperCase()) +
					" on " + currentTimestampText() + " (" + escapeHtml(AppVersion.productName) + ")" +
					"<br>";
		}
		text += "</body></html>";
		return text;
	}

	// Skips empty records and records left unchanged from the template;
	// confirms the appointment once the record is stored.
	private static int insertMedicalRecord(Connection connection, String userName,
										   long contactId, long appointmentId,
										   String record, String nextVisitDate) {
		String text = nullToEmpty(record);
		if (text.isEmpty() ||
			text.equalsIgnoreCase(getMedicalTemplate(connection).trim())) {
			return 0;
		}
		int result = 0;
		String sql = "insert into medical_record(contact_id, system_user, " +
				     "schedule_next, record, department_id) values(?, ?, ?, ?,?)";
		try {
			PreparedStatement statement = connection.prepareStatement(sql);
			try {
				Date nextDate = null;
				try {
					nextDate = Date.valueOf(nextVisitDate);
				} catch (Exception exception) {
				}
				statement.setLong(1, contactId);
				statement.setString(2, userName);
				statement.setDate(3, nextDate);
				statement.setString(4, text);
				statement.setLong(5, findFirstId(connection, "medical_department"));
				result = statement.executeUpdate();
				if (result > 0) {
					updateWorkflow(connection, "appointment", appointmentId, "confirm");
				}
			}
			catch (Exception exception) {
			}
			finally {
				if (statement != null) {
					statement.close();
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	public static void sendBadRequest(HttpServletResponse response) {
		sendEmptyBadRequest(response);
	}

	public static void handleLogin(HttpServletRequest request,
								   HttpServletResponse response) {
		RequestParams params = validateRequest(request, response, cachedKeys);
		if (params == null) {
			return;
		}
		String login = params.getParam("username");
		String password = params.getParam("password");
		String privilege = params.getParam("privilege");
		Connection connection = openConnection(login, password);
		if (connection == null) {
			sendForbidden(response, "login");
			return;
		}
		if (hasPrivilege(connection, login, privilege)) {
			closeQuietly(connection);
			JsonResponse json = new JsonResponse();
			json.put("login", login);
			json.put("version", AppVersion.productName);
			json.write2(response);
			return;
		}
		closeQuietly(connection);
		sendForbidden(response, "privilege");
	}

	public static void handleCreateContact(HttpServletRequest request,
										   HttpServletResponse response) {
		RequestParams params = validateRequest(request, response, cachedNames);
		if (params == null) {
			return;
		}
		String login = params.getParam("username");
		String password = params.getParam("password");
		String privilege = params.getParam("privilege");
		String contactName = params.getParam("contact_name");
		String birthDate = nullToEmpty(params.getParam("date_of_birth")).trim();
		String sex = params.getParam("sex").trim();
		String identification = params.getParam("identification").trim();
		String address = params.getParam("address").trim();
		String city = params.getParam("city").trim();
		String zip = params.getParam("zip").trim();
		String region = params.getParam("administrative").trim();
		String phone = params.getParam("phone").trim();
		String mobile = params.getParam("mobile").trim();
		String email = params.getParam("email").trim();
		String website = params.getParam("website").trim();
		String note = params.getParam("note").trim();
		String placeOfBirth = params.getParam("place_of_birth").trim();
		String title = params.getParam("title").trim();
		Connection connection = openConnection(login, password);
		if (connection == null) {
			sendForbidden(response, "login");
			return;
		}
		if (hasPrivilege(connection, login, privilege)) {
			String createdContact = "";
			String sql = "insert into system_contact(name, date_of_birth, sex, " +
					     "identification, address, city, zip, administrative, phone, " +
					     "mobile, email, website, note, is_supplier, place_of_birth, " +
						 "title, category_id) " +
					     "values " +
					     "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
			try {
				PreparedStatement statement = connection.prepareStatement(sql);
				try {
					statement.setString(1, contactName);
					if (birthDate.isEmpty()) {
						statement.setDate(2, null);
					}
					else {
						statement.setDate(2, Date.valueOf(birthDate));
					}
					statement.setString(3, sex);
					statement.setString(4, identification);
					statement.setString(5, address);
					statement.setString(6, city);
					statement.setString(7, zip);
					statement.setString(8, region);
					statement.setString(9, phone);
					statement.setString(10, mobile);
					statement.setString(11, email);
					statement.setString(12, website);
					statement.setString(13, note);
					statement.setInt(14, 0);
					statement.setString(15, placeOfBirth);
					statement.setString(16, title);
					statement.setLong(17, findFirstId(connection, "contact_category"));
					statement.executeUpdate();
					createdContact = contactName;
				}
				catch (Exception exception) {
				}
				finally {
					if (statement != null) {
						statement.close();
					}
				}
			}
			catch (Exception exception) {
			}
			finally {
				closeQuietly(connection);
			}
			JsonResponse json = new JsonResponse();
			json.put("contact", createdContact);
			json.put("version", AppVersion.productName);
			json.write2(response);
			return;
		}
		closeQuietly(connection);
		sendForbidden(response, "privilege");
	}

	public static void handleGet(HttpServletRequest request,
								 HttpServletResponse response) {
		RequestParams params = validateRequest(request, response, appointmentFields);
		if (params == null) {
			return;
		}
		String login = params.getParam("username");
		String password = params.getParam("password");
		String privilege = params.getParam("privilege");
		String date = nullToEmpty(params.getParam("date")).trim();
		Connection connection = openConnection(login, password);
		if (connection == null) {
			sendForbidden(response, "login");
			return;
		}
		if (hasPrivilege(connection, login, privilege)) {
			List appointments = new ArrayList();
			String sql = "select * from appointment where upper(system_user)=upper(?) " +
						 "AND order_date=? order by order_time asc";
			try {
				PreparedStatement statement = connection.prepareStatement(sql);
				try {
					statement.setString(1, login);
					if (date.isEmpty()) {
						statement.setDate(2, null);
					}
					else {
						statement.setDate(2, Date.valueOf(date));
					}
					ResultSet resultSet = statement.executeQuery();
					try {
						while (resultSet.next()) {
							List row = new ArrayList();
							row.add(Long.valueOf(resultSet.getLong("id")));
							row.add(Long.valueOf(resultSet.getLong("contact_id")));
							row.add(getContactName(connection,
												   resultSet.getLong("contact_id"),
												   false));
							row.add(resultSet.getString("order_time"));
							row.add(resultSet.getString("order_type"));
							row.add(resultSet.getString("note"));
							row.add(lookupWorkflowName(resultSet.getString("workflow")));
							row.add(resultSet.getString("order_reference"));
							appointments.add(row);
						}
					}
					finally {
						if (resultSet != null) {
							resultSet.close();
						}
					}
				}
				catch (Exception exception) {
				}
				finally {
					if (statement != null) {
						statement.close();
					}
				}
			}
			catch (Exception exception) {
			}
			finally {
				closeQuietly(connection);
			}
			JsonResponse json = new JsonResponse();
			json.put("list", appointments);
			json.put("version", AppVersion.productName);
			json.write2(response);
			return;
		}
		closeQuietly(connection);
		sendForbidden(response, "privilege");
	}

}
