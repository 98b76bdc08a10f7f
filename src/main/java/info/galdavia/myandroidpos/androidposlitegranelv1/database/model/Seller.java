/*
 * Maps one row of the vendedor table: a seller code and name plus the same kind of bookkeeping
 * columns Currency has for sync status, creator and modifier ids, text timestamps, a remote id and
 * a pending-insertion value. ORMLite builds it with the no-arg constructor and fills the annotated
 * fields by reflection. Many fields have two accessor pairs, one with underscores and one in camel
 * case, that read and write the same field, so code may use either without the values diverging.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.database.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "vendedor")


public class Seller {


    // Field names
    public static final String _ID = "_id";
    public static final String SELLER = "seller";
    public static final String NAME = "name";


    @DatabaseField(generatedId = true)
    private int _id;

    @DatabaseField
    String seller;

    @DatabaseField
    String name;

    @DatabaseField
    String user;

    /**
     * Non-null with a table default of 0, whereas id_synchronization below defaults to 2 and may
     * still be null.
     */
    @DatabaseField(defaultValue = "0", canBeNull = false)
    int status_sync;

    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    byte[] img;

    @DatabaseField
    String status;

    @DatabaseField
    String value;

    @DatabaseField(defaultValue = "2")
    int id_synchronization;

    @DatabaseField(defaultValue = "0")
    int id_user_creation;
    /**
     * Dates are stored as text in the given pattern, to the second, so milliseconds are dropped on
     * the round trip; unlike Currency, this table has no synchronization-date column.
     */
    @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
    Date date_creation;
    @DatabaseField
    int id_user_modified;
    @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
    Date date_modified;

    @DatabaseField
    int idRemote;
    /**
     * Non-null with a table default of 0, while the matching column in Currency defaults to 1.
     */
    @DatabaseField(canBeNull = false, defaultValue = "0")
    int pendingInsertion;



    public Seller() {
        // ORMLite needs a no-arg constructor
    }

    /**
     * @return the _ID
     */
    public int get_id() {
        return _id;
    }

    /**
     * @param _id the _ID to set
     */
    public void set_id(int _id) {
        this._id = _id;
    }

    /**
     * @return the seller
     */
    public String getSeller() {
        return seller;
    }

    /**
     * @param seller the seller to set
     */
    public void setSeller(String seller) {
        this.seller = seller;
    }


    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }


    /**
     * The underscore accessors from here to getStatus_sync and the camel-case ones further down
     * touch the same fields, so a value set through one form is read back through the other.
     */
    public int getId_synchronization() {
        return id_synchronization;
    }

    public void setId_synchronization(int id_synchronization) {
        this.id_synchronization = id_synchronization;
    }

    public int getId_user_creation() {
        return id_user_creation;
    }

    public void setId_user_creation(int id_user_creation) {
        this.id_user_creation = id_user_creation;
    }

    public Date getDate_creation() {
        return date_creation;
    }

    public void setDate_creation(Date date_creation) {
        this.date_creation = date_creation;
    }

    public int getId_user_modified() {
        return id_user_modified;
    }

    public void setId_user_modified(int id_user_modified) {
        this.id_user_modified = id_user_modified;
    }

    public Date getDate_modified() {
        return date_modified;
    }

    public void setDate_modified(Date date_modified) {
        this.date_modified = date_modified;
    }

    public int getStatus_sync() {
        return status_sync;
    }

    public void setStatus_sync(int status_sync) {
        this.status_sync = status_sync;
    }

    /**
     * Returns the array held by this object, not a copy.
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

    /**
     * Only the camel-case form exists for idRemote and pendingInsertion.
     */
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
