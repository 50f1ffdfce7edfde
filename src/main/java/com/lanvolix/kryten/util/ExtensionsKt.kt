/*
 * Small Kotlin extensions shared across the app. Animation-scale checks pick which of two views to
 * show. Other helpers wrap nullable values in Optional-holding BehaviorSubjects and read them
 * back, and format bundles, optionals and missing values as strings.
 */
@file:JvmName("ExtensionsKt")

package com.lanvolix.kryten.util

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.provider.Settings
import android.view.View
import com.brightcove.player.data.Optional
import com.lanvolix.kryten.R
import logging.Logger
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * Returns true unless all three system animation scales are zero; also true when they can't be read.
 */
fun Context.isAnimationDisabled(): Boolean {
    return try {
        !(Settings.Global.getFloat(contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE) == 0f &&
                Settings.Global.getFloat(contentResolver, Settings.Global.TRANSITION_ANIMATION_SCALE) == 0f &&
                Settings.Global.getFloat(contentResolver, Settings.Global.WINDOW_ANIMATION_SCALE) == 0f)
    } catch (e: Exception) {
        true
    }
}

/**
 * A null receiver yields a subject with no value, so subscribers get nothing until the first
 * onNext; otherwise the subject starts with the wrapped value.
 */
fun <T : Any> T?.toOptionalSubject(): BehaviorSubject<Optional<T>> {
    return if (this == null) {
        BehaviorSubject.create()
    } else {
        BehaviorSubject.createDefault(Optional.from(this))
    }
}

fun Context.toggleAnimationView(animationView: View, staticView: View) {
    // When isAnimationDisabled returns true (any scale non-zero or unreadable), the animated view
    // is shown and the static one hidden.
    if (isAnimationDisabled()) {
        animationView.visibility = View.VISIBLE
        staticView.visibility = View.GONE
    } else {
        animationView.visibility = View.GONE
        staticView.visibility = View.VISIBLE
    }
}

/**
 * Writes one key:value line per entry in keySet order and recurses into nested bundles, so {a=1,
 * b={c=x}} gives a:1, then b:c:x followed by two newlines. If reading fails, the error is logged
 * and the text built so far is returned.
 */
fun bundleToLogString(bundle: Bundle?): String {
    if (bundle == null) {
        return "Empty Bundle"
    }

    val sb = StringBuilder()
    try {
        for (key in bundle.keySet()) {
            val value = bundle[key]
            when (value) {
                is Bundle -> {
                    sb.append("$key:${bundleToLogString(value)}")
                    sb.append('\n')
                }
                else -> {
                    sb.append("$key:$value")
                    sb.append('\n')
                }
            }
        }
    } catch (e: Exception) {
        Logger.error("Extensions", e, "Bundle.toLogString()")
    }

    return sb.toString()
}

fun String.wrapBold() = "**$this**"

fun <T : Any> BehaviorSubject<Optional<T>>.filterPresent(): Observable<T> =
    filter { it.isPresent }.map { it.get() }

/**
 * Null both before any value is emitted and when the held Optional is empty.
 */
val <T : Any> BehaviorSubject<Optional<T>>.latestValue: T?
    get() = value?.orNull()

fun <T : Any> Optional<T>.toStringOrEmpty(): String = toStringWith()

fun <T : Any> Optional<T>.toStringWith(transform: (T?) -> String = { it?.toString() ?: "" }): String {
    // An empty Optional gives an empty string without calling transform.
    return if (isPresent) transform(get()) else ""
}

fun <T : Any> Optional<T>.orNull(): T? {
    return if (isPresent) get() else null
}

fun String?.orNotAvailable(res: Resources) =
    this ?: res.getString(R.string.na)
