package com.garnotix.dnymarianne.tools;

import android.content.Context;

import com.garnotix.dnymarianne.entities.Category;
import com.garnotix.dnymarianne.entities.Discount;
import com.garnotix.dnymarianne.entities.DiscountShop;
import com.garnotix.dnymarianne.entities.MyDiscount;
import com.garnotix.dnymarianne.entities.MyShop;
import com.garnotix.dnymarianne.entities.Shop;
import com.garnotix.dnymarianne.entities.ShopCategory;
import com.garnotix.dnymarianne.entities.ShopNote;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.text.Collator;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * This class handles database operations.
 */
public class DatabaseManager {
	
	private DatabaseHelper helper;

	/**
	 * Initialize the singleton manager instance.
	 * @param ctx an Android application context
	 */
    public static void init(Context ctx){
        // Only the first call has an effect. Later contexts are ignored.
        if (null == instance){
            instance = new DatabaseManager(ctx);
            // Kept in a static field for the life of the process and used by ShopsNameComparator,
            // so it should be the application context.
            context = ctx;
        }
    }

    /**
     * Get the manager instance.
     * @return the manager instance
     */
    public static DatabaseManager getInstance(){
        // Null until init has run.
        return instance;
    }
    
    // instance holder and Android application context
    private static DatabaseManager instance;
    private static Context context;
    
    // creates helper instance
    private DatabaseManager(Context ctx) {
    	
    	helper = new DatabaseHelper(ctx);
    }


    // >>>>>>>>>>>>>>>>>> public methods <<<<<<<<<<<<<<<<<<

    // getter for the ORM database helper
    public DatabaseHelper getHelper() {
    	
    	return helper;
    }
    
    // returns shops count
    public long getShopsCount() {
    	
    	// A failed count also returns 0, the same as an empty table.
    	long result = 0;
    	
    	try {
    		// get shops count
    		result = getHelper().getShopsDao().countOf();	
    	}
    	catch (Exception e) {
    		JHGTools.logError(e);
    	}
    	
    	return result;
    }
    
    // returns all shops
    public ArrayList<Shop> getAllShops() {
    	
    	ArrayList<Shop> result = null;
    	
    	try {
    		// sort by shop name ascending
    		QueryBuilder<Shop, Long> queryBuilder = getHelper().getShopsDao().queryBuilder();
    		queryBuilder.orderBy("shopName", true);
    		
    		// get shops
    		result = (ArrayList<Shop>) queryBuilder.query();	
    	}
    	catch (Exception e) {
    		JHGTools.logError(e);
    	}
    	
    	return result;
    }

	// returns shops filtered on category and search query
    public ArrayList<Shop> filterShops(int categoryId, String searchQuery) {
    	
    	ArrayList<Shop> result = null;
    	
    	try {
    		// sort by shop name ascending
    		QueryBuilder<Shop, Long> shopQueryBuilder = 
    				getHelper().getShopsDao().queryBuilder();
    		shopQueryBuilder.orderBy("shopName", true);
    		Where<Shop, Long> query = shopQueryBuilder.where();
    		List<Shop> shopList;					
    		
    		// A zero or negative category id means no category filter.
    		if (categoryId > 0) {
    			
    			Where<ShopCategory, Long> shopCategoryQuery = 					
        			getHelper().getShopCategoriesDao().queryBuilder().where();
    			// order does not matter
    			shopCategoryQuery.eq("categoryId", categoryId);
    			List<ShopCategory> shopCategoryList = shopCategoryQuery.query();
    			
    			//  SQLite expression tree too deep (999)
    			if (shopCategoryList.size() > 990) {
    				
    				// get shops filtered
        			shopList = filterManyShops(query, shopCategoryList, 
        					searchQuery);
        			
        			// return result
        			return (ArrayList<Shop>) shopList;
    			}
    			
    			// Reached only with at most 990 links. Each id adds one OR term, so the count is
    			// bounded to stay below SQLite's expression depth limit.
    			Iterator<ShopCategory> listIterator = shopCategoryList.iterator();
    			while (listIterator.hasNext()) {
    				
    				// add shop id query segment
    				query.eq("id", listIterator.next().getShopId());
    			}
    			
    			// With no links, a match-nothing placeholder leaves exactly one pending clause for
    			// applyFilterQuery's and(2). An unlinked category therefore yields an empty list.
    			if (shopCategoryList.size() > 0) {
    			
    				// apply query segments as alternatives
    				query.or(shopCategoryList.size());
    			}
    			else {
    					
    				// no shops found in ShopCategories table, do not return data
    				query = query.lt("id", 0);
    			}
    		}
    		else {
    			
    			// category not set, do not filter
    			query = query.ge("id", 0);
    		}

    		// apply filter query if set
    		applyFilterQuery(query, searchQuery);
    		
    		// get shops filtered
    		shopList = query.query();
    		
    		// result list
			result = (ArrayList<Shop>) shopList;
			
			// sort shop list
			Collections.sort(result, new ShopsNameComparator());
    	}
    	catch (Exception e) {
    		
    		JHGTools.logError(e);
    		// On any failure callers get null rather than a partial list.
    		result = null;
    	}
    	
    	return result;
    }

