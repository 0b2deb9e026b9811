/*
 * Holds the parameters of a database operation: an operation code, a query id, one query
 * parameter, requested columns and a table of named parameters. Only the operation and the single
 * parameter have setters, and toString reports every field.
 */
package com.bravatec.framework.common;

import java.util.Arrays;
import java.util.Hashtable;

public final class DbOperationParameter {

	private int operation = 0;

	private int queryId = 0;

	private String queryParam = null;

	private String[] requestedColumns = null;

	private Hashtable<String, String> queryParameters = new Hashtable<String, String>();

	public final String getQueryParam() {
		return queryParam;
	}

	public final void setOperation( int operation ) {
		this.operation = operation;
	}

	public final void setQueryParam(String param) {
		this.queryParam = param;
	}

	public final int getOperation() {
		return operation;
	}

	@Override
	public final String toString() {
		return "DBOperationlParameter [operation=" + operation + ", szQuery=" + queryId + ", mQueryParam="
				+ queryParam + ", mRequestedColumn=" + Arrays.toString( requestedColumns ) + ", htQueryParameters="
				+ queryParameters + "]";
	}

}
