/*
 * Shows a grid of cells with a row of x-axis labels on top, a column of y-axis labels at the side
 * and a corner view, all supplied by an Adapter. When the adapter calls notifyChanged, or a
 * minimum cell size changes, remeasureCells reuses or creates views tagged with the adapter and
 * binds them. It then measures every view unconstrained and forces each row and column to one
 * shared height and width, so the separate containers line up. TableData is an Adapter that turns
 * a flat list of (x, y, value) entries into sorted row and column indices. Clicks reach the
 * adapter through row and column index tags; dispatchDraw paints backgrounds and row dividers, and
 * scrolling fades the edge overlays.
 */
package com.lanvolix.kryten.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.databinding.CellBinding
import app.databinding.HorizontalTableBinding
import app.databinding.HorizontalTableLabelXBinding
import app.databinding.HorizontalTableLabelYBinding
import com.welveza.android.widget.TextView
import com.lanvolix.kryten.R
import com.lanvolix.kryten.ui.home.view.ViewTouchInterceptor
import com.lanvolix.kryten.util.isTouchInside
import java.util.TreeMap
import java.util.TreeSet
import androidx.collection.SparseArrayCompat

class HorizontalTableView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    ViewTouchInterceptor {

    /**
     * Adapter over a sparse grid: every distinct y becomes a row and every distinct x a column,
     * both in ascending order. Subclasses still supply createCornerView and the three bind*Binding
     * methods. Views are created through the bindings, so the final bind methods can rebind the
     * same layouts.
     */
    abstract class TableData<X : Comparable<X>, Y : Comparable<Y>, T> : Adapter() {

        data class Entry<X : Comparable<X>, Y : Comparable<Y>, T>(
            val x: X,
            val y: Y,
            val value: T
        )

        /**
         * Indexed by row (y index); each sparse array maps a column index to the entry in that
         * cell. Every row holds at least one entry, since rows exist only for y values taken from
         * the entries.
         */
        private var columns: List<SparseArrayCompat<Entry<X, Y, T>>> = emptyList()
        /**
         * Number of distinct x values, kept separately because no single row needs to hold every
         * column.
         */
        private var columnCount: Int = 0

        fun setEntries(entries: List<Entry<X, Y, T>>) {
            // The TreeSet drops duplicate y values and assigns row indices in ascending order,
            // e.g. y values "b", "a", "a" map to a→0 and b→1.
            val yAxisMapping =
                entries
                    .mapTo(TreeSet()) { it.y }
                    .asSequence()
                    .withIndex()
                    .associateTo(TreeMap<Y, Int>()) { (index, y) -> y to index }

            // Same scheme for columns. With entries (2,b), (1,a), (2,a), x maps 1→0 and 2→1,
            // giving row 0 = {0, 1} and row 1 = {1}.
            val xAxisMapping =
                entries
                    .mapTo(TreeSet()) { it.x }
                    .asSequence()
                    .withIndex()
                    .associateTo(TreeMap<X, Int>()) { (index, x) -> x to index }

            // One sparse row per y value, keyed by the x value's column index.
            columns =
                List(yAxisMapping.size) {
                    SparseArrayCompat<Entry<X, Y, T>>(xAxisMapping.size)
                }.also { rows ->
                    for (entry in entries) {
                        // getValue cannot fail here, since both maps were built from these same
                        // entries. A later entry with the same x and y replaces the earlier one.
                        rows[yAxisMapping.getValue(entry.y)].put(
                            xAxisMapping.getValue(entry.x),
                            entry
                        )
                    }
                }


            columnCount = xAxisMapping.size

            // Registered observers, such as the view's adapterObserver, rebuild the table from the
            // new counts.
            notifyChanged()
        }

        final override fun getRowCount(): Int {
            return columns.size
        }

        final override fun getColumnCount(): Int {
            return columnCount
        }

        final override fun createXAxisView(context: Context, parent: ViewGroup): View {
            return createXAxisLabelBinding(context, parent).root
        }

        open fun createXAxisLabelBinding(context: Context, parent: ViewGroup): HorizontalTableLabelXBinding {
            return HorizontalTableLabelXBinding.inflate(LayoutInflater.from(context), parent, false)
        }

        final override fun createYAxisView(context: Context, parent: ViewGroup): TextView {
            return createYAxisLabelBinding(context, parent).root
        }