	/** 
	 * This sub-routine gets shops from a Where instance data for search
	 * query with many shop category IDs.
	 *
	 * @param shopsQuery the initialized Where instance to get the shops from
	 * @param shopCategoryList the list of shop category IDs
	 * @param searchQuery the search query string
	 * @return the shop list found
	 */
	private ArrayList<Shop> filterManyShops( 
					Where<Shop, Long> shopsQuery,
					List<ShopCategory> shopCategoryList,
					String searchQuery) {
		
		List<Shop> shopList;					
		ArrayList<Shop> result = null;
		
		
		try {
			// ** please note: expression tree to deep bug **
			int step = 990;
			
			// id is the exclusive end and i the start of the current batch of at most 990 links.
			// With 2000 links the batches are [0,990), [990,1980) and [1980,2000); the loop then
			// stops because 3960 is not below 2990. With exactly 1980 links it stops after two
			// batches, so no empty batch is ever queried.
			int id = step;
			int i = 0;
			int stopId = shopCategoryList.size();
			
			result = new ArrayList<Shop>(stopId);
			
			// process up to max 990 ids at a time
			while (id < (stopId + step)) {
				
   				// clear query
   				shopsQuery = shopsQuery.clear();
   				
   				// exclusive end index
   				int tmpStop = id;
   				// Only the last batch is clamped, to the list size.
   				if (tmpStop >= stopId) 
   					tmpStop = stopId;

   				// get shop ids to check
   				List<ShopCategory> rangeList = shopCategoryList.subList(
   						i, tmpStop);

   				Iterator<ShopCategory> listIterator = rangeList.iterator();
   				while (listIterator.hasNext()) {
    				
   					// add shop id query segment
   					shopsQuery.eq("id", listIterator.next().getShopId());
   				}
    				
   				// apply query segments as alternatives
   				shopsQuery.or(tmpStop - i);
    	    		
    			// apply filter query if set
    			applyFilterQuery(shopsQuery, searchQuery);
    	    	
   				// get shops filtered
   				shopList = shopsQuery.query();
    				
   				// Batches are appended in the order they run and sorted by name once all are in.
   				result.addAll(shopList);
			
    			// step to next ids
    			i = id;
    			id += step;
			}
			
			// sort shop list
			Collections.sort(result, new ShopsNameComparator());
		}
		catch (Exception e) {
    		
    		JHGTools.logError(e);
    		// A failure in any batch discards the batches already fetched and returns null.
    		result = null;
    	}
		
		return result;
	}
	
