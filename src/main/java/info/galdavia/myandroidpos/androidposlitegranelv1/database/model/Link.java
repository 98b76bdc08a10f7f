/*
 * Maps one row of the prods table: an item record with text, float and int columns, ten price
 * columns precio1 to precio10, an image path, a URL and raw image bytes. It declares no
 * constructor and no accessors, so ORMLite builds it with the implicit no-arg constructor and sets
 * the package-private fields by reflection, and other code in this package can only reach the
 * fields directly. The column-name constants match the field names that ORMLite uses as column
 * names, so they can be used in queries.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.database.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "prods")
public class Link {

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
    /**
     * Unlike its neighbours this constant is not written in capitals, but its value still matches
     * the field curso.
     */
    public static final String Curso = "curso";
    public static final String MINIMO = "minimo";
    public static final String MAXIMO = "maximo";
    public static final String PARAVENTA = "paraventa";
    public static final String POR_RECIB = "por_recib";
    public static final String POR_SURT = "por_surt";
    public static final String COSTO_STD = "costo_std";
    public static final String LINEA = "linea";

    /**
     * No constant names this column or the img column; ORMLite assigns the id when a row is
     * inserted.
     */
    @DatabaseField(generatedId = true)
    private int _id;

    @DatabaseField
    String usuario;

    @DatabaseField
    Date usufecha;

    @DatabaseField
    String usuhora;

    @DatabaseField
    String articulo;

    @DatabaseField
    String descrip;

    @DatabaseField
    String marca;

    @DatabaseField
    String unidad;

    @DatabaseField
    float costo_u;

    /**
     * The ten price columns are independent floats, and nothing here enforces any order or range
     * between them.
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
     * Stored as raw bytes through BYTE_ARRAY, separately from the imagen text column and the url
     * column.
     */
    @DatabaseField(dataType=DataType.BYTE_ARRAY)
    byte[] img;

}
