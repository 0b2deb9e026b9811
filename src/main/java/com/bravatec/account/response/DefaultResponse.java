/*
 * Subclass of ResultBase that declares no members of its own and behaves exactly like its base.
 */
package com.bravatec.account.response;

import com.bravatec.framework.cartcount.ResultBase;

public final class DefaultResponse extends ResultBase {
}
