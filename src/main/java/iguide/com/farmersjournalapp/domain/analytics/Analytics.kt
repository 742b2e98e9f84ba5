/*
 * Abstracts event and user-id logging so that callers do not depend on one analytics provider.
 */
package iguide.com.farmersjournalapp.domain.analytics

import android.content.Context
import android.os.Bundle

interface Analytics {

    fun logEvent(context: Context, eventKeyName: String, parameters: Bundle)

    fun logUserId(context: Context, userID : String)

}
