/*
 * Retrofit endpoint declarations that BaseWebService turns into a proxy. Each void method with a
 * Callback runs asynchronously, and {module} is filled from the module argument relative to the
 * configured endpoint.
 */
package com.talterel.isro.webservice;

import java.util.Map;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.QueryMap;
import retrofit.mime.TypedInput;

interface RequestImpl {
    /**
     * Used for GETPATH with a two-element list; both values become extra path segments.
     */
    @GET("/{module}/{param1}/{param2}")
    void doRequestGetPath(@Path("module") String module, @Path("param1") String param1,
			      @Path("param2") String param2, Callback<Response> callback);

	@GET("/{module}")
	void doRequestGetPath(@Path("module") String module, Callback<Response> callback);
	
	/**
	 * Sends GET /{module} with the map's entries appended as the query string.
	 */
	@GET("/{module}")
	void doRequestGetQuery(@Path("module") String module, @QueryMap Map<String, String> queryParams,
			Callback<Response> callback);
	
	/**
	 * Sends the body as given, with the content type carried by the TypedInput.
	 */
	@POST("/{module}")
	void doRequestPost(@Path("module") String module, @Body TypedInput body, Callback<Response> callback);
	
}
