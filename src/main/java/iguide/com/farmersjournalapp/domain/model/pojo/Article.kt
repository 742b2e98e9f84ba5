/*
 * Holds one article record read from JSON by Gson, with each annotation naming the JSON key a
 * property is filled from. Because every parameter has a default, Kotlin also gives the class a
 * no-argument constructor, so keys absent from the JSON keep their empty string or empty list.
 */
package iguide.com.farmersjournalapp.domain.model.pojo

import com.google.gson.annotations.SerializedName

/**
 * Property names can differ from their keys, such as id from "productid" and tlName from "TLName".
 * Dates, flags such as premium, and the timestamp stay unparsed strings.
 */
data class Article(
    @SerializedName("productid")
    val id: String = "",

    @SerializedName("sid")
    val sid: String = "",

    @SerializedName("ctitle")
    val ctitle: String = "",

    @SerializedName("cstandfirst")
    val cstandfirst: String = "",

    @SerializedName("cbody")
    val cbody: String = "",

    @SerializedName("author")
    val author: String = "",

    @SerializedName("authorname")
    val authorName: String = "",

    @SerializedName("ads")
    val ads: List<Advertisement> = emptyList(),

    @SerializedName("created")
    val created: String = "",

    @SerializedName("modified")
    val modified: String = "",

    @SerializedName("releasedate")
    val releaseDate: String = "",

    @SerializedName("edition")
    val edition: String = "",

    @SerializedName("premium")
    val premium: String = "",

    @SerializedName("memberplus")
    val memberPlus: String = "",

    @SerializedName("status")
    val status: String = "",

    @SerializedName("permlink")
    val permlink: String = "",

    @SerializedName("TLName")
    val tlName: String = "",

    @SerializedName("TLID")
    val tlId: String = "",

    @SerializedName("TL2Name")
    val tl2Name: String = "",

    @SerializedName("TLID2")
    val tlId2: String = "",

    @SerializedName("TLThumb")
    val tlThumb: String = "",

    @SerializedName("TLThumbSmall")
    val tlThumbSmall: String = "",

    @SerializedName("TIMESTAMP")
    val timestamp: String = ""
)
