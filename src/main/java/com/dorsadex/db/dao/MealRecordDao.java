/*
 * Persists MealRecordPO records in the fjs_meal_record table of the database BaseDao supplies,
 * grouped by record type. findNewMealRecord reads the newest row of a type by meal_time.
 * insertOrUpdate writes a record as a new row or over its existing id, and clearMealRecord deletes
 * every row of a type. The order of query's column array fixes the cursor indexes used to rebuild
 * the object. Callers share one instance through getInstance.
 */
package com.dorsadex.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dorsadex.model.MealRecordPO;

import java.util.Date;

/**
 * 处理发布足迹数据存储
 * */
public class MealRecordDao extends BaseDao {
	/**
	 * Keeps at most one row per record_type, because insertOrUpdate deletes that type's rows
	 * before inserting.
	 */
	private final String TABLE_NAME = "fjs_meal_record";
	/**
	 * Shared instance, created lazily by getInstance.
	 */
	protected static MealRecordDao mealRecordDao = null;

	public MealRecordDao() {
	}

	/**
	 * Builds the instance on the first call and returns that same object afterwards.
	 */
	public static MealRecordDao getInstance() {
		if (null == mealRecordDao) {
			mealRecordDao = new MealRecordDao();
		}
		return mealRecordDao;
	}

	/**
	 * Returns null when no row of that type exists.
	 */
	public MealRecordPO findNewMealRecord(int mealRecordType){
		MealRecordPO mealRecordPO = query(getSQLiteDatabase(),mealRecordType);
		return mealRecordPO;
	}
	
	/**
	 * Returns true only when at least one row was deleted, and false when nothing matched the
	 * type.
	 */
	public boolean clearMealRecord(int mealRecordType){
		int result = getSQLiteDatabase().delete(TABLE_NAME, "record_type=?", new String[] { String.valueOf(mealRecordType)});
		return result>0;
	}

	/**
	 * 测试查询全部插入数据
	 * @param mealRecordDao
	 * @deprecated
	 */
	@Deprecated
	public void initMealRecord(MealRecordDao mealRecordDao) {
		// Fills every column with fixed sample values and writes them through the given dao.
		MealRecordPO mealRecordPO = new MealRecordPO();
		mealRecordPO.setRecord_type(1);
		mealRecordPO.setAmount("99");
		mealRecordPO.setRemark("备注");
		mealRecordPO.setSubject("用餐主题");
		mealRecordPO.setDelicious_rating(5.0f);
		mealRecordPO.setLongitude(39.11);
		mealRecordPO.setLatitude(111.9);
		mealRecordPO.setAddress("北京市朝阳区兴隆街");
		mealRecordPO.setIs_footprint(1);
		mealRecordPO.setIs_open(1);
		mealRecordPO.setIs_sync_circle_of_friends(1);
		mealRecordPO.setVideo_url("http://video.com");
		mealRecordPO.setPic_url("http://p.png,http://a.png");
		mealRecordPO.setThumbnail_url("http://videoThumbnail_url.com");
		mealRecordPO.setName("小湘名厨");
		mealRecordPO.setClass_id("1,2");
		mealRecordPO.setTag_id("1,2");
		// meal_time is stored in seconds: the millisecond clock divided by 1000.
		mealRecordPO.setMeal_time(new Date().getTime()/1000);
		mealRecordPO.setMeal_time_type(2);
		mealRecordPO.setTotal_people(55);
		mealRecordDao.insertOrUpdate(mealRecordPO);
	}

