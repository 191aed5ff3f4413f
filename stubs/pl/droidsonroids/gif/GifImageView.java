// Stand-in for the GIF library, which no registry serves: a plain ImageView (a GIF shows its first frame).
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
	public GifImageView(Context context) {
		super(context);
	}

	public GifImageView(Context context, AttributeSet attrs) {
		// A GIF src stays still here, while the library's view animates it.
		super(context, attrs);
	}
}
