package com.dalsanex.android.util.lib_common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Stack;

/**
 * Loads images into ImageViews on one background thread. A cache hit is shown at once, and a miss
 * is queued. Requests are served newest first.
 */
public class Hcnx_ImageLoader
{
	private final String TAG = "ImageLoader";
	private final Boolean DEBUG = false;
	private Context context;
	private PhotosQueue photosQueue = new PhotosQueue();
	private PhotosLoader photoLoaderThread = new PhotosLoader();
  private Bitmap bmp;
  private Hcnx_Cache hcnx_cache;
	
	/**
	 * Constructeur Image loader
	 */
	public Hcnx_ImageLoader(Context c,String cache_name)
  {
  	if(DEBUG)
  		Log.i(TAG, "Constructeur Image loader");
  	
  	//Context
  	context = c;
		//Thread photo loader priority
  	photoLoaderThread.setPriority(Thread.NORM_PRIORITY-1);
		//Cache Instance
  	hcnx_cache=Hcnx_Cache.getInstance(c,cache_name);
  }
  
  /**
   * Affichage d'une image
   * 
   * @param urlMarque Url de l'image
   * @param position Position de l'image
   * @param activity Activity appelante
   * @param imageView ImageView de destination
   */
  public void DisplayImage(String urlMarque, int position,Activity activity,ImageView imageView)
  {    
  	//Si hcnx_cache est non nulle
  	if(hcnx_cache!=null)
    {
  		//Recherche dans le cache 
  		if(hcnx_cache.containsKey(urlMarque))
  		{
  			// A cache hit is set on the caller's thread and never touches the queue.
  			imageView.setImageBitmap(hcnx_cache.getBitmap(urlMarque));
  		}
  		else
  		{
  			//Chargement de l'image de marque
  			queuePhoto(urlMarque, position, activity, imageView);
  		}
    }
  }
  
	/**
	 * Affichage de l'image avec gestion des "boutons/cellules"
	 * 
	 * @param urlMarque
	 * @param loader
	 * @param activity
	 * @param view
	 * @param tagImageView_Id
	 */
  public void DisplayImage(String urlMarque, int loader,Activity activity,View view,String tagImageView_Id)
  {    
  	// The target is found by tag inside the given view. If none matches, nothing is shown or
  	// queued.
  	ImageView image_view=(ImageView)view.findViewWithTag(tagImageView_Id);
  	if(image_view!=null)
  	{
    	//Si hcnx_cache est non nulle
    	if(hcnx_cache!=null)
      {
    		//Recherche dans le cache 
  			if(hcnx_cache.containsKey(urlMarque))
    		{
    			image_view.setImageBitmap(hcnx_cache.getBitmap(urlMarque));
    		}
    		else
    		{
    			queuePhoto(urlMarque, loader, activity, image_view);
    		}
      }
    	else
    	{
    		if(DEBUG)Log.i(TAG,"hcnx_cache is null");
    	}
  	}
  	else
  	{
  		if(DEBUG)Log.i(TAG,"image_view is null");
  	}
  }
  
  /**
   * Ajout d'une image du stack
   * 
   * @param urlMarque Url de l'image
   * @param loader Position de l'image
   * @param activity Activity appelante
   * @param imageView ImageView de destination
   */
  private void queuePhoto(String urlMarque, int loader,Activity activity,ImageView imageView)
  {
  	//On retire l'image deja existante
    photosQueue.Clean(imageView);
    //Nouvel objet image
    PhotoToLoad p=new PhotoToLoad(urlMarque, loader,imageView);
    //On empile l'image a charger
    synchronized(photosQueue.photosToLoad)
    {
    	// Push and notifyAll happen under the stack's lock so that a loader waiting on that same
    	// lock wakes up.
    	photosQueue.photosToLoad.push(p);
      photosQueue.photosToLoad.notifyAll();
    }
    //Si le thread n'existe pas on demarre le thread de chargement de l'image
    if(photoLoaderThread.getState()==Thread.State.NEW)
    	photoLoaderThread.start();
  }
  
  /**
   * Arret du thread pools de chargement
   */
  public void stopThread()
  {
  	// The loop ends on this interrupt. A finished thread is no longer NEW, so queuePhoto will not
  	// start it again.
  	photoLoaderThread.interrupt();
  	if(DEBUG)Log.i(TAG,"Thread stopped");
  }

