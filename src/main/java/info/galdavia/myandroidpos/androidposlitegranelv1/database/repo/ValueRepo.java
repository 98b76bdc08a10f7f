/*
 * Repository for Value rows over the shared DatabaseHelper: the Crud operations, two single-row
 * lookups and a delete by id. findBy and findByKey both build an equality query on the column
 * named by Value.VALUE and return the first match, so the same string gives the same result from
 * either one. As in the sibling repositories, a SQLException is printed and becomes -1 or null.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.database.repo;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import info.galdavia.myandroidpos.androidposlitegranelv1.database.db.DatabaseHelper;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.db.DatabaseManager;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.Value;

import java.sql.SQLException;
import java.util.List;

public class ValueRepo implements Crud {
    /**
     * Helper from the DatabaseManager singleton. getValueDao on it is the only DAO used here.
     */
    private DatabaseHelper helper;

    public ValueRepo(Context context) {
        // Must precede getInstance so that the manager holds a helper built from this context.
        DatabaseManager.init(context);

        helper = DatabaseManager.getInstance().getHelper();
    }

    @Override
    public int create(Object _item) {

        // A non-Value argument throws ClassCastException here, which is not caught by the
        // SQLException handler.
        Value item = (Value) _item;
        try{
            return helper.getValueDao().create(item);

        } catch (SQLException e) {

            e.printStackTrace();
        }

        // Returned only after a caught SQLException, so -1 marks failure and not a count.
        return -1;
    }

    @Override
    public int update(Object _item) {
        Value item = (Value) _item;
        try{

            return helper.getValueDao().update(item);

        } catch (SQLException e) {

            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int delete(Object _item) {
        Value item = (Value) _item;
        try{

            return helper.getValueDao().delete(item);



        } catch (SQLException e) {

            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public Object findById(int _item) {
        Value item = null;
        try {
            item  = helper.getValueDao().queryForId(_item);


        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Null means either that no row has this id or that the query threw.
        return item;
    }

    @Override
    public List<?> findAll() {
        List<Value> item = null;
        try {
            item  = helper.getValueDao().queryForAll();


        } catch (SQLException e) {
            e.printStackTrace();
        }
        return item;
    }



    /**
     * Returns the first Value whose Value.VALUE column equals key, or null when nothing matches or
     * the query fails.
     */
    public Value findBy(String key, boolean unique) {

        Value value = null;
        try {
            //This is how, a builder is created.

            Dao<Value, Integer> dao = helper.getValueDao();

            QueryBuilder<Value, Integer> queryBuilder = dao.queryBuilder();

            Where<Value, Integer> where = queryBuilder.where();

            where.eq(Value.VALUE, key); //chain columns using and() or or()

            //dao.query() method accepts a PreparedQuery. Using the statement.prepare()
            //we can get access to PreparedQuery object.
            List<Value> values = dao.query(queryBuilder.prepare());

            // The equality query can match several rows. Only the first one in the list is
            // returned.
            if(values.size() > 0){
                value = values.get(0);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Filters on the same Value.VALUE column with the same steps as findBy, so findByKey("x") and
     * findBy("x") return the same first match.
     */
    public Value findByKey(String llave, boolean unique) {

        Value value = null;
        try {
            //This is how, a builder is created.

            Dao<Value, Integer> dao = helper.getValueDao();

            QueryBuilder<Value, Integer> queryBuilder = dao.queryBuilder();

            Where<Value, Integer> where = queryBuilder.where();

            where.eq(Value.VALUE, llave); //chain columns using and() or or()

            //dao.query() method accepts a PreparedQuery. Using the statement.prepare()
            //we can get access to PreparedQuery object.
            List<Value> values = dao.query(queryBuilder.prepare());

            if(values.size() > 0){
                value = values.get(0);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Deletes by primary key and returns the DAO's count, or -1 if deleteById throws.
     */
    public int deleteById(int _item) {
        int deleted = -1;
        try {
            deleted  = helper.getValueDao().deleteById(_item);


        } catch (SQLException e) {
            e.printStackTrace();
        }
        return deleted;
    }


}
