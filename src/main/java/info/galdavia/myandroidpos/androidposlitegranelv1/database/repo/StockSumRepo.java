/*
 * Crud repository for StockSum rows, plus findInventory, which pairs stock rows with Product
 * details. findInventory reads StockSum rows through the ORMLite helper but fetches each product
 * through an InventoryDaoAndroid built over a new AndroidDatabase for the given context, so one
 * call uses two data-access paths. The other methods print any SQLException and return -1 or null,
 * while findInventory returns whatever list it had built before the failure.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.database.repo;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import info.galdavia.myandroidpos.androidposlitegranelv1.database.db.DatabaseHelper;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.db.DatabaseManager;
import info.galdavia.myandroidpos.androidposlitegranelv1.database.model.StockSum;
import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.Product;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.AndroidDatabase;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.inventory.InventoryDao;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.inventory.InventoryDaoAndroid;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class StockSumRepo implements Crud {
    /**
     * Helper from the DatabaseManager singleton that supplies getStockSumDao for every method.
     */
    private DatabaseHelper helper;

    public StockSumRepo(Context context) {
        // init has to run before getInstance so that the helper is ready.
        DatabaseManager.init(context);

        helper = DatabaseManager.getInstance().getHelper();
    }

    @Override
    public int create(Object _item) {

        // Anything other than a StockSum fails this cast with an uncaught ClassCastException.
        StockSum item = (StockSum) _item;
        try{
            return helper.getStockSumDao().create(item);

        } catch (SQLException e) {

            e.printStackTrace();
        }

        // -1 is returned only after a SQLException, never for a successful create.
        return -1;
    }

    @Override
    public int update(Object _item) {
        StockSum item = (StockSum) _item;
        try{

            return helper.getStockSumDao().update(item);

        } catch (SQLException e) {

            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int delete(Object _item) {
        StockSum item = (StockSum) _item;
        try{

            return helper.getStockSumDao().delete(item);



        } catch (SQLException e) {

            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public Object findById(int _item) {
        StockSum item = null;
        try {
            item  = helper.getStockSumDao().queryForId(_item);


        } catch (SQLException e) {
            e.printStackTrace();
        }
        return item;
    }

    @Override
    public List<?> findAll() {
        List<StockSum> item = null;
        try {
            item  = helper.getStockSumDao().queryForAll();


        } catch (SQLException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Deletes by primary key, returning the DAO's count or -1 when it throws.
     */
    public int deleteById(int _item) {
        int deleted = -1;
        try {
            deleted  = helper.getStockSumDao().deleteById(_item);


        } catch (SQLException e) {
            e.printStackTrace();
        }
        return deleted;
    }

    /**
     * With recente true, only stock rows whose quantity is above 0 are loaded; otherwise every row
     * is loaded. Each row gets its Product attached before it is added to the result.
     */
    public List<StockSum> findInventory(boolean recente, boolean ascending, Context context) {

        //Instanciar accesos a datos
        ProductRepo productRepo = new ProductRepo(context);
        // Created before the try block, so the method never returns null. A query that throws
        // leaves an empty or partly filled list.
        List<StockSum> listado =  new ArrayList<>();

        AndroidDatabase aDatabase = new AndroidDatabase(context);
        // Product details come from this inventory DAO over AndroidDatabase, not from the ORMLite
        // helper.
        InventoryDao inventoryDao = new InventoryDaoAndroid(aDatabase);

        try {

            if(recente){
                Dao<StockSum, Integer> dao = helper.getStockSumDao();
                QueryBuilder<StockSum, Integer> queryBuilder = dao.queryBuilder();

                Where<StockSum, Integer> where = queryBuilder.where();

                where.gt("quantity", 0);//Solo las existencias positivas

                // With the greater-than filter, quantities 5, 0 and -2 keep only the row holding
                // 5.
                List<StockSum> items = dao.query(queryBuilder.prepare());

                for(StockSum existente : items){

                    //obtener el producto
                    Product details = inventoryDao.getProductById(existente.getId());

                    // The list receives the value that setProduct returns, which its StockSum type
                    // requires to be a StockSum.
                    listado.add(existente.setProduct(details));

                }

            }else{

                Dao<StockSum, Integer> dao2 = helper.getStockSumDao();
                QueryBuilder<StockSum, Integer> queryBuilder2 = dao2.queryBuilder();

                // No where clause is set, so every stock row is loaded, including those at zero or
                // below.
                List<StockSum> items2 = dao2.query(queryBuilder2.prepare());

                for(StockSum sumExistente : items2){

                    Product details = inventoryDao.getProductById(sumExistente.getId());

                    listado.add(sumExistente.setProduct(details));
                }

            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return listado;
    }

}
