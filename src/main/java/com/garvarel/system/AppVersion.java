/*
 * Holds the program version as a BigDecimal and builds the version string, product name and about
 * text from it when the class loads, e.g. 2.7 gives "System 2.7".
 */
package com.garvarel.system;

import java.math.BigDecimal;

public final class AppVersion {

    public static final BigDecimal versionNumber = BigDecimal.valueOf(2.7);
    public static final String versionString = versionNumber.toString();
    public static final String productName = new StringBuilder().append("System ").append(versionString).toString();
    public static final String aboutText    = productName + "\n\n(c) NorthLedger.example, 2012-2018" + "\nemail: info@northledger.example";

}
