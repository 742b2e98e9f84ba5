/*
 * Implements JsonParser by handing the whole JSON string to one shared Gson instance, which maps
 * it onto Article.
 */
package iguide.com.farmersjournalapp.domain.parsers

import com.google.gson.Gson

import iguide.com.farmersjournalapp.domain.model.pojo.Article

class GsonParser : JsonParser {

    val gson = Gson()

    override fun parseJsonToArticle(jsonObject: String): Article {
        return gson.fromJson(jsonObject, Article::class.java)
    }
}
