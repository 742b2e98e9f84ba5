/*
 * Holds fixed base URLs; the web-file and image paths both build on one CDN host.
 */
package util

object GlobalConstants{

    private val BASE_URL = "https://cdn.newsapp.example"
    val WEBFILES_PATH = "$BASE_URL/WEBFILES/"
    val IMAGES_PATH = "$BASE_URL/images/"

    val BASE_API_URL = "https://api.newsapp.example/v1/"
}
