package radar

import mvp.MvpView

/** The radar card as its presenter fills it. */
interface RadarView : MvpView<RadarSummaryPresenter> {
    fun setIssueDate(issueDate: String?)
    fun setThumbnailPath(thumbnailUrl: String?)
}
