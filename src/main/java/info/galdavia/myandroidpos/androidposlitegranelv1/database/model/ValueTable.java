/*
 * Maps value_table rows, each linking one Value row to an integer table id, with synchronization
 * and audit columns like those of the other models. Loading a row also loads its referenced Value,
 * because the foreign field is auto-refreshed. The constructors build either a complete link or
 * one whose Value is attached later through setIdValue.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.database.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "value_table")
public class ValueTable {

  public static final String ID_VALUE_TABLE = "id_value_table";
  public static final String ID_VALUE = "id_value";
  public static final String ID_TABLE = "id_table";
  public static String ID_SYNCHRONIZATION = "id_synchronization";
  public static String DATE_SYNCHRONIZATION = "date_synchronization";
  public static final String ID_USER_CREATION = "id_user_creation";
  public static final String DATE_CREATION = "date_creation";
  public static final String ID_USER_MODIFIED = "id_user_modified";
  public static final String DATE_MODIFIED = "date_modified";
  public static final String STATUS_SYNC = "status_sync";
  public static final String PENDING_INSERTION = "pendingInsertion";
  public static final String ID_REMOTE = "idRemote";
  public static String VALUE = "value";

  @DatabaseField(generatedId = true)
  int id_value_table;

  /**
   * The column stores only the Value's id_value key. foreignAutoRefresh makes ORMLite query the
   * Value row whenever a ValueTable is read, so getIdValue returns a populated object at the cost
   * of one extra lookup per row.
   */
  @DatabaseField(columnName = "id_value", foreign = true, foreignAutoRefresh = true)
  public Value id_value;

  @DatabaseField
  public int id_table;

  @DatabaseField
  String value;

  @DatabaseField(defaultValue = "2")
  int id_synchronization;

  @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
  Date date_synchronization;

  @DatabaseField
  public int id_user_creation;

  /**
   * These two dates have no DataType.DATE_STRING, so they use ORMLite's default Date storage
   * instead of the yyyy-MM-dd HH:mm:ss text used by date_synchronization here and by the audit
   * dates in Value and User.
   */
  @DatabaseField
  public Date date_creation;

  @DatabaseField
  public int id_user_modified;

  @DatabaseField
  public Date date_modified;

  /**
   * status_sync, idRemote, pendingInsertion, value and date_synchronization have no accessors in
   * this class, so only ORMLite or code in this package reads or writes them.
   */
  @DatabaseField(canBeNull = false, defaultValue = "0")
  int status_sync;

  @DatabaseField
  int idRemote;

  @DatabaseField(canBeNull = false, defaultValue = "0")
  int pendingInsertion;

  //------------------------ generar get y set -----------------------------

  public ValueTable(){}

  public ValueTable(Value id_value, int id_table){
    this.id_value = id_value;
    this.id_table = id_table;
  }

  /**
   * Leaves id_value null, so saving before calling setIdValue writes a null foreign key.
   */
  public ValueTable(int id_table){
    this.id_table = id_table;
  }

  public void setIdValueTable(int idValueTable) {
    this.id_value_table = idValueTable;
  }

  public int getIdValueTable() {
    return id_value_table;
  }

  public void setIdValue(Value idValue) {
    this.id_value = idValue;
  }

  public Value getIdValue() {
    return id_value;
  }

  public void setIdTable(int idTable) {
    this.id_table = idTable;
  }

  public int getIdTable() {
    return id_table;
  }

  public void setIdSynchronization(int id_sync) {
    this.id_synchronization = id_sync;
  }

  public int getIdSynchronization() {
    return id_synchronization;
  }

  public void setIdUserCreation(int id_user_created) {
    this.id_user_creation = id_user_created;
  }

  public int getIdUserCreation() {
    return id_user_creation;
  }

  public void setDateCreation(Date date_created) {
    this.date_creation = date_created;
  }

  public Date getDateCreation() {
    return date_creation;
  }

  public void setIdUserModified(int id_user_modified) {
    this.id_user_modified = id_user_modified;
  }

  public int getIdUserModified() {
    return id_user_modified;
  }

  public void setDateModified(Date date_modified) {
    this.date_modified = date_modified;
  }

  public Date getDateModified() {
    return date_modified;
  }
}
