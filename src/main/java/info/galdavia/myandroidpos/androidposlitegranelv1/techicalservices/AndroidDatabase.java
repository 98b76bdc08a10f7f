/*
 * An SQLite implementation of the Database interface, built on an ORMLite open helper. onCreate
 * builds the schema: ORMLite makes tables for the mapped model classes, raw SQL makes the catalog,
 * stock, sale, line-item, stock-summary and language tables, and then execute seeds sellers, a
 * client, users and currencies. select, insert, update, delete and execute each take the writable
 * database and turn any exception into null, -1 or false. createDataBase overwrites the database
 * file with a copy of another file, but only when checkDataBase can open the current one. DB_PATH
 * is static and is reset by every constructor call.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.Client;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.Currency;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.Link;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.Seller;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.User;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.Value;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.ValueTable;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AndroidDatabase extends OrmLiteSqliteOpenHelper implements Database{

		/**
		 * onUpgrade is empty, so raising this number would run it and leave an existing schema
		 * unchanged.
		 */
		private static final int DATABASE_VERSION = 1;
		private static String            DB_PATH            = "/data/data/info.galdavia.myandroidpos.androidposlitegranelv1/databases/";

		/** The database onCreate is filling: the seeds can't reopen it while it is being created. */
		private SQLiteDatabase creatingDb;

		public AndroidDatabase(Context context) {
			super(context, DatabaseContents.DATABASE.toString(), null, DATABASE_VERSION);
			// Takes the folder of the database file and adds a slash, so that folder plus the file
			// name gives the full path used by checkDataBase and copyDataBase.
			DB_PATH = context.getDatabasePath(DatabaseContents.DATABASE.toString()).getParent() + "/";
		}


		@Override
		public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		
			// A failed ORMLite table is only logged, and the model tables after it are skipped.
			// The raw-SQL tables and the seeds below still run.
			try {
				TableUtils.createTable(connectionSource, Link.class);
				TableUtils.createTable(connectionSource, Client.class);
				TableUtils.createTable(connectionSource, User.class);
				TableUtils.createTable(connectionSource, Seller.class);
				TableUtils.createTable(connectionSource, Currency.class);
				TableUtils.createTable(connectionSource, Value.class);
				TableUtils.createTable(connectionSource, ValueTable.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		       // _id INTEGER PRIMARY KEY aliases the SQLite rowid, so the value insert returns is
		       // this column's value.
		       db.execSQL("CREATE TABLE "+ 
					DatabaseContents.TABLE_PRODUCT_CATALOG+
					"(_id INTEGER PRIMARY KEY," +
					"articulo TEXT," +
					"descrip TEXT," +
					"linea TEXT," +
					"marca TEXT," +
					"precio1 FLOAT," +
					"precio2 FLOAT," +
					"precio3 FLOAT," +
					"precio4 FLOAT," +
					"precio5 FLOAT," +
					"precio6 FLOAT," +
					"precio7 FLOAT," +
					"precio8 FLOAT," +
					"precio9 FLOAT," +
					"precio10 FLOAT," +
					"existencia FLOAT," +
					"costo_u FLOAT," +
					"costo FLOAT," +
					"unidad TEXT," +
					"por_recib FLOAT," +
					"por_surt FLOAT," +
					"impuesto TEXT," +
					"tax FLOAT," +
					"minimo FLOAT," +
					"maximo FLOAT," +
					"observ TEXT," +
					"costo_std FLOAT," +
					"kit int," +
					"serie int," +
					"lote int," +
					"invent int," +
					"imagen TEXT," +
					"paraventa int,"+
					"url TEXT," +
					"curso int," +
					"usuario TEXT," +
					"usuhora TEXT," +
					"usufecha Date," +
					"img BLOB," +
					"name TEXT(100),"+
					"barcode TEXT(100),"+
					"unit_price DOUBLE,"+
					"status TEXT(10),"+
					"value TEXT,"+
					"id_synchronization int,"+
					"quantity_min DOUBLE,"+
					"days_expire_alert INTEGER,"+
					"id_user_creation int,"+
					"date_creation Date,"+
					"id_user_modified int,"+
					"date_modified Date,"+
					"status_sync int,"+
					"idRemote String,"+
					"pendingInsertion int"+
					");"
					);

			Log.d("CREATE DATABASE","Create "+DatabaseContents.TABLE_PRODUCT_CATALOG+" Successfully.");
					
			db.execSQL("CREATE TABLE "+
					DatabaseContents.TABLE_STOCK+
					"(_id INTEGER PRIMARY KEY,"+
					"product_id INTEGER," +
					"article TEXT," +
					"supplier_id INTEGER," +
					"quantity DOUBLE," +
					"taxe_value DOUBLE," +
					"cost DOUBLE," +
					"warehouse INTEGER,"+
					"observation_id INTEGER,"+
					"observation TEXT,"+
					"date_expiration DATETIME,"+
					"date_added DATETIME"+
					");");
			Log.d("CREATE DATABASE","Create "+DatabaseContents.TABLE_STOCK+" Successfully.");			
			
			db.execSQL("CREATE TABLE "+
					DatabaseContents.TABLE_SALE+
					"(_id INTEGER PRIMARY KEY,"+
					"status TEXT(40)," +
					"payment TEXT(50)," +
					"total DOUBLE," +
					"start_time DATETIME," +
					"end_time DATETIME," +
					"orders INTEGER," +
					"currency TEXT," +
					"seller TEXT," +
					"client TEXT," +
					"client_name TEXT," +
					"pay_1 DOUBLE,"+
					"pay_2 DOUBLE,"+
					"pay_3 DOUBLE,"+
					"pay_1_text TEXT," +
					"pay_2_text TEXT," +
					"pay_3_text TEXT," +
					"cancelled INTEGER,"+
					"type_sale_id INTEGER,"+
					"type_sale TEXT,"+
					"value TEXT,"+
					"value_string TEXT,"+
					"value_int INTEGER,"+
					"value_float FLOAT,"+
					"value_double DOUBLE,"+
					"value_boolean INTEGER,"+
					"value_date DATETIME,"+
					"id_user_creation int,"+
					"date_creation VARCHAR,"+
					"id_user_modified int,"+
					"date_modified VARCHAR"+
					");");
			Log.d("CREATE DATABASE","Create "+DatabaseContents.TABLE_SALE+" Successfully.");
						
			db.execSQL("CREATE TABLE "+
					DatabaseContents.TABLE_SALE_LINEITEM+
					"(_id INTEGER PRIMARY KEY,"+
					"sale_id INTEGER," +
					"product_id INTEGER," +
					"tax DOUBLE," +
					"price DOUBLE," +
					"total DOUBLE," +
					"quantity DOUBLE,"+
					"observ TEXT,"+
					"unit_price DOUBLE"+
					");");
			Log.d("CREATE DATABASE","Create "+DatabaseContents.TABLE_SALE_LINEITEM+" Successfully.");

			// Inserts that omit warehouse get 1, and it can never be null.
			db.execSQL("CREATE TABLE "+
					DatabaseContents.TABLE_STOCK_SUM+
					"(_id INTEGER PRIMARY KEY,"+
					"product_id INTEGER,"+
					"article TEXT,"+
					"quantity_min DOUBLE,"+
					"quantity DOUBLE,"+
					"quantity_aux_1 DOUBLE,"+
					"quantity_aux_2 DOUBLE,"+
					"warehouse INTEGER DEFAULT 1 NOT NULL" +
					");");

			
			Log.d("CREATE DATABASE","Create "+DatabaseContents.TABLE_STOCK_SUM+" Successfully.");
			
			db.execSQL("CREATE TABLE "+
					DatabaseContents.LANGUAGE+
					"(_id INTEGER PRIMARY KEY,language TEXT(5));");
			
			Log.d("CREATE DATABASE","Create "+DatabaseContents.LANGUAGE+" Successfully.");

			Log.d("CREATE DATABASE","Create Database Successfully.");
			// Lets execute reach the database being created. Without this, the seed inserts would
			// try to reopen the helper from inside onCreate.
			creatingDb = db;
			// The seeds need the tables named in DatabaseContents to exist from the ORMLite step.
			// A failed insert makes execute log and return false, and onCreate carries on.
			execute("INSERT INTO "+DatabaseContents.TABLE_SELLERS+"(seller, name) VALUES(\"SYS\", \"Vendedor generico\")");
			execute("INSERT INTO "+DatabaseContents.TABLE_SELLERS+"(seller, name) VALUES(\"SUP\", \"Supervisor\")");
			execute("INSERT INTO "+DatabaseContents.TABLE_SELLERS+"(seller, name) VALUES(\"VEND\", \"Vendedor\")");
			
			execute("INSERT INTO "+DatabaseContents.TABLE_CLIENTS+"(client, name, price, status_sync) VALUES(\"SYS\", \"Cliente de mostrador\",1,0)");
			
			execute("INSERT INTO "+DatabaseContents.TABLE_USER+"(USUARIO, Nombre, clave, vendedor) VALUES(\"SYS\", \"Vendedor del sistema\",\"_e_A><\",\"SYS\")");
			execute("INSERT INTO "+DatabaseContents.TABLE_USER+"(USUARIO, Nombre, clave, vendedor) VALUES(\"SUP\", \"Usuario supervisor del sistema\",\"_a\\E?C\",\"SUP\")");
			execute("INSERT INTO "+DatabaseContents.TABLE_USER+"(USUARIO, Nombre, clave, vendedor) VALUES(\"VENDEDOR\", \"Vendedor\",\"bQZPD<B\",\"VEND\")");
			
			// Only MN is inserted with base 1. All three rows get tc 1.
			execute("INSERT INTO "+DatabaseContents.TABLE_CURRENCY+"(currency, name, descrip, tc, base) VALUES(\"MN\", \"PESOS\",\"MONEDA NACIONAL\",1,1)");
			execute("INSERT INTO "+DatabaseContents.TABLE_CURRENCY+"(currency, name, descrip, tc, base) VALUES(\"MXN\", \"PESOS\",\"PESOS MEXICANOS\",1,0)");
			execute("INSERT INTO "+DatabaseContents.TABLE_CURRENCY+"(currency, name, descrip, tc, base) VALUES(\"USD\", \"DOLARES\",\"DOLARES AMERICANOS\",1,0)");
			// Cleared so that every later execute call opens the helper's writable database again.
			creatingDb = null;
			
		}

		
		@Override
		public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
			
		}
		
		
		@Override
		public List<Object> select(String query){
			try{
			SQLiteDatabase db = this.getWritableDatabase();
			List<Object> contactList = new ArrayList<Object>();
			Cursor cursor = db.rawQuery(query, null);
			
			if(cursor!=null&&cursor.moveToFirst()){
				do{

					ContentValues cv = new ContentValues();
					for(String s:cursor.getColumnNames()){
						cv.put(s,cursor.getString(cursor.getColumnIndex(s)));
					}
					
						contactList.add(cv);
					
				 }while(cursor.moveToNext());
			}
			cursor.close();
			// The database is closed after each select, so callers hold no open handle between
			// calls.
			db.close();
			return contactList;
		}catch(Exception e){e.printStackTrace();return null;}
		}
		
		@Override
		public int insert(String table, Object data){
			try{
			SQLiteDatabase SQLdb = this.getWritableDatabase();
			
			int id = (int) SQLdb.insert(table,null, (ContentValues) data);
			SQLdb.close();
			return id;
		}catch(Exception e){e.printStackTrace();return -1;}
		}
				
		@Override
		public boolean update(String table, Object data){
			try{
			SQLiteDatabase SQLdb = this.getWritableDatabase();
			SQLdb.update(
					table, 
					(ContentValues) data, 
					" _id = ?", 
					new String[] {""+((ContentValues)data).get("_id")});
			return true;
		}catch(Exception e){e.printStackTrace();return false;}
		}
		
		@Override
		public boolean delete(String table, int id){
			try{
				SQLiteDatabase SQLdb = this.getWritableDatabase();
				SQLdb.delete(
						table, 
						" _id = ?", 
						new String[] {""+id});
				return true;
			
			}catch(Exception e){e.printStackTrace();return false;}
			
		}
				
		@Override
		public boolean execute(String query){
			try{
				// During onCreate this uses the database being created. At any other time it uses
				// the helper's writable one.
				SQLiteDatabase SQLdb = creatingDb != null ? creatingDb : this.getWritableDatabase();
				SQLdb.execSQL(query);
				return true;
			}catch(Exception e){e.printStackTrace();return false;}
		}

		/**
		 * Overwrites the existing database with the file at the given path.
		 * Does nothing if the database cannot be opened.
		 * */
		public boolean createDataBase(String pathSource) throws IOException
		{
			// When the current file cannot be opened, nothing is copied and false is returned.
			boolean dbExist = checkDataBase();
			if(dbExist)
			{
				// Opening through the helper first runs any creation it still needs before the
				// file is released.
				this.getReadableDatabase();
				// The helper lets go of the file before the copy replaces it.
				this.close();

				try
				{
					return copyDataBase(pathSource);	

				}
				catch(IOException e)
				{
					return false;
				}
			}
			return false;
		}

		/**
		 * Checks whether the database file can be opened.
		 * @return true if it exists, false if it doesn't
		 */
		public boolean checkDataBase()
		{

			// Opens the file directly by path, bypassing the helper, so onCreate never runs here.
			// A missing or unreadable file throws SQLiteException, which leaves checkDB null.
			SQLiteDatabase checkDB = null;

			try
			{
				String myPath = DB_PATH+DatabaseContents.DATABASE.toString();
				checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

			}
			catch(SQLiteException e)
			{
				//database does't exist yet.
			}

			if(checkDB != null)
			{
				checkDB.close();
			}

			return checkDB != null ? true : false;
		}

		/**
		 * Copies the database file at the given path over the application's database file.
		 * This is done by transferring bytestream.
		 * */
		private boolean copyDataBase(String pathSource) throws IOException
		{

			//source db file
			InputStream myInput = new FileInputStream(pathSource);
			//Open the app's db file as the output stream
			String pathTarget = DB_PATH+DatabaseContents.DATABASE.toString();
			// FileOutputStream truncates the existing database file before the bytes are written.
			OutputStream myOutput = new FileOutputStream(pathTarget);

			//transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream, which ends the loop. A 2500-byte file is copied as
			// 1024, 1024 and 452 bytes.
			while ((length = myInput.read(buffer))>0)
			{
				myOutput.write(buffer, 0, length);
			}

			//Close the streams
			myOutput.flush();
			myOutput.close();
			myInput.close();
			return true;
		}
		
	}
