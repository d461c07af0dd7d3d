// Stand-in for mLink's MLinkDefaultRouter annotation (com.zxinsight.mlink.annotation): marks the
// activity that deep links open by default; no mLink service reads it here.
package com.zxinsight.mlink.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface MLinkDefaultRouter {
}
