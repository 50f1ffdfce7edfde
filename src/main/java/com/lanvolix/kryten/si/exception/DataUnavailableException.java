/*
 * Passes only its message up to KrytenConnectionException and answers getErrorType with a fixed
 * value rather than one stored per instance.
 */
package com.lanvolix.kryten.si.exception;

import com.lanvolix.kryten.si.ErrorType;

/**
 * Connection failure of type DATA.
 */
public class DataUnavailableException extends KrytenConnectionException
{

    private static final long serialVersionUID = 1L;

    public DataUnavailableException(String aMessage) {
        super(aMessage);
    }

    @Override
    public ErrorType getErrorType() {
        return ErrorType.DATA;
    }
}
