/*
 * Stores product records read over NFC in the nfc_log table, keyed by product id, through a helper
 * obtained once per DAO. save checks the id with getCount, removes existing rows with delete, then
 * writes the new row with insert, so a later save for the same id replaces the earlier one. Each
 * database method opens the helper's database and calls closeDatabase in a finally block, so every
 * open is paired with a close even when the statement throws.
 */
package com.ue.box.cordova.plugin.nfc.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ue.asf.data.ASFSQLiteOpenHelper;
import com.ue.box.cordova.plugin.nfc.ProductInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import xsf.util.Log;

public class NFCDAO {
	private ASFSQLiteOpenHelper openHelper;

	public NFCDAO(Context context){
		openHelper = ASFSQLiteOpenHelper.getInstance(context);
	}
	
	public List<ProductInfo> query(ProductInfo info){
		List<ProductInfo> productList = new ArrayList<ProductInfo>();
		String sql = "select * from nfc_log";
		try {
			SQLiteDatabase db = openHelper.openDatabase();
			Cursor cursor = db.rawQuery(sql, new String[] {});
			while (cursor.moveToNext()){
				
			}
			cursor.close();
		}
		catch(Exception ex)
		{
			Log.e(ex);
		}
		finally{
			openHelper.closeDatabase();
		}	
		return productList;
	}
	
	/**
	 * 新增或修改一筆nfc_log
	 * @param productInfo
	 * @return
	 */
	public boolean save(ProductInfo productInfo){
		// Stays true when no row has this id, so the delete step is skipped and insert alone
		// decides the result.
		boolean success = true;
		
		if(productInfo == null){
			return false;
		}
		
		//判斷此產品物流資訊是否已在資料庫
		String id = productInfo.getId();
		int count = getCount(id);
		
		//判斷執行結果
		if(count < 0){
			// A count of -1 means the lookup threw, so nothing is deleted or written.
			return false;
		}
		
		//有相同id則刪除此筆
		if(count > 0){
			// Removes every row with this id, so a later insert leaves exactly one row for it.
			success = delete(id);
		}
		
		//新增此內容
		if(!success){
			return false;
		}
		
		success = insert(productInfo);
		
		return success;
	}

	/**
	 * 新增一筆nfc_log
	 * @param info
	 * @return
	 */
	public boolean insert(ProductInfo info){
		boolean success = true;
		
		if(info == null){
			return false;
		}
		
		//新增
		String sql = "INSERT INTO nfc_log(ID , UID, DATA,STUTAS,USER_ID, CREATE_TIME) values(? , ? , ?, ? , ? , ?)";
		try {
			SQLiteDatabase db = openHelper.openDatabase();
			
			// ID 为本次读取的 id，save() 据此查找与替换；STUTAS 固定为 0，USER_ID 固定为 "guest"
			db.execSQL(sql, new Object[] { info.getId(), info.getUid(), info.toJSONObject().toString(), 0, "guest", new Date()});
		}
		catch(Exception ex)
		{
			Log.e(ex);
			// A failure is logged and reported as false instead of thrown, which lets save stop
			// before inserting.
			success = false;
		}
		finally{
			openHelper.closeDatabase();
		}
		
		return success;
	}
	
	/**
	 * 刪除一筆nfc_log
	 * @param id
	 * @return
	 */
	public boolean delete(String id){
		boolean success = true;
		
		String sql = "DELETE FROM nfc_log WHERE ID=?";
		try {
			SQLiteDatabase db = openHelper.openDatabase();
			
			db.execSQL(sql, new Object[] { id });
		}
		catch(Exception ex)
		{
			Log.e(ex);
			success = false;
		}
		finally{
			openHelper.closeDatabase();
		}
		
		return success;
	}
	
	/**
	 * 取得一筆nfc_log的count數
	 * @param id
	 * @return <br>
	 * - Success:回傳數字大於等於零 <br>
	 * - Fail: -1
	 */
	public int getCount(String id){
		// Stays -1 if opening, querying or counting throws, which callers read as failure.
		int count = -1;
		
		String sql = "select id from nfc_log where id=?";
		try {
			SQLiteDatabase db = openHelper.openDatabase();
			Cursor cursor = db.rawQuery(sql, new String[] { id });
			// The cursor's row count is the number of rows with this id, so 0 tells save to insert
			// without deleting.
			count = cursor.getCount();
			cursor.close();
		}
		catch(Exception ex)
		{
			Log.e(ex);
			
		}
		finally{
			openHelper.closeDatabase();
		}
		
		return count;
	}
}
