/*
 * Applies two bundled Ubuntu typefaces to TextViews: bold for headers and light for body text.
 * Both are loaded together on the first call of either method and kept in static fields, so the
 * AssetManager passed on later calls is ignored.
 */
package com.welritro.cms.front.and.core;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.widget.TextView;

public class MoiFontStyler {
	private static Typeface fontsHeader = null;
	private static Typeface fontsText = null;
	private static boolean bIsLoaded = false;

	/** Method : To set the required font as per the TextView 
	 *  Parameter : Object of TextView "tv",
	 *  Parameter : Object of AssetManager "asm"
	 * **/
	public static void TypeFaceText(final TextView tv, final AssetManager asm) {
		if (!bIsLoaded) {
			vLoadFonts(asm);
		}
		tv.setTypeface(fontsText);
	}

	public static void TypeFaceHeaderBold(final TextView tv, final AssetManager asm) {
		if (!bIsLoaded) {
			vLoadFonts(asm);
		}
		tv.setTypeface(fontsHeader);
	}

	/**
	 * Must run before either setTypeface so the fields are not null.
	 */
	private static void vLoadFonts(final AssetManager asm) {
		fontsHeader = Typeface.createFromAsset(asm, "Ubuntu-B.ttf");
		fontsText = Typeface.createFromAsset(asm, "Ubuntu-L.ttf");
		bIsLoaded = true;
	}
}
