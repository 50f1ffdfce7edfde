/*
 * Checked base for fetch failures; each concrete subclass states its error type, which the
 * retriever copies with the message into an error response.
 */
package com.lanvolix.kryten.si.exception;

import com.lanvolix.kryten.si.ErrorType;

public abstract class KrytenConnectionException extends Exception
{

    /** Standard generated Serial UID. */
    private static final long serialVersionUID = 7753669285882146376L;

    public KrytenConnectionException() {
    }

    public KrytenConnectionException(String aMessage, Throwable aTrowable) {
        super(aMessage, aTrowable);
    }

    public KrytenConnectionException(String aMessage) {
        super(aMessage);
    }

    public KrytenConnectionException(Throwable aThrowable) {
        super(aThrowable);
    }
    
    public abstract ErrorType getErrorType();
}
