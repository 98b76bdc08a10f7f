package info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices;

/**
 * Enum con los nombres de las tablas de la base de datos de la tienda
 */
public enum DatabaseContents {
	
	/**
	 * DATABASE is the file name, not a table.
	 */
	DATABASE("androidPOS.db"),
	TABLE_PRODUCT_CATALOG("products"),
	TABLE_STOCK("stock"),
	TABLE_SALE("sale"),
	TABLE_SALE_LINEITEM("sale_lineitem"),
	TABLE_STOCK_SUM("stock_sum"),
	TABLE_CLIENTS("clients"),
	TABLE_SELLERS("vendedor"),
	TABLE_USER("usuarios"),
	TABLE_CURRENCY("monedas"),
	TABLE_VALUE("value"),
	TABLE_VALUE_TABLE("value_table"),
	LANGUAGE("language");
	
	
	private String name;

	private DatabaseContents(String name){
		this.name = name;
	}
	
	/**
	 * Callers concatenate these names straight into SQL. Changing one affects only databases that
	 * onCreate builds afterwards.
	 */
	public String toString(){
		return name;
	}
}
