package com.lanvolix.kryten.dto;

/**
 * Abstracts how and where data is sourced from.
 *
 * @param <T> type of domain object expected from the data source.
 */
public interface ICECapCommand<T>
{

	/**
	 * @return Url of the data source
	 */
	public String getDatasourceUrlAsString();

	/**
	 * @return Type of object that the json response from the data source
	 * 			is de-serialized into.
	 */
	public Class<T> getResponseType();

}