	// apply where query for filtered search
	private Where applyFilterQuery(Where query, String searchQuery) {
		
		try {
		
			// The text goes between % wildcards as a parameter, so % or _ typed by the user also act
			// as wildcards. SQLite's LIKE ignores case for ASCII letters only.
			if (searchQuery != null && searchQuery.length() > 0) {
				
				query = query.like("noAccent", 
	    				new SelectArg("%" + searchQuery + "%"));
			}
			else {
				
				// LIKE '%' matches every non-null shopName. It stands in for the search so and(2)
				// below always has two operands.
				query = query.like("shopName", "%");
			}
			
			// and(2) joins the last two pending clauses: the one the caller built and the LIKE
			// above. The caller must leave exactly one clause pending, or the wrong clauses get
			// combined.
			query.and(2);
		}
		catch (Exception e) {
    		
    		JHGTools.logError(e);
    	}
		
		return query;
	}
	
	// strips accents in string
	public String stripAccents(String text) {
	    // NFD splits an accented letter into its base letter plus combining marks, and the next
	    // line drops the marks. For example "č" becomes "c". A null text throws.
	    text = Normalizer.normalize(text, Normalizer.Form.NFD);
	    text = text.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
	    return text;
	}
	
	// filter shops with discounts 
	public ArrayList<Shop> filterShopsWithDiscounts(int categoryId, String searchQuery) {
		
		ArrayList<Shop> result = null;
    	
    	// Shops come from two sources: the category and search filter, plus shops linked to
    	// discounts that match the same category and search. If filterShops returns null, the
    	// first contains call throws and this method returns null.
    	try {
    		// get shops
    		result = filterShops(categoryId, searchQuery);
    		
    		// get discounts
    		ArrayList<Discount> discountList = filterDiscounts(0, categoryId, 0, searchQuery);

    		// add discount shops
    		if (discountList != null) {
    			
    			Iterator<Discount> discountIterator = discountList.iterator();
    			while (discountIterator.hasNext()) {
    				
    				Discount discount = discountIterator.next();
    				ArrayList<Shop> tmpShopList = getShopsForDiscount(discount);
    				// getShopsForDiscount returns null when a discount has no linked shops, hence
    				// the check.
    				if (tmpShopList != null) {
    					Iterator<Shop> shopIterator = tmpShopList.iterator();
    					while (shopIterator.hasNext()) {
    						
    						Shop tmpShop = shopIterator.next();
    						
    						// exclude duplicates
    						if (!result.contains(tmpShop)) {
    		    				
    		    				// add shop to shop list
    		    				result.add(tmpShop);
    		    			}
    					}
    				}
    			}
    		}

			// sort shop list
			Collections.sort(result, new ShopsNameComparator());
    	}
    	catch (Exception e) {
    		
    		JHGTools.logError(e);
    		result = null;
    	}
    	
    	return result;	
	}
	
	// returns shops for ids
    public ArrayList<Shop> getShopsByIds(ArrayList<Long> ids) {
    	
    	ArrayList<Shop> result = null;
    	
    	try {
    		// sort by shop name ascending
    		QueryBuilder<Shop, Long> queryBuilder = getHelper().getShopsDao().queryBuilder();
    		queryBuilder.orderBy("shopName", true);
    		
    		// add query segment for shop ids
    		List<Shop> shopList;					
    		Where<Shop, Long> query = queryBuilder.where();
    				
    		// With null or empty ids the lt clause matches nothing, so the result is an empty
    		// list, not null.
    		if (ids != null && ids.size() > 0) {

    			// loop shop ids
    			Iterator<Long> idsIterator = ids.iterator();
    			while (idsIterator.hasNext()) {
    				
    				// add id to segment
    				query.eq("id", idsIterator.next());
    			}
    			
    			// apply query segments as alternatives
    			query.or(ids.size());
    		}
    		else {

    			// do not return data
    			query = query.lt("id", 0);
    		}

    		// get shops
    		shopList = query.query();	
    		
    		// result list
			result = (ArrayList<Shop>) shopList;
    	}
    	catch (Exception e) {
    		
    		JHGTools.logError(e);
    	}
    	
    	return result;
    }
	