        open fun createYAxisLabelBinding(context: Context, parent: ViewGroup): HorizontalTableLabelYBinding {
            return HorizontalTableLabelYBinding.inflate(LayoutInflater.from(context), parent, false)
        }

        final override fun createCellView(context: Context, parent: ViewGroup): TextView {
            return createCellBinding(context, parent).root
        }

        open fun createCellBinding(context: Context, parent: ViewGroup): CellBinding {
            return CellBinding.inflate(LayoutInflater.from(context), parent, false)
        }

        final override fun bindCell(
            view: View,
            rowIndex: Int,
            columnIndex: Int
        ) {
            // Rebinding relies on the view having the cell layout, which holds for views made by
            // createCellView.
            val binding = CellBinding.bind(view)
            // checkNotNull throws IllegalStateException for an index with no x or y value. Indices
            // below the counts always have one, because each row and column holds at least one
            // entry. A cell without an entry passes a null value.
            bindCellBinding(
                binding,
                xValue = checkNotNull(xValueAt(columnIndex)),
                yValue = checkNotNull(yValueAt(rowIndex)),
                value = valueAt(rowIndex, columnIndex)
            )
        }

        final override fun bindXAxis(
            view: View,
            columnIndex: Int
        ) {
            val binding = HorizontalTableLabelXBinding.bind(view)
            bindXAxisBinding(
                binding,
                xValue = checkNotNull(xValueAt(columnIndex))
            )
        }

        final override fun bindYAxis(
            view: View,
            rowIndex: Int
        ) {
            val binding = HorizontalTableLabelYBinding.bind(view)
            bindYAxisBinding(
                binding,
                yValue = checkNotNull(yValueAt(rowIndex))
            )
        }

        abstract fun bindCellBinding(
            binding: CellBinding,
            xValue: X,
            yValue: Y,
            value: T?
        )

        abstract fun bindXAxisBinding(
            binding: HorizontalTableLabelXBinding,
            xValue: X
        )

        abstract fun bindYAxisBinding(
            binding: HorizontalTableLabelYBinding,
            yValue: Y
        )

        /**
         * Scans rows until one holds an entry in this column, so the cost grows with the row
         * count. Returns null for a column index that no entry uses.
         */
        fun xValueAt(columnIndex: Int): X? {
            for (row in columns) {
                val xValue = row.get(columnIndex)?.x
                if (xValue != null) {
                    return xValue
                }
            }
            return null
        }

        fun yValueAt(rowIndex: Int): Y? {
            // valueAt(0) reads the entry with the smallest column index in the row; any entry in a
            // row carries that row's y. An out-of-range row yields null.
            return columns.getOrNull(rowIndex)?.valueAt(0)?.y
        }

        fun valueAt(rowIndex: Int, columnIndex: Int): T? {
            // Null both for an out-of-range row and for a cell without an entry.
            return columns.getOrNull(rowIndex)?.get(columnIndex)?.value
        }

    }

    /**
     * Supplies counts, views and bindings to HorizontalTableView and tells registered observers
     * when its data changes. Row and column indices passed to bind and click methods are
     * zero-based data indices that do not count the label row or column.
     */
    abstract class Adapter {

        fun interface Observer {

            fun onChanged(adapter: Adapter)

        }

        /**
         * A set, so registering the same observer twice still yields one callback per change.
         */
        private val observers = mutableSetOf<Observer>()

        /**
         * Iterates the set directly, so an observer must not register or unregister observers
         * during its callback.
         */
        internal fun notifyChanged() {
            for (observer in observers) {
                observer.onChanged(this)
            }
        }

        fun registerObserver(listener: Observer) {
            observers.add(listener)
        }

        fun unregisterObserver(listener: Observer) {
            observers.remove(listener)
        }

        abstract fun getRowCount(): Int

        abstract fun getColumnCount(): Int

        /**
         * Called on every remeasureCells pass; the previous corner view is discarded each time.
         */
        abstract fun createCornerView(context: Context, parent: ViewGroup): View

        abstract fun createXAxisView(context: Context, parent: ViewGroup): View

        abstract fun createYAxisView(context: Context, parent: ViewGroup): View

        abstract fun createCellView(context: Context, parent: ViewGroup): View

        abstract fun bindXAxis(view: View, columnIndex: Int)

