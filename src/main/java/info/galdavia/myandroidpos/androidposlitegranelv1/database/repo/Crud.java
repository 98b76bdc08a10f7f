/*
 * Package-private contract of Object-typed create, update, delete and find operations, implemented
 * by the repositories in this package.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.database.repo;

import java.util.List;

interface Crud {



    int create(Object item);
    int update(Object item);
    int delete(Object item);
    Object findById(int item);
    List<?> findAll();
}
