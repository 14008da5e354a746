/*
 * Keeps an ordered, read-only list of name-value headers built through Builder. Lookups by name
 * ignore case and return the first match.
 */
package com.bytedance.sdk.open.aweme.core.net;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Request or response headers in order; a name may repeat.
 */
public final class OpenNetHeaders {

    /**
     * Shared instance with no headers, for requests or responses that carry none.
     */
    public static final OpenNetHeaders empty = new Builder().build();

    private final List<Header> headerList;

    private OpenNetHeaders(List<Header> headers) {
        // The list is copied and then wrapped as unmodifiable, so later addHeader calls on the
        // builder don't change this object, and callers of getHeaderList can't add or remove
        // entries.
        headerList = Collections.unmodifiableList(new ArrayList<>(headers));
    }

    public List<Header> getHeaderList() {
        return headerList;
    }

    /** The first value under the name, ignoring case, or null. */
    public String getHeader(String name) {
        // A linear scan in insertion order: with "X-Id: 1" then "x-id: 2", asking for "X-ID"
        // returns 1.
        for (Header h : headerList) {
            if (h.getName().equalsIgnoreCase(name)) {
                return h.getValue();
            }
        }
        return null;
    }

    public static final class Header {
        private final String name;
        private final String value;

        public Header(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    public static final class Builder {
        private final List<Header> headers = new ArrayList<>();

        /**
         * Duplicates are kept in the order added; nothing is merged or replaced.
         */
        public Builder addHeader(String name, String value) {
            headers.add(new Header(name, value));
            return this;
        }

        public OpenNetHeaders build() {
            return new OpenNetHeaders(headers);
        }
    }
}
