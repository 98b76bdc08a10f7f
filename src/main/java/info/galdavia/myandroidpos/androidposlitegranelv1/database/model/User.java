/*
 * Describes one row of the usuarios table for ORMLite and lets the same record travel between
 * Android components as a Parcel. The string constants give column names for building queries, and
 * each matches the field name ORMLite uses by default. The generated key is assigned by ORMLite,
 * while the synchronization and audit fields carry column defaults and store dates as formatted
 * text. writeToParcel and the Parcel constructor must handle the same fields in the same order,
 * because a Parcel is read back purely by position.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.database.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

//Clase que contienen las propiedades de el usuario

@DatabaseTable(tableName = "usuarios")
public class User implements Parcelable{

  //añadir constantes para los campos de la tabla
  public static final String USUARIO = "usuario";
  public static final String CLAVE = "clave";
  public static final String NOMBRE = "nombre";
  public static final String AREA = "area";
  public static final String DERECHOS = "derechos";
  public static final String FOTO = "foto";
  public static final String SUPERVISOR = "supervisor";
  public static final String ACTIVOS = "activos";
  public static final String SACAR = "sacar";
  public static final String OPERA = "opera";
  public static final String FACTURAR = "facturar";
  public static final String COBRAR = "cobrar";
  public static final String FACTURAS = "facturas";
  public static final String DEVOLUC = "devoluc";
  public static final String PAGOS = "pagos";
  public static final String COTIZA = "cotiza";
  public static final String COBRANZA = "cobranza";
  public static final String CAMFECHA = "camfecha";
  public static final String NUMPOLIZA = "numpoliza";
  public static final String PERIODOS = "periodos";
  public static final String MODIFICAPRECIO = "modificaprecio";
  public static final String EXISTENCIA = "existencia";
  public static final String EXISTSALIDAS = "existsalidas";
  public static final String GERENCIALES = "gerenciales";
  public static final String VENDEDOR = "vendedor";
  public static final String SURTIRPEDIDOS = "surtirpedidos";
  public static final String COBRADOR = "cobrador";
  public static final String IDTELLER = "idteller";
  public static final String IMG = "img";
  public static final String STATUS_SYNC = "status_sync";
  /**
   * Unlike the constants above, these column names are not final, so they can be reassigned at
   * runtime and cannot be used where a compile-time constant is required, such as an annotation
   * value or a switch case.
   */
  public static String ID_SYNCHRONIZATION = "id_synchronization";
  public static String DATE_SYNCHRONIZATION = "date_synchronization";
  public static String ID_USER_CREATION = "id_user_creation";
  public static String DATE_CREATION = "date_creation";
  public static String ID_USER_MODIFIED = "id_user_modified";
  public static String DATE_MODIFIED = "date_modified";
  public static final String _ID = "_id";
  public static final String ID_REMOTE = "idRemote";
  public static final String PENDING_INSERTION = "pendingInsertion";
  public static String VALUE = "value";


  /**
   * ORMLite fills this in when the row is inserted; a User built in code keeps 0 here until then.
   * This key is also the first value written to the Parcel.
   */
  @DatabaseField(generatedId = true)
  private int _id;

  @DatabaseField
  String usuario;

  @DatabaseField
  String clave;

  @DatabaseField
  String nombre;

  @DatabaseField
  String area;

  @DatabaseField
  String derechos;

  @DatabaseField
  String foto;

  @DatabaseField
  int supervisor;

  @DatabaseField
  int activos;

  @DatabaseField
  int sacar;

  @DatabaseField
  String opera;

  @DatabaseField
  int facturar;

  @DatabaseField
  int cobrar;

  @DatabaseField
  int facturas;

  @DatabaseField
  int devoluc;

  @DatabaseField
  int pagos;

  @DatabaseField
  int cotiza;

  @DatabaseField
  int cobranza;

  @DatabaseField
  int camfecha;

  @DatabaseField
  int numpoliza;

  @DatabaseField
  int periodos;

  @DatabaseField
  String modificaprecio;

  @DatabaseField
  int existencia;

  @DatabaseField
  int existsalidas;

  @DatabaseField
  int gerenciales;

  @DatabaseField
  String vendedor;

  @DatabaseField
  int surtirpedidos;

  @DatabaseField
  String cobrador;

  @DatabaseField
  int idteller;

  /**
   * Stored as a raw blob. getImg and setImg hand over the array reference itself, so a caller that
   * edits the array changes this user's image.
   */
  @DatabaseField(dataType = DataType.BYTE_ARRAY)
  byte[] img;

  /**
   * Created NOT NULL with a column default of 0.
   */
  @DatabaseField(canBeNull = false, defaultValue = "0")
  int status_sync;

  /**
   * No column-name constant exists for this field, so queries on it must spell out "status"
   * directly.
   */
  @DatabaseField
  String status;

  @DatabaseField
  String value;

  /**
   * Created with a column default of 2, unlike id_user_modified, which has no default.
   */
  @DatabaseField(defaultValue = "2")
  int id_synchronization;

  /**
   * Kept as text in the pattern yyyy-MM-dd HH:mm:ss, so milliseconds are dropped on a save and
   * reload: 10:15:30.750 comes back as 10:15:30. date_creation and date_modified use the same
   * pattern.
   */
  @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
  Date date_synchronization;

  @DatabaseField(defaultValue = "0")
  int id_user_creation;

  @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
  Date date_creation;

  @DatabaseField
  int id_user_modified;

  @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
  Date date_modified;

  @DatabaseField
  int idRemote;

  /**
   * Created NOT NULL with a default of 1, whereas Value and ValueTable declare 0 for the same
   * column, so a new user row starts with the other value.
   */
  @DatabaseField(canBeNull = false, defaultValue = "1")
  int pendingInsertion;

  //------------------------ generar get y set -----------------------------


  public int get_id() {
    return _id;
  }

  public void set_id(int _id) {
    this._id = _id;
  }

  public String getUsuario() {
    return usuario;
  }

  public void setUsuario(String usuario) {
    this.usuario = usuario;
  }

  public String getClave() {
    return clave;
  }

  public void setClave(String clave) {
    this.clave = clave;
  }

  public String getNombre() {
    return nombre;
  }

  public void setNombre(String nombre) {
    this.nombre = nombre;
  }

  public String getArea() {
    return area;
  }

  public void setArea(String area) {
    this.area = area;
  }

  public String getDerechos() {
    return derechos;
  }

  public void setDerechos(String derechos) {
    this.derechos = derechos;
  }

  public String getFoto() {
    return foto;
  }

  public void setFoto(String foto) {
    this.foto = foto;
  }

  public int getSupervisor() {
    return supervisor;
  }

  public void setSupervisor(int supervisor) {
    this.supervisor = supervisor;
  }

  public int getActivos() {
    return activos;
  }

  public void setActivos(int activos) {
    this.activos = activos;
  }

  public int getSacar() {
    return sacar;
  }

  public void setSacar(int sacar) {
    this.sacar = sacar;
  }

  public String getOpera() {
    return opera;
  }

  public void setOpera(String opera) {
    this.opera = opera;
  }

  public int getFacturar() {
    return facturar;
  }

  public void setFacturar(int facturar) {
    this.facturar = facturar;
  }

  public int getCobrar() {
    return cobrar;
  }

  public void setCobrar(int cobrar) {
    this.cobrar = cobrar;
  }

  public int getFacturas() {
    return facturas;
  }

  public void setFacturas(int facturas) {
    this.facturas = facturas;
  }

  public int getDevoluc() {
    return devoluc;
  }

  public void setDevoluc(int devoluc) {
    this.devoluc = devoluc;
  }

  public int getPagos() {
    return pagos;
  }

  public void setPagos(int pagos) {
    this.pagos = pagos;
  }

  public int getCotiza() {
    return cotiza;
  }

  public void setCotiza(int cotiza) {
    this.cotiza = cotiza;
  }

  public int getCobranza() {
    return cobranza;
  }

  public void setCobranza(int cobranza) {
    this.cobranza = cobranza;
  }

  public int getCamfecha() {
    return camfecha;
  }

  public void setCamfecha(int camfecha) {
    this.camfecha = camfecha;
  }

  public int getNumpoliza() {
    return numpoliza;
  }

  public void setNumpoliza(int numpoliza) {
    this.numpoliza = numpoliza;
  }

  public int getPeriodos() {
    return periodos;
  }

  public void setPeriodos(int periodos) {
    this.periodos = periodos;
  }

  public String getModificaprecio() {
    return modificaprecio;
  }

  public void setModificaprecio(String modificaprecio) {
    this.modificaprecio = modificaprecio;
  }

  public int getExistencia() {
    return existencia;
  }

  public void setExistencia(int existencia) {
    this.existencia = existencia;
  }

  public int getExistsalidas() {
    return existsalidas;
  }

  public void setExistsalidas(int existsalidas) {
    this.existsalidas = existsalidas;
  }

  public int getGerenciales() {
    return gerenciales;
  }

  public void setGerenciales(int gerenciales) {
    this.gerenciales = gerenciales;
  }

  public String getVendedor() {
    return vendedor;
  }

  public void setVendedor(String vendedor) {
    this.vendedor = vendedor;
  }

  public int getSurtirpedidos() {
    return surtirpedidos;
  }

  public void setSurtirpedidos(int surtirpedidos) {
    this.surtirpedidos = surtirpedidos;
  }

  public String getCobrador() {
    return cobrador;
  }

  public void setCobrador(String cobrador) {
    this.cobrador = cobrador;
  }

  public int getIdteller() {
    return idteller;
  }

  public void setIdteller(int idteller) {
    this.idteller = idteller;
  }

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

  /**
   * The accessor is camel case while the field and column are id_synchronization; ORMLite maps by
   * field, so renaming the accessor leaves the table unchanged.
   */
  public int getIdSynchronization() {
    return id_synchronization;
  }

  public void setIdSynchronization(int id_synchronization) {
    this.id_synchronization = id_synchronization;
  }

  public Date getDateSynchronization() {
    return date_synchronization;
  }

  /**
   * Stores the caller's Date reference without copying it, so later changes to that Date object
   * also change this user.
   */
  public void setDateSynchronization(Date date_synchronizacion) {
    this.date_synchronization = date_synchronizacion;
  }

  public int getIdUserCreation() {
    return id_user_creation;
  }

  public void setIdUserCreation(int user_creation) {
    this.id_user_creation = user_creation;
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

  /**
   * Returns the NOT NULL status_sync column, which is separate from the free-text status returned
   * by getStatus.
   */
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

  /**
   * Returns 0 because none of the written fields is a file descriptor, the only special content
   * this flag reports.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes every field in declaration order. The Parcel constructor reads them back in exactly
   * this order and with matching types, so adding, removing or reordering a field here needs the
   * same change there, or later fields are read from the wrong positions.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(_id);
    dest.writeString(usuario);
    dest.writeString(clave);
    dest.writeString(nombre);
    dest.writeString(area);
    dest.writeString(derechos);
    dest.writeString(foto);
    dest.writeInt(supervisor);
    dest.writeInt(activos);
    dest.writeInt(sacar);
    dest.writeString(opera);
    dest.writeInt(facturar);
    dest.writeInt(cobrar);
    dest.writeInt(facturas);
    dest.writeInt(devoluc);
    dest.writeInt(pagos);
    dest.writeInt(cotiza);
    dest.writeInt(cobranza);
    dest.writeInt(camfecha);
    dest.writeInt(numpoliza);
    dest.writeInt(periodos);
    dest.writeString(modificaprecio);
    dest.writeInt(existencia);
    dest.writeInt(existsalidas);
    dest.writeInt(gerenciales);
    dest.writeString(vendedor);
    dest.writeInt(surtirpedidos);
    dest.writeString(cobrador);
    dest.writeInt(idteller);
    // writeByteArray records a length of -1 for a null array, and createByteArray turns that back
    // into null, so users without an image survive the round trip.
    dest.writeByteArray(img);
    dest.writeInt(status_sync);
    dest.writeString(status);
    dest.writeString(value);
    dest.writeInt(id_synchronization);
    // Dates go through Java serialization, and a null date is written and read back as null.
    dest.writeSerializable(date_synchronization);
    dest.writeInt(id_user_creation);
    dest.writeSerializable(date_creation);
    dest.writeInt(id_user_modified);
    dest.writeSerializable(date_modified);
    dest.writeInt(idRemote);
    dest.writeInt(pendingInsertion);
  }


  /**
   * Android looks up this public static field by the name CREATOR to rebuild User objects and
   * arrays from a Parcel, so renaming it breaks unparcelling.
   */
  public static final Parcelable.Creator<User> CREATOR
          = new Parcelable.Creator<User>() {
    public User createFromParcel(Parcel in) {
      return new User(in);
    }

    // Returns an array of nulls, sized for the framework to fill.
    public User[] newArray(int size) {
      return new User[size];
    }
  };

  /**
   * No-argument constructor that ORMLite calls to create an instance before filling its fields
   * from a query result.
   */
  public User(){}

  /**
   * Reads fields in the exact order writeToParcel wrote them. A mismatch in order or type shifts
   * every later value instead of failing.
   */
  public User(Parcel in){
    _id = in.readInt();
    usuario = in.readString();
    clave = in.readString();
    nombre = in.readString();
    area = in.readString();
    derechos = in.readString();
    foto = in.readString();
    supervisor = in.readInt();
    activos = in.readInt();
    sacar = in.readInt();
    opera = in.readString();
    facturar = in.readInt();
    cobrar = in.readInt();
    facturas = in.readInt();
    devoluc = in.readInt();
    pagos = in.readInt();
    cotiza = in.readInt();
    cobranza = in.readInt();
    camfecha = in.readInt();
    numpoliza = in.readInt();
    periodos = in.readInt();
    modificaprecio = in.readString();
    existencia = in.readInt();
    existsalidas = in.readInt();
    gerenciales = in.readInt();
    vendedor = in.readString();
    surtirpedidos = in.readInt();
    cobrador = in.readString();
    idteller = in.readInt();
    img = in.createByteArray();
    status_sync = in.readInt();
    status = in.readString();
    value = in.readString();
    id_synchronization = in.readInt();
    // readSerializable returns Serializable, so this cast relies on the writer having stored a
    // Date or null in this position.
    date_synchronization = (Date) in.readSerializable();
    id_user_creation = in.readInt();
    date_creation = (Date) in.readSerializable();
    id_user_modified = in.readInt();
    date_modified = (Date) in.readSerializable();
    idRemote = in.readInt();
    pendingInsertion = in.readInt();
  }
}
