/*
 * Builds the bubble content that BubbleItemOverlay shows: a FrameLayout holding a LinearLayout
 * into which map_bubble_overlay is inflated, with the title, snippet, logo and close views looked
 * up once. setData fills those views from an item and hides text fields that are null. It loads a
 * logo URL on a background thread through Hcnx_Cache and hands the bitmap back to the UI thread
 * with a Handler. The close button hides only the inner layout, and the next setData shows it
 * again.
 */
package com.dalsanex.android.mvec.googlemap;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.util.lib_common.Hcnx_Cache;

public class BubbleView<Item extends HcnxOverlayItem> extends FrameLayout {

	private final String	TAG = "BubbleView";
	private TextView	title, snippet;
	private ImageView	logo, close;
	private Bitmap	bm;
	/**
	 * Created without a Looper, so it binds to the thread that constructs the view. The view must
	 * be built on the UI thread for posted bitmaps to be set there.
	 */
	private Handler mHandler = new Handler(); // handler for commiting back to main thread
	private Context context;
	private LinearLayout layout;

	public BubbleView(Context context, int viewOffset) {

		super(context);
		this.context=context;
		// The bottom padding of viewOffset lifts the content above the point where the bubble is
		// anchored.
		setPadding(10, 0, 10, viewOffset);

		layout = new LinearLayout(context);
		layout.setVisibility(View.VISIBLE);

		setupView(context, layout);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.NO_GRAVITY;
		addView(layout, params);
	}

	
	protected void setupView(Context context, final ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // With a non-null parent, inflate attaches the layout to parent and returns parent itself,
	    // so the lookups run on the LinearLayout.
	    View v = (View) inflater.inflate(R.layout.map_bubble_overlay, parent);
	    if (v!=null) {
		    title = (TextView) v.findViewById(R.id.bubble_item_title);
		    snippet = (TextView) v.findViewById(R.id.bubble_item_snippet);
		    logo = (ImageView)v.findViewById(R.id.bubble_logo);
		    close = (ImageView)v.findViewById(R.id.bubble_close);
		    if (close!=null) {
			    close.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Hides only the inner layout; the BubbleView stays visible and setData
						// restores the layout.
						parent.setVisibility(View.GONE);
					}
				});
		    }
		    else {
		    	if (Config.HCNX_DEBUG)
		    		Log.i(TAG, "close is null");
		    }
	    }
	    else
	    if (Config.HCNX_DEBUG)
	    	Log.i(TAG, "v is null");
	}

	public void setData(final Item item) {
		layout.setVisibility(View.VISIBLE);
		setbubbleData(item, layout);
	}

	protected void setbubbleData(final Item item, ViewGroup parent) {
		
		if (item.getTitle()!=null) {
			if (title!=null) {
			    title.setVisibility(View.VISIBLE);
				title.setText(item.getTitle());
			}
			else {
				if (Config.HCNX_DEBUG)
			    	Log.i(TAG, "title is null");
			    }				
		}
		else
			if (title!=null) {
				title.setText("");
				// INVISIBLE rather than GONE keeps the field's space, so the bubble size doesn't
				// change when an item has no title.
				title.setVisibility(View.INVISIBLE);
			}
	    else {
	    	if (Config.HCNX_DEBUG)
	    	Log.i(TAG, "title is null");
	    }
		
		if (item.getSnippet()!=null) {
			if (snippet!=null) {
			    snippet.setVisibility(View.VISIBLE);
				snippet.setText(item.getSnippet());
				}
			else {
				if (Config.HCNX_DEBUG)
					Log.i(TAG, "snippet is null");
			   }
		}
		else
			if (snippet!=null) {
				snippet.setText("");
				snippet.setVisibility(View.INVISIBLE);
				}
	   		else {
	   			if (Config.HCNX_DEBUG)
	   				Log.i(TAG, "snippet is null");
	   			}

		
		if (item.getUrlLogo()!=null && !"".equals(item.getUrlLogo())) {
			final String url =item.getUrlLogo();
			
			if (Config.HCNX_DEBUG)
				Log.i(TAG, "url : " + url);
			if (logo!=null) {
				logo.setVisibility(View.VISIBLE);
				// The logo is made visible at once, and its bitmap is set only after the
				// background fetch returns a non-null result.
				new Thread(new Runnable() { // New thread to load the logo bitmap through the cache.
	
					@Override
					public void run() {
						Hcnx_Cache cache = Hcnx_Cache.getInstance(context, "Ma Vie En Couleur");
						bm = cache.getBitmap(url);
						if (bm!=null) {
							mHandler.post(new Runnable() // Handler for the display of bitmap in the main thread.
							{
								public void run()
								{
									logo.setImageBitmap(bm);
									bm = null;
								}
							});
						} 
						else {
							if (Config.HCNX_DEBUG)
								Log.i(TAG, "bm is null");
						}
					}
				}).start();
			}
			else {
				if (Config.HCNX_DEBUG)
					Log.i(TAG, "logo is null");
			}
		}
		else {
			// A null or empty URL shows the default drawable as the logo's background.
			if (logo!=null) {
				logo.setVisibility(View.VISIBLE);
				logo.setBackgroundResource(R.drawable.map_logo_default);
			}
			else {
				if (Config.HCNX_DEBUG)
					Log.i(TAG, "logo is null");
			}
		}
	}
}
