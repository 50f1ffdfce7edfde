package com.lanvolix.kryten.si;

/**
 * Wrapper class for ICECap response whether it is a data object or an error object
 *
 * @param <T> expected object
 */
public class ICECapResponseWrapper<T>
{
	private final T result;
	private final String errorMessage;
	private final ErrorType errorType;

	public ICECapResponseWrapper(final T aTT)
	{
		result = aTT;
		errorMessage = null;
		errorType = null;
	}

	public ICECapResponseWrapper(final String aErrorMessage, final ErrorType aErrorType)
	{
		errorMessage = aErrorMessage;
		errorType = aErrorType;
		result = null;
	}

	/**
	 * A null result counts as an error even from the data constructor, and then the error message
	 * and type are both null.
	 */
	public boolean isError()
	{
		return result == null;
	}

	public T getResponse()
	{
		return result;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	public ErrorType getErrorType(){
		return errorType;
	}
}
