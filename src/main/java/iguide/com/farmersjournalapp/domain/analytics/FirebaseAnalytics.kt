/*
 * Implements Analytics by forwarding events and user ids to the Firebase Analytics instance for
 * the given context.
 */
package iguide.com.farmersjournalapp.domain.analytics

import android.content.Context
import android.os.Bundle

class FirebaseAnalytics : Analytics {

    override fun logEvent(context: Context, eventKeyName: String, parameters: Bundle) {
        com.google.firebase.analytics.FirebaseAnalytics.getInstance(context).logEvent(eventKeyName, parameters)
    }

    override fun logUserId(context: Context, userID: String) {
        // An empty id is skipped, so setUserId is never called with an empty string.
        if (userID.isNotEmpty())
            com.google.firebase.analytics.FirebaseAnalytics.getInstance(context).setUserId(userID)
    }
}
