/*
 * Builds one bottom-bar cell from an inflated layout holding an icon, a label, a tips badge and a
 * red dot, and fills it from XML attributes. Normal and selected colors for the icon and label are
 * read once at construction. The normal colors are applied at once, and setSelected switches
 * between the two sets. The setters change the views directly and leave the stored colors
 * untouched.
 */
package cn.seldaren.tkui.bottombar

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import cn.seldaren.tkui.R
import cn.seldaren.tkui.TKIconTextView

class TKBottomBarItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    var itemIcon: TKIconTextView? = null
    var iconNormalColorInt: Int? = null
    var iconSelectedColorInt: Int? = null

    var itemText: TextView? = null
    var textNormalColorInt: Int? = null
    var textSelectedColorInt: Int? = null

    var itemTips: TextView? = null
    var itemRedPoint: TextView? = null

    init {
        // Attaches the layout to this view, which has to happen before setupUI looks up its
        // children by id.
        inflate(context, R.layout.tkui_item_bottombar, this)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TKBottomBarItem)
        setupUI(typedArray)
        setupBackground(typedArray)
        typedArray.recycle()
    }

    private fun setupUI(typedArray: TypedArray) {
        itemIcon = findViewById(R.id.tkui_item_icon)
        itemText = findViewById(R.id.tkui_item_text)
        itemTips = findViewById(R.id.tkui_item_tips)
        itemRedPoint = findViewById(R.id.tkui_item_red_point)

        // ---------- itemIcon ----------
        if (typedArray.hasValue(R.styleable.TKBottomBarItem_iconStr)) {
            // Only an attribute that is present replaces the icon text from the layout.
            itemIcon?.setText(typedArray.getString(R.styleable.TKBottomBarItem_iconStr))
        }
        // Defaults to tkui_black. The normal color is applied now because an item starts
        // unselected, and the !! reads the value assigned just above.
        iconNormalColorInt = typedArray.getColor(R.styleable.TKBottomBarItem_iconNormalColor, context.resources.getColor(R.color.tkui_black))
        itemIcon?.setTextColor(iconNormalColorInt!!)
        // Only stored here, with tkui_blue as the default; setSelected applies it.
        iconSelectedColorInt = typedArray.getColor(R.styleable.TKBottomBarItem_iconSelectColor, context.resources.getColor(R.color.tkui_blue))
        // ---------- itemText ----------
        if (typedArray.hasValue(R.styleable.TKBottomBarItem_text)) {
            itemText?.setText(typedArray.getString(R.styleable.TKBottomBarItem_text))
        }
        // Same scheme as the icon: tkui_black for normal, applied at once, and tkui_blue for
        // selected, applied on selection.
        textNormalColorInt = typedArray.getColor(R.styleable.TKBottomBarItem_textNormalColor, context.resources.getColor(R.color.tkui_black))
        itemText?.setTextColor(textNormalColorInt!!)
        textSelectedColorInt = typedArray.getColor(R.styleable.TKBottomBarItem_textSelectColor, context.resources.getColor(R.color.tkui_blue))

    }

    private fun setupBackground(typedArray: TypedArray) {
        // Falls back to tkui_white when android:background is not set. A color or a drawable is read.
        background = typedArray.getDrawable(R.styleable.TKBottomBarItem_android_background) ?: ColorDrawable(context.resources.getColor(R.color.tkui_white))
    }

    fun setIcon(iconStr: String) {
        itemIcon?.text = iconStr
    }

    /**
     * Does not update iconNormalColorInt or iconSelectedColorInt, so the next setSelected call
     * repaints the icon with one of those.
     */
    fun setIconColor(@ColorInt color: Int) {
        itemIcon?.setTextColor(color)
    }

    fun setText(text: String) {
        itemText?.text = text
    }

    fun setTextColor(@ColorInt color: Int) {
        itemText?.setTextColor(color)
    }

    /**
     * Changes only the text; the badge keeps its visibility until showTips or hideTips is called.
     */
    fun setTipsContent(content: String) {
        itemTips?.text = content
    }

    fun showTips() {
        itemTips?.visibility = View.VISIBLE
    }

    /**
     * GONE removes the badge from the layout instead of leaving its space empty.
     */
    fun hideTips() {
        itemTips?.visibility = View.GONE
    }

    fun showRedPoint() {
        itemRedPoint?.visibility = View.VISIBLE
    }

    fun hideRedPoint() {
        itemRedPoint?.visibility = View.GONE
    }

    override fun setSelected(selected: Boolean) {
        // The super call keeps the view's selected state, then the matching color set is painted.
        // TKBottomBar calls this on click and from setCurrentItemPosition.
        super.setSelected(selected)
        if (selected) {
            iconSelectedColorInt?.let { itemIcon?.setTextColor(it) }
            textSelectedColorInt?.let { itemText?.setTextColor(it) }
        } else {
            iconNormalColorInt?.let { itemIcon?.setTextColor(it) }
            textNormalColorInt?.let { itemText?.setTextColor(it) }
        }
    }

}
