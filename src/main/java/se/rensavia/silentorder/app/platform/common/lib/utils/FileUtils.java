/*
 * Stores and loads Java-serialized objects and PNG bitmaps, with string paths resolved under the
 * app's private files directory from the Context held in ObjectGraphHelper's graph. Each path is
 * split on "/" into directory levels. Reads need every level to exist and return null otherwise,
 * while object writes create missing levels one by one. Object reads print and swallow
 * deserialization errors, but object writes rethrow them. The directory loaders list a folder,
 * optionally capped by a counting filter, and deserialize each entry into a list; a Context must
 * be in the graph before any path-based call.
 */
package se.rensavia.silentorder.app.platform.common.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;

class FileUtils
{
	static public Object readFromFile(String pathNfile) throws Exception
    {
        // Null when any parent directory is missing; the final file itself is not checked, so a
        // missing file becomes a swallowed FileNotFoundException and a null result below.
        File fil = getFileFromString(pathNfile);
        if (fil == null)
        	return null;
        
        return readFromFile(fil);
    }
    
    /**
     * Deserializes one object; any failure while opening or reading is printed and yields null, so
     * callers cannot tell a missing file from an unreadable one, and only a failing close
     * propagates.
     */
    static private Object readFromFile(File fil) throws Exception
    {
        Object object = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try
        {
        	fis = new FileInputStream(fil);
        	ois = new ObjectInputStream(fis);
        	
            object = ois.readObject();
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
        finally
        {
        	// The object stream is closed before the file stream it wraps; closing it already
        	// closes fis, and a second close on a file stream does nothing.
        	if (ois != null)
        		ois.close();
        	
        	if (fis != null)
        		fis.close();
        }
        
        return object;
    }

    static public void writeToFile(String pathNfile, Object object) throws Exception
    {
    	// Null only when a directory level cannot be created; the write is then skipped without an
    	// error.
    	File fil = makeDirsReturnFile(pathNfile);
    	if (fil == null)
    		return;
    	
    	writeToFile(fil, object);
    }

    static private File getFileFromString(String pathNfile)
    {
    	Context context = ObjectGraphHelper.getObjectGraph().get(Context.class);
    	
    	File fil = context.getFilesDir();
    	
    	// Example: "orders/a.bin" splits into ["orders","a.bin"]; the loop checks that
    	// filesDir/orders exists, then the last element is appended unchecked.
    	String dirs[] = pathNfile.split("/");
    	for (int i = 0; i < dirs.length - 1; ++i)
    	{
    		fil = new File(fil, dirs[i]);
    		if (!fil.exists())
    			return null;
    	}
    	
    	fil = new File(fil, dirs[dirs.length - 1]);
    	
    	return fil;
    }

    static private File makeDirsReturnFile(String pathNfile)
    {
    	Context context = ObjectGraphHelper.getObjectGraph().get(Context.class);
    	
    	File fil = context.getFilesDir();
    	
    	// Unlike the read path, the base files directory itself is created if absent.
    	if (!fil.exists())
    	{
    		if (!fil.mkdir())
    			return null;
    	}
    	
    	String dirs[] = pathNfile.split("/");
    	for (int i = 0; i < dirs.length - 1; ++i)
    	{
    		fil = new File(fil, dirs[i]);
    		if (!fil.exists())
    		{
    			// mkdir creates a single level, which works because the loop walks from the top
    			// level down.
    			if (!fil.mkdir())
    				return null;
    		}
    	}
    	
    	fil = new File(fil, dirs[dirs.length - 1]);
    	
    	return fil;
    }

    /**
     * Overwrites any existing file; failures are printed and rethrown, with both streams closed
     * first, so callers of the public write see them.
     */
    static private void writeToFile(File fil, Object object) throws Exception
    {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try
        {
        	fos = new FileOutputStream(fil);
            oos = new ObjectOutputStream(fos);
            
            oos.writeObject(object);
            oos.flush();
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	throw e;
        }
        finally
        {
        	if (oos != null)
        		oos.close();
        	
        	if (fos != null)
        		fos.close();
        }
    }

    static public boolean fileExists(String pathNfile)
    {
    	Context context = ObjectGraphHelper.getObjectGraph().get(Context.class);
    	
    	return fileExists(context, pathNfile);
    }

    /**
     * Existence is tested by opening the file: FileNotFoundException means absent (also for a
     * directory or unreadable file), while any other IOException, such as from close, is printed
     * and still counts as present.
     */
    static private boolean fileExists(Context context, String pathNfile)
    {
    	try {
			FileInputStream fis = new FileInputStream(new File(context.getFilesDir(), pathNfile));
			fis.close();
		}
		catch (FileNotFoundException e)
		{
			return false;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
    	
    	return true;
    }

    static public void eraseFile(String pathNfile)
    {
        Context context = ObjectGraphHelper.getObjectGraph().get(Context.class);
        
    	if (fileExists(context, pathNfile))
    	{
    		// The boolean from delete is ignored, so a failed erase is silent.
    		new File(context.getFilesDir(), pathNfile).delete();
    	}
    }
    
    static public List<Object> loadAllFilesFromDirectory(String folder)
    {
    	return loadFilesFromDirectory(folder, new FilenameFilter() {
			
			@Override
			public boolean accept(File dir, String filename) {
				return true;
			}
		});
    }
    
    static public List<Object> loadFilesFromDirectory(String folder, final int count)
    {
    	// Accepts only the first "count" files listed
    	return loadFilesFromDirectory(folder, new FilenameFilter() {
			
    		// Counts every name offered, accepted or not, so the first count names in listFiles
    		// order pass; that order is unspecified, and a count of 0 or less accepts none.
    		int mCount = 0;
    		
			@Override
			public boolean accept(File dir, String filename) {
				return mCount++ < count;
			}
		});
    }
    
    static private List<Object> loadFilesFromDirectory(String folder, FilenameFilter filter)
    {
    	List<Object> objects = new ArrayList<Object>();
    	
    	Context context = ObjectGraphHelper.getObjectGraph().get(Context.class);
    	
    	File dir = new File(context.getFilesDir(), folder);
    	// listFiles returns null when the folder is missing or not a directory, which yields an
    	// empty list.
    	File[] files = dir.listFiles(filter);
    	
    	if (files != null)
    	{
	    	for (File fil : files)
	    	{
	    		try
	    		{
					Object object = readFromFile(fil);
					
					// Files that fail to deserialize come back null and are skipped, so the list
					// can be shorter than the number of files accepted.
					if (object != null)
						objects.add(object);
				}
	    		catch (Exception e)
	    		{
					e.printStackTrace();
				}
	    	}
    	}
    	
    	return objects;
    }

    /**
     * Deletes the named directory itself along with everything under it; a path whose parent
     * levels are missing is ignored.
     */
    static public void clearDirectory(String pathNdir)
	{
		File fil = getFileFromString(pathNdir);
		if (fil == null)
			return;
		
		try {
			// The first entry that cannot be deleted aborts the walk, leaving the rest in place,
			// and the error is only printed.
			recursiveDeleteFile(fil);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
    
    static private void recursiveDeleteFile(File fil) throws FileNotFoundException
    {
		// Children go first because File.delete fails on a non-empty directory.
		if (fil.isDirectory())
		{
			File[] children = fil.listFiles();
			if (children != null)
			{
				for (File child : children)
				{
					recursiveDeleteFile(child);
				}
			}
		}
		
		if (!fil.delete())
		{
			throw new FileNotFoundException("Failed to delete file: " + fil);
		}
    }
    
    /**
     * Resolves against the caller's directory, not the files directory; returns null when the file
     * is absent or BitmapFactory cannot decode it.
     */
    static public Bitmap readFromFile(File mediaStorageDir, String pathNfile)
	{
		File file = new File(mediaStorageDir, pathNfile);
		
		Bitmap bmp = null;
		
		if(file.exists())
		{
		    bmp = BitmapFactory.decodeFile(file.getPath());
		    
		}
		
		return bmp;
	}
    
    static public void writeFile(Bitmap bmp, File file)
	{
		FileOutputStream out = null;

		try
	    {
	           out = new FileOutputStream(file);
	           // PNG is lossless, so the quality of 100 has no effect; the boolean from compress
	           // and any exception are not reported to the caller.
	           bmp.compress(Bitmap.CompressFormat.PNG, 100, out); 
	    }
	    catch (Exception e)
	    {
	        e.printStackTrace();
	    }
	    finally
	    {
	        try
	        {
	               if (out != null)
	               {
	                   out.close();
	               }
	        }
	        catch (Exception e)
	        {
	        }
	    }
	}
	
}