	// returns shop with id
    public Shop getShop(long shopId) {
    	
    	Shop result = null;
    	
    	try {

    		// create a query builder to build our query
    		QueryBuilder<Shop, Long> queryBuilder = getHelper().getShopsDao().queryBuilder();
    		
    		// where the shop id equals shop id
    		Where<Shop, Long> query = queryBuilder.where();
    		query.eq("id", shopId);
    		
    		// return result
    		result = query.queryForFirst();
    	}
    	catch (Exception e) {
    		
    		JHGTools.logError(e);
    	}
    	
    	return result;
    }
	
	// saves shop
	public void addShop(Shop shop) {
		
		try {

			// save data
			getHelper().getShopsDao().createOrUpdate(shop);
		}
		catch (Exception e) {
		
			JHGTools.logError(e);
		}
	}
	
	// clears shop table
	public void clearShops() {
		
		// clearTable deletes all rows but keeps the table.
		try {
			
			// clear table
			TableUtils.clearTable(getHelper().getConnectionSource(), Shop.class);
		}
		catch (Exception e) {

			JHGTools.logError(e);
		}
	}
	
	// returns discounts count
    public long getDiscountsCount() {
    	
    	long result = 0;
    	
    	try {
    		// get discounts count
    		result = getHelper().getDiscountsDao().countOf();	
    	}
    	catch (Exception e) {
    		JHGTools.logError(e);
    	}
    	
    	return result;
    }
    
    // returns all discounts
    public ArrayList<Discount> getAllDiscounts() {
    	
    	ArrayList<Discount> result = null;
    	
    	try {
    		// sort by title ascending
    		QueryBuilder<Discount, Long> queryBuilder = getHelper().getDiscountsDao().queryBuilder();
    		queryBuilder.orderBy("title", true);
    		
    		// get discounts
    		result = (ArrayList<Discount>) queryBuilder.query();	
    	}
    	catch (Exception e) {
    		JHGTools.logError(e);
    	}
    	
    	return result;
    }

	// returns discounts filtered on shop, category, discount percentage
	public ArrayList<Discount> filterDiscounts(
			long shopId,
    		int categoryId,
    		int discountTier,
    		String searchQuery) {
    	
    	ArrayList<Discount> result = null;
    	
    	try {
    		// sort by title ascending
    		QueryBuilder<Discount, Long> discountQueryBuilder = 
    				getHelper().getDiscountsDao().queryBuilder();
    		discountQueryBuilder.orderBy("title", true);
    		Where<Discount, Long> query = discountQueryBuilder.where();
    		List<Discount> discountList;					
    		
    		// Only a positive shop id filters by the DiscountShop links. Otherwise a match-all
    		// clause keeps the clause count fixed.
    		if (shopId > 0) {
    			
    			Where<DiscountShop, Long> discountShopQuery = 					
    				getHelper().getDiscountShopsDao().queryBuilder().where();
    			// order does not matter
    			discountShopQuery.eq("shopId", shopId);
    			List<DiscountShop> discountShopList = discountShopQuery.query();
    			
    			Iterator<DiscountShop> listIterator = discountShopList.iterator();
    			while (listIterator.hasNext()) {
    				
    				// add discount id query segment
    				query.eq("id", listIterator.next().getDiscountId());
    			}
    			
    			// A shop without links matches no discount.
    			if (discountShopList.size() > 0) {
    			
    				// apply query segments as alternatives
    				query.or(discountShopList.size());
    			}
    			else {
    					
    				// no discounts found in DiscountShops table, do not return data
    				query = query.lt("id", 0);
    			}
    		}
    		else {
    			
    			// shop not set, do not filter
    			query = query.ge("id", 0);
    		}
    		
    		// The else branch adds a placeholder so this step always contributes exactly one
    		// clause.
    		if (categoryId > 0) {
    			
    			query = query.eq("categoryId", categoryId);
    		}
    		else {
    			
    			// category not set, do not filter
    			query = query.ge("categoryId", 0);
    		}
    		
    		// add segments for discount tier
    		switch (discountTier) {
    		
    			// Every tier adds exactly two clauses, the discount bound and the gift flag,
    			// because and(5) below counts on it. Tiers overlap: 30 falls in 1, 2, 5 and 6.
    			case 1:
    				// up to 30%
    				query = query.le("discount", 30);
    				query = query.eq("gift", false);
    				break;
    			case 2:
    				// below 50%
    				query = query.lt("discount", 50);
    				query = query.eq("gift", false);
    				break;
    			case 3:
    				// 50% and more
    				query = query.ge("discount", 50);
    				query = query.eq("gift", false);
    				break;
    			case 4:
    				// gift
    				query = query.ge("discount", 0);
    				query = query.eq("gift", true);
    				break;
    			case 5:
    				// 25% and more
    				query = query.ge("discount", 25);
    				query = query.eq("gift", false);
    				break;
    			case 6:
    				// 30% and more
    				query = query.ge("discount", 30);
    				query = query.eq("gift", false);
    				break;
    			default:
    				// all
    				query = query.ge("discount", 0);
    				query = query.ge("id", 0);
    				break;
    		}

    		// apply filter query if set
    		if (searchQuery != null) {

    			// A discount matches if either title or noAccent contains the text. An empty
    			// string gives "%%", which like "%" matches any non-null value.
    			query = query.like("title", new SelectArg("%" + searchQuery + "%"));
    			query = query.like("noAccent", new SelectArg("%" + searchQuery + "%"));
    		}
    		else {
    			
    			query = query.like("title", "%");
    			query = query.like("noAccent", "%");
    		}
			// or(2) merges the two LIKE clauses into one. and(5) then joins the shop, category,
			// discount, gift and search clauses.
			query.or(2);
			query.and(5);
    		
    		// get discounts filtered
    		discountList = query.query();
    		
    		// result list
			result = (ArrayList<Discount>) discountList;
			
			// sort discount list
			Collections.sort(result, new DiscountsComparator());
    	}
    	catch (Exception e) {
    		
    		JHGTools.logError(e);
    		result = null;
    	}
    	
    	return result;
    }
	
