package com.fenlaro.slidingmenu;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fenlaro.narcoticsanonymousspeakersfree.R;

/**
 * Shows the bundled serenity.html page over the layout's background.
 */
public class SerenityFragment extends Fragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View rootView = inflater.inflate(R.layout.fragment_serenity, container, false);
		WebView wv = (WebView) rootView.findViewById(R.id.webViewSerenity); //Finds the web view
		wv.loadUrl("file:///android_asset/serenity.html"); //Fetchs HTML Based On File From App Directory
		wv.setBackgroundColor(Color.TRANSPARENT); //Makes Background Of The WebPage Transparent
		// Uses software rendering, as PlayTrackFragment does for its page.
		wv.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		return rootView;
	}
}