  /**
   * Destruction du thread pools de chargement
   */
  public void killThread()
  {
  	photoLoaderThread.interrupt();
  	if(DEBUG)Log.i(TAG,"Thread destroyed");
  }

  /**
   * File d'attente des images a charger
   */
	private class PhotosQueue
  {
    /**
     * File d'attente des images a chargees
     */
    private Stack<PhotoToLoad> photosToLoad=new Stack<PhotoToLoad>();
    
    /**
     * Enleve l'image du stack
     * 
     * @param imageView Image a retirer du stack
     */
    public void Clean(ImageView imageView)
    {
    	// The index only advances when nothing is removed, since remove shifts later entries down.
    	// Every request for this view is dropped, so only the one pushed next remains.
    	synchronized(photosToLoad)
    	{
    	for(int j=0;j<photosToLoad.size();)
    	{
    		// Compares by identity: only the very same ImageView instance matches.
    		if(photosToLoad.get(j).imageView==imageView)
    		{
    			if(DEBUG)Log.i(TAG,"removing "+imageView.toString());
    			photosToLoad.remove(j);
    		}
    		else j++;
   		}
    	}
   	}
  }
	
	/**
	 * Classe pour la class de stockage des images
	 */
  private class PhotoToLoad
  {
  	public String urlMarque;
  	public ImageView imageView;
		
  	/**
  	 * Objet du stockage des images pour le cache et/ou la targette (image view)
  	 * 
  	 * @param url url de l'image
  	 * @param pos position de l'image
  	 * @param imgView image view
  	 */
  	public PhotoToLoad(String url, int pos, ImageView imgView)
		{
    	urlMarque=url;
     	imageView=imgView;
		}
  }
  
  /**
   * Thread pools de chargement des images
   */
  private class PhotosLoader extends Thread
  {
  	@Override
		public void run()
  	{
  		try
  		{
  			// Leaves only on interrupt, either through wait throwing or through the flag checked
  			// at the end of a pass.
  			while(true)
  			{
  				//Thread pool wait
  		    	synchronized(photosQueue.photosToLoad)
  		 		{
  		 		if(photosQueue.photosToLoad.size()==0)
  		      {
  		    		// After waking, the size is checked again before popping, because the stack
  		    		// may still be empty.
  		    		photosQueue.photosToLoad.wait();
  		      }
  		 		}
  		 		//Si l'image existe
  		 		if(photosQueue.photosToLoad.size()!=0)
  		     {
  		 			//Assignation de l'image
  		 			PhotoToLoad photoToLoad;
  		 			synchronized(photosQueue.photosToLoad)
  		      {
  		 				//Retrait de l'image du stack
  		 				if(photosQueue.photosToLoad.size()==0) continue;
  		 				photoToLoad=photosQueue.photosToLoad.pop();
  		      }
  		 			
  		 			bmp=getBitmap(context,photoToLoad.urlMarque,bmp);
  		 			//Mise a jours de l'image dans le cache
  		 			hcnx_cache.putBitmap(photoToLoad.urlMarque, bmp);
  		 			
  		 			// The image is shown only if the view's tag still equals this url, so a view
  		 			// reused for another url keeps its new image. Tags must be Strings, or the
  		 			// cast throws.
  		 			Object tag=photoToLoad.imageView.getTag();
  		 			//Si la vue attend toujours cette image
  		 			if(tag!=null&&((String)tag).equals(photoToLoad.urlMarque))
  		 			{
  		 				BitmapDisplayer bd=new BitmapDisplayer(bmp, photoToLoad.imageView);
  		 				Activity a=(Activity)photoToLoad.imageView.getContext();
  		 				// setImageBitmap must run on the UI thread. The view's context must be an
  		 				// Activity or the cast throws.
  		 				a.runOnUiThread(bd);
  		 			}
  		 			//Tag nulle
  		 			else if(tag==null)
  		 			{
  		 				if(Config.DEBUG)Log.i(TAG,"photo loader, tag is null");
  		 			}
  		 			else
              {
  		 				if(Config.DEBUG)Log.i(TAG,"photo loader, tag : "+tag+", url : "+photoToLoad.urlMarque);
  		 			}
  		     }
  				//Arret si le thread est interrompu
  				if(Thread.interrupted())
  					break;
  			}
  		}
  		catch(InterruptedException e)
  		{
  			if(DEBUG)Log.e(TAG,"InterruptedException : "+e.getMessage(),e);
  		}
		}
	}
  	
