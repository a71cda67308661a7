package requests;

import collections.EmptyMaps;

import headers.HeaderSetBuilder;

/**
 * The parts of a request before TrackerEvent(RequestBuilder) makes it. The fields are untyped as
 * TrackerEvent uses them: url a RequestUrl, method a String, body a RequestPayload or null, tags a
 * Map, headers a HeaderSetBuilder.
 */
public final class RequestBuilder {
    public Object  url;
    public Object  method;
    public Object  body;
    public Object  tags;
    public Object  headers;

    /** Kind 0 starts an empty GET request; any other kind leaves every field null. */
    public RequestBuilder(int kind) {
        if (kind == 0) {
            method  = "GET";
            headers = new HeaderSetBuilder();
            tags    = EmptyMaps.INSTANCE;
        }
    }
}
