/*
 * Repository for Currency rows over the shared DatabaseHelper: the Crud operations, a lookup by
 * currency code, a lookup of the base currency and a reset of the base flag. Base status lives in
 * a base column that the queries match against 1 and the updates set to 0. clearCurrency reads the
 * flagged rows through the Integer-keyed DAO, then writes to them through a separate String-keyed
 * DAO from getCurrencyStringDao. A SQLException is printed and becomes -1 or null.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.database.repo;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import info.galdavia.myandroidpos.androidposlitegranelv1.database.db.DatabaseHelper;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.db.DatabaseManager;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.Currency;

import java.sql.SQLException;
import java.util.List;

public class CurrencyRepo implements Crud {


    /**
     * Helper taken from DatabaseManager at construction. Both the Integer-keyed and the
     * String-keyed currency DAOs are obtained from it.
     */
    private DatabaseHelper helper;

    public CurrencyRepo(Context context) {
        // init must run before getInstance, because the helper is only available after the manager
        // has been initialised with a context.
        DatabaseManager.init(context);

        helper = DatabaseManager.getInstance().getHelper();
    }

    @Override
    public int create(Object _item) {

        // Any non-Currency argument throws ClassCastException here, outside the SQLException
        // handling.
        Currency item = (Currency) _item;
        try{
            return helper.getCurrencyDao().create(item);

        } catch (SQLException e) {

            e.printStackTrace();
        }

        // Returned only after a caught SQLException, so -1 marks failure rather than a row count.
        return -1;
    }

    @Override
    public int update(Object _item) {
        Currency item = (Currency) _item;
        try{

            return helper.getCurrencyDao().update(item);

        } catch (SQLException e) {

            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int delete(Object _item) {
        Currency item = (Currency) _item;
        try{

            return helper.getCurrencyDao().delete(item);



        } catch (SQLException e) {

            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public Object findById(int _item) {
        Currency item = null;
        try {
            item  = helper.getCurrencyDao().queryForId(_item);


        } catch (SQLException e) {
            e.printStackTrace();
        }
        return item;
    }

    @Override
    public List<?> findAll() {
        List<Currency> item = null;
        try {
            item  = helper.getCurrencyDao().queryForAll();


        } catch (SQLException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Returns the first Currency whose currency column equals the argument, or null when nothing
     * matches or the query throws.
     */
    public Currency findBy(String currency, boolean unique) {

        Currency resp_item = null;

        //dao.query() method accepts a PreparedQuery. Using the statement.prepare()
        //we can get access to PreparedQuery object.
        try {
            //This is how, a builder is created.
            Dao<Currency, Integer> dao = helper.getCurrencyDao();
            QueryBuilder<Currency, Integer> queryBuilder = dao.queryBuilder();

            Where<Currency, Integer> where = queryBuilder.where();

            where.eq("currency", currency); //chain columns using and() or or()



            List<Currency> items = dao.query(queryBuilder.prepare());

            // If several rows share the code, only the first one returned is used.
            if(items.size() > 0){
                resp_item = items.get(0);
            }


        } catch (SQLException e) {
            e.printStackTrace();
        }
        return resp_item;

    }

    /**
     * Finds a currency whose base column equals 1. If several rows carry the flag, only the first
     * returned is used, and null means none is flagged or the query failed.
     */
    public Currency findByBase( boolean unique) {

        Currency item = null;
        try {
            //This is how, a builder is created.

            Dao<Currency, Integer> dao = helper.getCurrencyDao();

            QueryBuilder<Currency, Integer> queryBuilder = dao.queryBuilder();

            Where<Currency, Integer> where = queryBuilder.where();

            where.eq("base", 1); //chain columns using and() or or()

            //dao.query() method accepts a PreparedQuery. Using the statement.prepare()
            //we can get access to PreparedQuery object.
            List<Currency> items = dao.query(queryBuilder.prepare());

            if(items.size() > 0){
                item = items.get(0);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return item;
    }


    /**
     * Reads every row with base 1, then writes base 0 to each of them one by one. Returns the
     * first of those rows, or null if none was flagged or a statement threw.
     */
    public Currency clearCurrency(boolean unique) {

        Currency item = null;
        try {
            //This is how, a builder is created.

            Dao<Currency, Integer> dao = helper.getCurrencyDao();

            // Update builder from the String-keyed DAO, which is why the id is turned into a
            // string before the comparison below.
            UpdateBuilder<Currency, String> update = helper.getCurrencyStringDao().updateBuilder();

            QueryBuilder<Currency, Integer> queryBuilder = dao.queryBuilder();

           // The read uses the Integer-keyed DAO, while the writes in the loop go through the
           // String-keyed update builder.
           queryBuilder.where().eq("base", 1);

            List<Currency> items = dao.query(queryBuilder.prepare());

            if(items.size() > 0){

                for(Currency currency : items){

                    // Limits the update to the current row by its _id, converted to text to suit
                    // the String-keyed builder; for example, id 3 is compared as "3".
                    update.where().eq("_id", String.valueOf(currency.get_id()));
                    update.updateColumnValue("base", 0);
                    update.update();

                }

                // This object was read before the updates ran, so its fields still hold the values
                // the query returned.
                item = items.get(0);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return item;


    }


    /**
     * Runs two separate try blocks, so a failure in the first update does not stop the second pass
     * from running. Returns null in every case.
     */
    public Currency clearCurrency_(boolean unique) {



            //This is how, a builder is created.

        try {
            UpdateBuilder<Currency, String> update1 = helper.getCurrencyStringDao().updateBuilder();

            // A bulk update that writes base 0 to every row whose base equals "1" without loading
            // those rows first.
            update1.where().eq("base", String.valueOf(1));


            update1.updateColumnValue("base", 0);
            update1.update();



        } catch (SQLException e) {

            e.printStackTrace();
        }


        try {

            Dao<Currency, Integer> dao2 = helper.getCurrencyDao();

            UpdateBuilder<Currency, String> update = helper.getCurrencyStringDao().updateBuilder();

            QueryBuilder<Currency, Integer> queryBuilder = dao2.queryBuilder();

            queryBuilder.where().eq("base", 1);

            List<Currency> items = dao2.query(queryBuilder.prepare());

            if(items.size() > 0){

                for(Currency currency : items){

                    update.updateColumnValue("base", 0);
                    update.update();

                }


            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        // No row is ever handed back from this variant, unlike clearCurrency.
        return null;


    }



    /**
     * Deletes by primary key and returns the DAO's count, or -1 if the delete throws.
     */
    public int deleteById(int _item) {
        int deleted = -1;
        try {
            deleted  = helper.getCurrencyDao().deleteById(_item);


        } catch (SQLException e) {
            e.printStackTrace();
        }
        return deleted;
    }



}
