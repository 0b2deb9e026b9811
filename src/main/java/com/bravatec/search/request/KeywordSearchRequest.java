package com.bravatec.search.request;

import com.bravatec.framework.cartcount.ResultBase;

/*
 * KeywordSearchRequest is used as a request to get part search result
 */
public final class KeywordSearchRequest extends ResultBase {

}