	protected MealRecordPO query(SQLiteDatabase db,int mealRecordType) {
		// 要查询的列，null表示全部列
		String[] columns = new String[] { "id", "record_type", "amount",
				"subject", "remark", "delicious_rating", "longitude",
				"latitude", "address", "is_footprint", "is_open",
				"is_sync_circle_of_friends", "video_url", "pic_url",
				"thumbnail_url", "name", "class_id", "tag_id", "meal_time",
				"meal_time_type", "total_people" };
		// 查询条件
		String selection = null;
		// 查询参数
		String[] selectionArgs = null;
		// 分组查询
		String groupBy = null;
		// 分组查询过滤
		String having = null;
		// 排序
		String orderBy = "meal_time DESC";
		// In SQLite, "0,1" means offset 0 and one row, so together with meal_time DESC it returns
		// only the newest record of the type.
		String limit = "0,1";
		selection = "record_type=?";
		selectionArgs = new String[] { String.valueOf(mealRecordType) };
		
		Cursor cursor = db.query(TABLE_NAME, columns, selection, selectionArgs,
				groupBy, having, orderBy, limit);
		Log.d("debug", "query cursor：" + cursor);
		// moveToFirst is false on an empty result, so the code skips to closing the cursor and
		// returning null.
		if (cursor.moveToFirst()){
			MealRecordPO mealRecordPO = new MealRecordPO();
			for (int i = 0; i < cursor.getCount(); i++) {
				if(i==0){
					// move is relative, so move(0) keeps the cursor on the first row; only i == 0
					// is ever read.
					cursor.move(i);
					// Indexes 0 to 20 follow the columns array above, so reordering that array
					// means changing every index here.
					int id = cursor.getInt(0);
					int record_type = cursor.getInt(1);
					String amount = cursor.getString(2);
					String subject = cursor.getString(3);
					String remark = cursor.getString(4);
					float delicious_rating = cursor.getFloat(5);
					double longitude =cursor.getDouble(6);
					double latitude = cursor.getDouble(7);
					String address = cursor.getString(8);
					int is_footprint = cursor.getInt(9);
					int is_open = cursor.getInt(10);
					int is_sync_circle_of_friends = cursor.getInt(11);
					String video_url = cursor.getString(12);
					String pic_url = cursor.getString(13);
					String thumbnail_url = cursor.getString(14);
					String name = cursor.getString(15);
					String class_id = cursor.getString(16);
					String tag_id = cursor.getString(17);
					long meal_time = cursor.getLong(18);
					int meal_time_type = cursor.getInt(19);
					int total_people = cursor.getInt(20);
					
					mealRecordPO.setId(id);
					mealRecordPO.setRecord_type(record_type);
					mealRecordPO.setAmount(amount);
					mealRecordPO.setRemark(remark);
					mealRecordPO.setSubject(subject);
					mealRecordPO.setDelicious_rating(delicious_rating);
					mealRecordPO.setLongitude(longitude);
					mealRecordPO.setLatitude(latitude);
					mealRecordPO.setAddress(address);
					mealRecordPO.setIs_footprint(is_footprint);
					mealRecordPO.setIs_open(is_open);
					mealRecordPO.setIs_sync_circle_of_friends(is_sync_circle_of_friends);
					mealRecordPO.setVideo_url(video_url);
					mealRecordPO.setPic_url(pic_url);
					mealRecordPO
							.setThumbnail_url(thumbnail_url);
					mealRecordPO.setName(name);
					mealRecordPO.setClass_id(class_id);
					mealRecordPO.setTag_id(tag_id);
					mealRecordPO.setMeal_time(meal_time);
					mealRecordPO.setMeal_time_type(meal_time_type);
					mealRecordPO.setTotal_people(total_people);
					
					Log.d("debug", "mealRecordPO:" + mealRecordPO);
				}
			}
			// The cursor is closed on both return paths.
			cursor.close();
			return mealRecordPO;
		}
		cursor.close();
		return null;
	}

	public boolean insertOrUpdate(MealRecordPO mrp) {
		// Deleting all rows of this type before inserting leaves the written record as the only
		// one of its type; a stored record (nonzero id) keeps its row for the update below.
		if (mrp.getId() == 0) {
			clearMealRecord(mrp.getRecord_type());
		}
		// id is never put in the values, so an update keeps the row's id and an insert leaves the
		// id to the table.
		ContentValues values = new ContentValues();
		values.put("record_type", mrp.getRecord_type());
		values.put("amount", mrp.getAmount());
		values.put("subject", mrp.getSubject());
		values.put("remark", mrp.getRemark());
		values.put("delicious_rating", mrp.getDelicious_rating());
		values.put("longitude", mrp.getLongitude());
		values.put("latitude", mrp.getLatitude());
		values.put("address", mrp.getAddress());
		values.put("is_footprint", mrp.getIs_footprint());
		values.put("is_open", mrp.getIs_open());
		values.put("is_sync_circle_of_friends",
				mrp.getIs_sync_circle_of_friends());
		values.put("video_url", mrp.getVideo_url());
		values.put("pic_url", mrp.getPic_url());
		values.put("thumbnail_url", mrp.getThumbnail_url());
		values.put("name", mrp.getName());
		values.put("class_id", mrp.getClass_id());
		values.put("tag_id", mrp.getTag_id());
		values.put("meal_time", mrp.getMeal_time());
		values.put("meal_time_type", mrp.getMeal_time_type());
		values.put("total_people", mrp.getTotal_people());
		Log.d("debug", "insertOrUpdate values:" + values);
		// insert returns the new row id or -1 on failure, and update returns the number of rows
		// changed, which is 0 when no row has that id.
		if (mrp.getId() == 0) {
			long insert_result = this.insert(values);
			Log.d("debug", "insert_result:" + insert_result);			
			return insert_result != -1;
		} else {
			long update_result = this.update(values, mrp.getId());
			Log.d("debug", "update_result:" + update_result);
			return update_result > 0;
		}

	}
	
	/**
	 * Both helpers open the database through BaseDao on each call.
	 */
	protected long insert(ContentValues cv) {
		return getSQLiteDatabase().insert(TABLE_NAME, null, cv);
	}
	protected long update(ContentValues cv, int id) {
		return getSQLiteDatabase().update(TABLE_NAME, cv, "id=?",
				new String[] { String.valueOf(id) });
	}

}
