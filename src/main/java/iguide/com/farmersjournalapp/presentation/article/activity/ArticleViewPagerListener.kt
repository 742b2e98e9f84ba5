/*
 * Sends an analytics read event whenever the pager settles on a different page, passing the JSON
 * text of the article at that index; scroll callbacks do nothing.
 */
package iguide.com.farmersjournalapp.presentation.article.activity

import android.content.Context

import androidx.viewpager.widget.ViewPager

import iguide.com.farmersjournalapp.domain.interactors.AnalyticsInteractor

import org.json.JSONArray
import org.json.JSONException

class ArticleViewPagerListener: ViewPager.OnPageChangeListener {

    /**
     * Starts at -1 so the first selection, even of page 0, is tracked.
     */
    private var _currentPosition: Int = -1
    private val articles: JSONArray
    var context: Context

    constructor(context : Context, articles: JSONArray) {
        this.context = context
        this.articles = articles
    }


    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {}

    override fun onPageSelected(position: Int) {
        try {
            if (_currentPosition != position) {
                val selectedArticle = articles.getJSONObject(position)
                AnalyticsInteractor.trackReadArticle(context, selectedArticle.toString())
                // Set only after tracking runs; a JSONException leaves it unchanged and just
                // prints the trace.
                _currentPosition = position
            }
        } catch (ex : JSONException) {
            ex.printStackTrace()
        }
    }
}
