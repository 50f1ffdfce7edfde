/*
 * Hit-tests a touch against a view's on-screen bounds using shared file-level buffers, so
 * concurrent calls from different threads would overwrite each other.
 */
package com.lanvolix.kryten.util

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View

private val tmpRect = Rect()
private val tmpLocation = IntArray(2)

fun View.isTouchInside(ev: MotionEvent): Boolean {
    getDrawingRect(tmpRect)
    getLocationOnScreen(tmpLocation)
    tmpRect.offset(tmpLocation[0], tmpLocation[1])
    return tmpRect.contains(ev.rawX.toInt(), ev.rawY.toInt())
}
