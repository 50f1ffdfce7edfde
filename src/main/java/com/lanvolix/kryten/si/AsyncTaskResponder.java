/*
 * Callback handed the wrapped result or error once an asynchronous fetch finishes.
 */
package com.lanvolix.kryten.si;

public interface AsyncTaskResponder<T>
{
	public void respondToAsyncTask(ICECapResponseWrapper<T> result);
}
