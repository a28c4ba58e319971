// Stand-in for AndEngine's Font (AndEngine is an engine and renderer, not served here): keeps the
// typeface; with no renderer there are no glyph textures to load.
package org.andengine.opengl.font;

import android.graphics.Typeface;

public class Font {
	private final Typeface mTypeface;

	public Font(final Typeface pTypeface) {
		this.mTypeface = pTypeface;
	}

	public void load() {
	}
}
