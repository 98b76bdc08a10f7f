/*
 * Repository for Seller rows over the shared DatabaseHelper: the Crud operations, a name-sorted
 * listing, a lookup by seller name and a delete by id. The constructor calls DatabaseManager.init
 * before taking the helper, and every method goes through getSellerDao. A SQLException is printed,
 * and the caller receives -1 for writes or null for reads.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.database.repo;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import info.galdavia.myandroidpos.androidposlitegranelv1.database.db.DatabaseHelper;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.db.DatabaseManager;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.Seller;

import java.sql.SQLException;
import java.util.List;

public class SellerRepo implements Crud {
    /**
     * Helper obtained from DatabaseManager at construction and used for every seller query.
     */
    private DatabaseHelper helper;

    public SellerRepo(Context context) {
        // Initialises the manager first, so that getInstance().getHelper() on the next line has
        // something to return.
        DatabaseManager.init(context);

        helper = DatabaseManager.getInstance().getHelper();
    }

    @Override
    public int create(Object _item) {

        // A non-Seller argument throws ClassCastException here, outside the SQLException handling.
        Seller item = (Seller) _item;
        try{
            return helper.getSellerDao().create(item);

        } catch (SQLException e) {

            e.printStackTrace();
        }

        // Returned only after a caught SQLException, so -1 stands apart from a valid row count.
        return -1;
    }

    @Override
    public int update(Object _item) {
        Seller item = (Seller) _item;
        try{

            return helper.getSellerDao().update(item);

        } catch (SQLException e) {

            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int delete(Object _item) {
        Seller item = (Seller) _item;
        try{

            return helper.getSellerDao().delete(item);

        } catch (SQLException e) {

            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public Object findById(int _item) {
        Seller item = null;
        try {
            item  = helper.getSellerDao().queryForId(_item);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Null covers both a missing id and a failed query.
        return item;
    }

    @Override
    public List<?> findAll() {
        List<Seller> item = null;
        try {
            item  = helper.getSellerDao().queryForAll();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Lists every seller sorted ascending on the name column, or returns null if the query throws.
     */
    public List<Seller> findAllOrder() {
        List<Seller> item = null;
        try {
            item  = helper.getSellerDao().queryBuilder().orderBy("name", true).query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Returns the first seller whose seller column equals vendName, or null when no row matches or
     * the query fails.
     */
    public Seller findByVend(String vendName, boolean unique) {

        Seller seller = null;
        try {
            //This is how, a builder is created.

            Dao<Seller, Integer> dao = helper.getSellerDao();

            QueryBuilder<Seller, Integer> queryBuilder = dao.queryBuilder();

            Where<Seller, Integer> where = queryBuilder.where();

            where.eq("seller", vendName); //chain columns using and() or or()

            //dao.query() method accepts a PreparedQuery. Using the statement.prepare()
            //we can get access to PreparedQuery object.
            List<Seller> vendedor = dao.query(queryBuilder.prepare());

            // Several sellers may share the name. Only the first row in the list is returned.
            if(vendedor.size() > 0){
                seller = vendedor.get(0);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return seller;
    }


    /**
     * Deletes by primary key and returns the DAO's count, keeping -1 if the delete throws.
     */
    public int deleteById(int _item) {
        int deleted = -1;
        try {
            deleted  = helper.getSellerDao().deleteById(_item);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return deleted;
    }
}
