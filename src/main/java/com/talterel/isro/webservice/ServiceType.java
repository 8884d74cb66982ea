/*
 * Selects how BaseWebService sends a request: a GET with path segments, a GET with a query map, or
 * a JSON POST.
 */
package com.talterel.isro.webservice;

enum ServiceType {
	GETPATH(0), GETQUERY(1), POST(2);
	
	private int value;
	
	private ServiceType(int value) {
		this.value = value;
	}
}
