/*
 * Shows a paged overlay whose background image follows a page counter, which the next and previous
 * image buttons step. onClick changes page and then calls setBackground, which maps pages 1 to 4
 * to drawables and opens MainActivity for any other page.
 */
package com.fenlaro.slidingmenu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fenlaro.narcoticsanonymousspeakersfree.R;

public class OverlayActivity extends Activity implements View.OnClickListener
{
	/**
	 * Current page, starting at 1; onClick changes it before setBackground reads it.
	 */
	int page = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_overlay);
	
	    final ImageView nextButton = (ImageView)findViewById(R.id.imageViewNext);
	    nextButton.setOnClickListener(this);
	    final ImageView previousButton = (ImageView)findViewById(R.id.imageViewPrevious);
	    previousButton.setOnClickListener(this);
	    
	    // Hidden at start because page begins at 1 and previous would take it below 1.
	    previousButton.setVisibility(View.GONE);
	}
	
	public void onClick(View v)
	{
	    switch(v.getId())
	    {
			case R.id.imageViewNext:
	        // Any step forward leaves page 1, so previous becomes usable.
	        page++;
	        if(page > 1)
	        {
	        	final ImageView previousButton = (ImageView)findViewById(R.id.imageViewPrevious);
	        	previousButton.setVisibility(View.VISIBLE);
	        }
	        setBackground(page);
	        break;
	        
			case R.id.imageViewPrevious:
	        page--;
	        // Back on page 1 the previous button is hidden again, so the buttons never take page
	        // below 1.
	        if(page == 1)
	        {
	        	final ImageView previousButton = (ImageView) findViewById(R.id.imageViewPrevious);
	        	previousButton.setVisibility(View.GONE);
	        }
	        setBackground(page);
	        break;
	    }
	}
	
	public int setBackground(int page) 
	{
		View background = findViewById(R.id.overlayLayout);
		switch(page)
		{
			case 1:
				background.setBackgroundResource(R.drawable.overlay);
				break;
			case 2:
				background.setBackgroundResource(R.drawable.overlay2);
				break;
			case 3:
				background.setBackgroundResource(R.drawable.overlay3);
				break;
			case 4:
				background.setBackgroundResource(R.drawable.overlay4);
				break;
			// Any page outside 1 to 4, such as 5 after next on page 4, opens MainActivity instead
			// of changing the background.
			default:
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				break;
		}
		// The result is always 0, and onClick ignores it.
		return 0;
	}
}
