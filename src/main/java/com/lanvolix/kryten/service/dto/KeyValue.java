/*
 * Jackson builds a key/value string pair through create, which passes both strings, in that order,
 * to KeyValueValue.
 */
package com.lanvolix.kryten.service.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public abstract class KeyValue {
    @JsonCreator
    public static KeyValue create(@JsonProperty("key") String key, @JsonProperty("value") String value) {
        return new KeyValueValue(key, value);
    }

    public abstract String getKey();

    public abstract String getValue();
}
