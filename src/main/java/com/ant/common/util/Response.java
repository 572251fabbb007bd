package com.ant.common.util;

import java.util.List;
import java.util.Map;

/**
 * What a server answered to one AppEngineClient request.
 */
public class Response {
	public int status;
	public Map<String, List<String>> headers;
	public byte[] body;

	public Response(int status, Map<String, List<String>> headers, byte[] body) {
		this.status = status;
		this.headers = headers;
		this.body = body;
	}
}
