package cn.seldaren.tkutils.extension

import android.content.Context
import android.util.DisplayMetrics

/**
 * The screen's display metrics, read from the context's resources.
 */
fun Context.tk_getDisplayMetrics(): DisplayMetrics = resources.displayMetrics

/**
 * Converts dp to whole pixels at the screen's density, rounded to the nearest pixel.
 */
fun Context.tk_dp2px(dp: Float): Int = (dp * tk_getDisplayMetrics().density + 0.5f).toInt()
