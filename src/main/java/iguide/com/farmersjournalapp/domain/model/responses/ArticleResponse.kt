/*
 * Holds the list of FJApp entries Gson reads from the "fjapp" key.
 */
package iguide.com.farmersjournalapp.domain.model.responses

import com.google.gson.annotations.SerializedName

import iguide.com.farmersjournalapp.domain.model.pojo.FJApp

data class ArticleResponse (
	@SerializedName("fjapp")
	val app: List<FJApp>
)
