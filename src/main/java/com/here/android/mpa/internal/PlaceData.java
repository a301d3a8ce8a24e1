/*
 * Models a place record read from JSON through the Gson field names, and turns its raw parts into
 * the public search types on demand. Getters change null strings to empty strings and missing
 * collections to new empty collections. Media pages are the exception: they return null when there
 * is no media bundle. Two static converters link this class to Place. setConverters must install
 * them before wrapPlace, unwrapPlace, or an equals call that receives a Place. equals and hashCode
 * work field by field, and equals treats a null string the same as an empty one.
 */
package com.here.android.mpa.internal;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;
import com.here.android.mpa.search.Category;
import com.here.android.mpa.search.ContactDetail;
import com.here.android.mpa.search.DiscoveryLink;
import com.here.android.mpa.search.EditorialMedia;
import com.here.android.mpa.search.ExtendedAttribute;
import com.here.android.mpa.search.ImageMedia;
import com.here.android.mpa.search.Location;
import com.here.android.mpa.search.Media;
import com.here.android.mpa.search.MediaCollectionPage;
import com.here.android.mpa.search.Place;
import com.here.android.mpa.search.RatingMedia;
import com.here.android.mpa.search.Ratings;
import com.here.android.mpa.search.ReportingLink;
import com.here.android.mpa.search.ReviewMedia;
import com.here.android.mpa.search.SupplierLink;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PlaceData
{
    /**
     * Runs once when the class initializes and registers Place with ClassRegistry.
     */
    static
    {
        ClassRegistry.register(Place.class);
    }

    /**
     * Static and shared by every instance. wrapPlace uses the forward converter to turn a Place
     * into a PlaceData, and unwrapPlace uses the reverse one.
     */
    private static ForwardConverter<Place, PlaceData> dataFactory;
    private static ReverseConverter<Place, PlaceData> placeFactory;
    /**
     * Starts empty for records that lack the key, but readers below still check for null.
     */
    @SerializedName("alternativeNames")
    private List<AlternativeName> alternativeNames = new ArrayList<AlternativeName>();
    @SerializedName("attribution")
    private String attribution;
    @SerializedName("categories")
    private List<CategoryData> categories;
    @SerializedName("contacts")
    private ContactsData contacts;
    /**
     * Keyed by attribute name. getExtendedAttributes copies each key into its value before
     * exposing it.
     */
    @SerializedName("extended")
    private Map<String, AttributeData> extended = new LinkedTreeMap<>();
    @SerializedName("icon")
    private String icon;
    @SerializedName("location")
    private GeoLocation location;
    @SerializedName("media")
    private MediaBundle media;
    @SerializedName("name")
    private String name;
    @SerializedName("placeId")
    private String placeId;
    /**
     * Keyed by source name. getReference and getAlternatives read from it.
     */
    @SerializedName("references")
    private Map<String, ReferenceData> references = new LinkedTreeMap<>();
    /**
     * Keyed by link name. getRelatedLinks converts each value to a DiscoveryLink and keeps its
     * key.
     */
    @SerializedName("related")
    private Map<String, LinkAdapter> related = new LinkedTreeMap<>();
    @SerializedName("report")
    private LinkAdapter report;
    @SerializedName("supplier")
    private LinkAdapter supplier;
    @SerializedName("via")
    private LinkAdapter via;
    @SerializedName("view")
    private String view;

    /**
     * Has no null guard, so setConverters must have installed dataFactory first. equals relies on
     * this method to compare against a Place.
     */
    static PlaceData wrapPlace(Place place)
    {
        return dataFactory.convert(place);
    }

    /**
     * A null input gives null without calling the converter.
     */
    static Place unwrapPlace(PlaceData place)
    {
        return (place != null) ? placeFactory.convert(place) : null;
    }

    /**
     * Replaces the converters for all instances at once.
     */
    public static void setConverters(
            ForwardConverter<Place, PlaceData> dataFactory,
            ReverseConverter<Place, PlaceData> placeFactory)
    {
        PlaceData.dataFactory = dataFactory;
        PlaceData.placeFactory = placeFactory;
    }

    public final String getPlaceId()
    {
        return StringUtil.nullToEmpty(placeId);
    }

    /**
     * Returns "" both when there is no reference map and when the source is absent. A present
     * source with a null id also gives "", because ReferenceData.getId maps null to "".
     */
    public final String getReference(String source)
    {
        if (references != null && references.containsKey(source)) {
            return references.get(source).getId();
        }

        return "";
    }

    public final String getView()
    {
        return StringUtil.nullToEmpty(view);
    }

    /**
     * On a miss it returns a new empty list, so callers can change the result without touching
     * this object.
     */
    public final List<String> getAlternatives(String source)
    {
        if (references != null && references.containsKey(source)) {
            return references.get(source).getAlternativeIds();
        }

        return new ArrayList<String>();
    }

    public final String getName()
    {
        return StringUtil.nullToEmpty(name);
    }

    /**
     * Groups the values by key. Alternatives (en,"A"), (de,"B"), (en,"C") give {en:[A,C], de:[B]},
     * and each list keeps the order in which its values appear in the list.
     */
    public final Map<String, List<String>> getAlternativeNameMap()
    {
        Map<String, List<String>> result = new LinkedTreeMap<>();

        if (null != alternativeNames)
        {
            for (AlternativeName alternativeName : alternativeNames)
            {
                List<String> names = result.get(alternativeName.getKey());

                if (names == null)
                {
                    names = new ArrayList<String>();
                }

                names.add(alternativeName.getValue());

                // Needed only when the list was just created. For a key already seen, it puts back
                // the same list.
                result.put(alternativeName.getKey(), names);
            }
        }

        return result;
    }

    public final Location getLocation()
    {
        return GeoLocation.unwrap(location);
    }

    /**
     * Accepts only an object whose class is exactly PlaceData or Place, so subclasses are
     * rejected. A Place is first converted with wrapPlace, then compared field by field.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null)
        {
            return false;
        }

        final Class<?> objectType = o.getClass();
        final boolean probablyPlaceData = objectType == PlaceData.class ||
                objectType == Place.class;

        if (!probablyPlaceData)
        {
            return false;
        }

        PlaceData other;
        if (PlaceData.class == objectType)
        {
            other = (PlaceData)o;
        }
        else
        {
            // Converting the Place lets the same private field checks below apply to both argument
            // types.
            other = wrapPlace((Place)o);
        }

        if (alternativeNames == null)
        {
            if (other.alternativeNames != null)
            {
                return false;
            }
        }
        else if (!alternativeNames.equals(other.alternativeNames))
        {
            return false;
        }
        // String fields treat null and empty as equal. A null attribution matches null or "", and
        // "" matches another null because the other side goes through nullToEmpty first.
        String otherAttribution = other.attribution;
        if (attribution == null)
        {
            if (otherAttribution != null && !otherAttribution.isEmpty())
            {
                return false;
            }
        }
        else if (!attribution.equals(StringUtil.nullToEmpty(otherAttribution)))
        {
            return false;
        }
        // List, map and object fields are stricter: null equals only null, and an empty collection
        // does not equal null.
        if (categories == null)
        {
            if (other.categories != null)
            {
                return false;
            }
        }
        else if (!categories.equals(other.categories))
        {
            return false;
        }
        if (contacts == null)
        {
            if (other.contacts != null)
            {
                return false;
            }
        }
        else if (!contacts.equals(other.contacts))
        {
            return false;
        }
        if (extended == null)
        {
            if (other.extended != null)
            {
                return false;
            }
        }
        else if (!extended.equals(other.extended))
        {
            return false;
        }
        String otherIcon = other.icon;
        if (icon == null)
        {
            if (otherIcon != null && !otherIcon.isEmpty())
            {
                return false;
            }
        }
        else if (!icon.equals(StringUtil.nullToEmpty(otherIcon)))
        {
            return false;
        }
        if (location == null)
        {
            if (other.location != null)
            {
                return false;
            }
        }
        else if (!location.equals(other.location))
        {
            return false;
        }
        if (media == null)
        {
            if (other.media != null)
            {
                return false;
            }
        }
        else if (!media.equals(other.media))
        {
            return false;
        }
        String otherName = other.name;
        if (name == null)
        {
            if (otherName != null && !otherName.isEmpty())
            {
                return false;
            }
        }
        else if (!name.equals(StringUtil.nullToEmpty(otherName)))
        {
            return false;
        }
        String otherId = other.placeId;
        if (placeId == null)
        {
            if (otherId != null && !otherId.isEmpty())
            {
                return false;
            }
        }
        else if (!placeId.equals(StringUtil.nullToEmpty(otherId)))
        {
            return false;
        }
        if (related == null)
        {
            if (other.related != null)
            {
                return false;
            }
        }
        else if (!related.equals(other.related))
        {
            return false;
        }
        if (report == null)
        {
            if (other.report != null)
            {
                return false;
            }
        }
        else if (!report.equals(other.report))
        {
            return false;
        }
        if (supplier == null)
        {
            if (other.supplier != null)
            {
                return false;
            }
        }
        else if (!supplier.equals(other.supplier))
        {
            return false;
        }
        if (via == null)
        {
            if (other.via != null)
            {
                return false;
            }
        }
        else if (!via.equals(other.via))
        {
            return false;
        }
        String otherView = other.view;
        if (view == null)
        {
            if (otherView != null && !otherView.isEmpty())
            {
                return false;
            }
        }
        else if (!view.equals(StringUtil.nullToEmpty(otherView)))
        {
            return false;
        }
        return true;
    }

    /**
     * Unwraps each CategoryData in order. With no categories the result is an empty list, never
     * null.
     */
    public final List<Category> getCategories()
    {
        List<Category> result = new ArrayList<>();

        if (categories != null)
        {
            for (CategoryData category : categories)
            {
                result.add(CategoryData.unwrap(category));
            }
        }

        return result;
    }

    public final String getIcon()
    {
        return StringUtil.nullToEmpty(icon);
    }

    /**
     * Flattens the four contact groups into one list in a fixed order: emails, faxes, phones,
     * websites.
     */
    public final List<ContactDetail> getContacts()
    {
        List<ContactDetail> result = new ArrayList<>();

        if (null != contacts)
        {
            ContactDetailWrapper wrapper;

            for (ContactDetailWrapper contact : contacts.getEmails())
            {
                // setName writes the label into the stored wrapper, so each call leaves this
                // object's contacts labeled as well.
                contact.setName("email");
                wrapper = contact;
                result.add(ContactDetailWrapper.unwrap(wrapper));
            }

            for (ContactDetailWrapper contact : contacts.getFaxes())
            {
                contact.setName("fax");
                wrapper = contact;
                result.add(ContactDetailWrapper.unwrap(wrapper));
            }

            for (ContactDetailWrapper contact : contacts.getPhones())
            {
                contact.setName("phone");
                wrapper = contact;
                result.add(ContactDetailWrapper.unwrap(wrapper));
            }

            for (ContactDetailWrapper contact : contacts.getWebsites())
            {
                contact.setName("website");
                wrapper = contact;
                result.add(ContactDetailWrapper.unwrap(wrapper));
            }
        }

        return result;
    }

    /**
     * Folds the same fields, in the same order as equals, with the usual 31-multiplier scheme. A
     * null field adds 0.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((alternativeNames == null) ? 0 : alternativeNames.hashCode());
        result = prime * result + ((attribution == null) ? 0 : attribution.hashCode());
        result = prime * result + ((categories == null) ? 0 : categories.hashCode());
        result = prime * result + ((contacts == null) ? 0 : contacts.hashCode());
        result = prime * result + ((extended == null) ? 0 : extended.hashCode());
        result = prime * result + ((icon == null) ? 0 : icon.hashCode());
        result = prime * result + ((location == null) ? 0 : location.hashCode());
        result = prime * result + ((media == null) ? 0 : media.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((placeId == null) ? 0 : placeId.hashCode());
        result = prime * result + ((related == null) ? 0 : related.hashCode());
        result = prime * result + ((report == null) ? 0 : report.hashCode());
        result = prime * result + ((supplier == null) ? 0 : supplier.hashCode());
        result = prime * result + ((via == null) ? 0 : via.hashCode());
        result = prime * result + ((view == null) ? 0 : view.hashCode());
        return result;
    }

    public final String getAttribution()
    {
        return StringUtil.nullToEmpty(attribution);
    }

    public final SupplierLink getSupplier()
    {
        return LinkAdapter.toSupplierLink(supplier);
    }

    /**
     * Returns a count-0, average-0.0 Ratings unless the ratings page has a RatingMedia whose
     * supplier id is "here". In that case it returns that entry's count and average.
     */
    @SuppressWarnings(value = "unchecked")
    public Ratings getRatings()
    {
        // This default is what the caller gets when there is no media, no ratings page, or no
        // matching entry.
        Ratings ratingsData = RatingsData.unwrapRatings(new RatingsData(0, 0.0));

        if (null != media)
        {
            MediaCollectionPageData ratingsPage = media.getRatings();

            if (null != ratingsPage)
            {
                for (Media media : (List<Media>) ratingsPage.getMediaList())
                {
                    if (media instanceof RatingMedia)
                    {
                        RatingMedia ratingMedia = (RatingMedia) media;
                        // String.matches needs the whole id to match the pattern. Since "here" has
                        // no regex metacharacters, only an id exactly "here" qualifies; for
                        // example, "nothere" does not.
                        SupplierLink supplier = media.getSupplier();

                        // If we have a HERE rating
                        if (null != supplier
                                && supplier.getId().matches("here"))
                        {
                            // Return it
                            ratingsData = RatingsData.unwrapRatings(
                                    new RatingsData(
                                            ratingMedia.getCount(),ratingMedia.getAverage()));
                            // Stops at the first match, so later supplier entries with the same id
                            // are ignored.
                            break;
                        }
                    }
                }
            }
        }

        return ratingsData;
    }

    /**
     * Exposes every extended attribute except those keyed transitLines or departures. The result
     * is an empty list when the map is null.
     */
    public final List<ExtendedAttribute> getExtendedAttributes()
    {
        List<ExtendedAttribute> result = new ArrayList<>();

        if (extended != null)
        {
            for (Map.Entry<String, AttributeData> attribute : extended.entrySet())
            {
                String key = attribute.getKey();
                AttributeData value = attribute.getValue();

                // Runs before the filter, so skipped entries also get their key written into the
                // stored value.
                value.setKey(key);

                if (!key.contentEquals("transitLines") && !key.contentEquals("departures"))
                {
                    result.add(AttributeData.unwrap(value));
                }
            }
        }

        return result;
    }

    /**
     * Each of the four media getters returns null when there is no media bundle. Otherwise it
     * converts the matching page, and the unchecked cast assumes the page holds that media type.
     */
    @SuppressWarnings(value = "unchecked")
    public final MediaCollectionPage<EditorialMedia> getEditorialMedia()
    {
        return (media != null) ? (MediaCollectionPage<EditorialMedia>) MediaCollectionPageData
                .toPage(media.getEditorials()) : null;
    }

    @SuppressWarnings(value = "unchecked")
    public final MediaCollectionPage<ImageMedia> getImageMedia()
    {
        return (media != null) ? (MediaCollectionPage<ImageMedia>) MediaCollectionPageData
                .toPage(media.getImages()) : null;
    }

    @SuppressWarnings(value = "unchecked")
    public final MediaCollectionPage<RatingMedia> getRatingMedia()
    {
        return (media != null) ? (MediaCollectionPage<RatingMedia>) MediaCollectionPageData
                .toPage(media.getRatings()) : null;
    }

    @SuppressWarnings(value = "unchecked")
    public final MediaCollectionPage<ReviewMedia> getReviewMedia()
    {
        return (media != null) ? (MediaCollectionPage<ReviewMedia>) MediaCollectionPageData
                .toPage(media.getReviews()) : null;
    }

    /**
     * Returns a new map with the same keys, each LinkAdapter converted by toDiscoveryLink.
     */
    public final Map<String, DiscoveryLink> getRelatedLinks()
    {
        Map<String, DiscoveryLink> result = new LinkedTreeMap<>();

        if (related != null)
        {
            for (Map.Entry<String, LinkAdapter> entry : related.entrySet())
            {
                result.put(entry.getKey(), LinkAdapter.toDiscoveryLink(entry.getValue()));
            }
        }

        return result;
    }

    public final ReportingLink getReportingLink()
    {
        return LinkAdapter.toReportingLink(report);
    }
}
