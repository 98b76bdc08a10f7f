/*
 * Maps one row of the monedas table to a Java object that ORMLite reads and writes by reflection
 * through its annotated fields. Besides the currency data it carries bookkeeping columns for sync
 * status, creator and modifier ids, text timestamps, a remote id and a pending-insertion value,
 * several with table defaults. The public String constants hold column names for building queries,
 * but each column takes its name from its field, so a constant names a real column only when its
 * text equals a field name. Accessors are plain reads and writes with no checks.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.database.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "monedas")
public class  Currency {


    // Column names
    public static final String _ID = "_id";
    /**
     * These four constants differ from the field names that ORMLite uses as column names: the
     * values they label are stored in the columns user, name, userdate and userhour.
     */
    public static final String USUARIO = "usuario";
    public static final String CURRENCY = "currency";
    public static final String NOMBRE = "nombre";
    public static final String DESCRIP= "descrip";
    public static final String TC = "tc";
    public static final String BASE = "base";
    public static final String USUFECHA = "usufecha";
    public static final String USUHORA = "usuhora";
    public static final String IMAGEN = "imagen";
    public static final String IMG = "img";
    public static final String STATUS_SYNC="status_sync";
    public static String ID_SYNCHRONIZATION="id_synchronization";
    public static String DATE_SYNCHRONIZATION="date_synchronization";
    public static String ID_USER_CREATION="id_user_creation";
    public static String DATE_CREATION="date_creation";
    public static String ID_USER_MODIFIED="id_user_modified";
    public static String DATE_MODIFIED="date_modified";
    public static String VALUE="value";
    public static final String ID_REMOTE="idRemote";
    public static final String PENDING_INSERTION="pendingInsertion";



    /**
     * ORMLite fills this from the database when a new row is inserted, so it is 0 on an object
     * that has not been saved yet.
     */
    @DatabaseField(generatedId = true)
    private int _id;

    @DatabaseField
    String user;

    @DatabaseField
    String currency;

    @DatabaseField
    String name;

    @DatabaseField
    String descrip;

    @DatabaseField
    float tc;

    @DatabaseField
    int base;

    @DatabaseField
    Date userdate;

    @DatabaseField
    String userhour;

    @DatabaseField
    String imagen;

    /**
     * A byte[] field needs the explicit BYTE_ARRAY type so the raw bytes are stored as they are in
     * a single column.
     */
    @DatabaseField(dataType=DataType.BYTE_ARRAY)
    byte[] img;

    @DatabaseField
    String status;

    /**
     * The column is declared non-null with a table default of 0, whereas id_synchronization below
     * has a default but may still be null.
     */
    @DatabaseField(defaultValue = "0", canBeNull = false)
    int status_sync;

    @DatabaseField
    String value;

    @DatabaseField(defaultValue = "2")
    int id_synchronization;

    /**
     * DATE_STRING with this pattern stores the date as text with a four-digit year, two-digit
     * month and day and a 24-hour time to the second, so a date set here comes back with its
     * milliseconds dropped.
     */
    @DatabaseField(dataType=DataType.DATE_STRING, format="yyyy-MM-dd HH:mm:ss")
    Date date_synchronization;
    @DatabaseField(defaultValue = "0")
    int id_user_creation;
    @DatabaseField(dataType=DataType.DATE_STRING, format="yyyy-MM-dd HH:mm:ss")
    Date date_creation;
    @DatabaseField
    int id_user_modified;
    @DatabaseField(dataType=DataType.DATE_STRING, format="yyyy-MM-dd HH:mm:ss")
    Date date_modified;

    @DatabaseField
    int idRemote;
    /**
     * Non-null with a table default of 1, while the matching column in Seller defaults to 0.
     */
    @DatabaseField(canBeNull = false, defaultValue = "1")
    int pendingInsertion;



    public Currency() {
        // ORMLite needs a no-arg constructor
    }


    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getUsuario() {
        return user;
    }

    public void setUsuario(String user) {
        this.user = user;
    }

    /**
     * The Moneda accessors read and write the field currency, and the Usuario, Nombre, Usufecha
     * and Usuhora accessors below likewise use user, name, userdate and userhour.
     */
    public String getMoneda() {
        return currency;
    }

    public void setMoneda(String currency) {
        this.currency = currency;
    }

    public String getNombre() {
        return name;
    }

    public void setNombre(String name) {
        this.name = name;
    }

    public String getDescrip() {
        return descrip;
    }

    public void setDescrip(String descrip) {
        this.descrip = descrip;
    }

    public float getTc() {
        return tc;
    }

    public void setTc(float tc) {
        this.tc = tc;
    }

    public int getBase() {
        return base;
    }

    public void setBase(int base) {
        this.base = base;
    }

    public Date getUsufecha() {
        return userdate;
    }

    public void setUsufecha(Date userdate) {
        this.userdate = userdate;
    }

    public String getUsuhora() {
        return userhour;
    }

    public void setUsuhora(String userhour) {
        this.userhour = userhour;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    /**
     * Returns the array held by this object, not a copy, so edits made through it change this
     * object's image bytes.
     */
    public byte[] getImg() {
        return img;
    }

    public void setImg(byte[] img) {
        this.img = img;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getIdSynchronization() {
        return id_synchronization;
    }

    public void setIdSynchronization(int id_synchronization) {
        this.id_synchronization = id_synchronization;
    }

    public Date getDateSynchronization() {
        return date_synchronization;
    }

    public void setDateSynchronization(Date date_synchronization) {
        this.date_synchronization = date_synchronization;
    }

    public int getIdUserCreation() {
        return id_user_creation;
    }

    public void setIdUserCreation(int id_user_creation) {
        this.id_user_creation = id_user_creation;
    }

    public Date getDateCreation() {
        return date_creation;
    }

    public void setDateCreation(Date date_creation) {
        this.date_creation = date_creation;
    }

    public int getIdUserModified() {
        return id_user_modified;
    }

    public void setIdUserModified(int id_user_modified) {
        this.id_user_modified = id_user_modified;
    }

    public Date getDateModified() {
        return date_modified;
    }

    public void setDateModified(Date date_modified) {
        this.date_modified = date_modified;
    }

    public int getStatusSync() {
        return status_sync;
    }

    public void setStatusSync(int status_sync) {
        this.status_sync = status_sync;
    }


    public int getIdRemote() {
        return idRemote;
    }

    public void setIdRemote(int idRemote) {
        this.idRemote = idRemote;
    }

    public int getPendingInsertion() {
        return pendingInsertion;
    }

    public void setPendingInsertion(int pendingInsertion) {
        this.pendingInsertion = pendingInsertion;
    }
}
