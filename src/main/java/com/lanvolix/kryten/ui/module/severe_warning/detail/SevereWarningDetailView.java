/*
 * Screen contract for the severe warning detail presenter: shows a title, a subtitle or an empty
 * state, plus errors.
 */
package com.lanvolix.kryten.ui.module.severe_warning.detail;

import com.lanvolix.kryten.ui.ErrorView;

import mvp.MvpView;

public interface SevereWarningDetailView extends MvpView<SevereWarningDetailPresenter>, ErrorView {
    void showTitle(String title);
    void showSubtitle(String subtitle);
    void showEmpty();
}
