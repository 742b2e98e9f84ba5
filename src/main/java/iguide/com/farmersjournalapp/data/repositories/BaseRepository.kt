/*
 * Builds, for each repository instance, one Retrofit client for the journal API and one for the
 * Vimeo service, so subclasses use the protected fields with no setup of their own. Both clients
 * come from the same OkHttpClient builder, logging interceptor and Gson configuration.
 */
package iguide.com.farmersjournalapp.data.repositories

import com.google.gson.GsonBuilder

import iguide.com.farmersjournalapp.data.remote.FarmersJournalAPI
import iguide.com.farmersjournalapp.data.remote.VimeoRestService

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class BaseRepository {

    companion object {
        /**
         * Retrofit rejects base URLs that do not end in a slash, and the interface paths are
         * resolved relative to them.
         */
        private  const val VIMEO_BASE_URL = "https://api.vimeo.com/me/"
        private  const val IFJ_BASE_URL = "https://www.agri-press.example/"
    }

    protected val vimeoRestService: VimeoRestService
    protected val farmersJournalAPI: FarmersJournalAPI

    init {
        val httpLoggingInterceptor = HttpLoggingInterceptor()
        // requests carry credentials and tokens, so none is written to the device's log
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE)
        val httpClient = OkHttpClient.Builder()
        httpClient.addInterceptor(httpLoggingInterceptor)
        val gsonBuilder = GsonBuilder()
        // Pretty printing only changes how Gson writes JSON, and parsing of responses is
        // unaffected.
        gsonBuilder.setPrettyPrinting()

        vimeoRestService = Retrofit.Builder()
                .baseUrl(VIMEO_BASE_URL)
                .client(httpClient.build())
                .addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()))
                .build()
                .create(VimeoRestService::class.java)
        farmersJournalAPI = Retrofit.Builder()
                .baseUrl(IFJ_BASE_URL)
                .client(httpClient.build())
                .addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()))
                .build()
                .create(FarmersJournalAPI::class.java)
    }
}