	// saves discount
	public void addDiscount(Discount discount) {
		
		try {

			// save data
			getHelper().getDiscountsDao().createOrUpdate(discount);
		}
		catch (Exception e) {
		
			JHGTools.logError(e);
		}
	}
	
	// returns discount with id
    public Discount getDiscount(long discountId) {
    	
    	Discount result = null;
    	
    	try {

    		// create a query builder to build our query
    		QueryBuilder<Discount, Long> queryBuilder = getHelper().getDiscountsDao().queryBuilder();
    		
    		// where the discount id equal to discount id
    		Where<Discount, Long> query = queryBuilder.where();
    		query.eq("id", discountId);
    		
    		// return result
    		result = query.queryForFirst();
    	}
    	catch (Exception e) {
    		
    		JHGTools.logError(e);
    	}
    	
    	return result;
    }
	
	// clears discount table
	public void clearDiscounts() {
		
		try {
			
			// clear table
			TableUtils.clearTable(getHelper().getConnectionSource(), Discount.class);
		}
		catch (Exception e) {

			JHGTools.logError(e);
		}
	}
	
	// saves discountShop
	public void addDiscountShop(DiscountShop discountShop) {
		
		try {

			// save data
			getHelper().getDiscountShopsDao().createOrUpdate(discountShop);
		}
		catch (Exception e) {
		
			JHGTools.logError(e);
		}
	}
	
	// clears discountShop table
	public void clearDiscountShops() {
		
		try {
			
			// clear table
			TableUtils.clearTable(getHelper().getConnectionSource(), DiscountShop.class);
		}
		catch (Exception e) {

			JHGTools.logError(e);
		}
	}
	
