/*
 * Builds one LocationWidget page per HomeLocationItem and, after setLocations, keeps, moves or
 * drops existing pages by looking up each widget's tagged item in the new list. Each widget
 * carries its item and last position as tags from creation, which getItemPosition reads, and is
 * told through onViewDestroyed before the base class removes it.
 */
package com.lanvolix.kryten.ui.home;

import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.brightcove.player.data.Optional;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.ui.home.location.HomeLocationItem;
import com.lanvolix.kryten.ui.home.location.LocationWidget;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

import app.adapter.delegate.StatefulPagerAdapter;

public class LocationPagerAdapter extends StatefulPagerAdapter<LocationWidget> {

  private final List<HomeLocationItem> locations = new ArrayList<>();
  private final HomePresenter listener;

  public LocationPagerAdapter(ViewPager viewPager, HomePresenter listener) {
    super(viewPager);
    this.listener = listener;
  }

  @Override
  protected int getViewId(int position) {
    return getLocationAt(position).hashCode();
  }

  /**
   * Matches by equals and returns -1 when the item is gone.
   */
  private int indexOfLocation(HomeLocationItem location) {
    for (int i = 0; i < locations.size(); i++) {
      if (getLocationAt(i).equals(location)) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    ((LocationWidget) object).onViewDestroyed();
    super.destroyItem(container, position, object);
  }

  @Override
  public int getItemPosition(Object object) {
    final LocationWidget view = (LocationWidget) object;
    final HomeLocationItem currentItem = (HomeLocationItem) view.getTag(R.id.tag_location);
    int newPosition = indexOfLocation(currentItem);
    int oldPosition = ((Integer) view.getTag(R.id.tag_position));

    int position;
    // A page is dropped when its item is gone or the equal item now hashes differently, forcing a
    // rebuild; otherwise it stays or moves. Example: an item tagged 2 and now found at 1 returns
    // 1.
    if ((newPosition == -1) || currentItem.hashCode() != getLocationAt(newPosition).hashCode()) {
      position = POSITION_NONE;
    } else {
      position = (oldPosition == newPosition)
          ? POSITION_UNCHANGED : newPosition;
    }
    // The tag takes the new index, -1 for a dropped page, so the next check compares against it.
    view.setTag(R.id.tag_position, newPosition);
    return position;
  }

  @Override
  public LocationWidget createView(ViewGroup container, int position) {
    HomeLocationItem location = getLocationAt(position);
    final LocationWidget view = new LocationWidget(container.getContext(), listener);
    // Both tags are set here because getItemPosition reads them unchecked.
    view.getPresenter().setModel(location);
    view.setTag(R.id.tag_location, location);
    view.setTag(R.id.tag_position, position);
    return view;
  }

  public void setLocations(List<HomeLocationItem> locations) {
    this.locations.clear();
    this.locations.addAll(locations);
    // ViewPager then asks getItemPosition about each existing page.
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return locations.size();
  }

  HomeLocationItem getLocationAt(int position) {
    return locations.get(position);
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return getLocationAt(position).getNiceName();
  }

  public String getLocationName(int position) {
    return getLocationAt(position).getForecastName();
  }

  public Observable<Optional<String>> getNameObservable(int position) {
    return getLocationAt(position).getForecastNameObservable();
  }
}
