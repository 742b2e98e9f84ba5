/*
 * Declares the Retrofit endpoints of the journal's server, resolved against the base URL set in
 * BaseRepository. One is a form-encoded email login that returns the raw body, and the other is an
 * article lookup by id whose JSON Gson maps onto ArticleResponse.
 */
package iguide.com.farmersjournalapp.data.remote

import iguide.com.farmersjournalapp.domain.model.responses.ArticleResponse

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface FarmersJournalAPI {

    /**
     * Each parameter is sent as one form field under the name in its Field annotation, and callers
     * receive an unparsed ResponseBody.
     */
    @FormUrlEncoded
    @POST("api/login/email_login.php")
    fun login(@Field("emailmain") email: String,
              @Field("passwordmain") password: String,
              @Field("isapp") isAppFlag: String,
              @Field("device_name") deviceName: String,
              @Field("device_maker") deviceOS: String,
              @Field("device_code_name") deviceCode: String,
              @Field("device_brand_name") deviceBrand: String,
              @Field("device_type") deviceType: String,
              @Field("device_pointing_method") devicePointingMethod: String,
              @Field("fingerprint") fingerprint: String
    ): Call<ResponseBody>

    @GET("api/articles/getarticle.php")
    fun getArticleById(@Query("articleid") articleId : String,
    ): Call<ArticleResponse>
}
