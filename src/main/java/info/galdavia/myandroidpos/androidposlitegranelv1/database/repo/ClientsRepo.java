/*
 * Wraps the clients DAO from the shared DatabaseManager helper behind the Crud contract, and adds
 * an ordered listing, a lookup by client name and a delete by id. The constructor has to call
 * DatabaseManager.init before getInstance so that a helper exists, and every method then goes
 * through helper.getClientsDao(). Each SQLException is caught and printed, so callers get -1 for
 * write counts or null for reads and never see the exception.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.database.repo;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import info.galdavia.myandroidpos.androidposlitegranelv1.database.db.DatabaseHelper;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.db.DatabaseManager;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.Client;

import java.sql.SQLException;
import java.util.List;

public class ClientsRepo implements Crud {


    /**
     * Helper taken from the DatabaseManager singleton once, at construction. Every query in this
     * class reads the clients DAO from it.
     */
    private DatabaseHelper helper;

    public ClientsRepo(Context context) {
        // Initialises the manager with the context first, so that getInstance on the next line has
        // a helper to hand back.
        DatabaseManager.init(context);

        helper = DatabaseManager.getInstance().getHelper();
    }

    @Override
    public int create(Object _item) {

        // A non-Client argument fails this cast with ClassCastException, which the SQLException
        // handler below does not catch.
        Client item = (Client) _item;
        try{
            return helper.getClientsDao().create(item);

        } catch (SQLException e) {

            e.printStackTrace();
        }

        // Reached only after a SQLException, so -1 tells a failure apart from a row count of 0 or
        // more.
        return -1;
    }

    @Override
    public int update(Object _item) {
        Client item = (Client) _item;
        try{

            return helper.getClientsDao().update(item);

        } catch (SQLException e) {

            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int delete(Object _item) {
        Client item = (Client) _item;
        try{

            return helper.getClientsDao().delete(item);



        } catch (SQLException e) {

            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public Object findById(int _item) {
        // Stays null when queryForId throws, so a null result covers both "no row with this id"
        // and "database error".
        Client item = null;
        try {
            item  = helper.getClientsDao().queryForId(_item);


        } catch (SQLException e) {
            e.printStackTrace();
        }
        return item;
    }

    @Override
    public List<?> findAll() {
        List<Client> item = null;
        try {
            item  = helper.getClientsDao().queryForAll();


        } catch (SQLException e) {
            e.printStackTrace();
        }
        return item;
    }

   /**
    * Sorts all clients on the column named in fields, ascending when ordered is true and
    * descending when it is false. Returns null if the query throws.
    */
   public List<Client> findAllOrder(String fields, boolean ordered) {
        List<Client> item = null;
        try {
            item  = helper.getClientsDao().queryBuilder().orderBy(fields, ordered).query();


        } catch (SQLException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Matches rows whose client column equals vendName and returns the first of them, or null when
     * nothing matches or the query fails.
     */
    public Client findByClient(String vendName, boolean unique) {

        Client client = null;
        try {
            //This is how, a builder is created.

            Dao<Client, Integer> dao = helper.getClientsDao();

            QueryBuilder<Client, Integer> queryBuilder = dao.queryBuilder();

            Where<Client, Integer> where = queryBuilder.where();

            where.eq("client", vendName); //chain columns using and() or or()

            //dao.query() method accepts a PreparedQuery. Using the statement.prepare()
            //we can get access to PreparedQuery object.
            List<Client> clientList = dao.query(queryBuilder.prepare());

            // The query can return several rows with the same name. Only the first one in the list
            // is kept.
            if(clientList.size() > 0){
                client = clientList.get(0);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return client;
    }

    /**
     * Deletes by primary key and returns the DAO's count. The value stays at -1 when the delete
     * throws.
     */
    public int deleteById(int _item) {
        int deleted = -1;
        try {
            deleted  = helper.getClientsDao().deleteById(_item);


        } catch (SQLException e) {
            e.printStackTrace();
        }
        return deleted;
    }





}
