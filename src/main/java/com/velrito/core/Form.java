/*
 * One request to the platform server and its answer: the request type that the page tells its
 * answers apart by, the path and fields that are sent, and the answer's JSON as a map.
 */
package com.velrito.core;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Form {

	private final int requestType;
	private final String path;
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private final Map<String, Object> data = new HashMap<String, Object>();

	public Form(int requestType, String path) {
		this.requestType = requestType;
		this.path = path;
	}

	public Form put(String name, String value) {
		params.put(name, value);
		return this;
	}

	public int getRequestType() {
		return requestType;
	}

	public String getPath() {
		return path;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public Map<String, Object> getData() {
		return data;
	}
}
