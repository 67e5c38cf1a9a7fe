/*
 * Gives the app one shared access point to a bundled SQLite grammar database. On open, it copies
 * the database file into app storage the first time, and copies it again when the version string
 * resource is higher than the stored version. Only then does it open the file. OpenDb must run
 * before any query, because every query uses the db field that OpenDb sets. Each list or lookup
 * reads grammar rows into GrammarBean objects, then runs a second query per row to attach that
 * row's grammar_case examples.
 */
package cn.jp.grammar.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.jp.grammar.R;
import cn.jp.grammar.activity.SettingActivity;
import cn.jp.grammar.bean.GrammarBean;
import cn.jp.grammar.bean.GrammarCaseBean;
import cn.jp.grammar.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库访问
 * 
 */
public class DaoAdapter {

	private static final String DATABASE_PATH = "dictionary";
	private static final String DATABASE_FILENAME = "grammar_n1.db";

	private Context context = null;
	// 数据库操作
	private SQLiteDatabase db = null;
	private String dbDir = "";
	private static DaoAdapter daoAdapter = null;
	private static final String TAG = "DaoAdapter";

	private DaoAdapter(Context context) {
		this.context = context;
		// The database folder sits beside the files directory, not inside it: for a files dir of
		// <app>/files this gives <app>/dictionary, and the file is <app>/dictionary/grammar_n1.db.
		this.dbDir = this.context.getFilesDir().getParent() + File.separator + DATABASE_PATH;
	}

	/**
	 * The first call creates the instance with its context; later calls return that same instance
	 * and ignore the context they pass.
	 */
	public static DaoAdapter getInstance(Context context) {
		if (daoAdapter == null) {
			daoAdapter = new DaoAdapter(context);
		}
		return daoAdapter;
	}

	/**
	 * 读取工程内的数据库文件，打开一个SQLiteDatabase数据库对象
	 */
	private SQLiteDatabase openDatabase() throws Exception {
		String databaseFilename = this.dbDir + File.separator + DATABASE_FILENAME;
		File dbFile = new File(databaseFilename);
		// The version comes from a string resource, so a value that is not an integer throws
		// NumberFormatException out of OpenDb.
		int dbVersion = Integer.valueOf(this.context.getString(R.string.db_version));
		// On the first run there is no file, so the bundled copy is written and its version
		// recorded, which keeps the next open from copying again.
		if (!FileUtil.checkFile(databaseFilename)) {
			Log.d(TAG, "无数据库文件，首次拷贝.Copy database file begin...");
			FileUtil.copyFile(context, databaseFilename, this.dbDir);
			// 首次装入版本号
			SettingActivity.setDBVersion(context, dbVersion);
			Log.d(TAG, "Copy database file end!");
		} else {
			int oldDbVersion = SettingActivity.getDBVersion(context);
			// Example: resource version 3 and stored version 2 move the old file aside as back.db,
			// copy a fresh file, and store 3. An equal or lower resource version keeps the
			// existing file untouched.
			if (dbVersion > oldDbVersion) {
				File backFile = new File(this.dbDir + File.separator
						+ "back.db");
				dbFile.renameTo(backFile);
				FileUtil.copyFile(context, databaseFilename, this.dbDir);
				// 更新版本号
				SettingActivity.setDBVersion(context, dbVersion);
			}
		}
		// Opens whatever file is now at the path, creating an empty database there if none exists.
		return SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
	}

	/**
	 * 打开数据库
	 * 
	 * @throws Exception
	 */
	public void OpenDb() throws Exception {
		db = openDatabase();
	}

	/**
	 * 关闭数据库连接
	 */
	public void CloseDb() {
		// db is still null when OpenDb has failed.
		if (db != null) {
			// The field keeps the closed object, so OpenDb has to be called again before further
			// queries.
			db.close();
		}
	}

