package iguide.com.farmersjournalapp.domain.model.responses

import com.google.gson.annotations.SerializedName

import iguide.com.farmersjournalapp.domain.model.pojo.AlbumPojo

/**
 * The album list, read from the "data" key.
 */
data class AlbumResponse(
    @SerializedName("data")
    val listOfAlbums: List<AlbumPojo> = emptyList()
)
