/*
 * Declares a DASH-stream interface extending j_2 with two update methods, plus a nested factory
 * whose single method builds instances from a manifest, period index, adaptation set indices,
 * track selection and related settings.
 */
package com.google.android.exoplayer2.source.dash;

import b6.d0_2;
import b6.z_2;

import com.google.android.exoplayer2.source.dash.manifest.b_2;
import com.google.android.exoplayer2.trackselection.g_2;

import i4.t0_2;

import java.util.List;

import m5.j_2;

/**
 * A {@link j_2} for DASH streams.
 */
public interface a_2 extends j_2 {

  /**
   * Factory for {@link a_2} instances.
   */
  interface a_3 {

    a_2 a(
        z_2 manifestLoaderErrorThrower,
        b_2 manifest,
        int periodIndex,
        int[] adaptationSetIndices,
        g_2 trackSelection,
        int trackType,
        long elapsedRealtimeOffsetMs,
        boolean enableEventMessageTrack,
        List<t0_2> closedCaptionFormats,
        e_2.c_2 playerEmsgHandler,
        d0_2 transferListener);
  }

  /**
   * Takes a manifest and a period index, the same kinds of values the factory receives at
   * creation.
   */
  void g(b_2 newManifest, int periodIndex);

  void i(g_2 trackSelection);
}
