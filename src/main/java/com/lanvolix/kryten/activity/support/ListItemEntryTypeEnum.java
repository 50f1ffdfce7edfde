/*
 * Maps each kind of list entry to the layout resource inflated for it and the id of the label view
 * inside that layout, through two abstract methods that every constant overrides. A
 * SimpleClickableListEntry carries one of these constants as its type, so code rendering a list
 * can pick both ids from the entry alone.
 */
package com.lanvolix.kryten.activity.support;

import com.lanvolix.kryten.R;

/**
 * An enum used to discriminate by an item in an expandable or simple list of items.
 */
public enum ListItemEntryTypeEnum {

    TEN_DAY_HOURLY_ITEM_VIEW {
        public int getListItemResourceId() {
            return R.layout.hourly_forecast_list_item;
        }

        // None of the three ten day constants names a label view: each returns 0 rather than an id
        // from R.id.
        public int getListItemLabelId() {
            return 0;
        }
    }
    ,TEN_DAY_DAY_FORECAST_ITEM_VIEW {
        // Day and today entries inflate the same layout, so only the constant itself tells them
        // apart.
        public int getListItemResourceId() {
            return R.layout.ten_day_item_layout;
        }

        public int getListItemLabelId() {
            return 0;
        }
    }
    ,TEN_DAY_FORECAST_TODAY_ITEM_VIEW {
        public int getListItemResourceId() {
            return R.layout.ten_day_item_layout;
        }

        public int getListItemLabelId() {
            return 0;
        }
    }
    , LOCATION_LIST_ITEM_HEADER {

        // Location header and plain entries differ in both layout and label id.
        public int getListItemResourceId() {
            return R.layout.location_list_item_header;
        }

        public int getListItemLabelId() {
            return R.id.locationListHeaderLabel;
        }

    }
    , LOCATION_LIST_ITEM_PLAIN {

        public int getListItemResourceId() {
            return R.layout.location_list_item_plain;
        }

        public int getListItemLabelId() {
            return R.id.locationListPlainLabel;
        }

    }
    , WARNING_LIST_ITEM {

        public int getListItemResourceId() {
            return R.layout.warning_list_item;
        }

        public int getListItemLabelId() {
            return R.id.warningName;
        }

    }
    , WARNING_LIST_ITEM_MINIMAL {

        public int getListItemResourceId() {
            return R.layout.warning_list_item_minimal;
        }

        public int getListItemLabelId() {
            return R.id.warningNameMinimal;
        }

    }
    , WARNING_LIST_ITEM_HEADER {

        public int getListItemResourceId() {
            return R.layout.warning_list_item_header;
        }

        // Same label id as WARNING_LIST_ITEM_MINIMAL, although the header inflates its own layout.
        public int getListItemLabelId() {
            return R.id.warningNameMinimal;
        }

    }
    , DRAWER_ITEMS_LIST_ITEM {

        public int getListItemResourceId() {
            return R.layout.drawer_items_list_item_layout;
        }

        public int getListItemLabelId() {
            return R.id.drawerItemLabel;
        }
    };




    /**
     * Gets the id of the resource of the item's layout.xml
     */
    public abstract int getListItemResourceId();

    /**
     * Gets the id of the label for this list item
     */
    public abstract int getListItemLabelId();
}
