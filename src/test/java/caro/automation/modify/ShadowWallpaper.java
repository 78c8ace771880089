/*
 * Answers zero for both desired wallpaper sizes, so any page that asks for them runs this shadow
 * instead of Robolectric's own.
 */
package caro.automation.modify;

import android.app.WallpaperManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Replaces Robolectric's own WallpaperManager shadow, which names a class that the SDK 35 jar lacks
 * (android.app.wallpaper.WallpaperDescription) and so fails as soon as the TV page asks for the
 * wallpaper size.
 */
@Implements(WallpaperManager.class)
public class ShadowWallpaper {

	@Implementation
	protected int getDesiredMinimumWidth() {
		return 0;
	}

	@Implementation
	protected int getDesiredMinimumHeight() {
		return 0;
	}
}
