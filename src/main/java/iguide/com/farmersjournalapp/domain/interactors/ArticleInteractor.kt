/*
 * Gathers stateless helpers for articles. They build analytics labels and paths from an article
 * object or its JSON, form-encode POST bodies, hash to SHA-1 hex and make random 32-character
 * strings. They also wrap an article body in a styled HTML page with a font-size script and cycle
 * a font-size step. getLabel and getAction feed AnalyticsInteractor, while getPostDataString feeds
 * ArticleRepository.performLogin.
 */
package iguide.com.farmersjournalapp.domain.interactors

import iguide.com.farmersjournalapp.domain.model.pojo.Article

import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.HashMap

import org.json.JSONObject

object ArticleInteractor {

    /**
     * Gives "TLName > TL2Name", and a missing key throws JSONException.
     */
    fun getLabel(jsonArticle: JSONObject): String {
        return jsonArticle.get("TLName").toString() +
                " > " + jsonArticle.getString("TL2Name")
    }

    fun getLabel(article: Article): String {
        return article.tlName + " > " + article.tl2Name
    }

    /**
     * builds the article path from permlink and product id
     */
    fun getAction(jsonArticle: JSONObject): String {
        // The JSON form takes the number from productid while the Article form takes id, so the
        // two paths match only when those values are equal.
        return "/" + jsonArticle.getString("permlink") + "-" + jsonArticle.getString("productid")
    }

    /**
     * builds the article path from permlink and id
     */
    fun getAction(article: Article): String {
        return "/" + article.permlink + "-" + article.id
    }

    @Throws(UnsupportedEncodingException::class)
    fun getPostDataString(params: HashMap<String, String>): String {
        val result = StringBuilder()
        var first = true
        for ((key, value) in params) {
            if (!first) result.append("&")
            first = false

            result.append(URLEncoder.encode(key, "UTF-8"))
            result.append("=")
            result.append(URLEncoder.encode(value, "UTF-8"))
        }

        return result.toString()
    }

    /**
     * Returns the digest as 40 uppercase hex characters, or null if SHA-1 or UTF-8 is unavailable.
     */
    fun sha1Hash(toHash: String): String? {
        var hash: String? = null
        try {
            val digest = MessageDigest.getInstance("SHA-1")
            val bytes = toHash.toByteArray(charset("UTF-8"))
            digest.update(bytes, 0, bytes.size)
            hash = bytesToHex(digest.digest())
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return hash
    }

    private fun bytesToHex(bytes: ByteArray): String {
        val HEX_ARRAY = "0123456789ABCDEF".toCharArray()
        val hexChars = CharArray(bytes.size * 2)
        var j = 0
        for (i in bytes.indices) {
            val v = bytes[i].toInt()
            // The mask after ushr is needed because bytes are signed. Byte -1 widens to int -1,
            // and ushr(4) alone would give a huge index. With the mask both nibbles are 15, and
            // the byte prints as "FF".
            hexChars[j++] = HEX_ARRAY[v.ushr(4) and 0x0F]
            hexChars[j++] = HEX_ARRAY[v and 0x0F]

        }
        return String(hexChars)
    }

    fun getSaltString(): String {
        val SALTCHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        val salt = StringBuilder()
        val rnd = SecureRandom()
        while (salt.length < 32) { // length of the random string.
            // nextFloat lies in [0, 1), so the index runs from 0 to 61 and never reaches the
            // length of 62.
            val index = (rnd.nextFloat() * SALTCHARS.length).toInt()
            salt.append(SALTCHARS[index])
        }
        return salt.toString()
    }

    /**
     * For CL articles the whole style block is replaced: links use another color and the Roboto
     * font rule is dropped. The first bare "<p>" also gets a class that draws its first letter as
     * a large drop cap. A first paragraph tag that has attributes is not matched.
     */
    fun prepareArticleBody(isCL: Boolean, articleBody: String): String {
        var bodyHtml = articleBody
        //styling html body
        var bodyColors = "<style type='text/css'>* { color: #372c2c;} a { color:" +
                "#d71e24" + "; } " +
                "@font-face {  font-family: Roboto; src: url(\\\"file:///android_asset/fonts/Roboto-Regular.ttf\\\"); } " +
                ".article-image-caption {font-family: Roboto;}" +
                "</style>"
        if (isCL) {
            bodyHtml = bodyHtml.replaceFirst("<p>".toRegex(), "<p class='cl-news-article-p'>")
            bodyColors = "<style type='text/css'>* { color: #372c2c;} a { color:" +
                    "#0092a9" + "; } " +
                    ".cl-news-article-p::first-letter {color: #372c2c;font-family: Georgia;font-size: 66px;font-weight: 400;text-transform: uppercase;" +
                    "float: left;font-size: 5em;margin: 0px .2em 0px 0;}" +
                    "</style>"
        }
        // The script defines increaseTextSize(fontSize, captionFontSize), which sets every p
        // element to fontSize px. When any image captions exist, it sets them to captionFontSize
        // px.
        val jsFontSize = " <script>" +
                "function increaseTextSize(fontSize, captionFontSize) {" +
                "var listOfElements = document.getElementsByTagName(\"p\");" +
                "applyNewFontSize(listOfElements, fontSize);" +
                "listOfElements = document.getElementsByClassName(\"article-image-caption\");" +
                "if (listOfElements.length > 0) {" +
                "applyNewFontSize(listOfElements, captionFontSize);}}" +
                "function applyNewFontSize(listOfElements, fontSize) {for (var i = 0; i < listOfElements.length; i++) { " +
                "var stringNumber = fontSize.toString().concat(\"px\");" +
                "listOfElements[i].style.fontSize = stringNumber;}}" +
                "</script>"
        val head = "<head>$bodyColors$jsFontSize</head>"
        //article body attached to the html body
        val body = "<body>$bodyHtml</body>"
        //put html parts together
        return "<html>$head $body</html>"
    }

    fun calculateFontSize(originalFontSize: Int): Int {
        // Steps the value up by 2 and wraps to 0 once it would pass 6. So 0 gives 2, 4 gives 6,
        // and 6 gives 0.
        return if (originalFontSize + 2 > 6) 0 else originalFontSize + 2
    }
}
