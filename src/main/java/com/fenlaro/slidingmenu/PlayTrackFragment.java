package com.fenlaro.slidingmenu;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.MediaController;
import android.widget.Switch;
import android.widget.Toast;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.fenlaro.narcoticsanonymousspeakersfree.R;

import java.io.IOException;

/**
 * Shows a track's HTML page and plays its mp3 from the main expansion file. This fragment is the
 * player the MediaController drives.
 */
public class PlayTrackFragment extends Fragment implements MediaController.MediaPlayerControl
{
	/**
	 * Static so the static hide and show methods can reach it. It holds the controller of the most
	 * recently created view.
	 */
	private static MediaController mMediaController;
	private MediaPlayer mMediaPlayer;
	private Handler mHandler = new Handler();
	AssetFileDescriptor fd = null;
	int iDispatchCounter = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// rootView is static, so each new view replaces the one that showMediaController anchors
		// to.
		rootView = inflater.inflate(R.layout.fragment_playtrack, container, false);
		Bundle args = getArguments();
		// Arguments must carry htmlFile, myTitle and mp3File. Both file names are given without
		// their extensions.
		String html_file = args.getString("htmlFile");
		final String myTitle = args.getString("myTitle");
		final String mp3File = args.getString("mp3File");
		getActivity().setTitle(myTitle); //Changes Title Of Application At The Top
		Toast.makeText(rootView.getContext(), myTitle, Toast.LENGTH_SHORT).show(); //Toast Out Title Of Track
		
