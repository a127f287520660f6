package com.valbevio.drinkwater.http;

/**
 * The result of a synchronous request of HttpRequester: the response body as text.
 */
public class HttpRespons {

    public String content;
}
