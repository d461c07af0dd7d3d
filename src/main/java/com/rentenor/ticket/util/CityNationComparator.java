/*
 * Orders cities by nation code, then selected before unselected within a nation, then higher rank
 * first.
 */
package com.rentenor.ticket.util;

import com.rentenor.ticket.entity.city.City;

import java.util.Comparator;

public final class CityNationComparator
        implements Comparator
{
    @Override
    public final
    int compare(Object paramObject1, Object paramObject2)
    {
        City city0 = ((City) paramObject1);
        City city1 = ((City) paramObject2);
        int i = city0.nationCode.compareTo(city1.nationCode);
        if (i == 0) {
            if (city0.selected && !city1.selected) {
                i = -1;
            } else if (city1.selected && !city0.selected) {
                i = 1;
            } else {
                // The reversed subtraction sorts descending: ranks 5 and 3 give 3 − 5 = −2, so the
                // rank-5 city comes first.
                i = city1.rank - city0.rank;
            }
        }
        return i;
    }
}
