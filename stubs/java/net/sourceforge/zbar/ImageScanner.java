// ZBar replacement: hands the frame's luminance to ZXing core (try harder, then turned 90 degrees) and
// returns the barcodes it really decodes.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public class ImageScanner {
	private final MultiFormatReader reader = new MultiFormatReader();
	private SymbolSet results = new SymbolSet();

	public ImageScanner() {
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		reader.setHints(hints);
	}

	/** ZBar settings (symbology, config, value) are not needed by ZXing. */
	public void setConfig(int symbology, int config, int value) {
	}

	/** Returns the number of barcodes found; getResults() holds them. */
	public int scanImage(Image image) {
		results = new SymbolSet();
		int w = image.width, h = image.height;
		String text = decode(new PlanarYUVLuminanceSource(image.data, w, h, 0, 0, w, h, false));
		if (text == null) {
			byte[] turned = new byte[w * h];
			for (int y = 0; y < h; y++)
				for (int x = 0; x < w; x++) turned[x * h + h - 1 - y] = image.data[y * w + x];
			text = decode(new PlanarYUVLuminanceSource(turned, h, w, 0, 0, h, w, false));
		}
		if (text != null) results.add(new Symbol(text));
		// Never more than one barcode per frame, unlike ZBar's scanImage, which counts every
		// symbol found and returns a negative value on error.
		return results.size();
	}

	private String decode(PlanarYUVLuminanceSource source) {
		try {
			return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (NotFoundException e) {
			return null;
		} finally {
			reader.reset();
		}
	}

	public SymbolSet getResults() {
		return results;
	}
}
