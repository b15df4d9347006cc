/*
 * Wraps one SharedPreferences file, the default name or one given to the constructor, for storing
 * primitives and Base64-encoded serialized objects. Each call fetches the preferences again from
 * mContext, and every write commits synchronously. Getters without a default return -1 for
 * numbers, null for strings and false for booleans.
 */
package com.drarivik.aroundfood.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

@SuppressLint("NewApi")
public class DataSharedPreferences {
	
	protected Context mContext;
    private static final String XML_FILE_NAME = "ijinshanfood_xml";
    
    /**
     * Names the preferences file that every method reads and writes; it is set once at
     * construction.
     */
    protected String mSavedFile = XML_FILE_NAME;
    
    public DataSharedPreferences(Context context) {
    	mContext = context;
    }
    
    public DataSharedPreferences(Context context, String savedFile) {
    	mContext = context;
    	mSavedFile = savedFile;
    }
		
	public void putFloat(String name, float param) {
		SharedPreferences sharePre = mContext.getSharedPreferences(mSavedFile, Context.MODE_PRIVATE);
		
		Editor editor = sharePre.edit();
		editor.putFloat(name, param);
		// commit blocks until the value is written to disk.
		editor.commit();
	}
	
	public void putInt(String name, int param) {
		SharedPreferences sharePre = mContext.getSharedPreferences(mSavedFile, Context.MODE_PRIVATE);
		
		Editor editor = sharePre.edit();
		editor.putInt(name, param);
		editor.commit();
	}
	public void putLong(String name, long param) {
		SharedPreferences sharePre = mContext.getSharedPreferences(mSavedFile, Context.MODE_PRIVATE);
		
		Editor editor = sharePre.edit();
		editor.putLong(name, param);
		editor.commit();
	}
	
	public void putString(String name, String str) {
		SharedPreferences sharePre = mContext.getSharedPreferences(mSavedFile, Context.MODE_PRIVATE);
		
		Editor editor = sharePre.edit();
		editor.putString(name, str);
		editor.commit();
	}
	
	public void putBoolean(String name, boolean bool) {
		SharedPreferences sharePre = mContext.getSharedPreferences(mSavedFile, Context.MODE_PRIVATE);
		
		Editor editor = sharePre.edit();
		editor.putBoolean(name, bool);
		editor.commit();
	}
	
	public Float getFloat(String name) {
		SharedPreferences sharePre = mContext.getSharedPreferences(mSavedFile, Context.MODE_PRIVATE);
		
		// A missing key gives -1, which cannot be told apart from a stored -1.
		return sharePre.getFloat(name, -1);
	}
	
	public Integer getInt(String name) {
		SharedPreferences sharePre = mContext.getSharedPreferences(mSavedFile, Context.MODE_PRIVATE);
		
		return sharePre.getInt(name, -1);
	}
	
	public Integer getInt(String name, int defValue) {
		SharedPreferences sharePre = mContext.getSharedPreferences(mSavedFile, Context.MODE_PRIVATE);
		
		return sharePre.getInt(name, defValue);
	}
	
	public Long getLong(String name) {
		// Uses -1 as the default, like the other numeric getters.
		return getLong(name, -1);
	}
	
	public Long getLong(String name, long defValue) {
		SharedPreferences sharePre = mContext.getSharedPreferences(mSavedFile, Context.MODE_PRIVATE);
		return sharePre.getLong(name, defValue);
	}
	
    public String getString(String name) {
        SharedPreferences sharePre = mContext.getSharedPreferences(mSavedFile, Context.MODE_PRIVATE);
        return sharePre.getString(name, null);
    }
    
    public String getString(String name,String defalut) {
        SharedPreferences sharePre = mContext.getSharedPreferences(mSavedFile, Context.MODE_PRIVATE);
        return sharePre.getString(name, defalut);
    }
    
    public Boolean getBoolean(String name) {
		SharedPreferences sharePre = mContext.getSharedPreferences(mSavedFile, Context.MODE_PRIVATE);
		return sharePre.getBoolean(name, false);
	}
	
	public Boolean getBoolean(String name, boolean defValue) {
		SharedPreferences sharePre = mContext.getSharedPreferences(mSavedFile, Context.MODE_PRIVATE);
		return sharePre.getBoolean(name, defValue);
	}
    
    public Integer deleteInt(String name) {
        // Reads before removing, so a missing key returns -1.
        Integer ret = getInt(name);
        delete(name);
        return ret;
    }

    public void delete(String name) {
        SharedPreferences sharePre = mContext.getSharedPreferences(mSavedFile, Context.MODE_PRIVATE);
        Editor editor = sharePre.edit();
        editor.remove(name);
        editor.commit();
    }
	
	public boolean contains(String name) {
		SharedPreferences sharePre = mContext.getSharedPreferences(mSavedFile, Context.MODE_PRIVATE);
        return sharePre.contains(name);
	}
		
	/**
	 * obj must be Serializable; its bytes are Base64-encoded and stored as a string. On
	 * IOException, including NotSerializableException, the error is printed and nothing is stored.
	 */
	public void putObject(String name, Object obj) {

		SharedPreferences preferences = mContext.getSharedPreferences(mSavedFile, Context.MODE_PRIVATE);
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(obj);
			String productBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
			Editor editor = preferences.edit();
			editor.putString(name, productBase64);
			editor.commit();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	public Object getObject(String name) {
		Object obj = null;
		
		SharedPreferences preferences = mContext.getSharedPreferences(mSavedFile, Context.MODE_PRIVATE);
		String productBase64 = preferences.getString(name, null);
		
		// Returns null when the key is absent, the stream cannot be read or the class cannot be
		// found.
		if (productBase64 != null) {
			byte[] base64 = Base64.decode(productBase64, Base64.DEFAULT);

			ByteArrayInputStream bais = new ByteArrayInputStream(base64);
			try {
				ObjectInputStream bis = new ObjectInputStream(bais);
				try {
					obj = bis.readObject();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			} catch (StreamCorruptedException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

		}

		return obj;
	}
	
    /**
     * Uses the given context, not mContext; a null context does nothing, otherwise every key in
     * this file is removed.
     */
    public void clear(Context context) {
    	if (context != null) {
	       	SharedPreferences preferences = context.getSharedPreferences(mSavedFile, Context.MODE_PRIVATE);

	       	Editor editor = preferences.edit();
			editor.clear();
			editor.commit();
    	}
    }
}
