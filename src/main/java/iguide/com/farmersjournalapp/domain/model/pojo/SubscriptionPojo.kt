/*
 * Holds one purchase's order, product, time and price, all as strings.
 */
package iguide.com.farmersjournalapp.domain.model.pojo

data class SubscriptionPojo (
    val orderId: String,
    val productId: String,
    val purchaseTime: String,
    val price: String
)
