/*
 * Fetches an article by id through the journal API. login returns the same result as
 * ArticleRepository.getArticleById: an empty Article when none comes back, and an IOException on
 * network failure.
 */
package iguide.com.farmersjournalapp.data.repositories

import iguide.com.farmersjournalapp.domain.model.pojo.Article

import java.io.IOException

class LoginRespository : BaseRepository() {


    @Throws(IOException::class)
    fun login(articleId: String) : Article{
        return farmersJournalAPI
                .getArticleById(articleId)
                .execute()
                .body()
                ?.app
                ?.firstOrNull()
                ?.articles
                ?.firstOrNull()
                ?: Article()
    }

}
