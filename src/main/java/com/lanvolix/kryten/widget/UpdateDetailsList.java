package com.lanvolix.kryten.widget;

import android.util.Log;

import com.lanvolix.kryten.util.MiscUtils;

import java.util.List;
import java.util.Vector;

public class UpdateDetailsList {
	public static final String TAG = "UpdateDetailsList";
	/** Array used to store updates details for current location **/
	private List<UpdateDetails> theUpdateList;

	/**
	 * Default Constructor.
	 */
	public UpdateDetailsList() {
		// Insertion order is kept, and getFirstLocation relies on it.
		theUpdateList = new Vector<UpdateDetails>();
	}

	/**
	 * Method used for adding appwidget details to the appwidget update list.
	 * Details are only added if they are not already in the list.
	 * 
	 * @param aWidgetInfo
	 *            The update details for specific app widget id
	 * @return if the value was successfully added.
	 */
	public synchronized boolean addUpdateDetail(UpdateDetails aWidgetInfo) {
		boolean retVal = false;

		if (theUpdateList != null) {
			if (aWidgetInfo != null) {
				// Duplicates are judged by UpdateDetails.equals, meaning the same id and the
				// location ignoring case. A duplicate or a null returns false.
				if (!theUpdateList.contains(aWidgetInfo)) {
					retVal = theUpdateList.add(aWidgetInfo);
				}
			} else {
				Log.e(TAG, "Adding detail: Null value encountered");
			}
		}

		return retVal;
	}
	
	/**
	 * This method will iterate through all updates and find the items which
	 * match the location specified and remove them from the list of updates.
	 * 
	 * @param aLocation
	 *            The location which must be removed from the list
	 */
	public synchronized void removeUpdateDetail(String aLocation) {
		Vector<UpdateDetails> theRemovalItems;

		if (theUpdateList != null) {
			if (aLocation != null) {

				// Remove application placement details once data has been
				// retrieved
				theRemovalItems = new Vector<UpdateDetails>();

				for (UpdateDetails upDet : theUpdateList) {
					// An entry matches on location ignoring case. When the query is exactly
					// AUTO_LOCATE (case-sensitive), any entry flagged for autolocation also
					// matches.
					if ((upDet.getLocation().equalsIgnoreCase(aLocation) || (aLocation.equals(WidgetPreferencesAccessor.AUTO_LOCATE) && upDet
							.isAutoLocateEnabled()))) {

						// Add the item to the removal list
						theRemovalItems.add(upDet);

						MiscUtils.log_debug(TAG, "Removing update details: Detail -id" + upDet.theId);
					}
				}

				// Iterate through list and remove items
				for (UpdateDetails itemToRemove : theRemovalItems) {
					// Matches are removed only after the loop, because removing inside the
					// for-each would throw ConcurrentModificationException. remove uses equals and
					// drops the first equal entry, and entries are unique.
					theUpdateList.remove(itemToRemove);
				}
				theRemovalItems.clear();

			} else {
				Log.e(TAG, "Removing detail: Null location encountered");
			}

		}

	}

	/**
	 * Used for retrieving update item for processing.
	 * 
	 * @param aLocation
	 *            The location which must be retrieved from the list
	 */
	public synchronized List<UpdateDetails> getUpdateDetailsForLocation(String aLocation) {

		Vector<UpdateDetails> retrievalItems;

		// This always returns a new list, empty for a null location, but holds the stored objects
		// themselves.
		retrievalItems = new Vector<UpdateDetails>();
		if (theUpdateList != null) {
			if (aLocation != null) {
				// retrieve application placement details once data has been
				// retrieved
				for (UpdateDetails upDet : theUpdateList) {
					if (upDet.getLocation().equalsIgnoreCase(aLocation) || (aLocation.equals(WidgetPreferencesAccessor.AUTO_LOCATE) && upDet.isAutoLocateEnabled())) {
						// Add the item to the retrieval list
						retrievalItems.add(upDet);

						MiscUtils.log_debug(TAG, "Retrieving update details: Detail -id" + upDet.theId);
					}
				}
			}
		}
		return retrievalItems;
	}

	/**
	 * Will return the first item in the update list.
	 * 
	 * @return Will return the first location in the update list. If it returns
	 *         null list is empty.
	 */
	public synchronized UpdateDetails getFirstLocation() {
		if (theUpdateList != null && !theUpdateList.isEmpty()) {
			// This is the oldest entry still present.
			return theUpdateList.get(0);
		} else
			return null;
	}


	/**
	 * Method used for clearing out update list when data operations failed. Any
	 * data in update list has the potential to persist indefinitely, a case is
	 * created where two widgets install a default location then both widgets are
	 * added to list, the one which does not get its data retrieved will stay residing
	 * in the update list until deletion. To combat this problem we will have to remove
	 * all item when operations fail for what ever reason.
	 */
	public synchronized void clearAll() {
		if (theUpdateList != null ) {
			 theUpdateList.clear();
		}
	}
}
