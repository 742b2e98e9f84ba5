package iguide.com.farmersjournalapp.data.remote

import iguide.com.farmersjournalapp.domain.model.responses.ArticleResponse

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface FarmersJournalAPI {

    @GET("api/login/email_login.php")
    fun login(@Query("emailman") email: String,
              @Query("passwordmain") password: String,
              @Query("isapp") isAppFlag: String,
              @Query("device_name") deviceName: String,
              @Query("device_maker") deviceOS: String,
              @Query("device_code_name") deviceCode: String,
              @Query("device_brand_name") deviceBrand: String,
              @Query("device_type") deviceType: String,
              @Query("device_pointing_method") devicePointingMethod: String,
              @Query("fingerprint") fingerprint: String
    )

    @GET("api/articles/getarticle.php")
    fun getArticleById(@Query("articleid") articleId : String,
    ): Call<ArticleResponse>
}