  	public static Bitmap getBitmap(Context context, String url,Bitmap b)
  	{
  		// The file name is the decimal hashCode of the url and may be negative, e.g. "-1047". Urls
  		// with equal hashes share one file, which is rewritten on every call.
  		String nom=String.valueOf(url.hashCode());
  		File f=new File(context.getFilesDir(),nom);
  		try
      {
    		InputStream is=new URL(url).openStream();
    		try
    		{
    			OutputStream os=new FileOutputStream(f);
    			try
    			{
    				CopyStream(is,os);
    			}
    			finally
    			{
    				os.close();
    			}
    		}
    		finally
    		{
    			is.close();
    		}
    		b=decodeFile(f);
    		return b;
      }
  		catch (Exception ex)
  		{
  			// Any failure, whether download, file or decode, gives null.
  			if(Config.DEBUG)Log.e("Lib Common","Exception : "+ex.getMessage(),ex);
  			return null;
  		}
  	}
  	
  	/**
  	 * Decode l'image
  	 * 
  	 * @param f Nom du fichier a decoder
  	 * @return l'image decodee
  	 */
  	private static Bitmap decodeFile(File f)
  	{
  		Bitmap b=null;
  		try
  		{
  			BitmapFactory.Options opts=new BitmapFactory.Options();
  			// This pass reads only the bounds. With inSampleSize 1 the second pass decodes at full
  			// resolution.
  			opts.inJustDecodeBounds=true;
  			FileInputStream fis=new FileInputStream(f);
  			try
  			{
  				BitmapFactory.decodeStream(fis,null,opts);
  			}
  			finally
  			{
  				fis.close();
  			}
  			opts=new BitmapFactory.Options();
  			//Decode with inSampleSize
  			opts.inSampleSize=1;
  			fis=new FileInputStream(f);
  			try
  			{
  				b=BitmapFactory.decodeStream(fis,null,opts);
  			}
  			finally
  			{
  				fis.close();
  			}
  		}
  		catch(FileNotFoundException e)
  		{
  			if(Config.DEBUG)Log.e("Lib Common","FileNotFoundException : "+e.getMessage(),e);
  		}
  		catch(IOException e)
  		{
  			if(Config.DEBUG)Log.e("Lib Common","IOException : "+e.getMessage(),e);
  		}
  		// Null if the file is missing or cannot be decoded.
  		return b;
  	}
  	
  	/**
  	 * Copie un IndputStream dans un OutputStream
  	 * 
  	 * @param is InputStream
  	 * @param os OutputStream
  	 */
  	private static void CopyStream(InputStream is, OutputStream os)
  	{
  		try
  		{
  			final int buffer_size=1024;
				byte[] bytes=new byte[buffer_size];
				for(;;)
				{
					// Copies 1024 bytes at a time until read returns -1. A failure ends the copy
					// and is logged, then passed on to the caller.
					int count=is.read(bytes,0,buffer_size);
					if(count==-1)
					{
						break;
					}
						os.write(bytes,0,count);
				}
  		}
  		catch (Exception ex)
  		{
  			if(Config.DEBUG)Log.e("Lib Common","Exception : "+ex.getMessage(),ex);
  			throw new RuntimeException(ex);
  		}
  	}
  
  /**
   * Affichage de l'image sur le thread UI
   */
  private class BitmapDisplayer implements Runnable
  {
  	private Bitmap bitmapMarque;
   	private ImageView imageView;
   	
  	public BitmapDisplayer(Bitmap b, ImageView iv)
  	{
  		bitmapMarque=b;
  		imageView=iv;
  	}
  	
  	@Override
  	public void run()
  	{
  		// A null bitmap from a failed download leaves the current image in place.
  		if(bitmapMarque!=null)
  			imageView.setImageBitmap(bitmapMarque);
  	}
  }
}
