/*
 * Builds the speakers list from the talk elements of an XML resource and wires each row to the
 * player. Each talk becomes a map of its attributes. The same list feeds both the adapter and the
 * click listener, so a row's position indexes its map. A tap passes the talk's html, title and mp3
 * values to a new PlayTrackFragment placed in frame_container.
 */
package com.fenlaro.slidingmenu;

import android.app.Fragment;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.fenlaro.narcoticsanonymousspeakersfree.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the talks of res/xml/music.xml. A tap opens PlayTrackFragment on the talk.
 */
public class HomeFragment extends Fragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_home, container, false);
		// Final because the click listener below reads it long after this method returns.
		final ArrayList<HashMap<String, String>> talks = new ArrayList<HashMap<String, String>>();
		XmlResourceParser parser = getResources().getXml(R.xml.music);
		try
		{
			// Each talk element's attributes: title, artist, duration, html and mp3.
			while(parser.next() != XmlPullParser.END_DOCUMENT)
			{
				// End tags, text and other elements are skipped; a talk's attributes are its whole
				// record.
				if(parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("talk"))
				{
					HashMap<String, String> talk = new HashMap<String, String>();
					for(int i = 0; i < parser.getAttributeCount(); i++)
					{
						// A talk that lacks an attribute has no key for it, so SimpleAdapter shows
						// that field blank and get returns null for it.
						talk.put(parser.getAttributeName(i), parser.getAttributeValue(i));
					}
					talks.add(talk);
				}
			}
		}
		catch(XmlPullParserException e)
		{
			// A parse error ends the loop but keeps the talks read so far, and the list still
			// shows them.
			e.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			parser.close();
		}

		ListView list = (ListView) rootView.findViewById(R.id.list);
		list.setAdapter(new SimpleAdapter(getActivity(), talks, R.layout.list_row,
				new String[] { "title", "artist", "duration" }, new int[] { R.id.title, R.id.artist, R.id.duration }));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				HashMap<String, String> talk = talks.get(position);
				Bundle args = new Bundle();
				// These keys are what PlayTrackFragment is given; for the first talk, html and mp3
				// both hold surrender, with no extension.
				args.putString("htmlFile", talk.get("html"));
				args.putString("myTitle", talk.get("title"));
				args.putString("mp3File", talk.get("mp3"));
				PlayTrackFragment playtrackfragment = new PlayTrackFragment();
				playtrackfragment.setArguments(args);
				getFragmentManager().beginTransaction().replace(R.id.frame_container, playtrackfragment).commit();
			}
		});
		return rootView;
	}
}
