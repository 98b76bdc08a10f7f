package info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices;

import java.util.List;

/**
 * Esta clase es una interfaz para los metodos de la base de datos
 */
public interface Database {

	/**
	 * With AndroidDatabase, each element is a ContentValues.
	 */
	List<Object> select(String sql);
	
	int insert(String table, Object data);
	
	boolean update(String table, Object data);
	
	boolean delete(String table, int id);
	
	boolean execute(String sql);
	
}