	/**
	 * 取得指定等级的语法数
	 * 
	 * @return 语法数
	 */
	public int getGrammarCount(int grade) {
		// 当前等级下的语法数
		int grammarCount = 0;
		StringBuffer sql = new StringBuffer();
		sql.append(" select count(*) from grammar ");
		sql.append(" where grade = ? ");

		String[] selectionArgs = { String.valueOf(grade) };
		Cursor cursor = db.rawQuery(sql.toString(), selectionArgs);
		if (cursor != null) {
			// With no result row the count stays 0.
			if (cursor.moveToNext()) {
				grammarCount = cursor.getInt(0);
			}
			cursor.close();
		}
		return grammarCount;
	}

	/**
	 * 分页取得指定等级的语法列表（含例句）
	 */
	public List<GrammarBean> getGrammarBeanList(int grade, int rowStart, int rowCount) {
		Log.d(TAG, "getGrammarBeanList begin...");
		Log.d(TAG, " rowStart" + rowStart + " rowCount" + rowCount);
		List<GrammarBean> grammarList = new ArrayList<GrammarBean>();
		StringBuffer sql = new StringBuffer();
		// Columns are listed explicitly so that the positional reads below map index 0..6 to id
		// through is_favorite.
		sql.append(" select id,pattern,follow_way,usage,translation,grade,is_favorite from grammar ");
		sql.append(" where grade = ? ");
		sql.append(" order by id ");
		// SQLite reads "limit a, b" as offset a, count b. With rowStart 20 and rowCount 10, this
		// returns the 21st to 30th rows of that grade in id order.
		sql.append(" limit ?, ?");
		String[] selectionArgs = { String.valueOf(grade),
				String.valueOf(rowStart), String.valueOf(rowCount) };
		Cursor cursor = db.rawQuery(sql.toString(), selectionArgs);
		if (cursor != null) {
			// Each grammar row triggers its own example query, so one page of n grammars costs n+1
			// queries.
			while (cursor.moveToNext()) {
				GrammarBean grammarBean = new GrammarBean();
				grammarBean.setId(cursor.getInt(0));
				grammarBean.setPattern(cursor.getString(1));
				grammarBean.setFollowWay(cursor.getString(2));
				grammarBean.setUsage(cursor.getString(3));
				grammarBean.setTranslation(cursor.getString(4));
				grammarBean.setGrade(cursor.getInt(5));
				grammarBean.setIsFavorite(cursor.getInt(6));

				// 查询例句信息
				StringBuffer subSql = new StringBuffer();
				subSql.append(" select * from grammar_case ");
				subSql.append(" where grammar_id = ? ");

				String[] selectionArgs1 = { String.valueOf(grammarBean.getId()) };
				Cursor cursor1 = db.rawQuery(subSql.toString(), selectionArgs1);
				if (cursor1 != null) {
					while (cursor1.moveToNext()) {
						GrammarCaseBean caseBean = new GrammarCaseBean();
						// grammar_case is read with select * by position, so its columns must be
						// in the order id, grammar_id, example, translation.
						caseBean.setId(cursor1.getInt(0));
						caseBean.setGrammarId(cursor1.getInt(1));
						caseBean.setExample(cursor1.getString(2));
						caseBean.setTranslation(cursor1.getString(3));
						grammarBean.getCaseList().add(caseBean);
					}
					cursor1.close();
				}
				grammarList.add(grammarBean);
			}
			cursor.close();
			Log.d(TAG, "getGrammarBeanList end!");
			return grammarList;
		}
		// The method returns null only when rawQuery yields no cursor; a grade with no rows in
		// range gives an empty list, so callers have to handle both.
		return null;
	}