	// returns shops for discount
	public ArrayList<Shop> getShopsForDiscount(Discount discount) {
		
		ArrayList<Shop> result = null;
    	
    	try {

    		// get discount shops
    		Where<DiscountShop, Long> discountShopQuery = 
				getHelper().getDiscountShopsDao().queryBuilder().where();
    		// order does not matter
    		discountShopQuery.eq("discountId", discount.getId());
    		List<DiscountShop> discountShopList = discountShopQuery.query();
    		
    		// sort shops by name
    		QueryBuilder<Shop, Long> shopQueryBuilder = 
				getHelper().getShopsDao().queryBuilder();
    		shopQueryBuilder.orderBy("shopName", true);
    		Where<Shop, Long> shopQuery = shopQueryBuilder.where();
			
    		Iterator<DiscountShop> listIterator = discountShopList.iterator();
			while (listIterator.hasNext()) {
				
				// add shop id query segment
				shopQuery.eq("id", listIterator.next().getShopId());
			}
			
			// No linked shops gives null rather than an empty list.
			if (discountShopList.size() > 0) {
			
				// apply query segments as alternatives
				shopQuery.or(discountShopList.size());
				
				// return result
				result = (ArrayList<Shop>) shopQuery.query();	
				}
			else {
					
				// no shops found in DiscountShops table
				result = null;
			}
    	}
    	catch (Exception e) {
    		
    		JHGTools.logError(e);
    	}
    	
    	return result;
	}
	
	// saves shopCategory
	public void addShopCategory(ShopCategory shopCategory) {
		
		try {

			// save data
			getHelper().getShopCategoriesDao().createOrUpdate(shopCategory);
		}
		catch (Exception e) {
		
			JHGTools.logError(e);
		}
	}
	
	// clears shopCategory table
	public void clearShopCategories() {
		
		try {
			
			// clear table
			TableUtils.clearTable(getHelper().getConnectionSource(), ShopCategory.class);
		}
		catch (Exception e) {

			JHGTools.logError(e);
		}
	}
	
	// returns categories for shop
	public ArrayList<Integer> getCategoriesForShop(Shop shop) {
		
		ArrayList<Integer> result = null;
    	
    	try {

    		// get shop categories
    		Where<ShopCategory, Long> shopCategoryQuery = 
				getHelper().getShopCategoriesDao().queryBuilder().where();
    		// order does not matter
    		shopCategoryQuery.eq("shopId", shop.getId());
    		List<ShopCategory> shopCategoryList = shopCategoryQuery.query();
    		
    		// prepare result
    		result = new ArrayList<Integer>();
    		
    		Iterator<ShopCategory> listIterator = shopCategoryList.iterator();
			while (listIterator.hasNext()) {
				
				// add category id to result list
				result.add(listIterator.next().getCategoryId());
			}
    	}
    	catch (Exception e) {
    		
    		JHGTools.logError(e);
    		result = null;
    	}
    	
    	return result;
		
	}
	
	// saves myShop
	public void saveMyShop(MyShop myShop) {
		
		try {

			// save data
			getHelper().getMyShopsDao().createOrUpdate(myShop);
		}
		catch (Exception e) {
		
			JHGTools.logError(e);
		}
	}
	
	// deletes myShop
	public void deleteMyShop(MyShop myShop) {
		
		try {

			// delete data
			getHelper().getMyShopsDao().delete(myShop);
		}
		catch (Exception e) {
		
			JHGTools.logError(e);
		}
	}
	
	// returns all myShop
    public ArrayList<MyShop> getMyShops() {
    	
    	ArrayList<MyShop> result = null;
    	
    	try {
    		// sort by position
    		QueryBuilder<MyShop, Long> queryBuilder = getHelper().getMyShopsDao().queryBuilder();
    		queryBuilder.orderBy("position", true);
    		
    		// get myShops
    		result = (ArrayList<MyShop>) queryBuilder.query();	
    		
    		// fill shops in
    		for (int i = 0; i < result.size(); ++i) {
    			
    			MyShop myShop = result.get(i);
    			// One query per entry. The shop is null when its id no longer exists.
    			myShop.setShop(getShop(myShop.getShopId()));
    			
    			// update position if necessary
    			if (myShop.getPosition() != i + 1) {
    				
    				// Positions are renumbered to 1..n in their stored order and saved, so gaps
    				// close on read. For example 1, 3, 7 becomes 1, 2, 3.
    				myShop.setPosition(i + 1);
    				saveMyShop(myShop);
    			}
    		}
    	}
    	catch (Exception e) {
    		JHGTools.logError(e);
    	}
    	
    	return result;
    }
    
