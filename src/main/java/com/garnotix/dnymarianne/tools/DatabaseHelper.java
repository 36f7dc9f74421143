/*
 * Opens the app's SQLite database through ORMLite and hands out one Dao per entity class. On first
 * run onCreate builds all eight tables, and onUpgrade either rebuilds them or alters one table in
 * place. Each getter creates its Dao on the first request and caches it in a field, so later calls
 * return the same object. When getDao throws SQLException, the getter logs it and returns null,
 * and the next call tries again. onUpgrade calls onCreate and getDiscountsDao, so the entity list
 * in onCreate and in the drop step must stay in step.
 */
package com.garnotix.dnymarianne.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.garnotix.dnymarianne.entities.Category;
import com.garnotix.dnymarianne.entities.Discount;
import com.garnotix.dnymarianne.entities.DiscountShop;
import com.garnotix.dnymarianne.entities.MyApplication;
import com.garnotix.dnymarianne.entities.MyDiscount;
import com.garnotix.dnymarianne.entities.MyShop;
import com.garnotix.dnymarianne.entities.Shop;
import com.garnotix.dnymarianne.entities.ShopCategory;
import com.garnotix.dnymarianne.entities.ShopNote;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Version given to the open helper; a stored version below it makes onUpgrade run with the
     * stored value as oldVersion.
     */
    private static final int DATABASE_VERSION = 18;
    /**
     * A bare file name, not a path, so the database lives in the app's default database directory.
     */
    private static final String DATABASE_NAME = "dm.db";

    /**
     * Cached Daos, each null until its getter first succeeds.
     */
    private Dao<Discount, Long> discountsDao = null;
    private Dao<Shop, Long> shopsDao = null;
    private Dao<DiscountShop, Long> discountShopsDao = null;
    private Dao<ShopCategory, Long> shopCategoriesDao = null;
    private Dao<MyShop, Long> myShopsDao = null;
    private Dao<MyDiscount, Long> myDiscountsDao = null;
    private Dao<ShopNote, Long> shopNotesDao = null;
    private Dao<Category, Long> categoriesDao = null;

    /**
     * Kept so onUpgrade can reach the application object and reset its timestamp.
     */
    private Context context;

    public DatabaseHelper(Context context) {
        // A null cursor factory selects the default cursor.
        super(context, getDbPath(context), null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Static because it is called while building the super() arguments, before the instance
     * exists.
     */
    private static String getDbPath(Context context) {
        return DATABASE_NAME;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Any failure is logged, then rethrown unchecked so opening the database fails instead of
        // continuing with missing tables.
        try {
            TableUtils.createTable(connectionSource, Discount.class);
            TableUtils.createTable(connectionSource, Shop.class);
            TableUtils.createTable(connectionSource, DiscountShop.class);
            TableUtils.createTable(connectionSource, ShopCategory.class);
            TableUtils.createTable(connectionSource, MyShop.class);
            TableUtils.createTable(connectionSource, MyDiscount.class);
            TableUtils.createTable(connectionSource, ShopNote.class);
            TableUtils.createTable(connectionSource, Category.class);
        } catch (Exception e) {
            JHGTools.logError(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * A database from 16 on passes through every later step in order. Before 16 it is rebuilt with
     * the current schema, which already has every later column, so no later step runs. Versions
     * 17 and up need no step.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        if (oldVersion < 16) {
            // Drops every table, with the true flag ignoring errors so a table absent from the old
            // schema does not stop the rest. It then sets the application's timestamp to 0.
            try {
                TableUtils.dropTable(connectionSource, Discount.class, true);
                TableUtils.dropTable(connectionSource, Shop.class, true);
                TableUtils.dropTable(connectionSource, DiscountShop.class, true);
                TableUtils.dropTable(connectionSource, ShopCategory.class, true);
                TableUtils.dropTable(connectionSource, MyShop.class, true);
                TableUtils.dropTable(connectionSource, MyDiscount.class, true);
                TableUtils.dropTable(connectionSource, ShopNote.class, true);
                TableUtils.dropTable(connectionSource, Category.class, true);
                ((MyApplication) context.getApplicationContext()).setTimestamp(0);
            } catch (Exception e) {
                JHGTools.logError(e);
                throw new RuntimeException(e);
            }
            // Sits outside the try, so a failure here is logged and rethrown by onCreate itself.
            onCreate(db, connectionSource);
        }
        else if (oldVersion < 17) {
            try {
                // Reached only from version 16. It adds the column in place and keeps existing
                // discount rows. For example, upgrading from 16 to 18 runs this statement, while
                // upgrading from 12 goes through the rebuild instead.
                getDiscountsDao().executeRawNoArgs("ALTER TABLE `discounts` ADD COLUMN `note` TEXT");
            } catch (Exception e) {
                JHGTools.logError(e);
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * A failed getDao leaves the field null, so the next call retries creation instead of caching
     * the failure.
     */
    public Dao<Discount, Long> getDiscountsDao() {
        if (null == discountsDao) {
            try {
                discountsDao = getDao(Discount.class);
            } catch (Exception e) {
                JHGTools.logError(e);
            }
        }
        // May be null if creation failed, and callers then receive null.
        return discountsDao;
    }

    public Dao<Shop, Long> getShopsDao() {
        if (null == shopsDao) {
            try {
                shopsDao = getDao(Shop.class);
            } catch (Exception e) {
                JHGTools.logError(e);
            }
        }
        return shopsDao;
    }

    public Dao<DiscountShop, Long> getDiscountShopsDao() {
        if (null == discountShopsDao) {
            try {
                discountShopsDao = getDao(DiscountShop.class);
            } catch (Exception e) {
                JHGTools.logError(e);
            }
        }
        return discountShopsDao;
    }

    public Dao<ShopCategory, Long> getShopCategoriesDao() {
        if (null == shopCategoriesDao) {
            try {
                shopCategoriesDao = getDao(ShopCategory.class);
            } catch (Exception e) {
                JHGTools.logError(e);
            }
        }
        return shopCategoriesDao;
    }

    public Dao<MyShop, Long> getMyShopsDao() {
        if (null == myShopsDao) {
            try {
                myShopsDao = getDao(MyShop.class);
            } catch (Exception e) {
                JHGTools.logError(e);
            }
        }
        return myShopsDao;
    }

    /**
     * Catches only SQLException, the checked exception getDao declares, so any unchecked exception
     * propagates to the caller.
     */
    public Dao<MyDiscount, Long> getMyDiscountsDao() {
        if (null == myDiscountsDao) {
            try {
                myDiscountsDao = getDao(MyDiscount.class);
            } catch (SQLException e) {
                JHGTools.logError(e);
            }
        }
        return myDiscountsDao;
    }

    public Dao<ShopNote, Long> getShopNotesDao() {
        if (null == shopNotesDao) {
            try {
                shopNotesDao = getDao(ShopNote.class);
            } catch (Exception e) {
                JHGTools.logError(e);
            }
        }
        return shopNotesDao;
    }

    /**
     * Follows the same lazy pattern as the other getters: it builds the Dao once, caches it and
     * returns null after a logged failure.
     */
    public Dao<Category, Long> getCategoriesDao() {
        if (null == categoriesDao) {
            try {
                categoriesDao = getDao(Category.class);
            } catch (Exception e) {
                JHGTools.logError(e);
            }
        }
        return categoriesDao;
    }
}
