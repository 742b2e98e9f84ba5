/*
 * Retrofit endpoints for listing albums and one album's videos, relative to the base URL of the
 * Retrofit instance that builds them. Each returns a Call that the caller still has to run.
 */
package iguide.com.farmersjournalapp.data.remote

import iguide.com.farmersjournalapp.domain.model.responses.AlbumResponse
import iguide.com.farmersjournalapp.domain.model.responses.VideoResponse

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface VimeoRestService {

    @GET("albums")
    fun getAllAlbums(): Call<AlbumResponse>

    @GET("albums/{album_id}/videos")
    fun getAllVideosFromAlbum(@Path("album_id") albumId: String): Call<VideoResponse>
}
