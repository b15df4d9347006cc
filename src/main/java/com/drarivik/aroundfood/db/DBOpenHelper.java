/*
 * Stores the app's local lists in one SQLite database: cities, search keywords, browse history
 * entries keyed by a hash string, and message-center messages. The helper creates the four tables
 * on first open and adds the message table when upgrading to version 2. Callers go through typed
 * add methods, duplicate checks overloaded by bean type, deletes by exact value or whole table,
 * and find methods that return rows newest first as bean lists. Every method except the four add
 * methods closes the database before returning, so the next call opens it again through the
 * helper.
 */
package com.drarivik.aroundfood.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drarivik.aroundfood.entity.CityBean;
import com.drarivik.aroundfood.entity.HistoryMDFive;
import com.drarivik.aroundfood.entity.KeyWordsBean;
import com.drarivik.aroundfood.entity.MessageCenterBean;

import java.util.ArrayList;
import java.util.List;

public class DBOpenHelper extends SQLiteOpenHelper{
	private static final String DB_NAME = "food.db";
	/**
	 * Raising this number makes the helper call onUpgrade on devices holding an older food.db;
	 * onCreate runs only when no database file exists yet.
	 */
	private static final int VERSION=2;
	/**
	 * Shared autoincrement key column of all four tables; updateReadFlagStatus and
	 * selectMesssagesList use it to identify a message.
	 */
	public static final String _ID="_id";
	
	/**
	 * The table and column names below repeat the literals inside the create statements, so
	 * renaming a constant also needs the matching DDL text changed, or queries will name columns
	 * that do not exist.
	 */
	public static final String CITY_TABLE="city";
	public static final String CITY_ID="city_id";
	public static final String CITY_NAME="city_name";
	public static final String CITY_TIME="city_time";
	
	public static final String KEYWORD_TABLE="keyword";
	public static final String KEYWORD_NAME="keyword_name";
	public static final String KEYWORD_TIME="keyword_time";
	
	public static final String HISTORY_TABLE="history";
	public static final String HISTORY_MDFIVE="history_mdfive";
	public static final String HISTORY_TIME="history_time";
	
	
	public static final String MESSAGE_TABLE="message";
	public static final String MESSAGE_TYPE="message_type";
	public static final String MESSAGE_TITLE="message_title";
	public static final String MESSAGE_CONTENT="message_content";
	public static final String MESSAGE_TIME="message_time";
	public static final String MESSAGE_READFLAG="message_readflag";
	public static final String MESSAGE_URL="message_url";
	public static final String MESSAGE_CATEGORY="message_category";
	public static final String MESSAGE_TASKID="message_taskid";
	
	
	/**
	 * Every column except _id is declared text, so times, flags and task ids have text affinity,
	 * and the find methods compare them with their string arguments as text.
	 */
	private static  final String CREATE_CITY_TABLE="create table if not exists city ( _id Integer primary key autoincrement,city_id text "+
			",city_name text "+",city_time text)";
	
	private static  final String CREATE_KEYWORD_TABLE="create table if not exists keyword ( _id Integer primary key autoincrement,keyword_name text "+
			",keyword_time text)";
	
	private static  final String CREATE_HISTORY_TABLE="create table if not exists history ( _id Integer primary key autoincrement,history_mdfive text "+
			",history_time text)";
	
	private static final String CREATE_MESSAGE_TABLE="create table if not exists message ( _id Integer primary key autoincrement,message_type text "+
			",message_title text ,message_content text ,message_readflag text ,message_time text ,message_url text ,message_category text ,message_taskid text)";
	

