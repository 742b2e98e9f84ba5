package iguide.com.farmersjournalapp.domain.model.pojo

import com.google.gson.annotations.SerializedName

/**
 * One size of a video's thumbnail picture.
 */
data class SizesPojo(
    @SerializedName("link") val link: String = ""
)
