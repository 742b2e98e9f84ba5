/*
 * Turns app actions into named analytics events, each with a Bundle of string parameters, and
 * sends them through one Firebase-backed Analytics instance. Article events take their label and
 * action from ArticleInteractor, so reads and saves of the same article report matching values.
 * Read events arrive as article JSON, which is parsed first. The object holds no mutable state.
 */
package iguide.com.farmersjournalapp.domain.interactors

import android.content.Context
import android.os.Bundle

import iguide.com.farmersjournalapp.domain.analytics.Analytics
import iguide.com.farmersjournalapp.domain.analytics.FirebaseAnalytics
import iguide.com.farmersjournalapp.domain.model.pojo.Article
import iguide.com.farmersjournalapp.domain.model.pojo.SubscriptionPojo
import iguide.com.farmersjournalapp.domain.parsers.GsonParser
import iguide.com.farmersjournalapp.domain.parsers.JsonParser

object AnalyticsInteractor {

    private val parser : JsonParser = GsonParser()
    private val analytics: Analytics = FirebaseAnalytics()

    fun setAnalyticsUserId(context: Context,userID: String){
        analytics.logUserId(context,userID)
    }

    /**
     * When the parser cannot turn the JSON into an article it yields null, and nothing is logged.
     */
    fun trackReadArticle(context: Context, jsonArticle: String) {
        val article = parser.parseJsonToArticle(jsonArticle)
        if (article != null) {
            postArticleToFirebaseAnalytics(context, article, "read_article")
        }
    }

    fun trackSavedArticle(context: Context, article: Article) {
        postArticleToFirebaseAnalytics(context, article, "saved_article")
    }

    fun trackEmailSignIn(context: Context, label: String, action: String){
        postToFirebaseAnalytics(context,label,action,"signIn")
    }

    fun trackPaperCode(context: Context, label: String, action: String){
        postToFirebaseAnalytics(context,label,action,"papercode")
    }

    fun trackSubscription(context: Context, subscription: SubscriptionPojo) {
        postSubscriptionToFirebaseAnalytics(context,subscription)
    }

    private fun postSubscriptionToFirebaseAnalytics(context: Context, subscription: SubscriptionPojo) {

        val parameters = Bundle()
        parameters.apply {
            putString("order_id", subscription.orderId)
            putString("product_id", subscription.productId)
            putString("purchase_time", subscription.purchaseTime)
            putString("price", subscription.price)

        }
        analytics.logEvent(context,"subscription_purchased",parameters)
    }

    /**
     * Unlike postToFirebaseAnalytics, this always sets all three keys, even when a value is empty.
     * For example, permlink "calf-care" and id "42" give the action "/calf-care-42".
     */
    private fun postArticleToFirebaseAnalytics(context: Context, article: Article, eventKeyName: String) {

        val label = ArticleInteractor.getLabel(article)
        val action = ArticleInteractor.getAction(article)

        val parameters = Bundle()
        parameters.apply {
            putString("label", label)
            putString("action", action)
            putString("author_name",article.authorName)
        }

        analytics.logEvent(context, eventKeyName,parameters)

    }

    /**
     * An empty label or action is left out of the bundle instead of being sent as an empty string,
     * so an event may carry no parameters at all.
     */
    private fun postToFirebaseAnalytics(context: Context, label: String, action: String, eventKeyName: String){
        val parameters = Bundle()
        if (label.isNotEmpty())
            parameters.putString("label", label)
        if (action.isNotEmpty())
            parameters.putString("action", action)

        analytics.logEvent(context, eventKeyName,parameters)
    }




}
