package com.mobile.touch.bac;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps a prebuilt SQLite file shipped in assets, copies it into the app's data folder on first
 * use, and serves read and favorite queries on table Content through myDataBase.
 */
public class DataBaseHelper extends SQLiteOpenHelper{
	 //The Android's default system path of your application database.
	 private static String DB_PATH = "/data/data/com.mobile.touch.bac/";
	
	 private static String DB_NAME = "Bacalaureat";
	
	 private SQLiteDatabase myDataBase; 
	
	 private final Context myContext;
	
	//Table Containt
	 private static final String TABLE_MEMORY = 		"Content";
	//Tabla Contenido
	 private static final String COL_ID = 				"ID";
	 private static final String COL_MATERIA = 			"MATERIA";
	 private static final String COL_PARTE = 			"PARTE";
	 private static final String COL_CAPITULO = 		"CAPITULO";
	 private static final String COL_TIPO = 			"TIPO";
	 private static final String COL_TITULO = 			"TITULO";
	 private static final String COL_DESCRIPCION = 		"DESCRIPCION";
	 private static final String COL_FAVORITO = 		"FAVORITO";
	 private static final String COL_IMAGEN = 			"IMAGEN";
	 private static final String COL_TIPOLAY = 			"TIPOLAYOUT";
	 private static final String COL_TRAMA    =          "TRAMA";
	
	/**
	 * Constructor
	 * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
	 * @param context
	 */
	 public DataBaseHelper(Context context) {
	 	// Version 1 with empty onCreate and onUpgrade, so the framework never builds or migrates
	 	// tables; the schema comes only from the copied asset.
	 	super(context, DB_NAME, null, 1);
	 	this.myContext = context;
	 	DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
	 }	
	
	/**
	 * Returns true when a readable file is already at DB_PATH + DB_NAME or the copy succeeded,
	 * false only when copying throws IOException. openDataBase must still be called before any
	 * query.
	 */
	public boolean createDataBase() throws IOException{
		 boolean dbExist = checkDataBase();
		 // An existing file is never overwritten, so a changed asset reaches only installs that
		 // have no copy yet.
		 if(dbExist){ return true; }
     	
     	//Returns a readable database
     	this.getReadableDatabase();
     	
     	// getReadableDatabase above runs first so the framework creates the file and its folder;
     	// the copy then writes over that empty file.
     	try {
    		
 			copyDataBase();
 			 
     	} catch (IOException e) {
     		return false;
     	}
     	return true;
	 	
	 }
	
	/**
	 * Acceder a mi Base de datos y obtener campo con Columnas especificas dada una Materia y un Capitulo
	 * @param materia
	 * @param capitulo
	 * @param parte
	 * @return
	 */
	public Cursor getDesc(int materia,int capitulo,int parte,int tipocol){
			// Values are joined straight into the WHERE text; this is sound only because all four
			// are ints. A row must match materia, capitulo, parte and tipocol all at once.
			Cursor c =  myDataBase.query(TABLE_MEMORY, new String[] { 
			COL_IMAGEN,COL_TITULO, COL_DESCRIPCION,COL_ID,COL_TIPOLAY,COL_TIPO}, 
			COL_MATERIA+"="+materia +
			" AND "+ 
			COL_CAPITULO + "=" + capitulo +
			" AND "+
			COL_PARTE + "=" + parte	+ 
			" AND "+
			COL_TIPO + "=" + tipocol , null, null, null, null);
		
		return c;
	}
	
	
	 /**
	  * 
	  * Get a certain chapter of one Course 
	  * @param materia
	  * @param capitulo
	  * @param parte
	  * @return
	  */
	public Cursor getDato(int materia,int capitulo,int parte){
		// Same columns as getDesc but without the TIPO filter, so every row of the chapter part
		// comes back.
		Cursor c =  myDataBase.query(TABLE_MEMORY, new String[] { 
		COL_IMAGEN,COL_TITULO, COL_DESCRIPCION,COL_ID,COL_TIPOLAY,COL_TIPO}, 
		COL_MATERIA+"="+materia +" AND "+ 
		COL_CAPITULO + "=" + capitulo + " AND "+
		COL_PARTE + "=" + parte	, null, null, null, null);
		
		return c;
	}
	
	
	/**
	 * Obtener Listado Apuntes con la busqueda especificada
	 * @param busqueda
	 * @return
	 */
	public Cursor getBusqueda (String busqueda){
		// The search text goes in as a bound argument, so quotes in it cannot break the SQL. An
		// empty string becomes "%%" and matches every non-null title.
		Cursor c =  myDataBase.query(TABLE_MEMORY, new String[] { 
				COL_MATERIA,COL_PARTE, COL_CAPITULO,COL_TIPO,COL_TITULO}, 
				COL_TITULO+" LIKE ?", new String[] { "%"+ busqueda + "%" }, null, null, null);
			return c;
	}
	
	
	public Cursor getAllFavoritos(){
		
		Cursor c = myDataBase.query(TABLE_MEMORY, new String[]{COL_IMAGEN, 
				COL_TITULO, COL_DESCRIPCION, COL_ID,COL_TIPOLAY},
				COL_FAVORITO+"=1" , null, null, null, null);
		return c;
	}
	
