/*
 * Plays talks from a real zip placed where the main expansion file lives, through HomeFragment and
 * PlayTrackFragment in MainActivity. The setup stores the first talk's mp3 uncompressed after
 * another entry, so it starts at a non-zero offset. Robolectric's player names a source by the
 * text read at the descriptor's offset, and knows only the mp3's own bytes. So only a descriptor
 * that points at that entry's offset names a known medium. The tests cover the list rows, autoplay
 * and back, the drawer hiding the controller, and missing or broken zips.
 */
package com.fenlaro.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.TextView;

import com.fenlaro.narcoticsanonymousspeakersfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PlayTrackFragmentTest
{
	/**
	 * This is also the text that the media info provider matches, so the bytes must decode back to
	 * the same string.
	 */
	private static final byte[] SURRENDER_MP3 = "the audio of Surrender".getBytes();
	private File obb;
	private MainActivity main;
	private ListView talks;

	@Before
	public void startWithAnExpansionZip() throws IOException
	{
		// The main expansion file holds a compressed entry, then the first talk's mp3 stored.
		Application app = RuntimeEnvironment.getApplication();
		obb = new File(Environment.getExternalStorageDirectory(),
				"Android/obb/" + app.getPackageName() + "/main.1." + app.getPackageName() + ".obb");
		obb.getParentFile().mkdirs();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb));
		// The default method compresses, and this entry puts its header and data ahead of the mp3.
		zip.putNextEntry(new ZipEntry("notes.txt"));
		zip.write("talk notes".getBytes());
		ZipEntry mp3 = new ZipEntry("surrender.mp3");
		// STORED keeps the bytes unchanged at one offset; ZipOutputStream then needs the size and
		// CRC before the entry is started.
		mp3.setMethod(ZipEntry.STORED);
		mp3.setSize(SURRENDER_MP3.length);
		CRC32 crc = new CRC32();
		crc.update(SURRENDER_MP3);
		mp3.setCrc(crc.getValue());
		zip.putNextEntry(mp3);
		zip.write(SURRENDER_MP3);
		zip.close();

		// The phone's player reads the bytes at the descriptor's offset; only the mp3's are known.
		DataSource.setFileDescriptorTransform(PlayTrackFragmentTest::read);
		ShadowMediaPlayer.setMediaInfoProvider(source ->
				source.equals(DataSource.toDataSource(new String(SURRENDER_MP3))) ? new ShadowMediaPlayer.MediaInfo(60000, 0) : null);
		main = MainActivityTest.startMain();
		talks = (ListView) main.findViewById(R.id.list);
	}

	private static String read(FileDescriptor fd, long offset)
	{
		// Reads exactly as many bytes as the mp3 has; past the end of the file the rest stay zero.
		ByteBuffer bytes = ByteBuffer.allocate(SURRENDER_MP3.length);
		try
		{
			// A positional read, so it leaves the channel's own position unchanged.
			new FileInputStream(fd).getChannel().read(bytes, offset);
		}
		catch(IOException e)
		{
			throw new UncheckedIOException(e);
		}
		return new String(bytes.array());
	}

	private PlayTrackFragment play(int row)
	{
		MainActivityTest.tap(talks, row);
		return (PlayTrackFragment) MainActivityTest.shown(main);
	}

	private static MediaPlayer preparedPlayer(PlayTrackFragment player)
	{
		MediaPlayer mediaPlayer = ReflectionHelpers.getField(player, "mMediaPlayer");
		// Acts as if preparation had finished and runs the fragment's prepared listener; idle then
		// runs whatever that listener posted.
		shadowOf(mediaPlayer).invokePreparedListener();
		shadowOf(Looper.getMainLooper()).idle();
		return mediaPlayer;
	}

	@Test
	public void theListShowsTheTalksAndATapOpensThePlayerOnIt()
	{
		assertEquals(3, talks.getCount());
		View row = talks.getAdapter().getView(0, null, talks);
		assertEquals("Surrender", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("Anna R.", ((TextView) row.findViewById(R.id.artist)).getText().toString());
		assertEquals("42:10", ((TextView) row.findViewById(R.id.duration)).getText().toString());

		PlayTrackFragment player = play(0);
		Bundle args = player.getArguments();
		assertEquals("surrender", args.getString("htmlFile"));
		assertEquals("Surrender", args.getString("myTitle"));
		// Names come without extension; the page URL checked below adds the asset folder and
		// .html.
		assertEquals("surrender", args.getString("mp3File"));
		assertEquals("Surrender", main.getTitle());
		WebView page = (WebView) player.getView().findViewById(R.id.webViewPlayTrack);
		assertEquals("file:///android_asset/surrender.html", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void autoplayDecidesWhetherThePreparedTalkPlaysAndBackReturnsToTheList()
	{
		// commit writes synchronously, so the fragment already reads false.
		main.getSharedPreferences("autoplay", 0).edit().putBoolean("autoplay", false).commit();
		PlayTrackFragment player = play(0);
		MediaPlayer stillPlayer = preparedPlayer(player);
		assertFalse(stillPlayer.isPlaying());

		// Back's key-down leaves for the list, and its key-up that follows does nothing more.
		MediaController controller = ReflectionHelpers.getStaticField(PlayTrackFragment.class, "mMediaController");
		controller.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		controller.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(MainActivityTest.shown(main) instanceof HomeFragment);
		// END is the state after release, so leaving the page freed the player.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(stillPlayer).getState());
		assertFalse(player.fd.getParcelFileDescriptor().getFileDescriptor().valid());
		// Back built a new HomeFragment with a new list view, so the old reference is stale.
		talks = (ListView) main.findViewById(R.id.list);

		main.getSharedPreferences("autoplay", 0).edit().putBoolean("autoplay", true).commit();
		MediaPlayer mediaPlayer = preparedPlayer(play(0));
		assertTrue(mediaPlayer.isPlaying());
	}

	@Test
	public void theDrawerHidesThePlayersControllerWhileOpen()
	{
		preparedPlayer(play(0));
		MediaController controller = ReflectionHelpers.getStaticField(PlayTrackFragment.class, "mMediaController");
		assertTrue(controller.isShowing());
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		drawer.openDrawer(main.findViewById(R.id.list_slidermenu));
		// openDrawer only starts the slide, and the drawer listener fires once the slide settles.
		slide(drawer);
		assertFalse(controller.isShowing());
		drawer.closeDrawer(main.findViewById(R.id.list_slidermenu));
		slide(drawer);
		assertTrue(controller.isShowing());
	}

	/** Runs the drawer's slide frame by frame, as the phone's drawing does. */
	private static void slide(DrawerLayout drawer)
	{
		// 60 frames of 16 ms come to about one second, longer than a drawer slide takes.
		for(int frame = 0; frame < 60; frame++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			// Advances the drag helper's settle, as the phone would on each draw.
			drawer.computeScroll();
		}
	}

	@Test
	public void aTalkMissingFromTheZipToastsInsteadOfPlaying()
	{
		// Row 1's mp3 has no entry in the zip.
		PlayTrackFragment player = play(1);
		assertEquals("Expansion File Not Loaded", ShadowToast.getTextOfLatestToast());
		// No player is created when the entry is missing.
		assertNull(ReflectionHelpers.getField(player, "mMediaPlayer"));
		player.getView().findViewById(R.id.switchAutoPlay).performClick();
		assertEquals("AutoPlay has been disabled!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anExpansionFileThatIsNoZipToastsInsteadOfPlaying() throws IOException
	{
		// Overwrites the setup's zip with bytes that are no zip at all.
		Files.write(obb.toPath(), "no zip".getBytes());
		play(0);
		assertEquals("Expansion File Not Loaded", ShadowToast.getTextOfLatestToast());
	}
}
