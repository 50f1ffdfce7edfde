/*
 * Contract a FindLocationPresenter drives to show search suggestions, an added location, keyboard
 * and clear-button state, and errors through ErrorView.
 */
package com.lanvolix.kryten.ui.addlocation;

import com.lanvolix.kryten.model.Location;
import com.lanvolix.kryten.ui.ErrorView;

import java.util.List;

import mvp.MvpView;

public interface AddLocationView extends MvpView<FindLocationPresenter>, ErrorView {

  void showLocationAdded(Location location);

  void showSuggestions(List<String> names);

  void clearSearchText();

  void hideKeyboard();

  void showKeyboard();

  void showClearButton(boolean show);
}
