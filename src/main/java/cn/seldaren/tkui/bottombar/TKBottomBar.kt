/*
 * Lays out a horizontal row of items with even spacing and tracks which one is selected. Every way
 * a child can be added ends in setChildMargin, which recomputes all margins from the screen width
 * and rebinds every child's click listener. A click deselects the child at currentItemPosition and
 * selects the clicked one when it is a TKBottomBarItem. It then reports the old and new positions
 * to the listener and stores the new position. setCurrentItemPosition does the same without the
 * listener.
 */
package cn.seldaren.tkui.bottombar

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.children
import cn.seldaren.tkui.R
import cn.seldaren.tkutils.extension.tk_dp2px
import cn.seldaren.tkutils.extension.tk_getDisplayMetrics

class TKBottomBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Index of the selected child, where -1 means none; getChildAt(-1) returns null, so the first
     * click has nothing to deselect.
     */
    internal var currentItemPosition = -1

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TKBottomBar)
        setupDefaultUI(typedArray)
        typedArray.recycle()
    }

    private fun setupDefaultUI(typedArray: TypedArray) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        // The bar fills itself with tkui_white only when the XML sets no background.
        if (!typedArray.hasValue(R.styleable.TKBottomBar_android_background)) {
            setBackgroundColor(context.resources.getColor(R.color.tkui_white))
        }
    }

    override fun onFinishInflate() {
        Log.d("Seldaren", "onFinishInflate - childCount: $childCount")
        super.onFinishInflate()
        // Recomputes once all children declared in XML are present.
        setChildMargin()
    }

    override fun addView(child: View?) {
        super.addView(child)
        setChildMargin()
    }

    override fun addView(child: View?, index: Int) {
        super.addView(child, index)
        setChildMargin()
    }

    override fun addView(child: View?, params: ViewGroup.LayoutParams?) {
        super.addView(child, params)
        setChildMargin()
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        super.addView(child, index, params)
        setChildMargin()
    }

    override fun addView(child: View?, width: Int, height: Int) {
        super.addView(child, width, height)
        setChildMargin()
    }

    override fun addViewInLayout(child: View?, index: Int, params: ViewGroup.LayoutParams?): Boolean {
        val viewInLayout = super.addViewInLayout(child, index, params)
        setChildMargin()
        return viewInLayout
    }

    override fun addViewInLayout(child: View?, index: Int, params: ViewGroup.LayoutParams?, preventRequestLayout: Boolean): Boolean {
        val viewInLayout = super.addViewInLayout(child, index, params, preventRequestLayout)
        setChildMargin()
        return viewInLayout
    }

    private fun setChildMargin() {
        // With zero or one child, no spacing is set and no click listener is attached.
        if (childCount < 2) return
        val screenWidth = context.tk_getDisplayMetrics().widthPixels
        val itemWidth = context.tk_dp2px(70f)
        // The space left after the fixed-width items is shared among childCount + 1 gaps. With
        // width 1080, itemWidth 210 and 4 children, (1080 - 840) / 5 = 48. The outer edges get the
        // full 48 and each inner side gets 24, so neighbours also sit 48 apart.
        val itemMargin = (screenWidth - itemWidth * childCount) / (childCount + 1)
        children.forEachIndexed { index, view ->
            if (index == 0) {
                (view.layoutParams as MarginLayoutParams).marginStart = itemMargin
                (view.layoutParams as MarginLayoutParams).marginEnd = itemMargin / 2
            } else if (index == childCount - 1) {
                (view.layoutParams as MarginLayoutParams).marginStart = itemMargin / 2
                (view.layoutParams as MarginLayoutParams).marginEnd = itemMargin
            } else {
                (view.layoutParams as MarginLayoutParams).marginStart = itemMargin / 2
                (view.layoutParams as MarginLayoutParams).marginEnd = itemMargin / 2
            }
            // The listener is replaced on every recompute and captures this child's index at that
            // time.
            view.setOnClickListener {
                val currentItem = getChildAt(currentItemPosition)
                if (currentItem is TKBottomBarItem) {
                    currentItem.isSelected = false
                }
                if (it is TKBottomBarItem) {
                    it.isSelected = true
                }
                // Called before the position is updated, so previousPosition is the old value,
                // which is -1 on the first click. Clicking the selected item again calls it with
                // equal positions.
                onItemSelectedListener?.onItemSelected(it, currentItemPosition, index)
                currentItemPosition = index
            }
        }
    }

    /**
     * Marks the item selected without calling the listener, and deselects the item selected
     * before. A position with no child is still stored, but nothing is highlighted.
     */
    fun setCurrentItemPosition(position: Int) {
        val previousItem = getChildAt(currentItemPosition)
        if (previousItem is TKBottomBarItem) {
            previousItem.isSelected = false
        }
        currentItemPosition = position
        val currentItem = getChildAt(currentItemPosition)
        if (currentItem is TKBottomBarItem) {
            currentItem.isSelected = true
        }
    }

    /**
     * When null, clicks still change the selection but report nothing.
     */
    private var onItemSelectedListener: OnItemSelectedListener? = null

    fun setOnItemSelectedListener(onItemSelectedListener: OnItemSelectedListener?) {
        this.onItemSelectedListener = onItemSelectedListener
    }

    interface OnItemSelectedListener {
        fun onItemSelected(view: View?, previousPosition: Int, currentPosition: Int)
    }

}
