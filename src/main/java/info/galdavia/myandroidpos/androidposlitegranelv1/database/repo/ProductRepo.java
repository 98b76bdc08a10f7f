/*
 * Crud repository for inventory Product objects, stored through the product-item DAO of the shared
 * DatabaseHelper. The constructor initialises DatabaseManager before reading its helper. Each
 * method catches SQLException, prints it and returns -1 for writes or null for reads.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.database.repo;

import android.content.Context;

import info.galdavia.myandroidpos.androidposlitegranelv1.database.db.DatabaseHelper;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.db.DatabaseManager;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.Product;

import java.sql.SQLException;
import java.util.List;

public class ProductRepo implements Crud {
    /**
     * Helper from the DatabaseManager singleton. getProductItemDao on it supplies every query
     * here.
     */
    private DatabaseHelper helper;

    public ProductRepo(Context context) {
        // Must come before getInstance so that the manager holds a helper for this context.
        DatabaseManager.init(context);

        helper = DatabaseManager.getInstance().getHelper();
    }

    @Override
    public int create(Object _item) {

        // Only Product instances pass this cast. Any other type throws ClassCastException, which
        // is not caught below.
        Product item = (Product) _item;
        try{
            return helper.getProductItemDao().create(item);

        } catch (SQLException e) {

            e.printStackTrace();
        }

        // Reached only when the DAO threw, so -1 means failure and not zero rows.
        return -1;
    }

    @Override
    public int update(Object _item) {
        Product item = (Product) _item;
        try{

            return helper.getProductItemDao().update(item);

        } catch (SQLException e) {

            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int delete(Object _item) {
        Product item = (Product) _item;
        try{

            return helper.getProductItemDao().delete(item);



        } catch (SQLException e) {

            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public Object findById(int _item) {
        Product item = null;
        try {
            item  = helper.getProductItemDao().queryForId(_item);


        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Null here means either that no product has this id or that the query failed.
        return item;
    }

    @Override
    public List<?> findAll() {
        List<Product> item = null;
        try {
            item  = helper.getProductItemDao().queryForAll();


        } catch (SQLException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Deletes by primary key. The initial -1 is returned if deleteById throws.
     */
    public int deleteById(int _item) {
        int deleted = -1;
        try {
            deleted  = helper.getProductItemDao().deleteById(_item);


        } catch (SQLException e) {
            e.printStackTrace();
        }
        return deleted;
    }
}
