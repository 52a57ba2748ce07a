package com.elberex.core.data.api;

import java.util.Map;

/**
 * The envelope of every reply: success, or an error with its code, message and per-field log.
 */
public class BaseElberexBean<S, E> {
    public S success;
    public Error<E> error;

    public boolean isError() {
        return error != null;
    }

    public static class Error<E> {
        public int code;
        public E message;
        public Map<String, Object> log;
    }
}
