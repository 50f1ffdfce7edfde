package app.adapter.delegate;

import java.util.Set;

/**
 * An adapter that names every item view type it can create.
 */
public interface HasViewTypes {
    Set<Integer> getViewTypes();
}
