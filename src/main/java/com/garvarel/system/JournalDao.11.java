package com.garvarel.system;

import java.awt.Color;
import java.awt.Component;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * Static helpers that render medical check-up results as HTML strings for display or printing.
 */
public class JournalDao {

	public static final LinkedHashMap cache = new LinkedHashMap();
	private static String[] cachedNames;
	private static String currentLanguage;
	public static final String[] categoryNames;
	public static final Vector rows;
	public static final LinkedHashMap accountNames;
	public static final LinkedHashMap categoryNames2;
	public static final Color highlightColor;
	public static final LinkedHashMap lookup;

	/**
	 * Builds one check-up report as an HTML string: company, header setting, check-up number, date
	 * and user, then a four-column table of result groups and their reported lines, then the
	 * footer. Query errors go to a dialog and the partial document is still returned.
	 */
	private static String buildMedicalCheckUpHtml(Component parent, long saleOrderID, long medicalCheckupID) {
		StringBuilder sbBuff;
		try {
			String companyName = "";
			long contactID = 0;

//			get info from medical_check_up
			String fDate = formatText(findDate(medicalCheckupID, "medical_check_up", "created_date"));
			String username = describeContact(parseLongValue(findString("medical_check_up", "system_user", medicalCheckupID)), false, true);

//			try get info from the sale order
			final String SQL = "select contact_id, note from sale_order where id=?";
			// SQL errors are shown to the user and the report is still built. If the order is
			// missing or fails to load, contactID stays 0 and the company name stays empty.
			try (PreparedStatement ps = prepareStatement(SQL)) {
				ps.setLong(1, saleOrderID);

				try (ResultSet rsl = ps.executeQuery()) {
					if (rsl.next()) {
						contactID = rsl.getLong("contact_id");
						companyName = describeContact(contactID, true, false);
						rsl.getString("note");
					}
				} catch (SQLException e) {
					showError(parent, getSqlErrorMessage(e));
				}

			} catch (SQLException e) {
				showError(parent, getSqlErrorMessage(e));
			}

			sbBuff = new StringBuilder();
			sbBuff.append("<html><head>");
			// The black table background shows through the one-pixel cellspacing between white
			// cells, which draws the grid lines, so cellspacing and this style must change
			// together.
			sbBuff.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
			sbBuff.append("</head>");
			sbBuff.append("<body>" + "<br>");

			sbBuff.append(decodeText("line_break_medical_1"));

			sbBuff.append(getSetting("print_header_medical_check_up_1") + "<br><br>");

			sbBuff.append(companyName + "<br><br>");
			sbBuff.append("Medical Check-Up: " + generateMedicalCheckUpNumber(medicalCheckupID) + "<br>");
			sbBuff.append("Date: " + fDate + "<br>");
			sbBuff.append("User: " + username + "<br>");

			sbBuff.append("<table width='100%' cellspacing='1' cellpadding='2'>");
			sbBuff.append(
					"<tr><td width='30%'><b>Check-Up</b></td><td width='20%'><b>Result</b></td><td><b>Unit</b></td><td width='30%'><b>Reference</b></td></tr>");

//			get rows = medical check up result
			final String SQL2 = "select id, name from medical_check_up_result where check_up_id=? order by id asc";
			try (PreparedStatement ps = prepareStatement(SQL2)) {
				ps.setLong(1, medicalCheckupID);

				try (ResultSet rsl = ps.executeQuery()) {
					while (rsl.next()) {
						long medicalCheckupResultID = rsl.getLong("id");

//						if there are meaningful entries (report > 0)
						if (countWhere(medicalCheckupResultID, "medical_check_up_result_line", "check_up_result_id", "report", ">") > 0) {
							String medicalCheckupResultName = rsl.getString("name");
//							add the medical check up result to the report
							sbBuff.append("<tr>");
							sbBuff.append("<td colspan='4'><b>" + medicalCheckupResultName + "</b></td>");
							sbBuff.append("</tr>");

//							get all the lines (= medical check up items) and add them to the report, only add check up items where report > 0
							final String SQL3 = "select name, result, unit, report, report_2 from medical_check_up_result_line where check_up_result_id=? order by id asc";
							try (PreparedStatement ps2 = prepareStatement(SQL3)) {
								ps2.setLong(1, medicalCheckupResultID);

								try (ResultSet rsl2 = ps2.executeQuery()) {
									while (rsl2.next()) {
										// Lines with report of zero or less are read but never
										// printed.
										if (rsl2.getInt("report") > 0) {
//											get the values to be added to the print table
											String medicalCheckUpName = rsl2.getString("name");
											String medicalCheckUpReferenceName = findStringByColumn("medical_check_up_reference", "name_2", "name", medicalCheckUpName);
											// Falls back to the line's own name when the reference
											// has no name_2 for it.
											if (medicalCheckUpReferenceName.isEmpty()) {
												medicalCheckUpReferenceName = medicalCheckUpName;
											}

//											check up unit
											String medicalCheckUpUnit = nullToEmpty(rsl2.getString("unit"));

											String medicalCheckUpUnitFromReference = findStringByColumn("medical_check_up_reference", "unit", "name", medicalCheckUpName);
											if (medicalCheckUpUnitFromReference.isEmpty()) {
												medicalCheckUpUnitFromReference = medicalCheckUpUnit;
											}
											// A unit stored on the result line wins over the
											// reference unit. The reference unit is used only when
											// the line's unit is empty, e.g. line "" with
											// reference "mg/dL" gives "mg/dL", while line "g/L"
											// gives "g/L".
											if (!medicalCheckUpUnit.isEmpty()) {
												medicalCheckUpUnitFromReference = medicalCheckUpUnit;
											}

//											standard values
											String contactSex = findContactColumn(contactID, "sex");
											String medicalCheckUpStandardValue = "";
											// Sex is compared case-insensitively. "F" reads
											// standard_2 and "M" reads standard_3; any other
											// value, including empty, leaves the Reference cell
											// blank.
											if (contactSex.equalsIgnoreCase("F")) {
												medicalCheckUpStandardValue = findStringByColumn("medical_check_up_reference", "standard_2", "name", medicalCheckUpName);
											} else if (contactSex.equalsIgnoreCase("M")) {
												medicalCheckUpStandardValue = findStringByColumn("medical_check_up_reference", "standard_3", "name", medicalCheckUpName);
											}

//											result
											String resultText = nullToEmpty(rsl2.getString("result"));
											// A report_2 flag marks the result. If the tag setting
											// (default "*") decodes to a colour, the result is
											// wrapped in a font tag of that colour; otherwise the
											// tag text is appended after a space, e.g. "7.2"
											// becomes "7.2 *".
											if (rsl2.getInt("report_2") > 0) {
												String appendText = loadConfigValueOrDefault("tag_medical_check_up", "*");
												Color col = decodeColor(appendText, null);
												if (col != null) {
//													append as html color
													resultText = "<font color='" + colorToHex(col) + "'>" + resultText + "</font>";
												} else {
													resultText = resultText + " " + appendText;
												}
											}

//											add to the document
											sbBuff.append("<tr>");
											sbBuff.append("<td>" + medicalCheckUpReferenceName + "</td>");
											sbBuff.append("<td align='right'>" + resultText + "</td>");
											// Three non-breaking spaces keep the unit apart from
											// the right-aligned result in the previous column.
											sbBuff.append("<td>&nbsp;&nbsp;&nbsp;" + medicalCheckUpUnitFromReference + "</td>");
											sbBuff.append("<td>" + medicalCheckUpStandardValue + "</td>");
											sbBuff.append("</tr>");
										}
									}
								} catch (SQLException e) {
									showError(parent, getSqlErrorMessage(e));
								}
							} catch (SQLException e) {
								showError(parent, getSqlErrorMessage(e));
							}

						}
					}
				} catch (SQLException e) {
					showError(parent, getSqlErrorMessage(e));
				}
			} catch (SQLException e) {
				showError(parent, getSqlErrorMessage(e));
			}

			sbBuff.append("</table>");
			sbBuff.append("<br>");
			// Uses the product name as the footer when the setting is absent.
			sbBuff.append(loadConfigValueOrDefault("print_footer_medical_check_up_1", AppVersion.productName));
			sbBuff.append("</body></html>");

		} catch (Throwable ex) {
			// Any failure is rethrown unchecked. Because this catch always throws, sbBuff is
			// definitely assigned at the return.
			throw rethrowUnchecked(ex);
		}

		return sbBuff.toString();
	}

