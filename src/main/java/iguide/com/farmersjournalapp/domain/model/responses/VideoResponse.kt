package iguide.com.farmersjournalapp.domain.model.responses

import com.google.gson.annotations.SerializedName

import iguide.com.farmersjournalapp.domain.model.pojo.VideoPojo

/**
 * An album's videos, read from the "data" key.
 */
data class VideoResponse(
    @SerializedName("data")
    val listOfVideos: List<VideoPojo> = emptyList()
)
