/*
 * Drives a radar detail screen that shows either a local or a national rain-radar image sequence.
 * On activation it fetches both radars in parallel, turns each result or failure into a pair, and
 * zips them so one subscriber stores both modules, prefetches their frame URLs and picks which set
 * to show. Selecting a set stops the animation, hands the frames to the view, chooses a starting
 * frame and refreshes the controls. A main-looper Handler created in onActivate carries a
 * self-repeating message 0 for the animation; it is dropped on detach, so posts made before
 * activation or after detachment do nothing.
 */
package com.lanvolix.kryten.ui.module.radar.detail

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import com.brightcove.player.data.Optional
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.Location
import com.lanvolix.kryten.model.module.RadarModule
import com.lanvolix.kryten.model.module.RadarModule.RadarData
import com.lanvolix.kryten.model.module.RadarModule.RadarImage
import com.lanvolix.kryten.ui.StateCallback
import com.lanvolix.kryten.ui.common.LceBasePresenter
import com.lanvolix.kryten.util.ValueFormatter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import logging.Logger
import org.joda.time.DateTime
import org.joda.time.Period
import org.joda.time.PeriodType
import app.util.ArrayUtils
import java.util.Collections
import java.util.concurrent.TimeUnit

class RadarDetailPresenter(private val location: Location, private val radarImageListUrl: String) :
        LceBasePresenter<RadarDetailView>(), StateCallback {

  private var legendOn = false
  private var animating = false
  private var handler: Handler? = null
  private var pendingRestart = false
  /**
   * Set by onImageError for whichever set is active; neither flag is reset here, so once set it
   * keeps that set's controls disabled in updateControls.
   */
  private var localUnavailable = false
  private var nationalUnavailable = false
  private var localRadar: RadarModule? = null
  private var nationalRadar: RadarModule? = null
  /**
   * Null until the first applyRadarSet call; every Boolean check here treats null as local.
   */
  private var nationalSelected: Boolean? = null

  override fun onActivate() {
    // Messages go to handleMessage on the main thread; because it returns false, the Handler's own
    // handleMessage also runs.
    handler = Handler(Looper.getMainLooper()) { msg -> handleMessage(msg) }
    loadRadarData(false)
  }

  override fun onStateChanged(loading: Boolean) {
    Logger.log(
        RadarDetailPresenter::class.java.simpleName,
        "onTryAgainClicked()"
    )
    // The loading flag becomes delayed, so true adds a one-second timer to the zip and later keeps
    // the current selection.
    loadRadarData(loading)
  }

  fun selectNational() {
    // Null counts as not national, so the first call always applies the national set.
    if (nationalSelected != true) {
      applyRadarSet(true)
    }
  }

  fun selectLocal() {
    // Does nothing while nationalSelected is null or false, so it can never make the first
    // selection.
    if (java.lang.Boolean.TRUE == nationalSelected) {
      applyRadarSet(false)
    }
  }

  fun onImageError() {
    if (nationalSelected == true) {
      nationalUnavailable = true
    } else {
      localUnavailable = true
    }
    updateControls()
  }

  fun toggleLegend() {
    legendOn = !legendOn
    // updateControls ignores legendOn when national, so for that set only the view is cleared.
    if (nationalSelected == true) {
      view?.clear()
    } else {
      updateControls()
    }
  }

  fun togglePlay() {
    if (animating) {
      stopAnimation()
    } else {
      startAnimation()
    }
  }

  fun pause() {
    stopAnimation()
  }

  override fun onViewDetached(view: RadarDetailView) {
    super.onViewDetached(view)
    // Removing message 0 before dropping the reference ends the repeat loop, since handleMessage
    // re-posts through the field.
    handler?.removeMessages(0)
    handler = null
  }

  fun setPaused(paused: Boolean) {
    // Stored as given, so startAnimation rewinds to frame 0 only when the last call passed true.
    pendingRestart = paused
    if (paused) {
      stopAnimation()
    }
  }

  private fun loadRadarData(delayed: Boolean) {
    val broker = App.requireInstance().broker

    val localRequest: Single<Optional<RadarModule>> = broker.fetchLocalRainRadar(radarImageListUrl)
    val localSource = localRequest.map {
      mapLocal(
          (it)
      )
    }.onErrorReturn {
      mapLocalError(
          (it)
      )
    }

    val nationalRequest = broker.fetch3DayRainRadar()
    val nationalSource = nationalRequest.map {
      mapNational(
          (it)
      )
    }.onErrorReturn {
      mapNationalError(
          (it)
      )
    }

    // Zip waits for all three sources, so the timer holds back the combined result by at least one
    // second without delaying the fetches themselves.
    val delay = if (delayed) Single.timer(
        1000L, TimeUnit.MILLISECONDS
    ) else Single.just(0L)

    // Fails only when both radars fail, otherwise passes on whichever radar arrived
    val radars = Single.zip(
        localSource,
        nationalSource,
        delay,
        { local: Pair<RadarModule?, Throwable?>, national: Pair<RadarModule?, Throwable?>, l: Long? ->
          if (local.second != null && national.second != null) {
            // Both failed: the local error is rethrown and the national one is dropped.
            throw local.second!!
          } else if (local.first == null && national.first == null) {
            throw IllegalStateException("API returned no data for either radars")
          } else local.first to national.first
        }
    )
        .observeOn(AndroidSchedulers.mainThread())
    radars.subscribeWithErrorHandling({
      var nsChanged = true
      if (java.lang.Boolean.TRUE == nationalSelected) {

        // True when the cached or new module for the current set is missing or its image list
        // differs by equals; on first load nationalSelected is null, so the local branch runs.
        nsChanged =
            (nationalRadar == null || it.second == null || (nationalRadar!!.data as RadarData)
                .radarImages != (it.second!!.data as RadarData).radarImages)
      } else {

        nsChanged =
            (localRadar == null || it.first == null || (localRadar!!.data as RadarData)
                .radarImages != (it.first!!.data as RadarData).radarImages)
      }
      this.localRadar = it.first
      this.nationalRadar = it.second
      val localImages = localRadar?.let {
        Collections.unmodifiableList((it.data as RadarData).radarImages)
      }
      val nationalImages = nationalRadar?.let {
        Collections.unmodifiableList((it.data as RadarData).radarImages)
      }
      view?.setErrorVisible(
          ArrayUtils.isNotEmpty(localImages) && ArrayUtils.isNotEmpty(
              nationalImages
          )
      )
      prefetchFrames(
          localImages
      )
      prefetchFrames(
          nationalImages
      )
      // A delayed reload keeps the current choice, local if none yet; a changed set goes national
      // only when no local module arrived, e.g. local failed and national succeeded gives
      // applyRadarSet(true); otherwise local is shown.
      if (delayed) {
        applyRadarSet(nationalSelected ?: false)
      } else if (nsChanged) {
        applyRadarSet(
            localImages == null
        )
      } else {
        applyRadarSet(
            false
        )
      }
    }, isEmpty = EmptyRadarFilter, disposeOnSubscribe = false
    )
  }

  /**
   * Success becomes (module, null) and failure (null, error), so zip always receives a value from
   * each source and the combiner decides which cases fail.
   */
  private fun mapLocal(optional: Optional<RadarModule>): Pair<RadarModule?, Throwable?> {
    return (optional.get()) to null
  }

  private fun mapLocalError(e: Throwable): Pair<RadarModule?, Throwable?> {
    return null to (e)
  }

  private fun mapNational(optional: Optional<RadarModule>): Pair<RadarModule?, Throwable?> {
    return (optional.get()) to null
  }

  private fun mapNationalError(e: Throwable): Pair<RadarModule?, Throwable?> {
    return null to (e)
  }

  // Message 0 re-posts itself every 25 ms while the animation runs
  private fun handleMessage(msg: Message): Boolean {
    // Each tick sends setOpacity(0.025f), about 40 times a second while running.
    if (msg.what == 0) {
      handler?.sendEmptyMessageDelayed(
          0, 25L
      )
      view?.setOpacity(
          0.025f
      )
    }
    return false
  }

  private fun stopAnimation() {
    animating = false
    view?.setEmptyVisible(
        false
    )
    handler?.removeMessages(0)
  }

  private fun startAnimation() {
    // Only a start from the stopped state posts message 0, so repeated calls do not stack several
    // loops.
    if (!animating) {
      handler?.sendEmptyMessage(0)
    }
    animating = true
    view?.setEmptyVisible(
        true
    )
    if (pendingRestart) {
      view?.hideProgress()
      showFrame(
          0
      )
    }
  }

  private fun prefetchFrames(images: List<RadarImage>?) {
    if (images != null) {
      for (image in images) {
        App.requireInstance().buildNoCacheRequest(
            image.imageUrl
        ).fetch()
      }
    }
  }

  /**
   * True means national; stopping first ends any loop still running for the previous set.
   */
  private fun applyRadarSet(selection: Boolean) {
    nationalSelected = selection
    stopAnimation()
    // With no module for the chosen set nothing else happens: no items, no control refresh and no
    // analytics event.
    if (activeRadar != null) {
      view?.setLoadingVisible(
          selection
      )
      val frames = activeFrames
      if (frames != null) {
        view?.setItems(
            frames
        )
        if (frames.size > 1) {
          // Start from whichever end of the sequence is closer to the current time
          val now = App.requireInstance().resourceHelper.now()
          val localImages1 = frames[0].dateTime
          val localImages2 = frames[frames.size - 1].dateTime
          // Signed minutes from now to the frame time; a missing time counts as Int.MAX_VALUE so
          // the other end wins. E.g. first frame 90 min ago and last 10 min ahead gives |−90| >
          // |10|, so the last frame is shown with progress visible.
          val diff1 =
              if (localImages1 != null) Period(now, localImages1, PeriodType.minutes()).minutes else Int.MAX_VALUE
          val diff2 =
              if (localImages2 != null) Period(now, localImages2, PeriodType.minutes()).minutes else Int.MAX_VALUE
          // Ties go to the last frame.
          if (Math.abs(diff1) < Math.abs(diff2)) {
            view?.hideProgress()
            showFrame(
                0
            )
          } else {
            view?.showProgress()
            showFrame(
                frames.size - 1
            )
          }
        } else {
          view?.hideProgress()
          showFrame(
              0
          )
        }
      }
      updateControls()
      // Sent every time a set with data is applied, including automatic reloads, naming the set
      // and carrying this screen's location.
      App.requireInstance().fileStore.newEvent(
          if (selection) "rain_radar_3day" else "rain_radar_hourly"
      ).withLocation(
          location
      ).send()
    }
  }

  private val activeRadar: RadarModule?
    get() {
      return if (nationalSelected == true) nationalRadar else localRadar
    }
  private val activeFrames: List<RadarImage>?
    get() = (activeRadar?.data as RadarData?)?.radarImages

  private fun updateControls() {
    val national = java.lang.Boolean.TRUE == nationalSelected
    val showLegend = !national && legendOn
    view?.setSelectedIndex(
        if (showLegend) R.drawable.ic_legend else 0
    )
    val radar = activeRadar
    // Controls are off while the legend shows, when there is no module, when its data reports it
    // is incomplete, or after an image error for the active set.
    val disabled =
        showLegend || radar == null || (radar.data as RadarData).isComplete().not() || (national && nationalUnavailable) || !national && localUnavailable

    view?.setControlsEnabled(
        !disabled
    )
  }

  fun showFrame(position: Int) {
    val frames = activeFrames
    // A missing view, no frames or an out-of-range index returns quietly, so callers may pass any
    // position.
    if (view == null || frames == null || position < 0 || position >= frames.size) {
      return
    }
    Logger.logFormatted(
        "Step", "pos: %d\tuptime: %d", position, SystemClock.uptimeMillis()
    )
    val image = frames[position]
    // National frames show day and time, local frames only time; a null formatter result becomes
    // an empty string.
    view?.setHeader(
        image.imageUrl,
        formatTimeLabel(nationalSelected == true, image.dateTime)
    )
  }

  companion object {

    private fun formatTimeLabel(national: Boolean, dateTime: DateTime): String {
      return (if (national) ValueFormatter.formatDayTimeShort(
          dateTime
      ) else ValueFormatter.formatTime(
          dateTime, true
      )) ?: ""
    }
  }

  // True when neither radar has images to show
  private object EmptyRadarFilter : ((Pair<RadarModule?, RadarModule?>?) -> Boolean) {
    /**
     * Passed as isEmpty to the subscription; it returns false as soon as either module's data has
     * images, and true for a null pair.
     */
    override operator fun invoke(any: Pair<RadarModule?, RadarModule?>?): Boolean {
      if (any?.first != null) {
        if ((any.first?.data!!).hasImages()) {

          return false
        }
      }
      if (any?.second != null) {
        if ((any.second?.data!!).hasImages()) {

          return false
        }
      }
      return true
    }
  }

}
