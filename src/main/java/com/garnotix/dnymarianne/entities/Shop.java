/*
 * Persists one shop as a row of the ORMLite "shops" table and turns its stored fields into what
 * screens show: a display name, plain and styled address text, map and location coordinates, and a
 * distance from a given point. The note attached to a shop is kept in a separate ShopNote record.
 * It is loaded through DatabaseManager on first access, cached in shopNote and written back
 * through setShopNote. Equality and hashing use only the id, so two separately loaded instances of
 * the same shop match in sets and maps.
 */
package com.garnotix.dnymarianne.entities;

import android.content.Context;
import android.graphics.Typeface;
import android.location.Location;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TypefaceSpan;

import com.google.android.gms.maps.model.LatLng;
import com.garnotix.dnymarianne.R;
import com.garnotix.dnymarianne.tools.CustomTypefaceSpan;
import com.garnotix.dnymarianne.tools.DatabaseManager;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

@DatabaseTable(tableName = "shops")
public class Shop {

    /**
     * Primary key set by the code that builds the shop; with id = true ORMLite uses this value as
     * given rather than generating one.
     */
    @DatabaseField(columnName = "id", id = true)
    private long id;

    @DatabaseField
    private String shopName;

    @DatabaseField
    private String mallName;

    @DatabaseField
    private String brandName;

    @DatabaseField
    private String slug;

    @DatabaseField
    private String noAccent;

    @DatabaseField
    private String street;

    @DatabaseField
    private String city;

    @DatabaseField
    private String zip;

    @DatabaseField
    private double latitude;

    @DatabaseField
    private double longitude;

    @DatabaseField
    private String openingHours;

    @DatabaseField
    private boolean isLounge;

    @DatabaseField
    private String loungeDescription;

    /**
     * Cache filled by getShopNote. Like the two lists below it, it has no DatabaseField
     * annotation, so it is not a column of the shops table.
     */
    public ShopNote shopNote;

    public ArrayList<Long> discountIds;
    public ArrayList<Integer> categoryIds;

    /**
     * Stays -1 until getDistance runs; after that it holds the last computed distance in metres.
     */
    private float distance = -1;

