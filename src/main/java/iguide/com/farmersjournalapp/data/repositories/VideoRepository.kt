/*
 * Wraps the video service. Albums are fetched synchronously and unwrapped to their list, so
 * callers must stay off the main thread, while an album's videos come back as an unrun Call.
 */
package iguide.com.farmersjournalapp.data.repositories

import iguide.com.farmersjournalapp.domain.model.pojo.AlbumPojo
import iguide.com.farmersjournalapp.domain.model.responses.VideoResponse

import retrofit2.Call

import java.io.IOException

class VideoRepository : BaseRepository() {

    @Throws(IOException::class)
    fun getAllAlbums(): List<AlbumPojo>? {
        // A non-success reply has no body, so this returns null rather than throwing.
        return vimeoRestService
                .getAllAlbums()
                .execute()
                .body()
                ?.listOfAlbums
    }

    @Throws(IOException::class)
    fun getAllVideosFromAlbum(albumId: String): Call<VideoResponse> {
        return vimeoRestService.getAllVideosFromAlbum(albumId)
    }
}
