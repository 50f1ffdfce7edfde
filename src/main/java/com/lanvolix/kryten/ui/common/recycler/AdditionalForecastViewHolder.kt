/*
 * Row holder that binds a ForecastAdditional's icon, heading and markdown text into the
 * additional-forecast layout. The highlighted flag is fixed at construction and is only read in
 * init, where it picks the text colour once: deep blue when highlighted, white otherwise. onResult
 * swaps only content, so a holder never changes between the two looks after it is built.
 */
package com.lanvolix.kryten.ui.common.recycler

import android.content.res.ColorStateList
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import callbacks.ResultCallback
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.ForecastAdditional
import com.lanvolix.kryten.util.TextMarkdown
import app.databinding.AdditionalForecastBinding
import app.adapter.delegate.BaseViewHolder

class AdditionalForecastViewHolder(
    highlighted: Boolean,
    parent: ViewGroup
) : BaseViewHolder<ViewGroup>(parent, R.layout.view_additional_forecast), ResultCallback<ForecastAdditional> {

    private val binding: AdditionalForecastBinding

    init {
        binding = AdditionalForecastBinding.bind(view)
        val context = App.requireInstance()
        val color = ContextCompat.getColor(
            context, if (highlighted) {
                R.color.deepBlue
            } else {
                R.color.white
            }
        )
        binding.heading.setTextColor(color)
        binding.text.setTextColor(color)
        if (!highlighted) {
            // Only the non-highlighted variant tints the icon; highlighted rows keep the
            // drawable's own colours.
            binding.icon.imageTintList = ColorStateList.valueOf(color)
        }
    }

    override fun onResult(vm: ForecastAdditional) {
        binding.icon.setImageResource(vm.iconResId)
        // A null heading or text is passed as an empty string instead of skipping the call, so
        // every bind sets both fields.
        with(TextMarkdown) { binding.heading.setMarkdownText(vm.heading ?: "") }
        with(TextMarkdown) { binding.text.setMarkdownText(vm.text ?: "") }
    }

}