	/**
	 * 使用关键字查询语法。
	 * 
	 * @param keyWord
	 *            关键字
	 * @return GrammarBean列表
	 */
	public List<GrammarBean> getGrammarListByKey(String keyWord) {
		Log.d(TAG, "getGrammarListByKey of keyWord = " + keyWord);
		List<GrammarBean> grammarList = new ArrayList<GrammarBean>();
		StringBuffer sql = new StringBuffer();
		sql.append(" select id,pattern,follow_way,usage,translation,grade,is_favorite from grammar ");
		sql.append(" where pattern like ? ");
		sql.append(" or usage like ? ");
		sql.append(" order by id ");

		// The same pattern is bound to both placeholders, so the keyword may appear anywhere in
		// pattern or usage. A % or _ inside it acts as a wildcard, an empty keyword matches every
		// row whose pattern or usage is not null, and a null keyword searches for the literal text
		// "null".
		String[] selectionArgs = { "%" + keyWord + "%", "%" + keyWord + "%" };
		Cursor cursor = db.rawQuery(sql.toString(), selectionArgs);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				GrammarBean grammarBean = new GrammarBean();
				grammarBean.setId(cursor.getInt(0));
				grammarBean.setPattern(cursor.getString(1));
				grammarBean.setFollowWay(cursor.getString(2));
				grammarBean.setUsage(cursor.getString(3));
				grammarBean.setTranslation(cursor.getString(4));
				grammarBean.setGrade(cursor.getInt(5));
				grammarBean.setIsFavorite(cursor.getInt(6));
				
				// 查询例句信息
				StringBuffer subSql = new StringBuffer();
				subSql.append(" select * from grammar_case ");
				subSql.append(" where grammar_id = ? ");

				String[] selectionArgs1 = { String.valueOf(grammarBean.getId()) };
				Cursor cursor1 = db.rawQuery(subSql.toString(), selectionArgs1);
				if (cursor1 != null) {
					while (cursor1.moveToNext()) {
						GrammarCaseBean caseBean = new GrammarCaseBean();
						caseBean.setId(cursor1.getInt(0));
						caseBean.setGrammarId(cursor1.getInt(1));
						caseBean.setExample(cursor1.getString(2));
						caseBean.setTranslation(cursor1.getString(3));
						grammarBean.getCaseList().add(caseBean);
					}
					cursor1.close();
				}
				
				grammarList.add(grammarBean);
			}
			cursor.close();
			Log.d(TAG, "getGrammarListByKey end!");
			return grammarList;
		}else{
			Log.d(TAG, "No data!");
		}
		return null;
	}

	/**
	 * 根据ID取得语法及其例句。
	 * 
	 * @param id
	 *            ID
	 */
	public GrammarBean getGrammar(int id) {
		Log.d(TAG, "getGrammar: id=" + id);
		StringBuffer sql = new StringBuffer();
		// select * is read by position, so the grammar columns must be id, pattern, follow_way,
		// usage, translation, grade, is_favorite.
		sql.append(" select * from grammar ");
		sql.append(" where id = ? ");

		String[] selectionArgs = { String.valueOf(id) };
		Cursor cursor = db.rawQuery(sql.toString(), selectionArgs);
		if (cursor != null) {
			// The bean is created before the loop, so an id with no row still returns a bean with
			// default values (id 0) rather than null; if several rows matched, the last one's
			// values remain.
			GrammarBean grammarBean = new GrammarBean();
			while (cursor.moveToNext()) {
				grammarBean.setId(cursor.getInt(0));
				grammarBean.setPattern(cursor.getString(1));
				grammarBean.setFollowWay(cursor.getString(2));
				grammarBean.setUsage(cursor.getString(3));
				grammarBean.setTranslation(cursor.getString(4));
				grammarBean.setGrade(cursor.getInt(5));
				grammarBean.setIsFavorite(cursor.getInt(6));
			}
			cursor.close();
			// 查询例句信息
			StringBuffer subSql = new StringBuffer();
			subSql.append(" select * from grammar_case ");
			subSql.append(" where grammar_id = ? ");

			// The bean's id is used here, not the argument, so when no grammar row matched, this
			// looks up examples for grammar_id 0.
			String[] selectionArgs1 = { String.valueOf(grammarBean.getId()) };
			Cursor cursor1 = db.rawQuery(subSql.toString(), selectionArgs1);
			if (cursor1 != null) {
				while (cursor1.moveToNext()) {
					GrammarCaseBean caseBean = new GrammarCaseBean();
					caseBean.setId(cursor1.getInt(0));
					caseBean.setGrammarId(cursor1.getInt(1));
					caseBean.setExample(cursor1.getString(2));
					caseBean.setTranslation(cursor1.getString(3));
					grammarBean.getCaseList().add(caseBean);
				}
				cursor1.close();
				return grammarBean;
			}
			return grammarBean;
		}
		return null;
	}

	/**
	 * 收藏，反收藏
	 * @param id
	 * @param isFavorite
	 * @return
	 */
	public boolean updateFavorites(int id, int isFavorite) {
		ContentValues updateValues = new ContentValues();
		// 要改变的字段
		updateValues.put("is_favorite", isFavorite);
		// 更新的条件
		String where = "id =?";
		String[] whereValue = { String.valueOf(id) };
		// 执行更新
		return db.update("grammar", updateValues, where, whereValue) > 0;
	}

	/**
	 * 获取收藏语法数
	 * 
	 * @return 收藏语法数
	 */
	public int getFavoriteGrammarCount() {
		// 所有等级的收藏语法数
		int grammarCount = 0;
		StringBuffer sql = new StringBuffer();
		sql.append(" select count(*) from grammar ");
		// Counts favorites across every grade, unlike getFavoriteGrammarBeanList, which is limited
		// to one grade.
		sql.append(" where is_favorite = 1 ");

		Cursor cursor = db.rawQuery(sql.toString(), null);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				grammarCount = cursor.getInt(0);
			}
			cursor.close();
		}
		return grammarCount;
	}
	
	/**
	 * 取得指定等级的收藏语法列表（含例句）
	 */
	public List<GrammarBean> getFavoriteGrammarBeanList(int grade) {
		Log.d(TAG, "getFavoriteGrammarBeanList begin...");
		List<GrammarBean> grammarList = new ArrayList<GrammarBean>();
		StringBuffer sql = new StringBuffer();
		sql.append(" select id,pattern,follow_way,usage,translation,grade,is_favorite from grammar ");
		// Unlike getGrammarBeanList, this query has no limit: all favorites of the grade come back
		// in one list.
		sql.append(" where grade = ? ");
		sql.append(" and is_favorite = 1 ");
		sql.append(" order by id ");
		
		String[] selectionArgs = { String.valueOf(grade) };
		Cursor cursor = db.rawQuery(sql.toString(), selectionArgs);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				GrammarBean grammarBean = new GrammarBean();
				grammarBean.setId(cursor.getInt(0));
				grammarBean.setPattern(cursor.getString(1));
				grammarBean.setFollowWay(cursor.getString(2));
				grammarBean.setUsage(cursor.getString(3));
				grammarBean.setTranslation(cursor.getString(4));
				grammarBean.setGrade(cursor.getInt(5));
				grammarBean.setIsFavorite(cursor.getInt(6));
				
				// 查询例句信息
				StringBuffer subSql = new StringBuffer();
				subSql.append(" select * from grammar_case ");
				subSql.append(" where grammar_id = ? ");
				
				String[] selectionArgs1 = { String.valueOf(grammarBean.getId()) };
				Cursor cursor1 = db.rawQuery(subSql.toString(), selectionArgs1);
				if (cursor1 != null) {
					while (cursor1.moveToNext()) {
						GrammarCaseBean caseBean = new GrammarCaseBean();
						caseBean.setId(cursor1.getInt(0));
						caseBean.setGrammarId(cursor1.getInt(1));
						caseBean.setExample(cursor1.getString(2));
						caseBean.setTranslation(cursor1.getString(3));
						grammarBean.getCaseList().add(caseBean);
					}
					cursor1.close();
				}
				grammarList.add(grammarBean);
			}
			cursor.close();
			Log.d(TAG, "getFavoriteGrammarBeanList end!");
			return grammarList;
		}
		return null;
	}

}
