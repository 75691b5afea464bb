/*
 * Frame layout that inflates the bubble content into an inner linear layout and fills its title,
 * snippet and logo from a map item. setData makes the inner layout visible and writes the text
 * fields, hiding any whose value is null. A logo URL starts a background download whose result is
 * posted back through a handler. With no URL, a default drawable is shown. The close button hides
 * only the inner layout, and the next setData shows it again.
 */
package com.dalsanex.android.hcnx_elements.googlemap;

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

import com.dalsanex.android.hcnx_elements.R;
import com.dalsanex.android.util.lib_common.Hcnx_Bitmap;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class BubbleView<Item extends HcnxOverlayItem> extends FrameLayout {
	
	// Raised on every setData call; a finished download applies its bitmap only if the counter
	// still holds the value it took when the download started.
	private int mLogoRequest;
	// Created with the view, so it posts to the looper of the thread that built it, where logo
	// updates are applied.
	private Handler mHandler = new Handler();
	private TextView title, snippet;
	private ImageView logo, close;
	private final String TAG = "BubbleView";
	private final Boolean DEBUG = false;
	private Context context;
	private LinearLayout layout;
	
	public BubbleView(Context context, int bubbleBottomOffset) {
		super(context);
		this.context = context;
		
		// Adds 10 px on each side; the bottom padding raises the visible content by the offset
		// above the point where the bubble is anchored.
		setPadding(10, 0, 10, bubbleBottomOffset);
       
        layout = new LinearLayout(context);
        layout.setVisibility(View.VISIBLE);
        setupView(context, layout);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.NO_GRAVITY;
        addView(layout, params);
	}
	
	protected void setupView(Context context, final ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// With a parent given, inflate attaches the layout to that parent and returns the parent,
		// so the lookups below search the inner linear layout.
		View v = (View) inflater.inflate(R.layout.map_bubble_overlay, parent);
		
		if(v != null) {
			title =  (TextView) v.findViewById(R.id.bubble_item_title);
		    snippet = (TextView) v.findViewById(R.id.bubble_item_snippet);
		    logo = (ImageView) v.findViewById(R.id.bubble_logo);
		    close = (ImageView) v.findViewById(R.id.bubble_close);
		
		    if(close != null) {
		    	close.setOnClickListener(new OnClickListener() {				
					@Override
					public void onClick(View v) {
						// Hides only the inner layout; the frame stays in the map.
						parent.setVisibility(View.GONE);
					}
				});
		    } else
		    	if(DEBUG)Log.i(TAG, "close is null");
		    
		} else
			if(DEBUG)Log.i(TAG, "v is null");
		
	}
	
	public void setData(Item item) {
		layout.setVisibility(View.VISIBLE);
		setbubbleData(item, layout);
	}

	protected void setbubbleData(Item item, ViewGroup parent) {

		if(item.getTitle() != null) {
			if(title != null) {
				title.setVisibility(View.VISIBLE);
				title.setText(item.getTitle());
			} else
				if(DEBUG)Log.i(TAG, "title is null");
		} else {
			// INVISIBLE keeps the title's space in the layout, so the bubble does not change
			// height when an item has no title.
			if(title != null) {
				title.setText("");
				title.setVisibility(View.INVISIBLE);
			} else
				if(DEBUG)Log.i(TAG, "title is null");
		}
		
		if(item.getSnippet() != null) {
			if(snippet != null) {
				snippet.setVisibility(View.VISIBLE);
				snippet.setText(item.getSnippet());
			} else
				if(DEBUG)Log.i(TAG, "snippet is null");
		} else {
			if(snippet != null) {
				snippet.setText("");
				snippet.setVisibility(View.INVISIBLE);
			} else
				if(DEBUG)Log.i(TAG, "snippet is null");
		}
		
        // For example, item A takes request 1 and starts a download, then item B is set and the
        // counter becomes 2; when A's bitmap arrives, 1 differs from 2 and it is dropped.
        final int request = ++mLogoRequest;
        // An empty URL is treated like a missing one and falls through to the default logo.
        if(item.getUrlLogo() != null && !"".equals(item.getUrlLogo())) {
        	final String url = item.getUrlLogo();
        	if(DEBUG)Log.i(TAG, "url : " + url);
        	if(logo != null) {
        		logo.setVisibility(View.VISIBLE);
        		// The previous item's logo goes at once, so a failed download leaves none.
        		logo.setImageDrawable(null);
        		
        		// Load the logo in the background, then show it on the UI thread
        		new Thread(new Runnable() {
        			public void run() {
        				final Bitmap loaded = Hcnx_Bitmap.getBitmap(context, url, null);
        				// A failed download posts nothing, so the logo stays blank.
        				if(loaded != null) {
        					mHandler.post(new Runnable() {
        						public void run() {
        								if(request == mLogoRequest)
        									logo.setImageBitmap(loaded);
        						}
        					});
        				}  else
        					if(DEBUG)Log.i(TAG, "bitmap is null");
        			}
        		}).start();
        	} else
        		if(DEBUG)Log.i(TAG, "logo is null");
        } else {
        	if(logo != null) {
        		logo.setVisibility(View.VISIBLE);
    			// The default logo is set as a background, whereas downloaded logos go through
    			// setImageBitmap, so a previous item's downloaded logo is cleared first.
    			logo.setImageDrawable(null);
    			logo.setBackgroundResource(R.drawable.map_logo_default);
        	} else
        		if(DEBUG)Log.i(TAG, "logo is null");
        }

	}
	

}
