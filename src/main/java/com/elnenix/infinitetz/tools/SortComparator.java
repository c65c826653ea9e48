/*
 * Orders QueryBikeListInfo objects by ascending getDistance value using Double.compare. Any other
 * argument type makes the cast throw ClassCastException.
 */
package com.elnenix.infinitetz.tools;

import com.elnenix.infinitetz.convenience.QueryBikeListInfo;

import java.util.Comparator;

public class SortComparator implements Comparator<Object> {

	public int compare(Object element1, Object element2) {
		QueryBikeListInfo queryBikeListInfo1 = (QueryBikeListInfo) element1;
		QueryBikeListInfo queryBikeListInfo2 = (QueryBikeListInfo) element2;
		
		double o1 = queryBikeListInfo1.getDistance();
		double o2 = queryBikeListInfo2.getDistance();
		return Double.compare(o1, o2);
	}

}
