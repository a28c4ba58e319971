// Stand-in for AndEngine's ScreenOrientation (AndEngine is an engine and renderer, not served here).
package org.andengine.engine.options;

public enum ScreenOrientation {
	PORTRAIT_SENSOR
}