	public DBOpenHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
		
	}

	/**
	 * Runs once for a new database, so all four tables including message must be created here;
	 * onUpgrade only covers the message table.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		db.execSQL(CREATE_CITY_TABLE);
		db.execSQL(CREATE_KEYWORD_TABLE);
		db.execSQL(CREATE_HISTORY_TABLE);
		db.execSQL(CREATE_MESSAGE_TABLE);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// Every upgrade to a version above 1 adds the message table, whatever the app's version
		// code. Because of "if not exists" the statement does nothing when the table is already
		// there.
		if(newVersion > 1)
		{
			// City, keyword and history tables and their rows are left as they are across the
			// upgrade.
			db.execSQL(CREATE_MESSAGE_TABLE);
			return;
		}
	}
	/*******
	 * 
	 * 添加城市
	 */
	public void add(CityBean c)
	{
		// Inserts without any duplicate check; selectByName(CityBean) is the matching test for an
		// existing city name.
		SQLiteDatabase db=getWritableDatabase();
		ContentValues values=new ContentValues();
		values.put(CITY_ID, c.getCity_id());
		values.put(CITY_NAME, c.getCity_name());
		values.put(CITY_TIME, c.getTime());
		db.insert(CITY_TABLE, null, values);
	}
	/*****
	 * 添加关键字
	 * 
	 */
	public void addKeyWord(KeyWordsBean kw)
	{
		SQLiteDatabase db=getWritableDatabase();
		ContentValues values=new ContentValues();
		values.put(KEYWORD_NAME, kw.getName());
		values.put(KEYWORD_TIME, kw.getTime());
		db.insert(KEYWORD_TABLE, null, values);
	}
	
	/*****
	 * 添加历史浏览
	 * 
	 */
	public void addHistoryMDFive(HistoryMDFive mdFive)
	{
		SQLiteDatabase db=getWritableDatabase();
		ContentValues values=new ContentValues();
		values.put(HISTORY_MDFIVE, mdFive.getMdFive());
		values.put(HISTORY_TIME, mdFive.getTime());
		db.insert(HISTORY_TABLE, null, values);
	}
	
	/*****
	 * 消息
	 * 
	 */
	public void addMessage(MessageCenterBean msg)
	{
		SQLiteDatabase db=getWritableDatabase();
		ContentValues values=new ContentValues();
		values.put(MESSAGE_TYPE, msg.getType());
		values.put(MESSAGE_TITLE, msg.getTitle());
		values.put(MESSAGE_CONTENT, msg.getContent());
		values.put(MESSAGE_READFLAG, msg.isReadFlag());
		values.put(MESSAGE_TIME, msg.getTime());
		values.put(MESSAGE_URL, msg.getUrl());
		values.put(MESSAGE_CATEGORY, msg.getCategory());
		values.put(MESSAGE_TASKID, msg.getTaskid());
		db.insert(MESSAGE_TABLE, null, values);
	}
	
	/****
	 * 
	 * 是否有相同的城市 根据城市中文名
	 */
	public boolean selectByName(CityBean city)
	{
		SQLiteDatabase db=getReadableDatabase();
		// The name is passed as a bound argument, not concatenated into the SQL, so quotes in a
		// city name do not break the query.
		Cursor c=db.rawQuery("select * from " +CITY_TABLE +" where "+ CITY_NAME+"=?", new String[]{city.getCity_name()});
		String name=null;
		// Only the first matching row is read; with several duplicates the answer is the same,
		// since any match gives a non-null name and so true.
		if(c.moveToFirst())
		{
			name =c.getString(c.getColumnIndex(CITY_NAME));
		}
		c.close();
		db.close();
		if(name==null)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	/****
	 * 是否有相同的浏览 根据MD5
	 */
	public boolean selectByName(HistoryMDFive md)
	{
		SQLiteDatabase db=getReadableDatabase();
		// Same existence test as the city overload, against the hash string of a history entry;
		// Java picks the overload from the static type of the argument.
		Cursor c=db.rawQuery("select * from " +HISTORY_TABLE +" where "+ HISTORY_MDFIVE+"=?", new String[]{md.getMdFive()});
		String name=null;
		if(c.moveToFirst())
		{
			name =c.getString(c.getColumnIndex(HISTORY_MDFIVE));
		}
		c.close();
		db.close();
		if(name==null)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	/****
	 * 是否有重复的关键词 
	 */
	public boolean selectByName(KeyWordsBean kw)
	{
		SQLiteDatabase db=getReadableDatabase();
		// Keyword version of the check; matching is exact, so names differing only in letter case
		// or surrounding spaces count as different.
		Cursor c=db.rawQuery("select * from " +KEYWORD_TABLE +" where "+ KEYWORD_NAME+"=?", new String[]{kw.getName()});
		String kName=null;
		if(c.moveToFirst())
		{
			kName =c.getString(c.getColumnIndex(KEYWORD_NAME));
		}
		c.close();
		db.close();
		if(kName==null)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	/****
	 * 更新消息状态为已读
	 */
	public boolean updateReadFlagStatus(String id)
	{
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(MESSAGE_READFLAG, "true");
		// The id is the message's _id as text, as set by selectMesssagesList; update returns how
		// many rows changed, 1 for a known id and 0 for an unknown one.
		int i =db.update(MESSAGE_TABLE, cv, _ID+"=?", new String[]{id});
		db.close();
		System.out.println("-----------------i=="+i);
		// The returned value is true for every call; the row count is only printed.
		return true;
	}
	/****
	 * 删除一个城市
	 */
	public void delCityName(String name)
	{
		System.out.println("删除name===="+name);
		SQLiteDatabase db=getReadableDatabase();
		String whereClause=CITY_NAME+"=?";
		String[] whereArgs={name};
		// Removes every row whose name equals the argument exactly, so duplicate entries for one
		// city all go at once.
		db.delete(CITY_TABLE, whereClause,whereArgs);
		db.close();
	}
	/****
	 * 删除一个关键字
	 */
	public void del(String name)
	{
		System.out.println("删除name===="+name);
		SQLiteDatabase db=getReadableDatabase();
		String whereClause=KEYWORD_NAME+"=?";
		String[] whereArgs={name};
		// Same pattern for keywords: all rows with this exact keyword are removed.
		db.delete(KEYWORD_TABLE, whereClause,whereArgs);
		db.close();
	}
	/****
	 * 删除一条浏览历史
	 */
	public void delMDFive(String name)
	{
		System.out.println("删除name===="+name);
		SQLiteDatabase db=getReadableDatabase();
		String whereClause=HISTORY_MDFIVE+"=?";
		String[] whereArgs={name};
		// Deletes history rows by their hash string, again every exact match.
		db.delete(HISTORY_TABLE, whereClause,whereArgs);
		db.close();
	}
	/****
	 * 删除所有关键词
	 */
	public void delTable()
	{
		SQLiteDatabase db=getReadableDatabase();
		// A null where clause deletes all rows but keeps the table, so later inserts work without
		// creating it again.
		db.delete(KEYWORD_TABLE, null, null);
		db.close();
	}
	
	/****
	 * 删除所有浏览历史
	 */
	public void delBrowseHistoryTable()
	{
		SQLiteDatabase db=getReadableDatabase();
		db.delete(HISTORY_TABLE, null, null);
		db.close();
	}
	
	/****
	 * 删除所有消息
	 */
	public void delMessageTable()
	{
		SQLiteDatabase db=getReadableDatabase();
		db.delete(MESSAGE_TABLE, null, null);
		db.close();
	}
	
	
	/*****
	 * 查找出三个时间最大的城市记录
	 * 
	 */
	public List<CityBean> find()
	{
		SQLiteDatabase db=this.getReadableDatabase();
				// Keeps rows whose time is above "0" and whose name is not empty, newest first, at
				// most 3 rows; e.g. four cities with times "5", "7", "9", "0" give the ones with
				// "9", "7", "5".
				Cursor cursor = db.query(CITY_TABLE, new String[]{ CITY_ID ,CITY_NAME
						 },CITY_TIME+" >? and "+CITY_NAME+"<>?", new String[]{"0",""}, null, null, CITY_TIME + " desc", "3");
		// The list stays null only if no cursor came back; with a cursor but no matching rows the
		// caller gets an empty list.
		List<CityBean> citys=null;
		if(cursor!=null)
		{
			citys=new ArrayList<CityBean>();
			while(cursor.moveToNext())
			{
				// Only id and name are selected, so the bean's time is not filled in.
				CityBean city=new CityBean();
				
				String id=cursor.getString(cursor.getColumnIndex(CITY_ID));
				String name =cursor.getString(cursor.getColumnIndex(CITY_NAME));
				city.setCity_id(id);
				city.setCity_name(name);
				citys.add(city);
			}
			cursor.close();
		}
		db.close();
		return citys;
	}
	/*****
	 * 查找出所有时间最大的关键记录
	 * 
	 */
	public List<KeyWordsBean> findKeyWord()
	{
		SQLiteDatabase db=this.getReadableDatabase();
			// No limit here, so every keyword with a time above "0" and a non-empty name is
			// returned, newest first by text order of the time; only the name is copied into each
			// bean.
			Cursor cursor = db.query(KEYWORD_TABLE, new String[]{ _ID ,KEYWORD_NAME
						 },KEYWORD_TIME+" >? and "+KEYWORD_NAME+"<>?", new String[]{"0",""}, null, null, KEYWORD_TIME + " desc", null);
		
		
		List<KeyWordsBean> keys=null;
		if(cursor!=null)
		{
			keys=new ArrayList<KeyWordsBean>();
			while(cursor.moveToNext())
			{
				KeyWordsBean key=new KeyWordsBean();
				
				String name =cursor.getString(cursor.getColumnIndex(KEYWORD_NAME));
				key.setName(name);
				keys.add(key);
			}
			cursor.close();
		}
		db.close();
		return keys;
	}
	
	/*****
	 * 查找出所有时间最大的浏览记录
	 * 
	 */
	public List<HistoryMDFive> findMDFive()
	{
		SQLiteDatabase db=this.getReadableDatabase();
		// Same query shape for history: all entries newest first, skipping rows with an empty hash
		// or a time not above "0".
		Cursor cursor = db.query(HISTORY_TABLE, new String[]{ _ID ,HISTORY_MDFIVE
					 },HISTORY_TIME+" >? and "+HISTORY_MDFIVE+"<>?", new String[]{"0",""}, null, null, HISTORY_TIME + " desc", null);
		
		
		List<HistoryMDFive> mdfives=null;
		if(cursor!=null)
		{
			mdfives=new ArrayList<HistoryMDFive>();
			while(cursor.moveToNext())
			{
				HistoryMDFive md=new HistoryMDFive();
				
				String name =cursor.getString(cursor.getColumnIndex(HISTORY_MDFIVE));
				md.setMdFive(name);
				mdfives.add(md);
			}
			cursor.close();
		}
		db.close();
		return mdfives;
	}
	
	/******
	 * 查询所有消息，按时间降序排列
	 */
	public List<MessageCenterBean> selectMesssagesList()
	{
		SQLiteDatabase db=getReadableDatabase();
		Cursor cursor=null;
		List<MessageCenterBean>msgs=null;
		try
		{
			 // Messages are filtered only on time; unlike the other find methods there is no check
			 // for an empty title or type.
			 cursor = db.query(MESSAGE_TABLE, new String[]{ _ID,MESSAGE_TYPE ,MESSAGE_TITLE,
					 MESSAGE_CONTENT,MESSAGE_READFLAG,MESSAGE_TIME,MESSAGE_URL,MESSAGE_CATEGORY,MESSAGE_TASKID
					 },MESSAGE_TIME+" >? ", new String[]{"0"}, null, null, MESSAGE_TIME + " desc", null);
			if(cursor!=null)
			{
				msgs=new ArrayList<MessageCenterBean>();
				while(cursor.moveToNext())
				{
						MessageCenterBean msg=new MessageCenterBean();
						String type=cursor.getString(cursor.getColumnIndex(MESSAGE_TYPE));
						String title=cursor.getString(cursor.getColumnIndex(MESSAGE_TITLE));
						String content=cursor.getString(cursor.getColumnIndex(MESSAGE_CONTENT));
						String time=cursor.getString(cursor.getColumnIndex(MESSAGE_TIME));
						String readFlag=cursor.getString(cursor.getColumnIndex(MESSAGE_READFLAG));
						String url=cursor.getString(cursor.getColumnIndex(MESSAGE_URL));
						String category=cursor.getString(cursor.getColumnIndex(MESSAGE_CATEGORY));
						String taskid=cursor.getString(cursor.getColumnIndex(MESSAGE_TASKID));
						String id=cursor.getString(cursor.getColumnIndex(_ID));
						msg.setId(id);
						msg.setType(type);
						msg.setTitle(title);
						msg.setContent(content);
						// Boolean.parseBoolean is true only for the text "true" in any letter
						// case, which is what updateReadFlagStatus writes; any other stored text
						// reads as unread.
						msg.setReadFlag(Boolean.parseBoolean(readFlag));
						msg.setTime(time);
						msg.setUrl(url);
						msg.setCategory(category);
						// Integer.parseInt throws for null or non-numeric text; the catch below
						// then stops the loop and the list built so far is returned.
						msg.setTaskid(Integer.parseInt(taskid));
						msgs.add(msg);
				}
				cursor.close();
			}
		}catch(Exception e)
		{
			// Any failure in the query or the row loop is only printed, so the caller receives
			// null if the query failed or a partial list if a row failed.
			e.printStackTrace();
		}
		db.close();
		return msgs;
	}
	
	
}
