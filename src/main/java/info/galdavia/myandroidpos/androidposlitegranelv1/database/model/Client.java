/*
 * ORMLite maps this class to the clients table, one column per field. Register reads two of those
 * columns: it finds a client's name by the client column when it opens a sale, and it copies
 * getClient and getName into the open sale when the client changes. The seven-argument constructor
 * sets only the contact fields, value and price; the address, sync and date fields keep Java
 * defaults (null or 0) until their setters run.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.database.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Table clients. Each column takes its field name; the seed row sets only client, name, price and
 * status_sync, so every other NOT NULL column has a default.
 */
@DatabaseTable(tableName = "clients")
public class Client {

    /**
     * ORMLite generates this value when the row is created; a client built in code holds 0 until
     * then.
     */
    @DatabaseField(generatedId = true)
    private int _id;

    /**
     * The key that sale rows store; Register looks it up with WHERE client = ? to find the
     * client's name.
     */
    @DatabaseField
    String client;

    @DatabaseField
    String name;

    @DatabaseField
    String user;

    @DatabaseField
    String email;

    @DatabaseField
    String phone;

    /**
     * Stored as a float although the constructor takes an int: ints up to 16,777,216 convert
     * exactly, while 16,777,217 becomes 16,777,216.0. There is a getter but no setter.
     */
    @DatabaseField
    float price;

    @DatabaseField
    String value;

    @DatabaseField
    String country;

    @DatabaseField
    String street;

    @DatabaseField
    String number;

    @DatabaseField
    String suburb;

    @DatabaseField
    String town;

    @DatabaseField
    String city;

    @DatabaseField
    String state;

    @DatabaseField
    String zone;

    /**
     * A client built without setStatusSync writes the Java default 0, which matches the column
     * default.
     */
    @DatabaseField(defaultValue = "0", canBeNull = false)
    int status_sync;

    /**
     * Holds the postal code.
     */
    @DatabaseField(defaultValue = "0")
    int id_synchronization;

    /**
     * Written as text in the same yyyy-MM-dd HH:mm:ss pattern that DateTimeStrategy.getCurrentTime
     * produces, so both kinds of value compare the same way as strings.
     */
    @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
    Date date_creation;

    /**
     * NOT NULL with default 0; only setPendingInsertion changes it in this class.
     */
    @DatabaseField(canBeNull = false, defaultValue = "0")
    int pendingInsertion;

    public Client() {
        // ORMLite needs a no-arg constructor
    }

    /**
     * The value argument goes to the value field, not to price; price takes the int and widens it
     * to float.
     */
    public Client(String client, String name, String user, String email, String phone, String value, int price) {
        this.client = client;
        this.name = name;
        this.user = user;
        this.email = email;
        this.phone = phone;
        this.value = value;
        this.price = price;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public float getPrice() {
        return price;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSuburb() {
        return suburb;
    }

    public void setSuburb(String suburb) {
        this.suburb = suburb;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZone() {
        return zone;
    }

    public int getIdSynchronization() {
        return id_synchronization;
    }

    public void setIdSynchronization(int id_synchronization) {
        this.id_synchronization = id_synchronization;
    }

    public void setStatusSync(int status_sync) {
        this.status_sync = status_sync;
    }

    public void setDateCreation(Date date_creation) {
        this.date_creation = date_creation;
    }

    public void setPendingInsertion(int pendingInsertion) {
        this.pendingInsertion = pendingInsertion;
    }
}
