package iguide.com.farmersjournalapp.domain.model.pojo

import com.google.gson.annotations.SerializedName

/**
 * A video album; uri ends in the album's id, e.g. "/users/1/albums/101".
 */
data class AlbumPojo(
    @SerializedName("uri") val uri: String = "",
    @SerializedName("name") val name: String = ""
)
