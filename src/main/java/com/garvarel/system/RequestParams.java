/*
 * Reads a servlet request's parameters once, in the constructor. For each name it keeps the first
 * trimmed value, Base64url-encodes the names listed for that, and decides validity from the
 * required names. getParam and getLong read only the stored map. Any exception while reading,
 * including a value over the length limit, discards every parameter, so each required name then
 * counts as missing.
 */
package com.garvarel.system;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public final class RequestParams 
{
	private HttpServletRequest request = null;
	
	private String[] requiredParams = new String[0];
	
	private String[] base64Params = new String[0];
	
	private long maxValueLength = 0L;
	
	private boolean valid = false;
	
	private Map params = new LinkedHashMap();
	
	private List nonEmptyKeys = new ArrayList();

	RequestParams(HttpServletRequest req, String[] reqParams, String[] b64Params)
	{
		this.request = req;
		
		this.requiredParams = reqParams;
	
		this.base64Params = b64Params;
		
		this.maxValueLength = 5000000L;
	
		// This call must stay last, because parseParams reads the arrays and the length limit
		// assigned above.
		this.parseParams();
	}

	 public final boolean isValid()
	 {
		 return this.valid;
	 }
	 
	 public final String getParam(String key)
	 {
		 // Absent names give "" rather than null.
		 return (String)this.params.getOrDefault(key, "");
	 }
	 
	 public final long getLong(String key)
	 {
		 String strVal = (String)this.params.get(key);
		 
		 return parseLongOrZero(strVal);
	 }
	 
	 private void parseParams()
	 {
		 try
		 {
			 Map requestParams = this.request.getParameterMap();
			 
			 for(Object rawKey : requestParams.keySet())
			 {
				 String key = (String)rawKey;
				 
				 String[] valRawArray = (String[])requestParams.getOrDefault(key, new String[0]);
				 
				 // only the first value of each parameter is kept
				 String value = "";
				 
				 if(valRawArray != null && valRawArray.length > 0)
				 {
					value = valRawArray[0];

					if(value == null)
					{
						value = "";
					}
					
					value = value.trim();
				 }
				 
				 // Emptiness is judged on the trimmed value before encoding.
				 if(value.isEmpty() == false)
				 {
					 this.nonEmptyKeys.add(key);
				 }
				 
				 // base64
				 
				 if(Arrays.asList(this.base64Params).contains(key))
				 {
					 // This uses the platform default charset and the URL-safe alphabet with
					 // padding: "ab" becomes "YWI=".
					 value = Base64.getUrlEncoder().encodeToString(value.getBytes());
				 }
				 
				 this.params.put(key, value);
				 
				 // Too long check
				 
				 if(value.length() > this.maxValueLength)
				 {
					 throw new Exception();
				 }
			 }
		 }
		 catch(Exception e) 
		 {
			 // Both collections are replaced together, so no partial result from the loop
			 // survives.
			 this.params = new LinkedHashMap();
			 this.nonEmptyKeys = new ArrayList();
		 }
		 
		 // count
		 
		 int numberExistingRequiredParams = 0;
		 
		 for(String key : this.requiredParams)
		 {
			 if(this.nonEmptyKeys.contains(key))
			 {
				 numberExistingRequiredParams = numberExistingRequiredParams+1;
			 }
		 }
		 
		 // With required names a and b and only a non-empty, the count is 1 against 2, so the
		 // result is invalid. An empty required array gives 0 == 0, which is valid.
		 this.valid = numberExistingRequiredParams == this.requiredParams.length;
	 }
	 
	 /**
	  * A null, blank or non-numeric string such as "12x" makes parseLong throw and gives 0, so a
	  * stored 0 cannot be told apart from a missing value.
	  */
	 private static long parseLongOrZero(String stringPar)
	 {
		 long longVal = 0;
		 
		 try
		 {
			 longVal = Long.parseLong(stringPar);
		 }
		 catch(Exception e) {}
		 
		 return longVal;
	 }
}
