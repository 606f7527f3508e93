/*
 * A settings-screen entry that shows a title, a description and an image from a custom layout, and
 * opens a link when tapped. The values come from styled XML attributes in the constructor and are
 * stored in fields. onBindView then looks up the layout's views and runs each setter again, so the
 * stored values reach the views. A setter that is called while a view is bound updates that view
 * immediately.
 */
package com.valdavio.livewallpaper;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdavio.livewallpaper.chinesepainting.R;

import java.io.IOException;

public class SVPViewPreference extends Preference {
	String title;
	String desc;
	BitmapLoader imageLoader;
	TextView mtitle;
	TextView mdesc;
	ImageView mimage;
	String url;
	
	public SVPViewPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setLayoutResource(R.layout.svp_view);
		
		// The styled array has to be recycled once every attribute is read, so it is not used
		// after that point.
		TypedArray ta=getContext().obtainStyledAttributes(attrs, R.styleable.SVPViewPreference);
		setTitle(ta.getString(R.styleable.SVPViewPreference_title));
		setDesc(ta.getString(R.styleable.SVPViewPreference_desc));
		// The imageId drawable must be a bitmap drawable or absent; any other drawable type fails
		// this cast.
		BitmapDrawable bmpd=(BitmapDrawable) ta.getDrawable(R.styleable.SVPViewPreference_imageId);
		// setImageLoader declares IOException, hence the try. mimage is still null here, so the
		// loader is only stored and not called.
		try {
			final Bitmap bmp=bmpd==null?null:bmpd.getBitmap();
			setImageLoader(new BitmapLoader() {				
				@Override
				public Bitmap load() throws IOException {
					return bmp;
				}
			});
		} catch(IOException e) {
			e.printStackTrace();
		}
		setUrl(ta.getString(R.styleable.SVPViewPreference_url));
		ta.recycle();
		
		setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				if(getUrl()!=null) {
					try {
						// The url string is parsed as an intent URI. The click counts as handled
						// only when an activity actually starts; a parse or start failure falls
						// through to false.
						getContext().startActivity(Intent.parseUri(getUrl(), 0));
						return true;
					} catch (Exception e) {
						e.printStackTrace();
					}					
				}
				return false;
			}
		});
	}
	
	/**
	 * The loader is invoked only while an image view is bound. A null bitmap leaves whatever image
	 * the view already shows.
	 */
	public void setImageLoader(BitmapLoader l) throws IOException {
		imageLoader=l;
		
		if(mimage!=null) {
			Bitmap bmp=imageLoader.load();
			if(bmp!=null) {
				mimage.setImageBitmap(bmp);
			}
		}
	}
	
	public void setTitle(String t) {
		title=t;
		if(mtitle!=null) {
			mtitle.setText(title);
		}
	}
	public void setDesc(String d) {
		desc=d;
		if(mdesc!=null) {
			mdesc.setText(desc);
		}
	}
	public void setUrl(String u) {
		url=u;
	}
	/**
	 * Returns the stored field rather than the Preference's own title.
	 */
	@Override
	public String getTitle() {
		return title;
	}
	public String getDesc() {
		return desc;
	}

	public String getUrl() {
		return url;
	}
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		
		mtitle=view.findViewById(R.id.svpTitle);
		// Runs the setter again with the stored value so the freshly found view receives it.
		setTitle(getTitle());
		
		mdesc=view.findViewById(R.id.svpDesc);
		setDesc(getDesc());
		
		mimage=view.findViewById(R.id.svpImage);
		try {
			setImageLoader(imageLoader);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
