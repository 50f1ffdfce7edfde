/*
 * Declares the sun and moon detail view, which also reports errors, along with the abstract
 * DetailEntry row type and its Builder. builder() always returns a DetailEntryValue.Builder, so
 * every entry built this way is a DetailEntryValue.
 */
package com.lanvolix.kryten.ui.module.sun_moon.detail;

import mvp.MvpView;

import android.util.Pair;

import com.lanvolix.kryten.ui.ErrorView;

import java.util.List;

public interface DetailView extends MvpView<SunMoonDetailPresenter>, ErrorView {
    /**
     * Entries arrive as groups, each pairing an Integer key with its list of rows.
     */
    void setData(List<Pair<Integer, List<DetailEntry>>> entries);

    abstract class DetailEntry {
        public abstract int getIcon();

        public abstract int getName();

        public abstract String getValue();

        public abstract boolean isSubEntry();

        public static Builder builder() {
            return new DetailEntryValue.Builder();
        }

        public abstract static class Builder {
            public abstract Builder setName(int stringId);

            abstract public Builder setValue(String string);

            public abstract Builder setIcon(int drawableId);

            public abstract Builder setSubEntry(boolean hasSubEntries);

            public abstract DetailEntry build();
        }
    }
}
