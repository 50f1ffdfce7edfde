/*
 * Screen contract for the severe warning menu presenter: menu items for a location and warning
 * code, and a local and regional warning range.
 */
package com.lanvolix.kryten.ui.module.severe_warning.menu;

import com.lanvolix.kryten.model.module.WarningModule;
import com.lanvolix.kryten.ui.ErrorView;

import mvp.MvpView;

public interface SevereWarningMenuView extends MvpView<SevereWarningMenuPresenter>, ErrorView {
    void showMenuItems(String locationCode, String locationNiceName, String warningCode);

    void showRange(WarningModule local, WarningModule region);
}
