package com.lanvolix.kryten.widget;

public class UpdateDetails {
	/**
	 * Flag to indicate that location must use autolocation mechanisms for
	 * acquiring location information.
	 */
	protected boolean autoLocateEnabled;
	
	/**
	 * Contains the full location name.
	 */
	protected String location;
		
	/**
	 * Id used to identify the update detail for removal.
	 */
	protected int theId;
	
	/**
	 * Initialised the UpdateDetails Object
	 * @param anAutoLocationEnabled If the location must be retrieved using some autolocation mechanism
	 * @param aLocation The Location in full length, if in auto mode leave blank. 
	 * @param anId The ID used for removing the update object
	 */
	public UpdateDetails(boolean anAutoLocationEnabled, String aLocation, int anId) {
		this.autoLocateEnabled = anAutoLocationEnabled;
		// With autolocation on, the passed location is ignored and AUTO_LOCATE is stored instead.
		location = (anAutoLocationEnabled ? WidgetPreferencesAccessor.AUTO_LOCATE : aLocation);
		theId = anId;
	}

	@Override
	public boolean equals(Object aObj) {
		// Two entries are equal when their ids match and their locations match ignoring case. The
		// autolocate flag is not compared.
		return (aObj instanceof UpdateDetails && ((UpdateDetails) aObj).getTheId() == getTheId() 
				&& ((UpdateDetails) aObj).location.equalsIgnoreCase(location));
	}

	public String getLocation() {
		return location;
	}

	public int getTheId() {
		return theId;
	}

	public void setLocation(String defaultLocation) {
		// autoLocateEnabled is left unchanged, so an autolocate entry still matches AUTO_LOCATE
		// queries through its flag.
		this.location = defaultLocation;
	}
	
	/**
	 * Method checks if the distribution must use location manager to acquire
	 * location data.
	 * 
	 * @return true if autolocation must be used and false if not
	 */
	public boolean isAutoLocateEnabled() {
		return autoLocateEnabled;
	}
}
