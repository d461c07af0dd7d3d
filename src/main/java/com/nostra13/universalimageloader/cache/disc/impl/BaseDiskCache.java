/*
 * Stores images as files named by the name generator, in the main directory or in the reserve
 * directory when the main one cannot be created. Both save methods write a sibling ".tmp" file
 * first and rename it onto the final name only after a full write, so a partly written image never
 * sits under that name. get only computes the path and does not check that the file exists.
 */
package com.nostra13.universalimageloader.cache.disc.impl;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class BaseDiskCache
	implements DiskCache
{

	public static final android.graphics.Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT;
	protected final File cacheDir;
	protected final File reserveCacheDir;
	protected final FileNameGenerator fileNameGenerator;
	/**
	 * Byte size of the output buffer and of each copy chunk in the stream save; 32768 by default.
	 */
	protected int bufferSize;
	protected android.graphics.Bitmap.CompressFormat compressFormat;
	/**
	 * Passed to Bitmap.compress; PNG, the default format, is lossless and ignores it.
	 */
	protected int quality;

	/**
	 * reserveCacheDir may be null, which turns off the fallback; the other two arguments are
	 * required.
	 */
	public BaseDiskCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator)
	{
		bufferSize = 32768;
		compressFormat = DEFAULT_COMPRESS_FORMAT;
		quality = 100;
		if (cacheDir == null)
		{
			throw new IllegalArgumentException("cacheDir argument must be not null");
		}
		else
		{
			if (fileNameGenerator == null)
			{
				throw new IllegalArgumentException("fileNameGenerator argument must be not null");
			}
			else
			{
				this.cacheDir = cacheDir;
				this.reserveCacheDir = reserveCacheDir;
				this.fileNameGenerator = fileNameGenerator;
				return;
			}
		}
	}

	@Override
	public final File get(String imageUri)
	{
		return buildFile(imageUri);
	}

	@Override
	public final boolean save(String s, InputStream isLoader, IoUtils.CopyListener iscallback)
		throws IOException
	{
		File file = buildFile(s);
		File tmpFile = new File((new StringBuilder()).append(file.getAbsolutePath()).append(".tmp").toString());
		boolean loaded = false;
		try
		{
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tmpFile), bufferSize);
			try
			{
				// A false result, as when the copy stops early, leaves loaded false, so the temp
				// file is deleted and save returns false.
				loaded = IoUtils.copyStream(isLoader, bos, iscallback, bufferSize);
			}
			finally
			{
				IoUtils.closeSilently(bos);
			}
		}
		finally
		{
			// Move the temp file into place, or drop it when anything went wrong
			if (loaded && !tmpFile.renameTo(file))
				loaded = false;
			if (!loaded)
				tmpFile.delete();
		}
		return loaded;
	}

	@Override
	public final boolean save(String imageUri, Bitmap bitmap)
		throws IOException
	{
		File imageFile = buildFile(imageUri);
		File tmpFile = new File((new StringBuilder()).append(imageFile.getAbsolutePath()).append(".tmp").toString());
		BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(tmpFile), bufferSize);
		boolean savedSuccessfully = false;
		try
		{
			savedSuccessfully = bitmap.compress(compressFormat, quality, os);
		}
		finally
		{
			IoUtils.closeSilently(os);
			if (savedSuccessfully && !tmpFile.renameTo(imageFile))
				savedSuccessfully = false;
			if (!savedSuccessfully)
				tmpFile.delete();
		}
		// Reached only when no exception was thrown, whether or not the save worked; callers must
		// not draw the bitmap afterwards.
		bitmap.recycle();
		return savedSuccessfully;
	}

	private File buildFile(String imageUri)
	{
		String fileName = fileNameGenerator.generate(imageUri);
		File dir = cacheDir;
		// Runs on every call, so a deleted directory is recreated. Example: cacheDir is missing,
		// mkdirs fails and reserve is null, so the path still points under cacheDir and opening
		// the output stream then fails.
		if (!cacheDir.exists() && !cacheDir.mkdirs() && reserveCacheDir != null && (reserveCacheDir.exists() || reserveCacheDir.mkdirs()))
			dir = reserveCacheDir;
		return new File(dir, fileName);
	}

	static 
	{
		DEFAULT_COMPRESS_FORMAT = android.graphics.Bitmap.CompressFormat.PNG;
	}
}
