/*
 * Renders annotation list rows. Headers show a page number, and entries show the description, the
 * modified date and an icon. The icon is built once per entry from its AnnotationPosition: one or
 * two drawables are decoded, one is recoloured with the annotation's colour and composited with
 * the other through blendColors, and the result is cached on the entry with setIcon so later binds
 * reuse it. A drawable that cannot be decoded, running out of memory, or drawables of different
 * sizes leave the row with no icon.
 */
package com.velvivex.Gaaiho.Reader.boatab.annotations;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvivex.Gaaiho.Reader.R;

public final class AnnotationAdapter extends ArrayAdapter {
	private Context context;
	private LayoutInflater inflater;

	public AnnotationAdapter(Context from) {
		super(from, R.layout.boa_annotation_entry);
		this.context = from;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final int getViewTypeCount() {
		return 2;
	}

	@Override
	public final int getItemViewType(int position) {
		final AnnotationEntry item = (AnnotationEntry) getItem(position);
		// Headers and entries use different layouts, so each kind gets its own view type and a
		// recycled row never goes to the other kind.
		return item.isHeader() ? 0 : 1;
	}
	
	/**
	 * Composites source over dest with the standard alpha rule: the out alpha is sa + da(1 − sa),
	 * and each channel is the alpha-weighted mix divided by the out alpha. Example: source red 255
	 * at alpha 128 over opaque black gives alpha 0.502 + 1·0.498 = 1.0 and red (255·0.502 + 0)/1.0
	 * ≈ 128. The result is opaque (255) with red 128.
	 */
	private static int blendColors(int source, int dest) {
		int returnRed = 0, returnGreen = 0, returnBlue = 0, returnAlpha = 0;
		int fixedColor = source;
		
		int fixedAlpha = Color.alpha(source);
		if (fixedAlpha == 0) {
			/* No additional color is added */
			fixedColor = dest;
		} else if (fixedAlpha == 255) {
			/* No need for blending */
			fixedColor = source;
		} else {
			int bottomAlpha = Color.alpha(dest);
			if (bottomAlpha == 0) {
				/* Nothing to blend with, the source color is kept */
				fixedColor = source;
			} else {
				int sr = Color.red(source);
				int sg = Color.green(source);
				int sb = Color.blue(source);
			    int dr = Color.red(dest);
			    int dg = Color.green(dest);
			    int db = Color.blue(dest);

			    float fixedAlphaNormed = fixedAlpha * 1.0F / 255.0F;
			    float bottomAlphaNormed = bottomAlpha * 1.0F / 255.0F;

			    float returnAlphaNormed = fixedAlphaNormed + bottomAlphaNormed * (1 - fixedAlphaNormed);
			    float returnRedNormed = ((sr * fixedAlphaNormed) + (dr * bottomAlphaNormed * (1 - fixedAlphaNormed))) / returnAlphaNormed;
			    float returnGreenNormed = ((sg * fixedAlphaNormed) + (dg * bottomAlphaNormed * (1 - fixedAlphaNormed))) / returnAlphaNormed;
			    float returnBlueNormed = ((sb * fixedAlphaNormed) + (db * bottomAlphaNormed * (1 - fixedAlphaNormed))) / returnAlphaNormed;

			    returnRed = Math.round(returnRedNormed);
			    returnGreen = Math.round(returnGreenNormed);
			    returnBlue = Math.round(returnBlueNormed);
			    returnAlpha = Math.round(returnAlphaNormed * 255);

			    // These clamps absorb float error, so Color.argb always receives values in 0..255.
			    if (returnRed < 0)
			    	returnRed = 0;
			    if (returnRed > 255)
			    	returnRed = 255;

			    if (returnGreen < 0)
			    	returnGreen = 0;
			    if (returnGreen > 255)
			    	returnGreen = 255;

			    if (returnBlue < 0)
			    	returnBlue = 0;
			    if (returnBlue > 255)
			    	returnBlue = 255;

			    if (returnAlpha < 0)
			    	returnAlpha = 0;
			    if (returnAlpha > 255)
			    	returnAlpha = 255;

			    fixedColor = Color.argb(returnAlpha, returnRed, returnGreen, returnBlue);
			}
		}
		return fixedColor;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final AnnotationEntry item = (AnnotationEntry) getItem(position);
		View derived = null;
		if (item.isHeader()) {
			// Page header
			derived = convertView;
			if (derived == null) {
				derived = inflater.inflate(R.layout.boa_annotation_header, null);
			}
			String txt = context.getString(R.string.boa_annotation_header_text, item.getHeaderPage());
			TextView txtView = (TextView) derived.findViewById(R.id.annotationHeaderText);
			txtView.setText(txt);
		} else {
			derived = convertView;
			if (derived == null) {
				derived = inflater.inflate(R.layout.boa_annotation_entry, null);
			}
			TextView txtView = (TextView) derived.findViewById(R.id.annotationDescription);
			TextView dateView = (TextView) derived.findViewById(R.id.modifiedDate);
			txtView.setText(item.getDescription());
			dateView.setText(item.getModifiedDate());
			
			Bitmap icon = item.getIcon();
			
			// An icon already cached skips the whole build; only a null icon triggers decoding.
			if (icon == null) {
				AnnotationPosition style = item.getStyle();
				if (style != null) {
					Bitmap bmpSrc1 = null, bmpSrc2 = null;
					try {
						Resources res = context.getResources();
						// A resource id of -1 means the style has no drawable for that slot, so
						// nothing is decoded for it.
						if (style.start != -1) {
							bmpSrc1 = BitmapFactory.decodeResource(res, style.start);
						}
						if (style.end != -1) {
							bmpSrc2 = BitmapFactory.decodeResource(res, style.end);
						}
					} catch(OutOfMemoryError ex) {
						/* Go on with whatever could be decoded */
					}
					// When nothing is decoded there is no icon. A selected style with only end
					// decoded, or an unselected one with only start decoded, uses that bitmap
					// without recolouring. For example FreeTextTypewriter (end -1, unselected)
					// shows its drawable as is.
					if (bmpSrc1 == null && bmpSrc2 == null) {
						/* Not able to decode source picture */
					} else if (bmpSrc1 == null && style.selected) {
						/* Set target bitmap as source bitmap 2 for masking picture */
						icon = bmpSrc2;
					} else if(bmpSrc2 == null && !style.selected ) {
						/* Set target bitmap as source bitmap 1 for normal picture */
						icon = bmpSrc1;
					} else {
						/* Decoded both bitmaps */
						int w = 0, h = 0;
						// Both pixel arrays are indexed with the same stride, so two decoded
						// bitmaps must match in size. A mismatch zeroes w and h, and no icon is
						// made.
						if (bmpSrc1 != null && bmpSrc2 != null) {
							w = bmpSrc1.getWidth();
							h = bmpSrc1.getHeight();
							if (w != bmpSrc2.getWidth() || h != bmpSrc2.getHeight()) {
								/* Resources are damaged!!!! */
								w = 0;
								h = 0;
							}
						} else {
							if (bmpSrc1 != null) {
								/* Only first loaded */
								w = bmpSrc1.getWidth();
								h = bmpSrc1.getHeight();
							} else if(bmpSrc2 != null) {
								/* Only second loaded */
								w = bmpSrc2.getWidth();
								h = bmpSrc2.getHeight();
							}
						}
						
						if (w > 0 && h > 0) {
							/* Get color of this annotation */
							int color = item.getColor();
							int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
							
							int[] mask = null, normal = null;
							if (bmpSrc1 != null) {
								/* Get all pixels of first bitmap */
								mask = new int[w * h];
								bmpSrc1.getPixels(mask, 0, w, 0, 0, w, h);
							}
							if (bmpSrc2 != null) {
								/* Get all pixels of second bitmap */
								normal = new int[w * h];
								bmpSrc2.getPixels(normal, 0, w, 0, 0, w, h);
							}

							// A selected style recolours the start drawable (mask) and lays the
							// end pixels (normal) over it; otherwise end is recoloured and laid
							// over start. The array chosen here is never null, because every path
							// that reaches it decoded that bitmap. For example Line (end -1,
							// selected) tints its only drawable with no blending.
							int[] targetPixels = style.selected ? mask : normal;
							for (int y = 0; y < h; ++y) {
								int index = w * y;
								for (int x = 0; x < w; ++x, ++index) {
									// Only the RGB is replaced, and the drawable's alpha keeps its
									// shape; fully transparent pixels stay untouched.
									int srcAlpha = Color.alpha(targetPixels[index]);
									if (srcAlpha > 0) {
										/* Normal pixels shall be colored, only alpha on target pixel remained */
										targetPixels[index] = Color.argb(srcAlpha, r, g, b);
									}
									
									if (style.selected) {
										if (normal != null) {
											// Argument order decides which layer is on top. Here
											// the normal pixel is the source over the recoloured
											// one; in the other branch the recoloured pixel is the
											// source over mask.
											targetPixels[index] = blendColors(normal[index], targetPixels[index]);
										}
									} else {
										if (mask != null) {
											targetPixels[index] = blendColors(targetPixels[index], mask[index]);
										}
									}
								}
							}
							
							try {
								/* Create result bitmap */
								Bitmap.Config format = bmpSrc1 != null ? bmpSrc1.getConfig() : bmpSrc2.getConfig();
								icon = Bitmap.createBitmap(w, h, format);
								icon.setPixels(targetPixels, 0, w, 0, 0, w, h);
							} catch (OutOfMemoryError ex) {
								/* No icon is created */
							}
						}
					}
					if (icon != null) {
						// Caching on the entry means a successful recolouring runs at most once
						// per entry.
						item.setIcon(icon);
					}
				}
			}
			// When no icon could be built, the ImageView is cleared.
			if (icon != null) {
				ImageView imgView = (ImageView) derived.findViewById(R.id.annotationIcon);
				imgView.setImageBitmap(icon);
			} else {
				ImageView imgView = (ImageView) derived.findViewById(R.id.annotationIcon);
				imgView.setImageBitmap(null);
			}
		}
		return derived;
	}
}
