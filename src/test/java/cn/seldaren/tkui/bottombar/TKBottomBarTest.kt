/*
 * Robolectric tests for TKBottomBar and TKBottomBarItem: spacing, backgrounds, selection colours,
 * listener reports, and the tips and red-point badges. The bar helper fills a bar with default
 * items and wires a listener that appends every callback to the selections list, which the tap
 * tests then compare whole. The small helpers cast layout params, backgrounds and child views, so
 * a test fails with a cast error if the widgets build other types. JUnit makes a fresh instance
 * per test, so selections starts empty in each.
 */
package cn.seldaren.tkui.bottombar

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import cn.seldaren.tkui.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TKBottomBarTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Library colours are read through the application context so expectations match the widgets'
     * own defaults.
     */
    private val black = context.getColor(R.color.tkui_black)
    private val blue = context.getColor(R.color.tkui_blue)
    private val white = context.getColor(R.color.tkui_white)
    /**
     * Each entry holds the tapped view, the previous position and the new position, in callback
     * order.
     */
    private val selections = mutableListOf<Triple<View?, Int, Int>>()

    private fun bar(itemCount: Int) = TKBottomBar(context).apply {
        repeat(itemCount) { addView(TKBottomBarItem(context)) }
        setOnItemSelectedListener(object : TKBottomBar.OnItemSelectedListener {
            override fun onItemSelected(view: View?, previousPosition: Int, currentPosition: Int) {
                selections.add(Triple(view, previousPosition, currentPosition))
            }
        })
    }

    /**
     * Assumes every child is a TKBottomBarItem, which holds for bars built by the bar helper.
     */
    private fun TKBottomBar.item(position: Int) = getChildAt(position) as TKBottomBarItem

    /**
     * Returns start then end margin, so each pair reads left to right.
     */
    private fun margins(view: View) = (view.layoutParams as MarginLayoutParams).let { listOf(it.marginStart, it.marginEnd) }

    /**
     * Icon colour first, then text colour; the force-unwraps throw if the item never built these
     * views.
     */
    private fun colours(item: TKBottomBarItem) = listOf(item.itemIcon!!.currentTextColor, item.itemText!!.currentTextColor)

    private fun background(view: View) = (view.background as ColorDrawable).color

    @Test
    fun barSpreadsItemsOverTheScreenWidth() {
        // 320px at density 1, three 70px items: (320 - 210) / 4 = 27px gaps.
        val bar = bar(3)
        // Outer sides take the full 27px gap; inner sides take half of it each, 27 / 2 = 13 in
        // integer division.
        assertEquals(listOf(27, 13), margins(bar.item(0)))
        assertEquals(listOf(13, 13), margins(bar.item(1)))
        assertEquals(listOf(13, 27), margins(bar.item(2)))
        assertEquals(white, background(bar))
        assertEquals(white, background(bar.item(0)))
    }

    @Test
    fun barWithOneItemSetsNoMarginsNorTaps() {
        val bar = bar(1)
        assertEquals(listOf(0, 0), margins(bar.item(0)))
        // performClick returns false when no click listener is set, so a lone item is not
        // tappable.
        assertFalse(bar.item(0).performClick())
    }

    @Test
    fun explicitBackgroundWinsOverWhite() {
        // A colour value for the background attribute replaces the default white on both bar and
        // item.
        val attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.background, "#FF00FF00").build()
        assertEquals(Color.GREEN, background(TKBottomBar(context, attrs)))
        assertEquals(Color.GREEN, background(TKBottomBarItem(context, attrs)))
        val image = Robolectric.buildAttributeSet().addAttribute(android.R.attr.background, "@android:drawable/ic_delete").build()
        // A drawable reference is kept as loaded rather than turned into a colour.
        assertTrue(TKBottomBarItem(context, image).background is BitmapDrawable)
    }

    @Test
    fun tapSelectsItemAndReportsPrevious() {
        val bar = bar(3)
        bar.item(1).performClick()
        bar.item(2).performClick()
        // The first tap reports -1 as previous because nothing was selected yet.
        assertEquals(listOf(Triple(bar.item(1), -1, 1), Triple(bar.item(2), 1, 2)), selections)
        assertEquals(listOf(black, black), colours(bar.item(1)))
        assertEquals(listOf(blue, blue), colours(bar.item(2)))
    }

    @Test
    fun selectFromCodeHighlightsWithoutListener() {
        val bar = bar(3)
        bar.setCurrentItemPosition(2)
        // Selecting from code highlights the item but fires no callback.
        assertEquals(listOf(blue, blue), colours(bar.item(2)))
        assertEquals(emptyList<Any>(), selections)
        bar.item(0).performClick()
        // The code-set position still counts as previous for the next tap.
        assertEquals(listOf(Triple(bar.item(0), 2, 0)), selections)
        assertEquals(listOf(black, black), colours(bar.item(2)))
        bar.setCurrentItemPosition(1)
        // A later code selection also turns the old item back to black.
        assertEquals(listOf(black, black), colours(bar.item(0)))
    }

    @Test
    fun selectingPositionWithNoChildIsStoredOnly() {
        val bar = bar(2)
        // Position 5 has no child with two items, so nothing is highlighted, yet the value is
        // kept.
        bar.setCurrentItemPosition(5)
        assertEquals(listOf(black, black), colours(bar.item(0)))
        assertEquals(listOf(black, black), colours(bar.item(1)))
        bar.item(0).performClick()
        // The next tap reports that stored 5 as its previous position.
        assertEquals(5, selections.single().second)
    }

    @Test
    fun itemReadsItsLayoutAttributes() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.iconStr, "H")
            .addAttribute(R.attr.text, "Home")
            .addAttribute(R.attr.iconNormalColor, "#FFFF0000")
            .addAttribute(R.attr.iconSelectColor, "#FF00FF00")
            .addAttribute(R.attr.textNormalColor, "#FF0000FF")
            .addAttribute(R.attr.textSelectColor, "#FFFFFF00")
            .build()
        val item = TKBottomBarItem(context, attrs)
        assertEquals("H", item.itemIcon!!.text.toString())
        assertEquals("Home", item.itemText!!.text.toString())
        // Unselected, the normal colours apply: red icon, blue text.
        assertEquals(listOf(Color.RED, Color.BLUE), colours(item))
        item.isSelected = true
        // Selection switches both to their select colours.
        assertEquals(listOf(Color.GREEN, Color.YELLOW), colours(item))
    }

    @Test
    fun itemContentSetFromCodeHoldsUntilSelectionChanges() {
        val item = TKBottomBarItem(context)
        item.setIcon("I")
        item.setText("Me")
        item.setIconColor(Color.RED)
        item.setTextColor(Color.GREEN)
        assertEquals("I", item.itemIcon!!.text.toString())
        assertEquals("Me", item.itemText!!.text.toString())
        assertEquals(listOf(Color.RED, Color.GREEN), colours(item))
        item.isSelected = true
        // Selection reapplies the default blue, replacing colours set from code.
        assertEquals(listOf(blue, blue), colours(item))
    }

    @Test
    fun tipsBadgeShowsItsContentOnlyWhenShown() {
        val item = TKBottomBarItem(context)
        // The tips badge starts hidden.
        assertEquals(View.GONE, item.itemTips!!.visibility)
        item.setTipsContent("3")
        // Content set while hidden shows once the badge is made visible.
        item.showTips()
        assertEquals("3", item.itemTips!!.text.toString())
        assertEquals(View.VISIBLE, item.itemTips!!.visibility)
        item.hideTips()
        assertEquals(View.GONE, item.itemTips!!.visibility)
    }

    @Test
    fun redPointShowsAndHides() {
        val item = TKBottomBarItem(context)
        assertEquals(View.GONE, item.itemRedPoint!!.visibility)
        item.showRedPoint()
        assertEquals(View.VISIBLE, item.itemRedPoint!!.visibility)
        item.hideRedPoint()
        assertEquals(View.GONE, item.itemRedPoint!!.visibility)
    }
}
