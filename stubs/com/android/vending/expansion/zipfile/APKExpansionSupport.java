/*
 * Stand-in for APKExpansionSupport of Google's APK Expansion zip_file library, which no registry
 * reached here serves. It finds the app's expansion files where a phone keeps them and opens them
 * as one ZipResourceFile.
 */
package com.android.vending.expansion.zipfile;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class APKExpansionSupport
{
	/**
	 * The paths of the main and patch expansion files of these versions that exist, main first. A
	 * version below 1 is not looked for.
	 */
	public static String[] getAPKExpansionFiles(Context ctx, int mainVersion, int patchVersion)
	{
		String packageName = ctx.getPackageName();
		// The library looks here only when external storage is mounted; this stub never checks.
		File obbDir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + packageName);
		ArrayList<String> paths = new ArrayList<String>();
		if(mainVersion > 0)
		{
			addIfExists(paths, new File(obbDir, "main." + mainVersion + "." + packageName + ".obb"));
		}
		if(patchVersion > 0)
		{
			addIfExists(paths, new File(obbDir, "patch." + patchVersion + "." + packageName + ".obb"));
		}
		return paths.toArray(new String[paths.size()]);
	}

	private static void addIfExists(ArrayList<String> paths, File file)
	{
		if(file.isFile())
		{
			paths.add(file.getPath());
		}
	}

	/**
	 * The entries of those expansion files, the patch's over the main's; empty when there are none.
	 */
	public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion) throws IOException
	{
		// With no files this gives an empty ZipResourceFile, where the library returns null.
		ZipResourceFile zip = new ZipResourceFile();
		for(String path : getAPKExpansionFiles(ctx, mainVersion, patchVersion))
		{
			zip.addPatchFile(path);
		}
		return zip;
	}
}
