/*
 * Holds one external reference id read from JSON, plus nested alternative references. Only their
 * ids are used. PlaceData keys these by source to answer reference and alternative-id lookups.
 * equals and hashCode compare the id and the alternative ids in list order.
 */
package com.here.android.mpa.internal;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

class ReferenceData
{
    @SerializedName("alternatives")
    private List<ReferenceData> alternatives = new ArrayList<ReferenceData>();
    @SerializedName("id")
    private String id;

    public String getId()
    {
        return StringUtil.nullToEmpty(id);
    }

    /**
     * Copies each alternative's raw id into a new list. Unlike getId, it keeps a null id as null.
     */
    public List<String> getAlternativeIds()
    {
        List<String> result = new ArrayList<>();

        if (null != alternatives)
        {
            for (ReferenceData alt : alternatives)
            {
                result.add(alt.id);
            }
        }

        return result;
    }

    /**
     * Accepts only exactly ReferenceData. For the ids, null and "" count as equal. The
     * alternatives are then compared one position at a time.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (ReferenceData.class != obj.getClass())
        {
            return false;
        }
        ReferenceData other = (ReferenceData)obj;
        if (id == null)
        {
            if (other.id != null && !other.id.isEmpty())
            {
                return false;
            }
        }
        else if (!id.equals(StringUtil.nullToEmpty(other.id)))
        {
            return false;
        }
        if (alternatives == null)
        {
            if (other.getAlternativeIds() != null)
            {
                return false;
            }
        }
        else if (alternatives.size() != other.getAlternativeIds().size())
        {
            return false;
        }
        else
        {
            // The comparison depends on order. Alternatives with ids [a,b] and [b,a] have equal
            // sizes but are unequal at position 0.
            for (int i = 0; i < alternatives.size(); i++)
            {
                String altId = alternatives.get(i).id;
                String otherAltId = other.getAlternativeIds().get(i);
                if (altId == null ? otherAltId != null : !altId.equals(otherAltId))
                {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Folds the id, then each alternative id in list order, with multiplier 31. A null id adds 0.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        if (alternatives != null)
        {
            for (ReferenceData reference : alternatives)
            {
                result = prime * result + ((reference.id == null) ? 0 : reference.id.hashCode());
            }
        }
        return result;
    }
}
