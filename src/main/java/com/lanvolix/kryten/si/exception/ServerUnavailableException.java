/*
 * Hands its message straight to KrytenConnectionException; the error type is a constant from the
 * override, not a constructor argument.
 */
package com.lanvolix.kryten.si.exception;

import com.lanvolix.kryten.si.ErrorType;

/**
 * Connection failure of type SERVER.
 */
public class ServerUnavailableException extends KrytenConnectionException
{

    private static final long serialVersionUID = 1L;

    public ServerUnavailableException(String aMessage) {
        super(aMessage);
    }

    @Override
    public ErrorType getErrorType() {
        return ErrorType.SERVER;
    }
}
