// Stand-in for ConvenientBanner's CBViewHolderCreator: makes one page holder (a com.bigkoo.convenientbanner.b.b_2).
// This is a stand-in, not the library.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
	Holder createHolder();
}
