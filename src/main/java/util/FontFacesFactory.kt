/*
 * Turns a font choice into a Typeface: each constant holds a file name in the assets root, which
 * is passed to Typeface.createFromAsset, and that call throws when the file is absent.
 */
package util

import android.content.res.AssetManager
import android.graphics.Typeface

/**
 * Opens the app's fonts from the assets root by name.
 */
object FontFacesFactory {

    enum class Font(val fileName: String) {
        CORANTO2HEADLINE_BOLD("Coranto2Headline_Bold_0.otf"),
        ROBOTO_REGULAR("Roboto-Regular.ttf"),
        ROBOTO_BOLD("Roboto-Bold.ttf"),
        SCHADOWBLACKBT("SchadowBlackBT.ttf")
    }

    @JvmStatic
    fun getTypeFace(assets: AssetManager, font: Font): Typeface {
        return Typeface.createFromAsset(assets, font.fileName)
    }
}
