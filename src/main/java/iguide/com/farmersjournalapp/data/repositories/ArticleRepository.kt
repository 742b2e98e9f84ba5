/*
 * Fetches articles through the shared Retrofit API and logs a device in with a hand-built
 * HttpURLConnection POST. Both methods block the calling thread, so they must run off the main
 * thread. performLogin reads saved tokens from the "ifj" shared preferences and form-encodes them
 * with device details through ArticleInteractor.getPostDataString. It then returns the response
 * text.
 */
package iguide.com.farmersjournalapp.data.repositories

import android.content.Context

import com.facebook.FacebookSdk

import iguide.com.farmersjournalapp.R
import iguide.com.farmersjournalapp.domain.interactors.ArticleInteractor
import iguide.com.farmersjournalapp.domain.model.pojo.Article

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.util.HashMap

class ArticleRepository : BaseRepository() {

    /**
     * Returns the first article of the first app entry. An empty Article comes back when the body
     * is null, as on a non-success status, or when either list is missing or empty. Network
     * failures from execute propagate as IOException.
     */
    fun getArticleById(articleId: String) : Article{
        return farmersJournalAPI
                .getArticleById(articleId)
                .execute()
                .body()
                ?.app
                ?.firstOrNull()
                ?.articles
                ?.firstOrNull()
                ?: Article()
    }

    /**
     * Returns the concatenated response body on HTTP 200 and an empty string for any other status.
     * Every exception is caught and printed, so a failure also yields an empty string.
     */
    fun performLogin(email : String, android_id: String) : String{
        var stringData = ""

        try {
            val url =  URL(FacebookSdk.getApplicationContext().getString(R.string.host_path)+"/api/login/mobile/login.php")
            val connection = (url.openConnection() as HttpURLConnection)
            connection.readTimeout = 15000
            connection.connectTimeout = 15000
            connection.requestMethod = "POST"
            connection.doInput = true
            connection.doOutput = true

            val os = connection.outputStream

            // for creating query string
            val params: HashMap<String, String> = HashMap()
            val model = android.os.Build.MODEL
            val manufacturer = android.os.Build.MANUFACTURER
            val phoneModel = "$manufacturer $model"
            // A token that was never saved is sent as an empty string rather than left out, so the
            // request always carries both token fields.
            var sharedPref = FacebookSdk.getApplicationContext().getSharedPreferences("ifj", Context.MODE_PRIVATE)
            val lastLoginToken = sharedPref.getString("lastLoginToken","")
            val lastAccessToken = sharedPref.getString("lastAccessToken","")
            params["access_token"] = lastAccessToken?: ""
            params["token_id"] = lastLoginToken?: ""
            params["email"] = email
            params["device_name"] = phoneModel
            params["device_maker"] = "Android"
            params["device_code_name"] = phoneModel
            params["device_brand_name"] = manufacturer
            params["device_type"] = "App"
            params["device_pointing_method"] = "touchscreen"
            params["fingerprint"] = android_id


            BufferedWriter(
                    OutputStreamWriter(os, "UTF-8")).use { writer ->
                writer.write(ArticleInteractor.getPostDataString(params))

                writer.flush()
            }
            os.close()

            // Reading responseCode sends the request and waits for the status, and the body is
            // read only when that status is 200.
            val responseCode = connection.responseCode
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader(InputStreamReader(connection.inputStream)).use { `in` ->
                    var responseLine: String? = `in`.readLine()
                    while (responseLine != null) {
                        stringData += responseLine
                        responseLine = `in`.readLine()
                    }
                }
            }
            connection.disconnect()
        } catch (e: Exception){
            e.printStackTrace()
        }

        return stringData
    }
}
