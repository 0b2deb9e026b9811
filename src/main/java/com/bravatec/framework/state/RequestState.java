/*
 * Carries a request's outcome between the API layer and the UI. BaseApiService sets code 1012 and
 * errorCode -1 when offline and passes it to ApiCallback.onServiceError. ErrorDialogHelper picks a
 * dialog from errorCode. Extras start as an empty Bundle, and attempts stays at 0 here.
 */
package com.bravatec.framework.state;

import android.os.Bundle;

import com.bravatec.framework.common.DbOperationParameter;

import java.io.Serializable;

public final class RequestState implements Serializable {

	private int code;
	private int errorCode;
	private Bundle extras = new Bundle();
	private DbOperationParameter parameter = null;
	private int attempts = 0;

	public final Bundle getExtras() {
		return extras;
	}

	public final void setCode( int code ) {
		this.code = code;
	}

	public final void setExtras( Bundle extras ) {
		this.extras = extras;
	}

	public final void setParameter( DbOperationParameter param ) {
		this.parameter = param;
	}

	public final int getCode() {
		return code;
	}

	public final void setErrorCode( int errorCode ) {
		this.errorCode = errorCode;
	}

	public final int getErrorCode() {
		return this.errorCode;
	}

	public final int getAttempts() {
		return this.attempts;
	}

	public final DbOperationParameter getParameter() {
		return this.parameter;
	}

}
