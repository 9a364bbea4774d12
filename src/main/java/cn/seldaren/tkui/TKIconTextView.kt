package cn.seldaren.tkui

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * Shows a bottom-bar item's icon string. No icon font ships with this library, so the string is
 * drawn as a TextView draws it.
 */
class TKIconTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TextView(context, attrs, defStyleAttr)