	public void setFavorito (int id,int fav){
		
		// Runs a write straight on myDataBase, so it needs openDataBase's READWRITE handle; an id
		// with no row changes nothing and reports no error.
		myDataBase.execSQL("UPDATE "+TABLE_MEMORY+" SET "+
		COL_FAVORITO+" ="+ fav+" WHERE "+
		COL_ID+ " = "+ id);
		
	}
	public Cursor getFavorito(int id){
		
		Cursor c = myDataBase.query(TABLE_MEMORY,
			new String[]{COL_FAVORITO},
			COL_ID+"="+ id  , null, null, null, null);
		
		return c;
	}
	
	
	public Cursor getTrama (int materia,int capitulo,int parte){
		
		Cursor c =  myDataBase.query(TABLE_MEMORY, new String[] { 
				COL_TRAMA}, 
			COL_MATERIA+"="+materia +" AND "+ 
			COL_CAPITULO + "=" + capitulo + " AND "+
			COL_PARTE + "=" + parte	, null, null, null, null);
		
		
		
		return c;
	}
	
	 /**
	  * Any SQLiteException, including a damaged file, counts as "no database", which lets
	  * createDataBase copy over it.
	  */
	 private boolean checkDataBase(){
	 	
		 SQLiteDatabase  checkDB = null;
	
		 	try{
		 		String myPath = DB_PATH + DB_NAME;
		 		checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
		 	
		 	}catch(SQLiteException e){
		 	//database does't exist yet.
		 	}
	
		 	if(checkDB != null){
		 		checkDB.close();
		 	}
	
		 	return checkDB != null ? true : false;
	 	}
	
	/**
	 * Copies your database from your local assets-folder to the just created empty database in the
	 * system folder, from where it can be accessed and handled.
	 * This is done by transfering bytestream.
	 * @throws IOException 
	 */
	 private void copyDataBase() throws IOException{
		 //Open your local db as the input stream
		 InputStream myInput = myContext.getAssets().open(DB_NAME);
		 //Path to the just created empty db
		 String outFileName = DB_PATH + DB_NAME;
		 //Open the empty db as the output stream
		 OutputStream myOutput = new FileOutputStream(outFileName);
		 //transfer bytes from the inputfile to the outputfile
		 byte[] buffer = new byte[1024];
		 int length;
		 // read returns -1 at end of stream; stopping at 0 or less ends the copy there.
		 while ((length = myInput.read(buffer))>0){
			 myOutput.write(buffer, 0, length);
		 }
		 //Close the streams
		 myOutput.flush();
		 // If read or write throws, neither stream is closed here; the IOException goes up to
		 // createDataBase.
		 myOutput.close();
		 myInput.close();
	 }
	
	 public void openDataBase() throws SQLException{
	    String myPath = DB_PATH + DB_NAME;
	    // An earlier handle is closed before it is replaced, so calling it twice leaks no connection.
	    if(myDataBase != null && myDataBase.isOpen())
	    	myDataBase.close();
	    myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
	 }
	
	 @Override
	 public synchronized void close() {
	 // myDataBase is opened by hand rather than through the helper, so super.close alone would
	 // leave it open.
	 if(myDataBase != null)
	 myDataBase.close();
	 super.close();
	 }
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
