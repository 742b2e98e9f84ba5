/*
 * Wraps the article list read from the JSON key "articles".
 */
package iguide.com.farmersjournalapp.domain.model.pojo

import com.google.gson.annotations.SerializedName

data class FJApp(
    @SerializedName("articles")
    val articles: List<Article>
)
