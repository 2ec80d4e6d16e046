package com.garvarel.system;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import org.junit.Test;

/** The amount in words that the printed invoices and receipts show. */
public class NumberToWordsTest {
	@Test
	public void spellsTensBeforeTheFractionAndALoneThousandAfterALargerGroup() {
		assertEquals("One hundred and twenty point five zero", NumberToWords.toWords("en", new BigDecimal("120.50"), false).trim());
		assertEquals("Satu milyar seribu", NumberToWords.toWords("id", new BigDecimal("1000001000"), true).trim());
	}
}
