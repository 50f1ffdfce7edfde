/*
 * Supplies the shared cell and column-header binding for tide timetables whose columns are indexed
 * tide types and whose rows use any comparable key Y; subclasses supply the row labels. Each cell
 * shows a bold time above its height, a bold not-available text for a placeholder, or a dash when
 * no cell exists. Cells and headers are both tinted by whether their column is high or low tide.
 */
package com.lanvolix.kryten.ui.module.tides

import android.widget.TextView
import com.lanvolix.kryten.R
import com.lanvolix.kryten.service.dto.TidesDto
import com.lanvolix.kryten.ui.widget.HorizontalTableView
import com.lanvolix.kryten.util.Indexed
import com.lanvolix.kryten.util.TextMarkdown
import com.lanvolix.kryten.util.ValueFormatter
import com.lanvolix.kryten.util.wrapBold
import app.databinding.CellBinding
import app.databinding.HorizontalTableLabelXBinding

abstract class TidesCellAdapter<Y : Comparable<Y>> :
    HorizontalTableView.TableData<Indexed<TidesDto.TideType>, Y, TimetableCell>() {

    override fun bindCellBinding(binding: CellBinding, x: Indexed<TidesDto.TideType>, y: Y, cell: TimetableCell?) {
        when (cell) {
            TimetableCell.Placeholder -> {
                TextMarkdown.setMarkdownText(
                    binding.root,
                    binding.root.resources.getString(R.string.na).wrapBold()
                )
            }
            // A missing cell shows a plain dash rather than the bold placeholder text.
            null -> binding.root.text = "-"
            is TimetableCell.Entry -> {
                // The two spaces before the newline form a markdown hard line break, which puts
                // the height under the time. The formatted time is asserted non-null, so a null
                // result throws.
                TextMarkdown.setMarkdownText(
                    binding.root,
                    ValueFormatter.formatTime(cell.entry.dateTime, true)!!
                        .wrapBold() +
                            "  " +
                            '\n' +
                            ValueFormatter.escapeNegativeDash(cell.entry.height)
                )
            }
        }
        // Runs after every branch, including null, so the tint always follows the column's tide
        // type.
        tintForTideType(x.value, binding.root)
    }

    override fun bindXAxisBinding(binding: HorizontalTableLabelXBinding, x: Indexed<TidesDto.TideType>) {
        binding.root.setText(
            if (x.value == TidesDto.TideType.HIGH) R.string.tides_label_high else R.string.tides_label_low
        )
        tintForTideType(x.value, binding.root)
    }

    /**
     * Any type other than HIGH gets the lavender colour.
     */
    private fun tintForTideType(tideType: TidesDto.TideType, textView: TextView) =
        textView.setTextColor(
            textView.context.getColor(if (tideType == TidesDto.TideType.HIGH) R.color.deepBlue else R.color.lavender)
        )
}
