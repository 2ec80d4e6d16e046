/*
 * Collects a JSON object in an insertion-ordered map that starts with the keys status, id and
 * message. Callers add entries with put, and json-simple serialises the map for toString and for
 * both write methods. Putting one of the three default keys replaces its value but keeps its first
 * position.
 */
package com.garvarel.system;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

import org.json.simple.JSONObject;

/**
 * The status field in the JSON body need not match the HTTP status; write always sends 200,
 * write2 sends the status field as the HTTP status.
 */
public final class JsonResponse 
{
	private int status = 0;
	
	private String message = "";
	
	private final Map data = new LinkedHashMap();
	
	public JsonResponse(int statusPar, String messagePar)
	{
		this.status = statusPar;
	
		this.message = messagePar;
		
		// populateDefaults reads status and message, so it must run after both are assigned.
		this.populateDefaults();
	}
	
	public JsonResponse()
	{
		// message stays "", so the JSON carries an empty message.
		this.status = 200;
		
		this.populateDefaults();
	}
	
	public final Object put(String key, Object value)
	{
		return this.data.put(key, value);
	}

	private String toJsonString()
	{
		JSONObject jsonObj = new JSONObject(this.data);
		
		return jsonObj.toJSONString();
	}
	
	/**
	 * IOException from getWriter propagates unchecked.
	 */
	@SneakyThrows
	public final void write(HttpServletResponse res)
	{
		String jsonContent = this.toJsonString();
		
		res.setContentType("application/json;charset=UTF-8");
		res.setStatus(200);
		// The length is counted in UTF-8 bytes to match the declared charset: "é" is 1 char but 2
		// bytes.
		res.setContentLength(jsonContent.getBytes(StandardCharsets.UTF_8).length);
		res.getWriter().write(jsonContent);
	}
	
	@SneakyThrows
	public final void write2(HttpServletResponse res)
	{
		String jsonContent = this.toJsonString();
		
		res.setContentType("application/json;charset=UTF-8");
		res.setStatus(this.status);
		// Unlike write, this sets no content length.
		res.getWriter().write(jsonContent);
	}
	
	@Override
	public final String toString()
	{
		return this.toJsonString();
	}
    
	private void populateDefaults()
	{
		this.data.put("status", this.status);
		this.data.put("id", 0L);
		this.data.put("message", this.message); 
	}
}