    public Shop() {

    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Returns the first of shopName and mallName that is neither null nor empty, otherwise the
     * localized n_a string. A shop with an empty shopName and mallName "X" shows "X".
     */
    public String getDisplayName(Context context) {
        if (shopName != null && shopName.length() > 0)
            return shopName;
        else if (mallName != null && mallName.length() > 0)
            return mallName;
        else return context.getString(R.string.n_a);
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getMallName() {
        return mallName;
    }

    public void setMallName(String mallName) {
        this.mallName = mallName;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getNoAccent() {
        return noAccent;
    }

    public void setNoAccent(String noAccent) {
        this.noAccent = noAccent;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getOpeningHours() {
        return openingHours;
    }

    public void setOpeningHours(String openingHours) {
        this.openingHours = openingHours;
    }

    public ArrayList<Long> getDiscountIds() {
        return discountIds;
    }

    public void setDiscountIds(ArrayList<Long> discountIds) {
        this.discountIds = discountIds;
    }

    public ArrayList<Integer> getCategoryIds() {
        return categoryIds;
    }

    public void setCategoryIds(ArrayList<Integer> categoryIds) {
        this.categoryIds = categoryIds;
    }

    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    public boolean isLounge() {
        return isLounge;
    }

    public void setLounge(boolean lounge) {
        isLounge = lounge;
    }

    public String getLoungeDescription() {
        return loungeDescription;
    }

    public void setLoungeDescription(String loungeDescription) {
        this.loungeDescription = loungeDescription;
    }

    /**
     * Loads the note by shop id only while the cache is empty. If the database has none, a new
     * ShopNote carrying this id is cached instead and stays unsaved until it is passed to
     * setShopNote.
     */
    public ShopNote getShopNote() {
        if (shopNote == null)
            shopNote = DatabaseManager.getInstance().getShopNote(id);
        if (shopNote == null) {
            shopNote = new ShopNote();
            shopNote.setShopId(id);
        }
        return shopNote;
    }

    public void setShopNote(ShopNote shopNote) {
        // Only hands the note to DatabaseManager.addShopNote and leaves the cached shopNote field
        // unchanged. This is why setNote edits the cached object and then passes that same object
        // here.
        DatabaseManager.getInstance().addShopNote(shopNote);
    }

    public String getNote() {
        // Called for its side effect of filling the shopNote cache, so the next line never reads a
        // null field.
        getShopNote();
        return shopNote.getNote();
    }

    public void setNote(String note) {
        getShopNote();
        shopNote.setNote(note);
        setShopNote(shopNote);
    }

    /**
     * Joins street, zip and city, skipping any that is null, empty or the text "null" in any
     * letter case. The street is followed by a newline and the zip by a space, so S, Z and C give
     * "S\nZ C", and a zip alone gives "Z ". An empty result becomes the n_a string.
     */
    public String getAddress(Context context) {
        String address;
        StringBuilder addressBuilder = new StringBuilder();

        // If street is not null, not empty and not "null"
        if (street != null && !street.isEmpty() && !"null".equals(street.toLowerCase())) {
            addressBuilder.append(street);
            addressBuilder.append("\n");
        }

        // If zip is not null, not empty and not "null"
        if (zip != null && !zip.isEmpty() && !"null".equals(zip.toLowerCase())) {
            addressBuilder.append(zip);
            addressBuilder.append(" ");
        }

        // If city is not null, not empty and not "null"
        if (city != null && !city.isEmpty() && !"null".equals(city.toLowerCase())) {
            addressBuilder.append(city);
        }

        address = addressBuilder.toString();

        // If address is null or empty
        if (address == null || address.isEmpty()) {
            address = context.getString(R.string.n_a);
        }
        return address;
    }

    /**
     * Uses the same filtering as getAddress but leaves out the zip. Street and city give "S, C", a
     * street alone gives "S, ", and neither gives the n_a string.
     */
    public String getShortAddress(Context context) {
        String address;
        StringBuilder addressBuilder = new StringBuilder();

        // If street is not null, not empty and not "null"
        if (street != null && !street.isEmpty() && !"null".equals(street.toLowerCase())) {
            addressBuilder.append(street);
            addressBuilder.append(", ");
        }

        // If city is not null, not empty and not "null"
        if (city != null && !city.isEmpty() && !"null".equals(city.toLowerCase())) {
            addressBuilder.append(city);
        }

        address = addressBuilder.toString();

        // If address is null or empty
        if (address == null || address.isEmpty()) {
            address = context.getString(R.string.n_a);
        }
        return address;
    }

    public SpannableStringBuilder getStyledAddress(Context context) {
        SpannableStringBuilder sb = new SpannableStringBuilder();

        // Creating Typefaces
        Typeface typefaceRegular = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");
        Typeface typefaceBold = Typeface.createFromAsset(context.getAssets(), "OpenSans-Bold.ttf");

        // Custom Spans
        TypefaceSpan typefaceRegularSpan = new CustomTypefaceSpan("", typefaceRegular);
        TypefaceSpan typefaceBoldSpan = new CustomTypefaceSpan("", typefaceBold);

        // Creating styled address
        // Writing street to string builder and setting span
        // If street is not null, not empty and not "null"
        if (street != null && !street.isEmpty() && !"null".equals(street.toLowerCase())) {
            sb.append(street);
            // The span starts at 0 because the street is the first text appended.
            sb.setSpan(typefaceRegularSpan, 0, street.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        // If city is not null, not empty and not "null"
        if (city != null && !city.isEmpty() && !"null".equals(city.toLowerCase())) {
            sb.append(", ");
            sb.append(city);
            // Measuring from the end puts the bold span over the city alone. Street "AB" plus ", "
            // plus city "C" gives length 5, so the span covers 4 to 5 and the comma stays regular.
            sb.setSpan(typefaceBoldSpan, sb.length() - city.length(), sb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        // Unlike the other address methods, this applies no n_a fallback, so a shop with no usable
        // street or city gives an empty builder.
        return sb;
    }

    public Location getLocation() {
        // The provider name is left empty; distanceTo works from the coordinates.
        Location location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    public float getDistance(Location location) {
        // Recomputes on every call and stores the result in distance, which Location.distanceTo
        // gives in metres.
        distance = location.distanceTo(getLocation());
        return distance;
    }

    /**
     * Two shops are equal when their ids match, whatever their other fields hold, and so are their
     * hash codes. Any other object falls back to identity.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Shop) {
            Shop other = (Shop) o;
            return id == other.getId();
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR of its high and low halves. For example, id
        // 0x100000002 gives 0x100000003, whose low 32 bits are 3.
        return (int) (id ^ (id >>> 32));
    }
}