		WebView wv = (WebView) rootView.findViewById(R.id.webViewPlayTrack); //Finds the web view
		wv.loadUrl("file:///android_asset/" + html_file + ".html"); //Fetchs HTML Based On File From App Directory
		wv.setBackgroundColor(Color.TRANSPARENT); //Makes Background Of The WebPage Transparent
		wv.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		
		final Switch onOffSwitch = (Switch) rootView.findViewById(R.id.switchAutoPlay);
		// AutoPlay defaults to on when the user has never touched the switch.
		final SharedPreferences prefs = getActivity().getSharedPreferences("autoplay", Context.MODE_PRIVATE);
		onOffSwitch.setChecked(prefs.getBoolean("autoplay", true));
		onOffSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("autoplay", isChecked);
				editor.commit();			
				if(isChecked)
				{
					Toast.makeText(rootView.getContext(), "AutoPlay has been enabled!", Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(rootView.getContext(), "AutoPlay has been disabled!", Toast.LENGTH_SHORT).show();
				}
				if(mMediaController != null) //No controller when the track was not found
				{
					mMediaController.show(); //Keeps the media controller visible
				}
			}
		});
		
		ZipResourceFile expansionFile = null; //Sets A Null Value To The Expansion File
		try 
		{
			// Opens the expansion zip with main version 1 and patch version 1.
			expansionFile = APKExpansionSupport.getAPKExpansionZipFile(getActivity(), 1, 1); //Opens the main expansion file
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		// The track is looked up as mp3File plus ".mp3" inside the zip. The result is null when it
		// is not there or the zip could not be opened.
		fd = expansionFile == null ? null : expansionFile.getAssetFileDescriptor(mp3File + ".mp3"); //Returns a AssetFileDecriptor
		
		if(fd == null) //Track not found in the expansion file
		{
			Toast.makeText(rootView.getContext(), "Expansion File Not Loaded", Toast.LENGTH_SHORT).show();
		}
		else //No errors occur
		{
			mMediaPlayer = new MediaPlayer(); //Creates A New Media Player Object
			final View myView = rootView.findViewById(R.id.layoutPlayTrack); //Layout hosting the player
			mMediaController = new MediaController(myView.getContext()) 
			{
				@Override
				public boolean dispatchKeyEvent(KeyEvent event)
				{
					// Back only leaves for HomeFragment while iDispatchCounter is 1, which the first
					// back event counts up, so its key-up goes to the default handling as any other
					// key does.
					if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && iDispatchCounter == 1) 
				    { 
						iDispatchCounter++;
						if(mMediaPlayer.isPlaying()) 
						{ 
							mMediaPlayer.pause(); 
						}
						
						mMediaController.hide(); //Hides Media Controller
						
						//Returns to the home fragment
						HomeFragment homefragment = new HomeFragment();
						PlayTrackFragment playtrackfragment = new PlayTrackFragment();
						FragmentManager fragmentManager = getFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
						FragmentTransaction fragmentTransaction2 = fragmentManager.beginTransaction();
						fragmentTransaction.replace(R.id.frame_container, homefragment).commit();
						fragmentTransaction2.remove(playtrackfragment).commit();
						
						return false;
				    } 
				    else 
				    {
						return super.dispatchKeyEvent(event); //Default key handling
				    }
				}
			};
			mMediaController.setBackgroundColor(Color.rgb(40, 40, 80));
			// The controller's buttons call this fragment's start, pause, seekTo and getters.
			mMediaController.setMediaPlayer(this); //Sets the media controller to this fragment
			mMediaController.setAnchorView(rootView); //Attachs the media controller to this view
			mMediaPlayer.setVolume(1, 1);
			try 
			{
				// The mp3 sits inside the zip, so the player needs the entry's start offset and
				// length, not the whole file.
				mMediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			} 
			catch (IllegalArgumentException e) 
			{
				e.printStackTrace();
			} 
			catch (IllegalStateException e) 
			{
				e.printStackTrace();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			try 
			{
				mMediaPlayer.prepare();
			} 
			catch (IllegalStateException e) 
			{
				e.printStackTrace();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
			{
				public void onPrepared(MediaPlayer mp)
				{
					mHandler.post(new Runnable() 
				    {
				    	public void run() 
				      	{
				    		// AutoPlay is read when playback is ready, so a switch change made
				    		// before that still counts.
				    		if(prefs.getBoolean("autoplay", true))
				    		{
								mMediaPlayer.start();
				    		}
				    		// A timeout of 0 keeps the controller on screen until something hides
				    		// it.
				    		mMediaController.show(0);
				      	}
				    });
				}
			});
			// The view must be focusable in touch mode to receive key events for the controller.
			rootView.setFocusableInTouchMode(true);
			rootView.requestFocus(); //Used For The Media Controller 
			wv.setOnTouchListener(new View.OnTouchListener() //Overrides Listener For Touching The Screen
			{ 
				public boolean onTouch(View v, MotionEvent event) //Listens for when the screen is touch
				{ 
					// iMediaDisplayer is 0 after hideMediaController, which stops touches from
					// bringing the controller back.
					if(iMediaDisplayer == 1) //Only when the controller is allowed to show
					{
						if(!mMediaController.isShown()) //Checks if Media Controller is shown
						{
							mMediaController.show();  //Shows Media Controller
						}
					}
					// Returning false lets the WebView still handle the touch, so scrolling keeps
					// working.
					return false; //Returns False
				} 
			});
		}
		return rootView;
	}
	
	/**
	 * Releases the player and closes the track's descriptor, and clears the static controller so the
	 * static show and hide do nothing.
	 */
	@Override
	public void onDetach()
	{
		if(mMediaPlayer != null && mMediaPlayer.isPlaying())
		{
			mMediaPlayer.pause();
		}
		if(mMediaController != null)
		{
			mMediaController.hide();
		}
		mMediaController = null; //Sets it to null
		if(mMediaPlayer != null)
		{
			mMediaPlayer.release();
		}
		if(fd != null)
		{
			try
			{
				fd.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
		// Puts back the app name that onCreateView replaced with the track title.
		getActivity().setTitle(getResources().getString(R.string.app_name));
		
		super.onDetach();
	}
	@Override
	public boolean canPause() 
	{
		return true;
	}

	@Override
	public boolean canSeekBackward() 
	{
		return true;
	}

	@Override
	public boolean canSeekForward() 
	{
		return true;
	}

	@Override
	public int getBufferPercentage() 
	{
		// Reports the playback position as a percentage, e.g. 30000 ms of 120000 ms gives 25.
		return (mMediaPlayer.getCurrentPosition() * 100) / mMediaPlayer.getDuration();
	}

	@Override
	public int getCurrentPosition() 
	{
		// Gives 0 while no player has been created.
		return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
	}

	@Override
	public int getDuration() 
	{
		return mMediaPlayer.getDuration();
	}

	@Override
	public boolean isPlaying()
	{
		return mMediaPlayer.isPlaying();
	}

	@Override
	public void pause()
	{
		if(mMediaPlayer.isPlaying())
		{
			mMediaPlayer.pause();
		}	
	}

	@Override
	public void seekTo(int pos) 
	{
		mMediaPlayer.seekTo(pos);
	}

	@Override
	public void start() 
	{
		mMediaPlayer.start();
	}

	@Override
	public int getAudioSessionId()
	{
		return 0;
	}

	/**
	 * Sets the flag before hiding so a touch cannot show the controller again.
	 */
	public static void hideMediaController()
	{
		iMediaDisplayer = 0;
		
		if(mMediaController != null)
		{
			mMediaController.hide();
		}
		
	}
	
	public static void showMediaController()
	{
		if(mMediaController != null)
		{
			// Re-anchors to the layout of the latest rootView before showing.
			mMediaController.setAnchorView(rootView.findViewById(R.id.layoutPlayTrack));
			mMediaController.show();
		}
		iMediaDisplayer = 1;
	}
	
	static int iMediaDisplayer = 1;
	static View rootView;
	
}