        abstract fun bindYAxis(view: View, rowIndex: Int)

        abstract fun bindCell(view: View, rowIndex: Int, columnIndex: Int)

        /**
         * The clickable checks default to false, so no click listener is attached unless a
         * subclass overrides them.
         */
        open fun isXAxisClickable(columnIndex: Int): Boolean {
            return false
        }

        open fun isYAxisClickable(rowIndex: Int): Boolean {
            return false
        }

        open fun isCellClickable(rowIndex: Int, columnIndex: Int): Boolean {
            return false
        }

        open fun onXAxisClick(view: View, columnIndex: Int) {
            // Do nothing.
        }

        open fun onYAxisClick(view: View, rowIndex: Int) {
            // Do nothing.
        }

        open fun onCellClick(view: View, rowIndex: Int, columnIndex: Int) {
            // Do nothing.
        }

    }

    /**
     * Switching adapters moves the view's observer from the old adapter to the new one. Assigning
     * does not rebuild the table by itself; that happens when the observer fires or a minimum size
     * changes.
     */
    var adapter: Adapter? = null
        set(value) {
            if (field != value) {
                field?.unregisterObserver(adapterObserver)
                value?.registerObserver(adapterObserver)
                field = value
            }
        }

    /**
     * When false, dispatchDraw skips the divider under the last row.
     */
    var drawingBottomBorder: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    /**
     * Lower bound for every column width, including the label column; changing it reruns the full
     * build.
     */
    var minCellWidth: Int = resources.getDimensionPixelSize(R.dimen.horizontalTable_defaultMinCellWidth)
        set(value) {
            if (field != value) {
                field = value
                remeasureCells()
            }
        }

    var minCellHeight: Int = resources.getDimensionPixelSize(R.dimen.horizontalTable_defaultMinCellHeight)
        set(value) {
            if (field != value) {
                field = value
                remeasureCells()
            }
        }

