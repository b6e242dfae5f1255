/*
 * Marker sub-type of the fragment factory that adds no methods of its own.
 */
package com.velviria.almanac.modelnterface.module.extension;

import com.velviria.almanac.modelnterface.module.base.FragmentFactory;

public interface FactoryExtension extends FragmentFactory {
}
