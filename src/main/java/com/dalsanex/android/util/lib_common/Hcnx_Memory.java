package com.dalsanex.android.util.lib_common;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * sizeOf is the length of the Java-serialized form, stream header included. It is -1 for null or
 * when writing fails, including objects that are not Serializable.
 */
public class Hcnx_Memory
{
	
	/**
	 * Calcul la taille de l'objet serialise
	 * 
	 * @param object
	 * @return taille en octets, -1 si l'objet est nul ou en cas d'erreur
	 */
	public static final int sizeOf(Object object)
	{
		//Init var
		int sizeOf=-1;
		//If object is not null
		if(object!=null)
    {
    	//Init ByteArrayOutputStream
    	ByteArrayOutputStream baos=new ByteArrayOutputStream();
  		//Init ObjectOutputStream
    	ObjectOutputStream os=null;
    	try
			{
				os=new ObjectOutputStream(baos);
			}
			catch(IOException e){}
    	//if(os!=null) writeObject
    	if(os!=null)
  		{  			
  			try
      	{
  				os.writeObject(object);
    			os.flush();
    			os.close();
      	}
  			catch(IOException ex)
      	{
  				if(Config.DEBUG)Log.i("Lib Common","sizeOf() => IOException",ex);
  				return sizeOf;
      	}
    		byte[] byteArray=baos.toByteArray();
    		if(byteArray!=null)
    			sizeOf=byteArray.length;
    		else
          {
    			if(Config.DEBUG)Log.i("Lib Common","sizeOf() => byteArray is null");
    			sizeOf=0;
          }
  		}
      else{if(Config.DEBUG)Log.i("Lib Common","sizeOf() => byteArrayOutputStream is null");}
    }
    else{if(Config.DEBUG)Log.i("Lib Common","sizeOf() => object is null");}
		return sizeOf;
 	}
	
	/**
	 * Suppression des lieens de la View
	 * 
	 * @param view
	 */
	public static void unbindDrawables(View view)
	{
		try
    {
    	if(view.getBackground()!=null)
      {
    		// Clearing the callback drops the background drawable's link back to this view.
    		view.getBackground().setCallback(null);
      }
      	//Destory listener
      	view.setOnTouchListener(null);
    		view.setOnClickListener(null);
    		
    		//Destroy view
      	if(view instanceof ViewGroup)
      {
      	// Children are cleaned before removeAllViews detaches them. Any exception stops the rest
      	// of the walk and is only logged.
      	for(int i=0;i<((ViewGroup)view).getChildCount();i++)
        {
      		unbindDrawables(((ViewGroup)view).getChildAt(i));
        }
      	//Detach each child view
      	((ViewGroup)view).removeAllViews();
      }
  		}
  	//Except
    catch(Exception ex)
      {
    if(Config.DEBUG)Log.i("Lib Common","Exception : "+ex.getMessage(),ex);
      }
	}
}
