/*
 * Callbacks BaseWebService uses to deliver a response string or a failure; the error is null when
 * no HTTP exchange happened.
 */
package com.talterel.isro.webservice;

import retrofit.RetrofitError;

interface ResponseListener {
	public void onSuccess(String response);
	public void onFailure(RetrofitError response);
}
