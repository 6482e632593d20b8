/*
 * Typed holder for one top-level field of a response body, filled by HttpCallback.fillParams after
 * a success. assign keeps the raw text for String and otherwise decodes it with the given Parser
 * or, without one, with Gson.
 */
package com.solterix.spring.beta.network.http;

import com.google.gson.Gson;

public class ParamValue<Type> {

    private Type value;
    private Class<Type> type;
    private Parser<Type> parser;

    private ParamValue() {}

    public ParamValue(Class<Type> type) {
        this(type, null);
    }

    public ParamValue(Class<Type> type, Parser<Type> parser) {
        this.type = type;
        this.parser = parser;
    }

    public interface Parser<TypeOf> {
        TypeOf parse(String source, Class<TypeOf> typeOfClass);
    }

    void assign(String json) {
        if (type == null || json == null) return;
        if (type == String.class) {
            value = (Type) json;
            return;
        }
        if (parser != null) {
            value = parser.parse(json, type);
        } else {
            value = new Gson().fromJson(json, type);
        }
    }

    /**
     * Matches by class identity, so asking for a superclass or interface of the stored type
     * returns null.
     */
    public Type getValue(Class<?> var) {
        if (var == type) {
            return value;
        }
        return null;
    }

}
