/*
 * Reads a raw resource as UTF-8 text and parses it as one JSON object. Read and parse errors are
 * printed, not thrown. A failed parse makes the method return null.
 */
package com.j5.android.j5adhelper;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONReader
{
  public static JSONObject readJSONObject(Context ctx, int resourceId)
  {
    JSONObject json = null;
    Writer writer = new StringWriter();
    
    InputStream is = null;
    try 
    {
      is = ctx.getResources().openRawResource(resourceId);
      
      // Copies the text in chunks of 1024 chars until read returns -1 at the end of the stream.
      char[] buffer = new char[1024];
      Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
      int n;
      while((n = reader.read(buffer)) != -1) 
      {
        writer.write(buffer, 0, n);
      }
    } 
    catch (Exception e) 
    {
      e.printStackTrace();
    }
    finally 
    {
      try 
      {
        if(is != null)
        {
          // Closing the underlying resource stream is enough here; the reader only wraps it.
          is.close();
        }
      } 
      catch(IOException e)
      {
        e.printStackTrace();
      }
    }

    try
    {
      // Parses whatever text was gathered. Empty or partial text throws JSONException, which
      // leaves json null.
      json = new JSONObject(writer.toString());
    }
    catch(JSONException e)
    {
      e.printStackTrace();
    }
    
    return json;
  }
}
