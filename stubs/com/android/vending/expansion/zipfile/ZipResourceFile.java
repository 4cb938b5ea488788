/*
 * Stand-in for ZipResourceFile of Google's APK Expansion zip_file library, which no registry
 * reached here serves. It reads each zip's central directory and hands out file descriptors on
 * the stored (uncompressed) entries, which a MediaPlayer can play in place.
 */
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class ZipResourceFile
{
	private static final int END_OF_DIRECTORY_SIGNATURE = 0x06054b50;
	private static final int END_OF_DIRECTORY_SIZE = 22;
	private static final int DIRECTORY_ENTRY_SIGNATURE = 0x02014b50;
	private static final int DIRECTORY_ENTRY_SIZE = 46;
	private static final int LOCAL_HEADER_SIZE = 30;

	private static class Entry
	{
		final File file;
		final long offset;
		final long length;

		Entry(File file, long offset, long length)
		{
			this.file = file;
			this.offset = offset;
			this.length = length;
		}
	}

	/** Entry name to its data; null for a compressed entry, which can't be read in place. */
	private final HashMap<String, Entry> mEntries = new HashMap<String, Entry>();

	/**
	 * The library's constructor is public and opens a first zip from its path; this one takes
	 * none, so zips come only through addPatchFile.
	 */
	ZipResourceFile()
	{
	}

	/** Adds the entries of the zip at path, over those of the same name added before. */
	void addPatchFile(String path) throws IOException
	{
		File file = new File(path);
		RandomAccessFile zip = new RandomAccessFile(file, "r");
		try
		{
			// The end-of-directory record closes the file, followed only by a comment of at most
			// 64 KiB.
			long length = zip.length();
			int tailLength = (int) Math.min(length, END_OF_DIRECTORY_SIZE + 0xFFFF);
			ByteBuffer tail = read(zip, length - tailLength, tailLength);
			int end = tailLength - END_OF_DIRECTORY_SIZE;
			while(end >= 0 && tail.getInt(end) != END_OF_DIRECTORY_SIGNATURE)
			{
				end--;
			}
			if(end < 0)
			{
				throw new IOException("Not a zip file: " + path);
			}
			int count = tail.getShort(end + 10) & 0xFFFF;
			ByteBuffer directory = read(zip, tail.getInt(end + 16) & 0xFFFFFFFFL, tail.getInt(end + 12));
			int pos = 0;
			for(int i = 0; i < count; i++)
			{
				if(directory.getInt(pos) != DIRECTORY_ENTRY_SIGNATURE)
				{
					throw new IOException("Broken central directory in " + path);
				}
				int nameLength = directory.getShort(pos + 28) & 0xFFFF;
				byte[] name = new byte[nameLength];
				directory.position(pos + DIRECTORY_ENTRY_SIZE);
				directory.get(name);
				Entry entry = null;
				if(directory.getShort(pos + 10) == 0) //Stored, not compressed
				{
					// The data follows the local header, whose name and extra field lengths may
					// differ from the directory's.
					long header = directory.getInt(pos + 42) & 0xFFFFFFFFL;
					ByteBuffer local = read(zip, header, LOCAL_HEADER_SIZE);
					long offset = header + LOCAL_HEADER_SIZE + (local.getShort(26) & 0xFFFF) + (local.getShort(28) & 0xFFFF);
					entry = new Entry(file, offset, directory.getInt(pos + 20) & 0xFFFFFFFFL);
				}
				mEntries.put(new String(name, StandardCharsets.UTF_8), entry);
				pos += DIRECTORY_ENTRY_SIZE + nameLength + (directory.getShort(pos + 30) & 0xFFFF) + (directory.getShort(pos + 32) & 0xFFFF);
			}
		}
		finally
		{
			zip.close();
		}
	}

	private static ByteBuffer read(RandomAccessFile zip, long offset, int length) throws IOException
	{
		byte[] bytes = new byte[length];
		zip.seek(offset);
		zip.readFully(bytes);
		return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
	}

	/** A descriptor on the entry's data, or null when the entry is missing or compressed. */
	public AssetFileDescriptor getAssetFileDescriptor(String assetPath)
	{
		Entry entry = mEntries.get(assetPath);
		if(entry == null)
		{
			return null;
		}
		try
		{
			ParcelFileDescriptor pfd = ParcelFileDescriptor.open(entry.file, ParcelFileDescriptor.MODE_READ_ONLY);
			return new AssetFileDescriptor(pfd, entry.offset, entry.length);
		}
		catch(FileNotFoundException e)
		{
			return null;
		}
	}
}