    // returns true if myShop exists for shop id, else false
    public boolean isMyShop(long shopId) {
    	
    	boolean result = false;
    	
    	try {
    		// The existence check uses the shop id as the MyShop id, so MyShop rows are keyed by
    		// shop id.
    		result = getHelper().getMyShopsDao().idExists(shopId);
    	} 
    	catch (SQLException e) {
    		JHGTools.logError(e);
    	}
    	
    	return result;
    }
    
    // update discount note
    public void updateDiscountNote(Discount discount) {
    	
    	// createOrUpdate writes the whole discount, not just its note.
    	try {
    		// update data
			getHelper().getDiscountsDao().createOrUpdate(discount);
		} 
    	catch (SQLException e) {
    		JHGTools.logError(e);
		}
    }
    
    // saves myDiscount
	public void saveMyDiscount(MyDiscount myDiscount) {
		
		try {

			// save data
			getHelper().getMyDiscountsDao().createOrUpdate(myDiscount);
		}
		catch (SQLException e) {
		
			JHGTools.logError(e);
		}
	}
	
	// deletes myDiscount
	public void deleteMyDiscount(MyDiscount myDiscount) {
		
		try {

			// delete data
			getHelper().getMyDiscountsDao().delete(myDiscount);
		}
		catch (Exception e) {
		
			JHGTools.logError(e);
		}
	}
	
	// deletes myDiscount by discount id
	public void deleteMyDiscount(long discountId) {
		
		// deleteById uses the discount id as the MyDiscount id, matching isMyDiscount.
		try {

			// delete data
			getHelper().getMyDiscountsDao().deleteById(discountId);
		}
		catch (Exception e) {
		
			JHGTools.logError(e);
		}
	}
	
	// returns all myDiscount
    public ArrayList<MyDiscount> getMyDiscounts() {
    	
    	ArrayList<MyDiscount> result = null;
    	
    	try {
    		// create query builder
    		QueryBuilder<MyDiscount, Long> queryBuilder = getHelper().getMyDiscountsDao().queryBuilder();
    		
    		// get myDiscounts
    		result = (ArrayList<MyDiscount>) queryBuilder.query();	

    		// fill discount in
    		for (int i = 0; i < result.size(); ++i) {
    			
    			MyDiscount myDiscount = result.get(i);
    			myDiscount.setDiscount(getDiscount(myDiscount.getDiscountId()));
    		}
    	}
    	catch (Exception e) {
    		JHGTools.logError(e);
    	}
    	
    	return result;
    }
    
    // returns true if myDiscount exists, else false
    public boolean isMyDiscount(long discountId) {
    	
    	boolean result = false;
    	
    	try {
    		result = getHelper().getMyDiscountsDao().idExists(discountId);
    	} 
    	catch (SQLException e) {
    		JHGTools.logError(e);
    	}
    	
    	return result;
    }
    
    // returns all categories
    public ArrayList<Category> getAllCategories() {
    	
    	ArrayList<Category> result = null;
    	
    	try {
    		// sort by id ascending
    		QueryBuilder<Category, Long> queryBuilder = getHelper().getCategoriesDao().queryBuilder();
    		queryBuilder.orderBy("id", true);
    		
    		// get categories
    		result = (ArrayList<Category>) queryBuilder.query();	
    	}
    	catch (Exception e) {
    		JHGTools.logError(e);
    	}
    	
    	return result;
    }
    
    // saves category
	public void addCategory(Category category) {
		
		try {

			// save data
			getHelper().getCategoriesDao().createOrUpdate(category);
		}
		catch (Exception e) {
		
			JHGTools.logError(e);
		}
	}
	
