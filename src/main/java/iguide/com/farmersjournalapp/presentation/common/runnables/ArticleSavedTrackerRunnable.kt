/*
 * Loads an article by id through a new ArticleRepository and reports it to analytics as saved,
 * packaged as a Runnable for a thread or executor.
 */
package iguide.com.farmersjournalapp.presentation.common.runnables

import android.content.Context

import iguide.com.farmersjournalapp.data.repositories.ArticleRepository
import iguide.com.farmersjournalapp.domain.interactors.AnalyticsInteractor

class ArticleSavedTrackerRunnable(private val _context : Context, private val _articleId: String): Runnable {

    override fun run() {

        val repo = ArticleRepository()
        val article = repo.getArticleById(_articleId)

        AnalyticsInteractor.trackSavedArticle(_context, article)
    }
}
