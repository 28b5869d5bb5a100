package com.google.android.ump;

/** Stand-in for Google's User Messaging Platform (not served here): the request's parameters, none set. */
public class ConsentRequestParameters {
    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
