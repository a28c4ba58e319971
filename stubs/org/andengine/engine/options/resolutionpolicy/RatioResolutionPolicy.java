// Stand-in for AndEngine's RatioResolutionPolicy (AndEngine is an engine and renderer, not served here):
// the surface here always fills its view, so the ratio is not used.
package org.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {
	public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
	}
}
