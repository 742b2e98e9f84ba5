package iguide.com.farmersjournalapp.domain.model.pojo

import com.google.gson.annotations.SerializedName

/**
 * A video with its thumbnail sizes and its files, one per quality ("sd", "hd", ...).
 */
data class VideoPojo(
    @SerializedName("name") val name: String = "",
    @SerializedName("pictures") val pictures: PicturesPojo = PicturesPojo(),
    @SerializedName("files") val files: List<FilePojo> = emptyList()
) {
    /** The SD file among the video's files, or null when it has none. */
    fun getSDFile(): FilePojo? = files.firstOrNull { it.quality.equals("sd", ignoreCase = true) }
}

data class PicturesPojo(
    @SerializedName("sizes") val sizes: List<SizesPojo> = emptyList()
)

data class FilePojo(
    @SerializedName("quality") val quality: String = "",
    @SerializedName("link") val link: String = ""
)
