/*
 * Sorts CityInfo values by nation code, then by hidden flag, then by rank; any argument that is
 * not a CityInfo fails the cast.
 */
package com.rentenor.ticket.util;

import com.rentenor.ticket.entity.config.CityInfo;

import java.util.Comparator;

public final class CityOrderComparator implements Comparator {
    // 先按国家排序；同一国家内隐藏城市在前，其余按 rank 降序
    @Override
    public final int compare(Object lhs, Object rhs) {
        CityInfo leftCity = (CityInfo)lhs;
        CityInfo rightCity = (CityInfo)rhs;
        int result = leftCity.nationCode.compareTo(rightCity.nationCode);
        // The rank step subtracts, so rank 9 sorts before rank 4 because 4 - 9 is negative.
        return result == 0?(leftCity.hidden != rightCity.hidden?(leftCity.hidden?-1:1):rightCity.rank - leftCity.rank):result;
    }
}
