/*
 * Spells a BigDecimal amount out in English or Indonesian words. toWords checks the language code
 * against LANGUAGES and hands the value to englishWords or indonesianWords, which share one
 * scheme: split off the fraction digits, cut the integer part into three-digit groups from the
 * right, spell each non-zero group and add its scale word, then read the fraction digit by digit.
 * Both finish through normalizeSpaces, so a spelled result has single spaces and ends in a space.
 * The only shared state is the constant language array.
 */
package com.garvarel.system;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class NumberToWords {

	/**
	 * Maps null to the empty string so the callers can use String methods without a null check.
	 */
	private static String orEmpty(String value){
		if (value == null){
			return "";
		} else{
			return value;
		}
	}

	/**
	 * Codes accepted by toWords, which compares them without regard to case.
	 */
	private static final String[] LANGUAGES = new String[] { "en", "id" };

	/**
	 * Hands out the same array instance that toWords checks codes against.
	 */
	public static String[] getLanguages(){
		return LANGUAGES;
	}

	/**
	 * Splits on runs of whitespace and re-joins each piece with one space after it, so "One
	 * hundred " becomes "One hundred " and the result always ends in a space; null or empty input
	 * gives a single space.
	 */
	private static String normalizeSpaces(String input) {
		input = orEmpty(input);
		final String wspaceStr = "\\s+";
		String[] arrayKata = input.split(wspaceStr);

		StringBuilder sb = new StringBuilder();
		for (String kata : arrayKata) {
			sb.append(kata).append(" ");
		}
		input = sb.toString();
		return input;
	}

	/**
	 * True when nothing but zeros remains, so "000", "" and null all count as zero-only while "05"
	 * does not.
	 */
	private static boolean isZeroOnly(String fraction){
		boolean result = false;
		if (orEmpty(fraction).replace("0", "").trim().isEmpty()){
			result = true;
		}
		return result;
	}

	/**
	 * Returns "" for a null or unlisted code; "EN" and "id" both match because the comparison
	 * ignores case.
	 */
	public static String toWords(String languageCode, BigDecimal value, boolean removeZeroFraction){
		String result = "";
		languageCode = orEmpty(languageCode);
		boolean isSupported = false;

		for (String language : LANGUAGES){
			if (language.equalsIgnoreCase(orEmpty(languageCode))){
				isSupported = true;
				break;
			}
		}

		if (!isSupported){
			return result;
		}

		if (languageCode.equalsIgnoreCase("id")){
			result = indonesianWords(value, removeZeroFraction);
		} else if (languageCode.equalsIgnoreCase("en")){
			result = englishWords(value, removeZeroFraction);
		}

		return result;
	}

	/**
	 * Spells the value in English with "and" after a hundred; an integer part of more than 15
	 * digits gives "". For 1234567 the result is "One million two hundred and thirty-four thousand
	 * five hundred and sixty-seven ".
	 */
	private static String englishWords(BigDecimal nominalAwal, boolean removeZeroFraction) {
		//Scale words per group of three digits
		String[] ribuan = {"", " thousand ", " million ", " billion ", " trillion "};

		HashMap<Integer, String> satuanBicara = new HashMap<>();
		satuanBicara.put(0, "zero");
		satuanBicara.put(1, "one");
		satuanBicara.put(2, "two");
		satuanBicara.put(3, "three");
		satuanBicara.put(4, "four");
		satuanBicara.put(5, "five");
		satuanBicara.put(6, "six");
		satuanBicara.put(7, "seven");
		satuanBicara.put(8, "eight");
		satuanBicara.put(9, "nine");

		// Irregular stems for 13, 15 and 18; other teens reuse the unit word, so 14 becomes "four"
		// plus "teen".
		HashMap<Integer, String> belasan = new HashMap<>();
		belasan.put(3, "thir");
		belasan.put(5, "fif");
		belasan.put(8, "eigh");

		// Irregular stems for 20, 30, 40, 50 and 80; 60, 70 and 90 reuse the unit word before
		// "ty".
		HashMap<Integer, String> puluhan = new HashMap<>();
		puluhan.put(2, "twen");
		puluhan.put(3, "thir");
		puluhan.put(4, "for");
		puluhan.put(5, "fif");
		puluhan.put(8, "eigh");

		String nominal = "";
		BigDecimal value = nominalAwal;
		// With a decimal point the integer digits are reparsed through Long and the fraction
		// digits kept as written, trailing zeros included, so 12.50 gives value 12 and nominal
		// "50".
		if (nominalAwal.toPlainString().indexOf(".") >= 0){
			String[] nominals = value.toPlainString().split("\\.");
			value = BigDecimal.valueOf(Long.valueOf(nominals[0]));
			nominal = nominals[1];
		}

		StringBuilder result = new StringBuilder();

		//Handling for zero integer part
		if (value.compareTo(BigDecimal.ZERO) == 0){
			// The removeZeroFraction flag is not consulted here: 0.00 reads "Zero" and 0.25 reads
			// "Zero point two five ".
			if (!isZeroOnly(nominal)){
				// For -0.25 the integer part "-0" parses to 0 and the sign is gone from value, so
				// the original string is searched for "-" to write "minus".
				if (nominalAwal.toPlainString().indexOf("-") >= 0){
					result.append("minus ");
				}
				result.append("zero");
				result.append(" point ");
				for (int a = 0; a < nominal.length(); a++){
					result.append(satuanBicara.get(Integer.valueOf(nominal.substring(a, a + 1))));
					result.append(" ");
				}
			} else {
				result.append("zero");
			}
		} else{
			
			if (value.compareTo(BigDecimal.ZERO) < 0){
				result.append("minus ");
			}

			// Only the magnitude is spelled, the sign having been written above. ribuan has five
			// entries, enough for five groups, so more than 15 digits returns "".
			String nominalString = value.abs().toPlainString();
			if (nominalString.length() > 15){
				return "";
			} else{
				List<String> nominalGroup = new ArrayList<String>();
				// Cuts groups of three from the right, so "1234567" yields "567", "234", "1"; only
				// the leftmost group can be shorter.
				for (int c = nominalString.length(); c > 0; c -= 3){
					String temp = "";
					if ((c - 3) > 0){
						temp = nominalString.substring(c - 3, c);
					} else{
						temp = nominalString.substring(0, c);
					}
					nominalGroup.add(temp);
				}

				List<String> nominalCorrect = new ArrayList<String>();
				// Reverses the groups to read most significant first: "1", "234", "567".
				for (int d =(nominalGroup.size() - 1); d >= 0; d--){
					nominalCorrect.add(nominalGroup.get(d));
				}

				// maxi drops only after a non-zero group while zeroGroup counts the skipped ones,
				// so maxi - zeroGroup equals the number of groups right of the current one and
				// picks its scale word. For 1000500 the groups "1", "000", "500" take indexes 2
				// and 0, giving "One million five hundred ".
				int maxi = nominalGroup.size() - 1;
				int zeroGroup = 0;
				for (int e = 0; e < nominalCorrect.size(); e++){
					String baseString = nominalCorrect.get(e);
					int base = Integer.valueOf(baseString);
					// An all-zero group adds neither words nor a scale word, so 1000000 reads "One
					// million ".
					if (base == 0){
						zeroGroup++;
						continue;
					} else{
						boolean addSpace = true;

						if ((base > 0) && (base < 10)){
							//Satuan
							result.append(satuanBicara.get(base));
						} else if ((base >= 10) && (base < 20)){
							//Belasan
							if (base == 10){
								result.append("ten");	
							} else if (base == 11){
								result.append("eleven");
							} else if (base == 12){
								result.append("twelve");
							} else {
								// Takes the ones digit to choose the stem: 15 gives 5, stem "fif",
								// then "fifteen".
								int heterTen = Integer.valueOf(String.valueOf(base).substring(1, 2));
								if (!belasan.containsKey(heterTen)){
									result.append(satuanBicara.get(heterTen));
								} else{
									result.append(belasan.get(heterTen));
								}
								result.append("teen");
							}
						} else if ((base >= 20) && (base < 100)){
							//Tens
							String newBase = String.valueOf(base);
							int keter = Integer.valueOf(newBase.substring(0, 1));
							int heter = Integer.valueOf(newBase.substring(1, 2));
							if (!puluhan.containsKey(keter)){
								result.append(satuanBicara.get(keter));
							} else{
								result.append(puluhan.get(keter));
							}
							result.append("ty");
							if (heter > 0){
								result.append("-");
								result.append(satuanBicara.get(heter));
							}
						} else if ((base >= 100) && (base < 110)) {
							//X0X
							result.append("one hundred");
							// Only 100 to 199 reach these three cases with their fixed "one
							// hundred"; 200 to 999 use the general branch below. 105 reads "one
							// hundred and five".
							String newBase = String.valueOf(base);
							int sepuluh = Integer.valueOf(newBase.substring(2, 3));
							if (sepuluh > 0){
								result.append(" and " + satuanBicara.get(sepuluh));
							}
						} else if ((base >= 110) && (base < 120)){
							//X10 - X19
							result.append("one hundred and");
							int newBase = base - 100;
							if (newBase == 10){
								result.append(" ten");
							} else if (newBase == 11){
								result.append(" eleven");
							} else if (newBase == 12){
								result.append(" twelve");
							} else{
								int heterTen = Integer.valueOf(String.valueOf(newBase).substring(1, 2));
								if (!belasan.containsKey(heterTen)){
									result.append(" " + satuanBicara.get(heterTen));
								} else{
									result.append(" " + belasan.get(heterTen));
								}
								result.append("teen");
							}
						} else if ((base >= 120) && (base < 200)){
							//X20 - X99
							result.append("one hundred and ");
							int newBase = base - 100;
							String newBaseString = String.valueOf(newBase);
							int keter = Integer.valueOf(newBaseString.substring(0, 1));
							int heter = Integer.valueOf(newBaseString.substring(1, 2));
							if (!puluhan.containsKey(keter)){
								result.append(satuanBicara.get(keter));
							} else{
								result.append(puluhan.get(keter));
							}
							result.append("ty");
							if (heter > 0){
								result.append("-");
								result.append(satuanBicara.get(heter));
							} else {
								// Skipping this space after an exact ten such as 130 does not
								// change the output, since every English scale word and " point "
								// start with a space and normalizeSpaces appends the final one.
								addSpace = false;
							}
						} else if ((base >= 200) && (base < 1000)){
							//XXX
							String newBase = String.valueOf(base);
							int keter = Integer.valueOf(newBase.substring(0, 1));
							result.append(satuanBicara.get(keter));
							// An exact hundred such as 300 omits "and"; otherwise the last two
							// digits follow, so 345 reads "three hundred and forty-five".
							if ((base % 100) == 0){
								result.append(" hundred ");
							} else{
								result.append(" hundred and ");
							}

							// The last two digits are spelled like a standalone 1 to 99 group;
							// "00" appends nothing.
							int heterTen = Integer.valueOf(newBase.substring(1, 3));
							if ((heterTen > 0) && (heterTen < 10)){
								result.append(satuanBicara.get(heterTen));
							} else if ((heterTen >= 10) && (heterTen < 20)){
								//Belasan
								if (heterTen == 10){
									result.append("ten");
								} else if (heterTen == 11){
									result.append("eleven");
								} else if (heterTen == 12){
									result.append("twelve");
								} else {
									int dheter = Integer.valueOf(String.valueOf(heterTen).substring(1, 2));
									if (!belasan.containsKey(dheter)){
										result.append(satuanBicara.get(dheter));
									} else{
										result.append(belasan.get(dheter));
									}
									result.append("teen");
								}
							} else if ((heterTen >= 20) && (heterTen < 100)){
								//Tens
								String tempTen = String.valueOf(heterTen);
								int dheter = Integer.valueOf(tempTen.substring(0, 1));
								int theter = Integer.valueOf(tempTen.substring(1, 2));
								if (!puluhan.containsKey(dheter)){
									result.append(satuanBicara.get(dheter));
								} else{
									result.append(puluhan.get(dheter));
								}
								result.append("ty");
								if (theter > 0){
									result.append("-");
									result.append(satuanBicara.get(theter));
								} else {
									addSpace = false;
								}
							}
						}
						if (addSpace){result.append(" ");}
						result.append(ribuan[maxi - zeroGroup]);
						maxi--;
					}
				}

				// The fraction is read digit by digit, not as a number: 3.14 becomes "Three point
				// one four ".
				if (!nominal.isEmpty()){
					// With the flag set an all-zero fraction is dropped, so 5.00 reads "Five ";
					// without it, "Five point zero zero ".
					if (removeZeroFraction && isZeroOnly(nominal)){}
					else{
						result.append(" point ");
						for (int a = 0; a < nominal.length(); a++){
							String nominalSatuan = nominal.substring(a, a + 1);
							result.append(satuanBicara.get(Integer.valueOf(nominalSatuan)));
							result.append(" ");
						}
					}					
				}
			}
		}	
		String answer = result.toString();
		// Capitalizes just the first letter before collapsing spaces, so "minus five " becomes
		// "Minus five ".
		return normalizeSpaces(answer.substring(0, 1).toUpperCase() + answer.substring(1));
	}
	
	/**
	 * Same grouping and fraction scheme as englishWords, with "min" for minus, "koma" for the
	 * point and no connector after hundreds; isWithoutDecim plays the role of removeZeroFraction.
	 * 2500 gives "Dua ribu lima ratus ".
	 */
	private static String indonesianWords(BigDecimal nominalAwal, boolean isWithoutDecim){
		//Scale words per group of three digits
		String[] ribuan = {"", "ribu ", " juta ", " milyar ", " triliun "};

		HashMap<Integer, String> satuanBicara = new HashMap<>();
		satuanBicara.put(0, "nol");
		satuanBicara.put(1, "satu");
		satuanBicara.put(2, "dua");
		satuanBicara.put(3, "tiga");
		satuanBicara.put(4, "empat");
		satuanBicara.put(5, "lima");
		satuanBicara.put(6, "enam");
		satuanBicara.put(7, "tujuh");
		satuanBicara.put(8, "delapan");
		satuanBicara.put(9, "sembilan");

		BigDecimal value = nominalAwal;
		String nominal = "";
		if (nominalAwal.toPlainString().indexOf(".") >= 0){
			String[] nominals = value.toPlainString().split("\\.");
			value = BigDecimal.valueOf(Long.valueOf(nominals[0]));
			nominal = nominals[1];
		}

		StringBuilder result = new StringBuilder();

		//Handling for zero integer part
		if (value.compareTo(BigDecimal.ZERO) == 0){
			if (!isZeroOnly(nominal)){
				// As in English, a -0.x value has lost its sign in value, so the original string
				// decides whether "min" is written.
				if (nominalAwal.toPlainString().indexOf("-") >= 0){
					result.append("min ");
				}
				result.append("nol");
				result.append(" koma ");
				for (int a = 0; a < nominal.length(); a++){
					result.append(satuanBicara.get(Integer.valueOf(nominal.substring(a, a + 1))));
					result.append(" ");
				}
			} else {
				result.append("nol");
			}
		} else{
			
			if (value.compareTo(BigDecimal.ZERO) < 0){
				result.append("min ");
			}

			String nominalString = value.abs().toPlainString();
			// Same 15-digit limit, matching the five scale words.
			if (nominalString.length() > 15){
				return "";
			} else{
				List<String> nominalGroup = new ArrayList<String>();
				for (int c = nominalString.length(); c > 0; c -= 3){
					String temp = "";
					if ((c - 3) > 0){
						temp = nominalString.substring(c - 3, c);
					} else{
						temp = nominalString.substring(0, c);
					}
					nominalGroup.add(temp);
				}

				List<String> nominalCorrect = new ArrayList<String>();
				for (int d =(nominalGroup.size() - 1); d >= 0; d--){
					nominalCorrect.add(nominalGroup.get(d));
				}

				// The scale index counts groups to the right as in englishWords, so the "se" rule
				// below also fires after a larger group: 1001000 reads "Satu juta seribu ".
				int maxi = nominalGroup.size() - 1;
				int zeroGroup = 0;
				for (int e = 0; e < nominalCorrect.size(); e++){
					String baseString = nominalCorrect.get(e);
					int base = Integer.valueOf(baseString);
					if (base == 0){
						zeroGroup++;
						continue;
					} else{
						boolean addSpace = true;

						if ((base > 0) && (base < 10)){
							// A lone 1 in the thousands group becomes
							// "se" with no space, so 1500 reads "seribu lima ratus". This is why
							// "ribu " has no leading space.
							if (((maxi - zeroGroup) == 1) && (base == 1)){
								result.append("se");
								addSpace = false;
							} else{
								result.append(satuanBicara.get(base));	
							}
						} else if ((base >= 10) && (base < 20)){
							//Belasan
							if (base == 10){
								result.append("sepuluh");	
							} else if (base == 11){
								result.append("sebelas");
							} else {
								// 12 to 19 are the ones digit's word plus "belas", so 15 reads
								// "lima belas".
								int dheter = Integer.valueOf(String.valueOf(base).substring(1, 2));
								result.append(satuanBicara.get(dheter));
								result.append(" belas");
							}
						} else if ((base >= 20) && (base < 100)){
							//Tens
							String newBase = String.valueOf(base);
							int keter = Integer.valueOf(newBase.substring(0, 1));
							int heter = Integer.valueOf(newBase.substring(1, 2));
							result.append(satuanBicara.get(keter));
							// " puluh " already ends in a space, so an exact ten such as 40 skips
							// the extra one; 47 reads "empat puluh tujuh".
							result.append(" puluh ");
							if (heter > 0){
								result.append(satuanBicara.get(heter));
							} else{
								addSpace = false;
							}
						} else if ((base >= 100) && (base < 110)) {
							//X0X
							result.append("seratus");
							// 100 to 199 open with "seratus": 105 reads "seratus lima", 115
							// "seratus lima belas", 150 "seratus lima puluh".
							String newBase = String.valueOf(base);
							int sepuluh = Integer.valueOf(newBase.substring(2, 3));
							if (sepuluh > 0){
								result.append(" " + satuanBicara.get(sepuluh));
							}
						} else if ((base >= 110) && (base < 120)){
							//X10 - X19
							result.append("seratus");
							int newBase = base - 100;
							if (newBase == 10){
								result.append(" sepuluh");
							} else if (newBase == 11){
								result.append(" sebelas");
							} else{
								String newString = String.valueOf(newBase);
								int heterTen = Integer.valueOf(newString.substring(1, 2));
								result.append(" " + satuanBicara.get(heterTen));
								result.append(" belas");
							}
						} else if ((base >= 120) && (base < 200)){
							//X20 - X99
							result.append("seratus");
							String newBase = String.valueOf(base - 100);
							int keter = Integer.valueOf(newBase.substring(0, 1));
							int heter = Integer.valueOf(newBase.substring(1, 2));
							result.append(" " + satuanBicara.get(keter));
							result.append(" puluh ");
							if (heter > 0){
								result.append(satuanBicara.get(heter));
							} else {
								addSpace = false;
							}
						} else if ((base >= 200) && (base < 1000)){
							//XXX
							String newBase = String.valueOf(base);
							int keter = Integer.valueOf(newBase.substring(0, 1));
							result.append(satuanBicara.get(keter));
							// No connector follows the hundreds: 345 reads "tiga ratus empat puluh
							// lima".
							result.append(" ratus ");

							int heterTen = Integer.valueOf(newBase.substring(1, 3));
							if ((heterTen > 0) && (heterTen < 10)){
								result.append(satuanBicara.get(heterTen));
							} else if ((heterTen >= 10) && (heterTen < 20)){
								//Belasan
								if (heterTen == 10){
									result.append("sepuluh");
								} else if (heterTen == 11){
									result.append("sebelas");
								} else {
									int dheter = Integer.valueOf(String.valueOf(heterTen).substring(1, 2));
									result.append(satuanBicara.get(dheter));
									result.append(" belas");
								}
							} else if ((heterTen >= 20) && (heterTen < 100)){
								//Tens
								String tempTen = String.valueOf(heterTen);
								int dheter = Integer.valueOf(tempTen.substring(0, 1));
								int theter = Integer.valueOf(tempTen.substring(1, 2));
								result.append(satuanBicara.get(dheter));
								result.append(" puluh ");
								if (theter > 0){
									result.append(satuanBicara.get(theter));
								} else {
									addSpace = false;
								}
							}
						}
						// Every path that clears addSpace ends in " puluh " or in "se", so "ribu "
						// is joined without a space only to "se".
						if (addSpace){result.append(" ");}
						result.append(ribuan[maxi - zeroGroup]);
						maxi--;
					}
				}

				if (!nominal.isEmpty()){
					// With isWithoutDecim set, an all-zero fraction is dropped: 7.00 reads "Tujuh
					// ".
					if (isWithoutDecim && isZeroOnly(nominal)){}
					else{
						// "koma " has no leading space because the last group always leaves a
						// trailing space or a scale word ending in one; 7.05 reads "Tujuh koma nol
						// lima ".
						result.append("koma ");
						for (int a = 0; a < nominal.length(); a++){
							String nominalSatuan = nominal.substring(a, a + 1);
							result.append(satuanBicara.get(Integer.valueOf(nominalSatuan)));
							result.append(" ");
						}
					}
				}
			}
		}	
		String answer = result.toString();
		return normalizeSpaces(answer.substring(0, 1).toUpperCase() + answer.substring(1));
	}
}
