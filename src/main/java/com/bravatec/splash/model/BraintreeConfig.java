/*
 * Empty Serializable type: Gson fills no fields, so any braintree_config object yields a blank
 * instance.
 */
package com.bravatec.splash.model;

import java.io.Serializable;

public final class BraintreeConfig implements Serializable {
}
