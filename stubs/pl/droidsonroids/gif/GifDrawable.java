// Stand-in for the GIF library, which no registry serves: a plain stand-in that shows the first frame,
// decoded by the framework's BitmapFactory.
package pl.droidsonroids.gif;

import java.io.IOException;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

public class GifDrawable extends BitmapDrawable {
	public GifDrawable(byte[] bytes) throws IOException {
		// Decodes only a still first frame, unlike the library's GifDrawable, which animates the
		// GIF.
		super(Resources.getSystem(), firstFrame(bytes));
	}

	private static Bitmap firstFrame(byte[] bytes) throws IOException {
		Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		if (b == null) {
			throw new IOException("not an image");
		}
		return b;
	}
}