    /**
     * Rebuilds the whole table on any change; there is no partial update.
     */
    private val adapterObserver = Adapter.Observer { remeasureCells() }
    private val gridPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.divider)
        // One pixel per density unit, so dividers are 1dp thick.
        strokeWidth = resources.displayMetrics.density
    }
    private val placeholderDrawable =
        ColorDrawable(ContextCompat.getColor(context, R.color.placeholder_light))
    private val backgroundDrawable =
        ColorDrawable(ContextCompat.getColor(context, R.color.light_gray_background))
    /**
     * Inflated with attachToParent true, so the table's containers become children of this view.
     */
    private val binding = HorizontalTableBinding.inflate(LayoutInflater.from(context), this, true)
    private val cellClickListener = OnClickListener { onCellTagClick(it) }
    private val xAxisClickListener = OnClickListener { onXAxisTagClick(it) }
    private val yAxisClickListener = OnClickListener { onYAxisTagClick(it) }

    /**
     * Overlay alphas depend on the scroll position and on the widths of the scroll view, its
     * content and both overlays, so a change to any of them recomputes the alphas.
     */
    init {
        val layoutChangeListener =
            OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> updateOverlayAlpha() }
        binding.scrollView.setOnScrollChangeListener { _, _, _, _, _ -> updateOverlayAlpha() }
        binding.scrollView.addOnLayoutChangeListener(layoutChangeListener)
        binding.scrollView.getChildAt(0)
            .addOnLayoutChangeListener(layoutChangeListener)
        binding.leftOverlay.addOnLayoutChangeListener(layoutChangeListener)
        binding.rightOverlay.addOnLayoutChangeListener(layoutChangeListener)
    }

    // Fades each edge overlay in proportion to how far the content can still scroll that way.
    private fun updateOverlayAlpha() {
        // Maximum horizontal scroll offset: content width minus viewport width, or 0 when the
        // content fits.
        val max =
            (binding.scrollView.getChildAt(0).width - binding.scrollView.width).coerceAtLeast(0)
        // The left overlay reaches full opacity once the view has scrolled its own width from the
        // start. E.g. content 1000 and viewport 400 give max 600; with a 40px overlay and scrollX
        // 20, the left alpha is 0.5 and the right alpha is min(580/40, 1) = 1.
        binding.leftOverlay.alpha = if (max > 0 && binding.leftOverlay.width > 0) {
            (binding.scrollView.scrollX.toFloat() / binding.leftOverlay.width).coerceAtMost(1F)
        } else {
            0F
        }
        // Mirrors the left side using the remaining distance to the end, so the right alpha
        // reaches 0 at scrollX == max.
        binding.rightOverlay.alpha = if (max > 0 && binding.rightOverlay.width > 0) {
            ((max - binding.scrollView.scrollX).toFloat() / binding.rightOverlay.width).coerceAtMost(1F)
        } else {
            0F
        }
    }

    /**
     * Both tags are set when a cell view is created; a view lacking either is ignored.
     */
    private fun onCellTagClick(view: View) {
        val rowIndex = view.getTag(R.id.horizontal_table_tag_row_index) as? Int
        val columnIndex = view.getTag(R.id.horizontal_table_tag_column_index) as? Int
        if (rowIndex != null && columnIndex != null) {
            adapter?.onCellClick(view, rowIndex, columnIndex)
        }
    }

    // Each column group holds the x-axis label at index 0, followed by one cell per row.
    private fun getColumnGroup(column: Int): ViewGroup {
        // Callers only reach this with a non-null adapter.
        val adapter = checkNotNull(adapter)
        // Reuses the vertical group already at this column position, or appends a new one.
        return ((binding.xAxisAndCells.getChildAt(column) as? ViewGroup)
            ?: LinearLayout(context).also { group ->
                group.orientation = LinearLayout.VERTICAL
                binding.xAxisAndCells.addView(group)
            }).also { group ->
                val xAxis = group.getChildAt(0)
                // A missing label, or one made by another adapter, gets a fresh view inserted at
                // index 0. The stale view shifts right and later inserts push it toward the end,
                // where the trim below removes it.
                if (xAxis?.getTag(R.id.horizontal_table_tag_adapter) != adapter) {
                    val view = adapter.createXAxisView(context, group).apply {
                        setTag(R.id.horizontal_table_tag_adapter, adapter)
                        setTag(R.id.horizontal_table_tag_column_index, column)
                    }
                    group.addView(view, 0)
                }
                // The cell for data row r sits at child index r + 1. Reused views keep the row and
                // column tags they were created with, which still match because positions are
                // fixed.
                for (rowIndex in 0 until adapter.getRowCount()) {
                    val cell = group.getChildAt(rowIndex + 1)
                    if (cell?.getTag(R.id.horizontal_table_tag_adapter) != adapter) {
                        val view = adapter.createCellView(context, group).apply {
                            setTag(R.id.horizontal_table_tag_adapter, adapter)
                            setTag(R.id.horizontal_table_tag_row_index, rowIndex)
                            setTag(R.id.horizontal_table_tag_column_index, column)
                        }
                        group.addView(view, rowIndex + 1)
                    }
                }
                // Drops surplus views when the row count shrank, including stale views pushed past
                // the end.
                while (group.childCount > adapter.getRowCount() + 1) {
                    group.removeViewAt(group.childCount - 1)
                }
            }
    }

    /**
     * Uses the same reuse-or-insert scheme as getColumnGroup for the y-axis labels; the label for
     * data row r is child r.
     */
    private fun ensureYAxisViews(): ViewGroup {
        val adapter = checkNotNull(adapter)
        for (rowIndex in 0 until adapter.getRowCount()) {
            val view = binding.yAxisContainer.getChildAt(rowIndex)
            if (view?.getTag(R.id.horizontal_table_tag_adapter) != adapter) {
                adapter.createYAxisView(context, binding.yAxisContainer).apply {
                    setTag(R.id.horizontal_table_tag_adapter, adapter)
                    setTag(R.id.horizontal_table_tag_row_index, rowIndex)
                }.also {
                    binding.yAxisContainer.addView(
                        /* child = */ it,
                        /* index = */ rowIndex
                    )
                }
            }
        }
        while (binding.yAxisContainer.childCount > adapter.getRowCount()) {
            binding.yAxisContainer.apply { removeViewAt(childCount - 1) }
        }
        return binding.yAxisContainer
    }

    /**
     * Order matters: views must exist and be bound before they are measured, so that the measured
     * sizes reflect their content. Sizes and click listeners are applied last.
     */
    private fun remeasureCells() {
        val adapter = adapter
        if (adapter == null) {
            // With no adapter, every container is emptied.
            binding.cornerView.removeAllViews()
            binding.xAxisAndCells.removeAllViews()
            binding.yAxisContainer.removeAllViews()
            return
        }
        binding.cornerView.run {
            removeAllViews()
            addView(adapter.createCornerView(context, this))
        }
        for (columnIndex in 0 until adapter.getColumnCount()) {
            getColumnGroup(columnIndex).also {
                adapter.bindXAxis(it.getChildAt(0), columnIndex)
            }.also { group ->
                for (rowIndex in 0 until adapter.getRowCount()) {
                    adapter.bindCell(group.getChildAt(rowIndex + 1), rowIndex, columnIndex)
                }
            }
        }
        // Drops column groups left over when the column count shrank.
        while (binding.xAxisAndCells.childCount > adapter.getColumnCount()) {
            binding.xAxisAndCells.apply { removeViewAt(childCount - 1) }
        }
        ensureYAxisViews().also { container ->
            for (rowIndex in 0 until adapter.getRowCount()) {
                adapter.bindYAxis(container.getChildAt(rowIndex), rowIndex)
            }
        }
        // Index 0 of both arrays belongs to the header row / label column.
        val rowHeights = IntArray(adapter.getRowCount() + 1) { minCellHeight }
        val columnWidths = IntArray(adapter.getColumnCount() + 1) { minCellWidth }
        // UNSPECIFIED with size 0 lets each view report its natural size, which is then raised to
        // the minimums.
        val widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        val heightMeasureSpec = widthMeasureSpec
        binding.cornerView.getChildAt(0).run {
            measure(widthMeasureSpec, heightMeasureSpec)
            // The corner shares the header row's height and the label column's width.
            rowHeights[0] = rowHeights[0].coerceAtLeast(measuredHeight)
            columnWidths[0] = columnWidths[0].coerceAtLeast(measuredWidth)
        }
        binding.xAxisAndCells.run {
            for (columnIndex in 0 until childCount) {
                (getChildAt(columnIndex) as ViewGroup).also { group ->
                    for (rowIndex in 0 until group.childCount) {
                        group.getChildAt(rowIndex).also { cell ->
                            cell.measure(widthMeasureSpec, heightMeasureSpec)
                            // Group child k is in table row k (0 = the x label), so k indexes
                            // rowHeights directly, while column group c is table column c + 1.
                            // E.g. with minCellHeight 48, an x label measuring 60 and cells
                            // measuring 40, rowHeights[0] becomes 60 and the cell rows stay 48.
                            rowHeights[rowIndex] =
                                rowHeights[rowIndex].coerceAtLeast(cell.measuredHeight)
                            columnWidths[columnIndex + 1] =
                                columnWidths[columnIndex + 1].coerceAtLeast(cell.measuredWidth)
                        }
                    }
                }
            }
        }
        binding.yAxisContainer.run {
            for (rowIndex in 0 until childCount) {
                getChildAt(rowIndex).also { label ->
                    label.measure(widthMeasureSpec, heightMeasureSpec)
                    // The y label for data row r belongs to table row r + 1, and all labels share
                    // column 0's width.
                    rowHeights[rowIndex + 1] =
                        rowHeights[rowIndex + 1].coerceAtLeast(label.measuredHeight)
                    columnWidths[0] = columnWidths[0].coerceAtLeast(label.measuredWidth)
                }
            }
        }
        // Writing the same width and height into every view of a row or column lines up the
        // corner, header, y labels and cells, even though they live in different containers.
        // layoutParams are present because each view has been added to a parent.
        binding.cornerView.getChildAt(0).run {
            layoutParams.apply {
                width = columnWidths[0]
                height = rowHeights[0]
            }
            requestLayout()
        }
        binding.xAxisAndCells.run {
            for (columnIndex in 0 until childCount) {
                (getChildAt(columnIndex) as ViewGroup).also { group ->
                    for (rowIndex in 0 until group.childCount) {
                        group.getChildAt(rowIndex).apply {
                            layoutParams.apply {
                                width = columnWidths[columnIndex + 1]
                                height = rowHeights[rowIndex]
                            }
                        }.also {
                            it.requestLayout()
                        }
                    }
                }
            }
        }
        binding.yAxisContainer.run {
            for (rowIndex in 0 until childCount) {
                getChildAt(rowIndex).apply {
                    layoutParams.apply {
                        width = columnWidths[0]
                        height = rowHeights[rowIndex + 1]
                    }
                }.also {
                    it.requestLayout()
                }
            }
        }
        binding.xAxisAndCells.run {
            for (columnIndex in 0 until childCount) {
                (getChildAt(columnIndex) as ViewGroup).also { group ->
                    for (rowIndex in 0 until group.childCount) {
                        val cell = group.getChildAt(rowIndex)
                        // realColumnIndex counts the label column as 0, so data indices come from
                        // subtracting one from both the table row and the table column.
                        val realColumnIndex = columnIndex + 1
                        when {
                            rowIndex >= 1 && realColumnIndex >= 1 -> {
                                // takeIf yields null when the cell is not clickable, which clears
                                // any listener an earlier pass left on a reused view.
                                cell.setOnClickListener(
                                    cellClickListener.takeIf {
                                        adapter.isCellClickable(
                                            rowIndex - 1,
                                            realColumnIndex - 1
                                        )
                                    }
                                )
                            }

                            // Header position: the x-axis label of data column realColumnIndex -
                            // 1.
                            rowIndex == 0 && realColumnIndex > 0 -> {
                                cell.setOnClickListener(
                                    xAxisClickListener.takeIf {
                                        adapter.isXAxisClickable(realColumnIndex - 1)
                                    }
                                )
                            }

                            rowIndex > 0 && realColumnIndex == 0 -> {
                                cell.setOnClickListener(
                                    yAxisClickListener.takeIf { adapter.isYAxisClickable(rowIndex - 1) }
                                )
                            }
                        }
                    }
                }
            }
        }
        binding.yAxisContainer.run {
            for (rowIndex in 0 until childCount) {
                getChildAt(rowIndex).also { label ->
                    val realRowIndex = rowIndex + 1
                    if (realRowIndex > 0) {
                        // The label at child r is data row r; its listener is chosen the same way
                        // as for cells.
                        label.setOnClickListener(
                            yAxisClickListener.takeIf { adapter.isYAxisClickable(realRowIndex - 1) }
                        )
                    }
                }
            }
        }
        // Sizes were changed through layoutParams, so the whole table is laid out again.
        requestLayout()
    }

    /**
     * x labels carry only a column index tag and y labels only a row index tag, so each handler
     * reads the tag its views have.
     */
    private fun onXAxisTagClick(view: View) {
        val tag = view.getTag(R.id.horizontal_table_tag_column_index) as? Int
        if (tag != null) {
            adapter?.onXAxisClick(view, tag)
        }
    }

    private fun onYAxisTagClick(view: View) {
        val tag = view.getTag(R.id.horizontal_table_tag_row_index) as? Int
        if (tag != null) {
            adapter?.onYAxisClick(view, tag)
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Header band: from the corner's top-left across the full width down to the corner's
        // bottom, behind the corner and x labels.
        placeholderDrawable.apply {
            setBounds(
                binding.cornerView.left,
                binding.cornerView.top,
                this@HorizontalTableView.width,
                binding.cornerView.bottom
            )
        }.draw(canvas)
        // Body background below the header, inside the scroll view's bounds.
        backgroundDrawable.apply {
            setBounds(
                binding.scrollView.left,
                binding.cornerView.bottom,
                binding.scrollView.right,
                binding.scrollView.bottom
            )
        }.draw(canvas)
        // Fills are drawn before the children and dividers after them, so cells cover the fills
        // while the lines stay visible over the cells.
        super.dispatchDraw(canvas)
        binding.yAxisContainer.run {
            for (rowIndex in 0 until childCount) {
                getChildAt(rowIndex).also { label ->
                    if (drawingBottomBorder || rowIndex != binding.yAxisContainer.childCount - 1) {
                        // Each divider sits at a label's bottom, shifted by the container's y
                        // offset, and spans the full view width. The last row's line appears only
                        // when drawingBottomBorder is true.
                        val y = label.y + binding.yAxisContainer.y + label.height
                        canvas.drawLine(0F, y, this@HorizontalTableView.width.toFloat(), y, gridPaint)
                    }
                }
            }
        }
    }

    /**
     * The result comes solely from isTouchInside for this view and event.
     */
    override fun onInterceptTouch(ev: MotionEvent): Boolean {
        return this.isTouchInside(ev)
    }

}
