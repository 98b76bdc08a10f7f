/*
 * ORMLite maps this class to the products table; of its many columns the domain code uses four:
 * _id as the id, descrip as the name, articulo as the barcode and precio1 as the unit price.
 * ProductCatalog builds products with the three-argument constructor and passes them to the DAO;
 * Register and Sale match sale lines to products by getId, and the sale list reads getDescrip.
 * toMap turns the same four columns into text for display.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@DatabaseTable(tableName = "products")
public class Product {

    /**
     * Id marker for a product built without an id; the three-argument constructor passes it.
     */
    public final static int UNDEFINED_ID = -1;

    // Column names
    public static final String USUARIO = "usuario";
    public static final String USUFECHA = "usufecha";
    public static final String USUHORA = "usuhora";
    public static final String ARTICULO = "articulo";
    public static final String DESCRIP = "descrip";
    public static final String MARCA = "marca";
    public static final String UNIDAD = "unidad";
    public static final String COSTO_U = "costo_u";
    public static final String PRECIO1 = "precio1";
    public static final String PRECIO2 = "precio2";
    public static final String PRECIO3 = "precio3";
    public static final String PRECIO4 = "precio4";
    public static final String PRECIO5 = "precio5";
    public static final String PRECIO6 = "precio6";
    public static final String PRECIO7 = "precio7";
    public static final String PRECIO8 = "precio8";
    public static final String PRECIO9 = "precio9";
    public static final String PRECIO10 = "precio10";
    public static final String KIT = "kit";
    public static final String LOTE = "lote";
    public static final String SERIE = "serie";
    public static final String INVENT = "invent";
    public static final String OBSERV = "observ";
    public static final String EXISTENCIA = "existencia";
    public static final String COSTO = "costo";
    public static final String IMAGEN = "imagen";
    public static final String URL = "url";
    public static final String IMPUESTO= "impuesto";
    public static final String Curso = "curso";
    public static final String MINIMO = "minimo";
    public static final String MAXIMO = "maximo";
    public static final String PARAVENTA = "paraventa";
    public static final String POR_RECIB = "por_recib";
    public static final String POR_SURT = "por_surt";
    public static final String COSTO_STD = "costo_std";
    public static final String LINEA = "linea";


    /**
     * Holds the barcode: setBarcode writes it, and getBarcode and getArticulo both read it.
     */
    @DatabaseField
    String articulo;

    /**
     * Holds the product name: getName, setName and getDescrip all use this field, and
     * LineItem.toMap shows it.
     */
    @DatabaseField
    String descrip;

    @DatabaseField
    String marca;

    @DatabaseField
    String unidad;

    @DatabaseField
    float costo_u;

    /**
     * The unit price; the constructors and setUnitPrice write it through a float, and no method in
     * this class reads or writes precio2 to precio10.
     */
    @DatabaseField
    float precio1;

    @DatabaseField
    float precio2;

    @DatabaseField
    float precio3;

    @DatabaseField
    float precio4;

    @DatabaseField
    float precio5;

    @DatabaseField
    float precio6;

    @DatabaseField
    float precio7;

    @DatabaseField
    float precio8;

    @DatabaseField
    float precio9;

    @DatabaseField
    float precio10;

    @DatabaseField
    int kit;

    @DatabaseField
    int lote;

    @DatabaseField
    int serie;

    @DatabaseField
    int invent;

    @DatabaseField
    String observ;

    @DatabaseField
    float existencia;

    @DatabaseField
    float costo;

    @DatabaseField
    String imagen;

    @DatabaseField
    String url;

    @DatabaseField
    String impuesto;

    @DatabaseField
    int curso;

    @DatabaseField
    float minimo;

    @DatabaseField
    float maximo;

    @DatabaseField
    int paraventa;

    @DatabaseField
    float por_recib;

    @DatabaseField
    float por_surt;

    @DatabaseField
    float costo_std;

    @DatabaseField
    String linea;

    /**
     * DataType.BYTE_ARRAY makes ORMLite store the raw bytes as a blob.
     */
    @DatabaseField(dataType=DataType.BYTE_ARRAY)
    byte[] img;

    @DatabaseField
    String usuario;

    @DatabaseField
    Date usufecha;

    @DatabaseField
    String usuhora;

    /**
     * The key column is named _id while the field is id; sale line rows store this value in
     * product_id.
     */
    @DatabaseField(generatedId = true, columnName = "_id")
    private int id;

    boolean presentation;

    boolean hasPresentation;

    /**
     * ORMLite builds rows from query results through this no-argument constructor.
     */
    Product() {}

    /**
     * Only these four fields are set; every other column keeps its Java default, null for text and
     * 0 for numbers.
     */
    public Product(int id, String name, String barcode, double unitPrice) {
        this.id = id;
        this.descrip = name;
        this.articulo = barcode;
        // The double goes through its decimal text into the nearest float: 19.99 becomes 19.99f,
        // and a value beyond float range, such as 1e39, becomes Infinity.
        this.precio1 = Float.parseFloat(String.valueOf(unitPrice));
    }

    public Product(String name, String barcode, double unitPrice) {
        this(UNDEFINED_ID, name, barcode, unitPrice);
    }

    /**
     * Returns the same value as getDescrip; a product built with a null name returns null here.
     */
    public String getName(){
        return descrip;
    }

    public void setName(String newName){
        descrip=newName;
    }


    /**
     * Changes only articulo, so getArticulo returns the new value too.
     */
    public void setBarcode(String newBarcode){
        articulo=newBarcode;
    }

    public void setUnitPrice(double newUnitPrice){
        // Same narrowing to float as the constructor.
        precio1 = Float.parseFloat(String.valueOf(newUnitPrice));
    }

    /**
     * The _id column value; Sale.getLineItemByProd and the stock calls match products by it.
     */
    public int getId(){
        return id;
    }

    public  String getBarcode(){

        return articulo;

    }

    public String getDescrip(){
        return descrip;
    }

    public String getArticulo(){
        return articulo;
    }

    public void setPresentation(boolean presentation){
        this.presentation = presentation;
    }

    public void setHasPresentation(boolean hasPresentation){
        this.hasPresentation = hasPresentation;
    }

    public double getUnitPrice(){
        // Widening exposes the float rounding: a price set as 19.99 reads back as
        // 19.989999771118164.
        return precio1;
    }

    /**
     * Keys are id, descrip, barcode and unitPrice. Name and barcode may be null values; unitPrice
     * uses float text, so 19.99 stays "19.99", and a product made without an id shows "-1".
     */
    public Map<String, String> toMap() {
        // A new HashMap on each call, so iteration order is not guaranteed to follow the order of
        // the puts.
        Map<String, String> result = new HashMap<String, String>();
        result.put("id", "" + this.id);
        result.put("descrip", this.descrip);
        result.put("barcode", this.articulo);
        // The concatenation uses Float.toString, the shortest text that reads back as the same
        // float, so the display avoids the widening digits that getUnitPrice shows.
        result.put("unitPrice", "" + this.precio1);
        return result;
    }
}
