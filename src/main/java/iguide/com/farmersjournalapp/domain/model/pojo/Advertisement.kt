/*
 * Holds one advertisement record read from JSON through Gson, mapping the lowercase JSON keys to
 * camel-case properties.
 */
package iguide.com.farmersjournalapp.domain.model.pojo

import com.google.gson.annotations.SerializedName

/**
 * Every property is a String defaulting to empty text, so sequence and excludeGallery values stay
 * as text here.
 */
data class Advertisement(
    @SerializedName("id") val id: String = "",
    @SerializedName("assetid") val assetid: String = "",
    @SerializedName("storyid") val storyId: String = "",
    @SerializedName("assettype") val assetType: String = "",
    @SerializedName("sequence") val sequence: String = "",
    @SerializedName("assethexdata") val assetHexData: String = "",
    @SerializedName("caption") val caption: String = "",
    @SerializedName("excludegallery") val excludeGallery: String = "",
)