	// returns category with id
    public Category getCategory(long categoryId) {
    	
    	Category result = null;
    	
    	try {

    		// create a query builder to build our query
    		QueryBuilder<Category, Long> queryBuilder = getHelper().getCategoriesDao().queryBuilder();
    		
    		// where the category id equals category id
    		Where<Category, Long> query = queryBuilder.where();
    		query.eq("id", categoryId);
    		
    		// return result
    		result = query.queryForFirst();
    	}
    	catch (Exception e) {
    		
    		JHGTools.logError(e);
    	}
    	
    	return result;
    }
    
 // clears category table
	public void clearCategories() {
		
		try {
			
			// clear table
			TableUtils.clearTable(getHelper().getConnectionSource(), Category.class);
		}
		catch (Exception e) {

			JHGTools.logError(e);
		}
	}
	
	// returns categories count
    public long getCategoriesCount() {
    	
    	long result = 0;
    	
    	try {
    		// get categories count
    		result = getHelper().getCategoriesDao().countOf();	
    	}
    	catch (Exception e) {
    		JHGTools.logError(e);
    	}
    	
    	return result;
    }
    
    // saves shopnote
	public void addShopNote(ShopNote shopNote) {
		
		try {

			// save data
			getHelper().getShopNotesDao().createOrUpdate(shopNote);
		}
		catch (Exception e) {
		
			JHGTools.logError(e);
		}
	}
	
	// returns shopnote for shop id
    public ShopNote getShopNote(long shopId) {
    	
    	ShopNote result = null;
    	
    	try {

    		// create a query builder to build our query
    		QueryBuilder<ShopNote, Long> queryBuilder = getHelper().getShopNotesDao().queryBuilder();
    		
    		// where the shop id equals shop id
    		Where<ShopNote, Long> query = queryBuilder.where();
    		// When several notes share a shop id, the first row returned wins.
    		query.eq("shopId", shopId);
    		
    		// return result
    		result = query.queryForFirst();
    	}
    	catch (Exception e) {
    		
    		JHGTools.logError(e);
    	}
    	
    	return result;
    }
    
 // clears shopnote table
	public void clearShopNotes() {
		
		try {
			
			// clear table
			TableUtils.clearTable(getHelper().getConnectionSource(), ShopNote.class);
		}
		catch (Exception e) {

			JHGTools.logError(e);
		}
	}
	
	// returns lounges
	public ArrayList<Shop> getLounges() {
		
		ArrayList<Shop> result = null;
    	
    	try {
    		// sort by name
    		QueryBuilder<Shop, Long> queryBuilder = getHelper().getShopsDao().queryBuilder();
    		queryBuilder.orderBy("shopName", true);

    		Where<Shop, Long> query = queryBuilder.where();
    		result = (ArrayList<Shop>) query.eq("isLounge", true).query();
    	}
    	catch (Exception e) {
    		
    		JHGTools.logError(e);
    	}
    	
    	return result;
	}

    
 	// >>>>>>>>>>>>>>>>>> inner classes <<<<<<<<<<<<<<<<<<

    // comparator for sorting shops by shop name
  	public class ShopsNameComparator implements Comparator<Shop> {
  		
  		private Collator collator;
  		
  		public ShopsNameComparator() {
  			
  			// The collator gives locale-aware ordering, unlike SQLite's default binary ordering of
  			// text.
  			collator = Collator.getInstance(new Locale("cs", "CZ"));
  		}
  		
  		public int compare(Shop object1, Shop object2) {

  			// Sorted by display name, which may differ from the shopName column used in SQL
  			// ordering, hence the re-sort after queries.
  			return collator.compare(object1.getDisplayName(context), object2.getDisplayName(context));
  		}
  	}
  	
  	// comparator for sorting discounts by title
  	public class DiscountsComparator implements Comparator<Discount> {
  		
  		private Collator collator;
  		
  		public DiscountsComparator() {
  			
  			collator = Collator.getInstance(new Locale("cs", "CZ"));
  		}
  		
  		public int compare(Discount object1, Discount object2) {

  			return collator.compare(object1.getTitle(), object2.getTitle());
  		}
  	}
}
