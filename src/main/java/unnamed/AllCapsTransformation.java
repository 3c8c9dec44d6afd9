/*
 * Text transformation that shows a view's text in upper case, using the locale read from the
 * context's configuration.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.Locale;

public final class AllCapsTransformation implements TransformationMethod {
	private Locale locale;

	public AllCapsTransformation(Context context) {
		// The locale is read once here, so a later change to the configuration's locale is not
		// picked up.
		locale = context.getResources().getConfiguration().locale;
	}

	@Override
	public final CharSequence getTransformation(CharSequence source, View view) {
		// A null source stays null; otherwise any spans are lost through toString, and case rules
		// follow the locale, so the Turkish locale maps i to İ.
		return source != null ? source.toString().toUpperCase(locale) : null;
	}

	@Override
	public final void onFocusChanged(View view, CharSequence sourceText,
			boolean focused, int direction, Rect previouslyFocusedRect) {
	}
}
