/*
 * Declares the single conversion from a JSON string to an Article.
 */
package iguide.com.farmersjournalapp.domain.parsers

import iguide.com.farmersjournalapp.domain.model.pojo.Article

interface JsonParser {
    fun parseJsonToArticle(jsonObject: String): Article
}