	public static String getMedicalCheckUpHtml(Component parent, long saleOrderID, long medicalCheckupID) {
		return buildMedicalCheckUpHtml(parent, saleOrderID, medicalCheckupID);
	}

	/**
	 * Builds one HTML document with every check-up of a contact, newest order first. Each check-up
	 * gets its own table, and orders without a check-up add nothing.
	 */
	private static String buildContactMedicalHistoryHtml(Component parent, long contactID) {
		StringBuilder sbBuff;
		try {

// create a stringbuilder to create the html document
			sbBuff = new StringBuilder();
			sbBuff.append("<html><head>");
			sbBuff.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
			sbBuff.append("</head>");
			sbBuff.append("<body>");

//			try get info from the sale order
			final String ALLORDERS = "select * from sale_order where workflow <> ? AND contact_id=? order by created_date desc";
			try (PreparedStatement ps = prepareStatement(ALLORDERS)) {
				// Orders with an empty workflow are excluded. Under SQL comparison rules, a NULL
				// workflow is excluded as well.
				ps.setString(1, "");
				ps.setLong(2, contactID);
				try (ResultSet rsl = ps.executeQuery()) {
					while (rsl.next()) {
						long saleOrderID = rsl.getLong("id");
						rsl.getString("note");
//						find the medical check up ID
						long medicalCheckupID = findMedicalCheckUpId(saleOrderID);

//						add the document
//						if medical check up found
						if (medicalCheckupID >= 1) {
							String fDate = formatText(findDate(medicalCheckupID, "medical_check_up", "created_date"));
							String username = describeContact(parseLongValue(findString("medical_check_up", "system_user", medicalCheckupID)), false, true);

							sbBuff.append("Medical Check-Up: " + generateMedicalCheckUpNumber(medicalCheckupID) + "<br>");
							sbBuff.append("Date: " + fDate + "<br>");
							sbBuff.append("User: " + username + "<br>");

							sbBuff.append("<table width='100%' cellspacing='1' cellpadding='2'>");
							sbBuff.append("<tr><td width='30%'><b>Check-Up</b></td><td width='20%'><b>Result</b></td><td><b>Unit</b></td><td width='30%'><b>Reference</b></td></tr>");

//							get rows = medical check up result
							final String SQL2 = "select id, name from medical_check_up_result where check_up_id=? order by id asc";
							try (PreparedStatement ps2 = prepareStatement(SQL2)) {
								ps2.setLong(1, medicalCheckupID);

								try (ResultSet rsl2 = ps2.executeQuery()) {
									while (rsl2.next()) {
										long medicalCheckupResultID = rsl2.getLong("id");

//										if there are meaningful entries (report > 0)
										if (countWhere(medicalCheckupResultID, "medical_check_up_result_line", "check_up_result_id", "report", ">") > 0) {
											String medicalCheckupResultName = rsl2.getString("name");
//											add the medical check up result to the report
											sbBuff.append("<tr>");
											sbBuff.append("<td colspan='4'><b>" + medicalCheckupResultName + "</b></td>");
											sbBuff.append("</tr>");

//											get all the lines (= medical check up items) and add them to the report, only add check up items where report > 0
											final String SQL3 = "select name, result, unit, report, report_2 from medical_check_up_result_line where check_up_result_id=? order by id asc";
											try (PreparedStatement ps3 = prepareStatement(SQL3)) {
												ps3.setLong(1, medicalCheckupResultID);

												try (ResultSet rsl3 = ps3.executeQuery()) {
													while (rsl3.next()) {
														if (rsl3.getInt("report") > 0) {
//															get the values to be added to the print table
															String medicalCheckUpName = rsl3.getString("name");
															String medicalCheckUpReferenceName = findStringByColumn("medical_check_up_reference", "name_2", "name", medicalCheckUpName);
															if (medicalCheckUpReferenceName.isEmpty()) {
																medicalCheckUpReferenceName = medicalCheckUpName;
															}

//															check up unit
															String medicalCheckUpUnit = nullToEmpty(rsl3.getString("unit"));

															String medicalCheckUpUnitFromReference = findStringByColumn("medical_check_up_reference", "unit", "name", medicalCheckUpName);
															if (medicalCheckUpUnitFromReference.isEmpty()) {
																medicalCheckUpUnitFromReference = medicalCheckUpUnit;
															}
															if (!medicalCheckUpUnit.isEmpty()) {
																medicalCheckUpUnitFromReference = medicalCheckUpUnit;
															}

//															standard values
															String contactSex = findContactColumn(contactID, "sex");
															String medicalCheckUpStandardValue = "";
															if (contactSex.equalsIgnoreCase("F")) {
																medicalCheckUpStandardValue = findStringByColumn("medical_check_up_reference", "standard_2", "name", medicalCheckUpName);
															} else if (contactSex.equalsIgnoreCase("M")) {
																medicalCheckUpStandardValue = findStringByColumn("medical_check_up_reference", "standard_3", "name", medicalCheckUpName);
															}

//															result
															String resultText = nullToEmpty(rsl3.getString("result"));
															if (rsl3.getInt("report_2") > 0) {
																String appendText = loadConfigValueOrDefault("tag_medical_check_up", "*");
																Color col = decodeColor(appendText, null);
																if (col != null) {
//																	append as html color
																	resultText = "<font color='" + colorToHex(col) + "'>" + resultText + "</font>";
																} else {
																	resultText = resultText + " " + appendText;
																}
															}

//															add to the document
															sbBuff.append("<tr>");
															sbBuff.append("<td>" + medicalCheckUpReferenceName + "</td>");
															sbBuff.append("<td align='right'>" + resultText + "</td>");
															sbBuff.append("<td>&nbsp;&nbsp;&nbsp;" + medicalCheckUpUnitFromReference + "</td>");
															sbBuff.append("<td>" + medicalCheckUpStandardValue + "</td>");
															sbBuff.append("</tr>");
														}
													}
												} catch (SQLException e) {
													showError(parent, getSqlErrorMessage(e));
												}
											} catch (SQLException e) {
												showError(parent, getSqlErrorMessage(e));
											}
										}
									}
								} catch (SQLException e) {
									showError(parent, getSqlErrorMessage(e));
								}
							} catch (SQLException e) {
								showError(parent, getSqlErrorMessage(e));
							}

							sbBuff.append("</table>");
							// The rule separates consecutive check-ups and is written only after a
							// check-up was added.
							sbBuff.append("<br><hr><br>");
						}
					}
				} catch (SQLException e) {
					showError(parent, getSqlErrorMessage(e));
				}
			} catch (SQLException e) {
				showError(parent, getSqlErrorMessage(e));
			}

			sbBuff.append("</body></html>");
		} catch (Throwable ex) {
			// Any failure is rethrown unchecked, and because this catch always throws, sbBuff is
			// definitely assigned at the return.
			throw rethrowUnchecked(ex);
		}

		return sbBuff.toString();
	}

	public static String getContactMedicalHistoryHtml(Component parent, long contactID) {
		return buildContactMedicalHistoryHtml(parent, contactID);
	}
}
