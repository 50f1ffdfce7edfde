/*
 * Graph detail screen contract: graph display and errors, plus a progress indicator and a titled
 * message dialog.
 */
package com.lanvolix.kryten.ui.module.graph.detail;

import com.lanvolix.kryten.ui.ErrorView;
import com.lanvolix.kryten.ui.module.graph.GraphView;

public interface GraphDetailView extends GraphView, ErrorView {

    void showProgress();

    void showDialog(String title, String message);
}
