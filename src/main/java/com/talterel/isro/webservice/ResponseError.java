/*
 * Carries an HTTP failure's status, body text, URL, reason phrase and headers to listeners;
 * because it is Serializable, it can go into a Bundle or Intent extra.
 */
package com.talterel.isro.webservice;

import java.io.Serializable;
import java.util.List;

import retrofit.client.Header;

/**
 * Class to hold response error information
 *
 */
public class ResponseError implements Serializable {
	public int statusCode;
	public String body;
	public String url;
	public String reason;
	public List<Header> headerList;
	public ResponseError(int statusCode, String body, String url, String reason, List<Header> headerList) {
		this.statusCode = statusCode;
		this.body = body;
		this.url = url;
		this.reason = reason;
		this.headerList = headerList;
	}
	
	/**
	 * Leaves statusCode at 0 and every reference field null.
	 */
	public ResponseError() {
		
	}
}
