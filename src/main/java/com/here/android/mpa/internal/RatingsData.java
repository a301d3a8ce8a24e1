/*
 * Holds a rating count and average read from JSON, and converts to and from the public Ratings
 * type through two static converters. setConverters must install them before wrapRatings,
 * unwrapRatings, or an equals call with a Ratings argument. equals and hashCode compare the boxed
 * average and count.
 */
package com.here.android.mpa.internal;

import com.google.gson.annotations.SerializedName;
import com.here.android.mpa.search.Ratings;

public class RatingsData
{
    static
    {
        ClassRegistry.register(Ratings.class);
    }

    private static ForwardConverter<Ratings, RatingsData> ratingsFactory;
    private static ReverseConverter<Ratings, RatingsData> ratingsConverter;
    @SerializedName("average")
    private Double average;
    @SerializedName("count")
    private Integer count;

    /**
     * Boxes both values, so objects built here never have null fields. PlaceData.getRatings uses
     * this to build its zero default.
     */
    RatingsData(int count, double average)
    {
        this.count = count;
        this.average = average;
    }

    /**
     * Has no null guard and needs ratingsFactory already set. equals relies on it to compare
     * against a Ratings.
     */
    static RatingsData wrapRatings(Ratings ratings)
    {
        return ratingsFactory.convert(ratings);
    }

    static Ratings unwrapRatings(RatingsData ratingsData)
    {
        return (ratingsData != null) ? ratingsConverter.convert(ratingsData) : null;
    }

    public static void setConverters(
            ForwardConverter<Ratings, RatingsData> ratingsFactory,
            ReverseConverter<Ratings, RatingsData> ratingsConverter)
    {
        RatingsData.ratingsFactory = ratingsFactory;
        RatingsData.ratingsConverter = ratingsConverter;
    }

    public final double getAverage()
    {
        return average;
    }

    public final int getCount()
    {
        return count;
    }

    /**
     * Accepts only exactly RatingsData or Ratings, and converts a Ratings first.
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
        final boolean probablyRatings = objectType == RatingsData.class ||
                objectType == Ratings.class;

        if (!probablyRatings)
        {
            return false;
        }

        RatingsData other;
        if (RatingsData.class == objectType)
        {
            other = (RatingsData)o;
        }
        else
        {
            other = wrapRatings((Ratings)o);
        }

        // Double.equals compares bit patterns. As a result, 0.0 and -0.0 differ here, while NaN
        // equals NaN.
        if (average == null)
        {
            if (other.average != null)
            {
                return false;
            }
        }
        else if (!average.equals(other.average))
        {
            return false;
        }

        if (count == null)
        {
            if (other.count != null)
            {
                return false;
            }
        }
        else if (!count.equals(other.count))
        {
            return false;
        }
        return true;
    }

    /**
     * Folds average then count with multiplier 31. A null field adds 0.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((average == null) ? 0 : average.hashCode());
        result = prime * result + ((count == null) ? 0 : count.hashCode());
        return result;
    }
}
