/*
 * Wraps the per-location camera lists and answers map questions about them: which cameras a
 * location has, where to centre the map, and which camera comes before or after the one on show.
 * Every lookup goes through getListForLocation, which throws IllegalArgumentException for a
 * location with no cameras, so callers must expect that for unknown or empty locations. Three
 * locations have fixed preferred centres; others fall back to their first camera.
 */
package com.lanvolix.kryten.dto.trafficcam;

import com.google.android.maps.GeoPoint;
import com.lanvolix.kryten.util.MiscUtils;
import com.lanvolix.kryten.util.ValidationUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wrapper class that contains all traffic cam data for all locations.
 * 
 * Usage eg:
 * TrafficCams trafficCams = multimediaData.getTrafficCams();
 * List<TrafficCamData> name = trafficCams.getTrafficCamDataForLocation("Wellington");
 */
public class TrafficCams {
	
	private Map<String, List<TrafficCamData>> trafficCams;
	/**
	 * Fixed centres keyed by exact location name; GeoPoint takes latitude and longitude in
	 * microdegrees, so -41237369 is -41.237369 degrees.
	 */
	private Map<String, GeoPoint> prefferedCentre;
	
	public TrafficCams(Map<String, List<TrafficCamData>> trafficCams) {
		ValidationUtils.notNull("The argument trafficCams can not be null", trafficCams);
		this.trafficCams = trafficCams;
		prefferedCentre = new HashMap<String, GeoPoint>();
		prefferedCentre.put("Wellington", new GeoPoint(-41237369, 174805313));
		prefferedCentre.put("Christchurch", new GeoPoint(-43543460, 172526107));
		prefferedCentre.put("Auckland", new GeoPoint(-36849998, 174759994));
	}
	
	public List<TrafficCamData> getTrafficCamDataForLocation(String currentLocation) {
		return getListForLocation(currentLocation);
	}
	
	private List<TrafficCamData> getListForLocation(String currentLocation) {
		List<TrafficCamData> list = trafficCams.get(currentLocation);
		// A missing key and an empty list are treated alike.
		if(list==null || list.size()==0) {
			MiscUtils.log_debug("TrafficCams", "trafficCams list is empty for "+currentLocation);
			throw new IllegalArgumentException("trafficCams list is empty for "+currentLocation);
		}
		return list;
	}
	
	public GeoPoint findCentreForLocation(String currentLocation) {
		GeoPoint preffered = prefferedCentre.get(currentLocation);
		// The lookup is case-sensitive, so "wellington" misses the preset and uses the first
		// camera of its list instead.
		if(preffered==null) {
			preffered = getListForLocation(currentLocation).get(0).getGeoPoint();
		}
		return preffered;
	}
	
	public TrafficCamData getNextTrafficCamData(String currentLocation, TrafficCamData currentDisplayedLocation) {
		List<TrafficCamData> listOfTrafficCamData = getListForLocation(currentLocation);
		// indexOf relies on TrafficCamData equality; an item not in the list gives -1 and so a
		// null result.
		int currentIdx = listOfTrafficCamData.indexOf(currentDisplayedLocation);
		// Returns null at the last camera with no wrap-around, e.g. in a list of 3, index 2 gives
		// null.
		return currentIdx!=-1 && currentIdx<listOfTrafficCamData.size()-1?listOfTrafficCamData.get(currentIdx+1):null;
	}
	
	public TrafficCamData getPrevTrafficCamData(String currentLocation, TrafficCamData currentDisplayedLocation) {
		List<TrafficCamData> listOfTrafficCamData = getListForLocation(currentLocation);
		int currentIdx = listOfTrafficCamData.indexOf(currentDisplayedLocation);
		// Likewise returns null at index 0.
		return currentIdx!=-1 && currentIdx>0?listOfTrafficCamData.get(currentIdx-1):null;
	}
}
